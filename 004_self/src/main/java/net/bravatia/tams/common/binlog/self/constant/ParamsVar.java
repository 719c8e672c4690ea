/*
 * Holds string keys for configuration parameters: topic, instance id and a serialization switch.
 * It also holds underscore-prefixed keys that control multithreaded sending and splitting data by
 * table.
 */
package net.bravatia.tams.common.binlog.self.constant;

public abstract class ParamsVar {
	/*增加属性，会被业务系统解析*/
	public static final String TOPIC = "topic";
	/*增加属性，数据库实例唯一确定*/
	public static final String PID = "pid";
	/* 是否序列化 */
	public static final String SERIALIZE = "serialize";
	/*是否多线程*/
	public static final String MULTITHREAD="_multiThread";
	/*多线程数量*/
	public static final String THREADNUM="_threadNum";
	/*多线程批量发送数量*/
	public static final String QUERYSIZE="_querySize";
	/*分线程的键，可分为字段名和#table#。具体参照分线程键的处理方式*/
	public static final String SPLITKEY="_splitKey";
	/*分表键分表的表个数*/
	public static final String TABLENUM="_tableNum";
	/*分表存放的schame前缀名，新库=旧库名+tableNum+分表号(按个数切割0 开始)*/
	public static final String SENDBYTABLE="_sendByTable";
}
