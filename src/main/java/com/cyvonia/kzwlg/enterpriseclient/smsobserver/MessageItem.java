package com.cyvonia.kzwlg.enterpriseclient.smsobserver;

/**
 * 一条短信（SMSObserver读出，SMSHandler处理）
 */
public class MessageItem {

	private int id;
	private int type;
	private String phone;
	private String body;
	private int protocol;

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}
}
