/*
 * Serializable value object describing one menu or button resource. Lombok generates accessors,
 * equals, hashCode and toString over all fields, plus a builder for creating instances.
 */
package net.bravatia.tams.component.assistbean;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.component.constant.ResType;

@Data
@Builder
public class Menu implements Serializable {
	/**
	 * A fixed version keeps serialized instances readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String resCode;
	private String resName;

	// 菜单/按钮的资源链接
	private String resValue;

	// 资源类型
	private ResType resType;

	// 按钮的图标样式
	private String icon;

	// 层级
	private Integer resLevel;

	// 是否可被编辑
	private YesOrNo canEdit;

	private String parentId;

	// 排序号
	private Integer showOrder;

	// 描述概要
	private String remark;

	// 额外字段，平台用
	private String field1;
	// 额外字段，平台用
	private String field2;
	// 额外字段，平台用
	private String field3;
	// 额外字段，平台用
	private String field4;

}
