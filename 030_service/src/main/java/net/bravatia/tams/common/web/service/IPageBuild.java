/*
 * Defines one operation that builds a PageAssist from an incoming servlet request.
 */
package net.bravatia.tams.common.web.service;

import javax.servlet.http.HttpServletRequest;

import net.bravatia.tams.common.web.PageAssist;

public interface IPageBuild {
	public PageAssist build(final HttpServletRequest request);
}
