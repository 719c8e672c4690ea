/*
 * Lombok @Data generates the accessors, equals, hashCode and toString for these four strings.
 */
package net.bravatia.tams.component.assistbean;

import lombok.Data;

/**
 * Layout1的模块：id（切换菜单时传给容器）、提示名（国际化的key）和黑白两个图标文件名
 */
@Data
public class Module {
	private String id;
	private String alt;
	private String iconB;
	private String iconW;
}
