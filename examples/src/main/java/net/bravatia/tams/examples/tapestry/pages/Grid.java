/*
 * Grid page; getLocalRows gives the template two fixed rows from a relaxed JSON literal.
 */
package net.bravatia.tams.examples.tapestry.pages;

import org.apache.tapestry5.json.JSONArray;

/**
 * Panel与DataGrid：表格数据来自Data页的grid地址
 */
public class Grid {

	public JSONArray getLocalRows() {
		return new JSONArray("[{id:101,name:'local-a',host:'127.0.0.1',port:8081},{id:102,name:'local-b',host:'127.0.0.1',port:8082}]");
	}
}
