/*
 * Serializable in-site message holding an id, theme, content, send time, read state and the two
 * parties, all stored as strings.
 */
package com.torrivio.hzjy.view.data;

import java.io.Serializable;

/**
 * 站内消息
 */
public class Message implements Serializable {

	/**
	 * Changing this value makes messages serialized under the old one unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String messageId;	//消息ID
	private String theme;	//主题
	private String content;	//内容
	private String date;	//发送时间
	/**
	 * The read state is kept twice, as text in isRead and as a code in isReadId. Each has its own
	 * setter, and nothing here keeps them in step.
	 */
	private String isRead;	//是否已读
	private String isReadId;	//是否已读代码
	private String sendMan;	//发送人
	private String receiveMan;	//接收人

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setIsReadId(String isReadId) {
		this.isReadId = isReadId;
	}

	public String getSendMan() {
		return sendMan;
	}

	public void setSendMan(String sendMan) {
		this.sendMan = sendMan;
	}

	public void setReceiveMan(String receiveMan) {
		this.receiveMan = receiveMan;
	}
}
