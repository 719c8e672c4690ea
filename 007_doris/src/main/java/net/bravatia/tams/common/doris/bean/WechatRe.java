/*
 * Common base of the robot webhook messages; it carries only the message type string, and
 * subclasses add their own content.
 */
package net.bravatia.tams.common.doris.bean;

/**
 * 企业微信群机器人消息的公共部分：消息类型msgtype（WechatMessageType的desc），各类消息的子类再带各自的内容
 */
public class WechatRe {
	private String msgtype;

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
}
