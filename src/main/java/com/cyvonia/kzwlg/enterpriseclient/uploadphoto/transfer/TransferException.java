/*
 * A checked exception that carries an object key and a ResponeInfo. toString builds multi-line
 * text from that info. getMessage and printStackTrace use the wrapped exception when that field is
 * non-null and fall back otherwise.
 */
package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer;

/**
 * @Description: 服务器异常处理
 * 
 */
public class TransferException extends Exception {

	private static final long serialVersionUID = -2502034319749142113L;
	private Exception exception;
	private String objectKey;
	private ResponeInfo ossRespInfo;

	public TransferException(String objectKey, ResponeInfo ossResp) {
		super();
		this.objectKey = objectKey;
		this.ossRespInfo = ossResp;
	}

	@Override
	public String toString() {
		// Needs a non-null ResponeInfo, because the status code, code and message are all read
		// from it.
		return "OSSException type: OSS_EXCEPTION \nstatusCode: "+ossRespInfo.getStatusCode()+"\n" + 
		"objectKey: "+objectKey+"\n"+ "responseCode: "+ossRespInfo.getCode()+"\n" +
				"responseMessage: "+ossRespInfo.getMessage()+"\n";
	}

	@Override
	public String getMessage() {
		return exception != null ? exception.getMessage() : toString();
	}

	@Override
	public void printStackTrace() {
		if (exception != null) {
			exception.printStackTrace();
		} else {
			super.printStackTrace();
		}
	}

}
