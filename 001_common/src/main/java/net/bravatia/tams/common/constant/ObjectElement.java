/*
 * Names the three parts of a reflective call: class name, method name and parameters.
 */
package net.bravatia.tams.common.constant;

public enum ObjectElement {

	  className("类名"), methodName("方法名"), params("参数");
	    private final String desc;

	    public String getDesc() {
	        return desc;
	    }
	    
	    ObjectElement(String desc) {
	        this.desc = desc;
	    }
}
