/*
 * Request body for a text-type webhook message: a Text holds the content and the sets of user ids
 * or mobile numbers to mention, added to whatever WechatRe carries. AlterMessage fills it and
 * serializes it with fastjson, where getter names become the JSON keys.
 */
package net.bravatia.tams.common.doris.bean;

import java.util.Set;

public class WechatTextRe extends WechatRe {
	private Text text;

	public static class Text {
		/**
		 * Plain message text; fields are package-private, so serialization reads them through the
		 * getters below.
		 */
		String content;
		/**
		 * userid的列表，提醒群中的指定成员(@某个成员)，@all表示提醒所有人，如果开发者获取不到userid，可以使用mentioned_mobile_list
		 */
		Set<String> mentioned_list;
		/**
		 * 手机号的列表，提醒群中手机号对应的成员(@某个成员)
		 */
		Set<String> mentioned_mobile_list;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public Set<String> getMentioned_list() {
			return mentioned_list;
		}

		public void setMentioned_list(Set<String> mentioned_list) {
			this.mentioned_list = mentioned_list;
		}

		public Set<String> getMentioned_mobile_list() {
			return mentioned_mobile_list;
		}

		public void setMentioned_mobile_list(Set<String> mentioned_mobile_list) {
			this.mentioned_mobile_list = mentioned_mobile_list;
		}

	}

	public Text getText() {
		return text;
	}

	public void setText(Text text) {
		this.text = text;
	}
}
