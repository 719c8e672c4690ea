package net.bravatia.tams.commons.binlog.replication;

import java.io.Serializable;

import org.apache.tapestry5.json.JSONObject;

/**
 * mysql 请求回来的包 <br/>
 */
public interface IPacketRead extends Serializable {
	/**
	 * Length of body part.
	 */
	public int getLength();

	/**
	 * Packet Serial Number.
	 */
	public int getSequence();
	
	/**
	 * The decoded body as JSON; BinglogReadDump logs it with toString(true).
	 */
	JSONObject getBody();
}
