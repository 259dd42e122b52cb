package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer;

/**
 * @Description: 文件服务器的应答信息（见TransferException）
 * 
 */
public class ResponeInfo {

	private int statusCode;
	private String code;
	private String message;

	public ResponeInfo(int statusCode, String code, String message) {
		this.statusCode = statusCode;
		this.code = code;
		this.message = message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
