/*
 * Defines a serializable menu resource record with Lombok-generated accessors, equals, hashCode
 * and toString, built through a Lombok builder.
 */
package net.bravatia.tams.component.assistbean;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.commons.constant.dic.YesOrNo;
import net.bravatia.tams.component.constant.ResType;

@Builder
@Data
public class Menu implements Serializable{
	/**
	 * A fixed serial version keeps earlier serialized forms readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String resCode;
	private String resName;
	private String resValue;
	private ResType resType;
	private String icon;
	private Integer resLevel;
	private YesOrNo canEdit;
	private String parentId;
	private Integer showOrder;
	private String remark;
	private String field1;
	private String field2;
	private String field3;
	private String field4;
	
}
