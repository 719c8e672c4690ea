package net.bravatia.tams.common.web;

/**
 * 分页页面的构建结果，由 IPageBuild 返回
 */
public class PageAssist {
}
