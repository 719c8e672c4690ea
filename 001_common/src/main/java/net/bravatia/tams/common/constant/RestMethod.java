/*
 * Lists the four HTTP methods GET, POST, PUT and DELETE, each with a description of its resource
 * action.
 */
package net.bravatia.tams.common.constant;

public enum RestMethod {

	  GET("获取资源"),  POST("新建资源"),   PUT("更新资源"),  DELETE("删除资源") ;
	
	    private final String desc;

	    public String getDesc() {
	        return desc;
	    }
	    
	    RestMethod(String desc) {
	        this.desc = desc;
	    }
}
