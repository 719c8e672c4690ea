/*
 * Enumerates webhook message types; getDesc gives the msgtype string sent in the request, which
 * matches the constant name except templatecard, sent as template_card.
 */
package net.bravatia.tams.common.doris.bean;

public enum WechatMessageType {
	text("text", "文本"), markdown("markdown", "标记"), image("image", "图片"), news("news", "图文"), file("file",
			"文件"), templatecard("template_card", "模版卡片");
	private String desc;
	private String chdesc;

	private WechatMessageType(String desc, String chdesc) {
		this.desc = desc;
		this.chdesc = chdesc;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Setters change the shared enum constant, affecting every later getDesc or getChdesc call in
	 * the JVM.
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getChdesc() {
		return chdesc;
	}

	public void setChdesc(String chdesc) {
		this.chdesc = chdesc;
	}

}
