package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer;

/**
 * @Function 上传回调函数,使用新接口上传需要实现该接口
 * 
 */
public interface FileListener {
	/**
	 * 上传成功的回调函数
	 */
	public void onSuccess(String filename, String filepath);

	/**
	 * 上传失败的回调函数
	 * 
	 * @param op
	 *            发生的异常
	 */
	public void onFailure(Exception op, String msg, String filename);

	/**
	 * 上传进度回调函数
	 * 
	 * @param written
	 * @param total
	 */
	public void onProgress(int written, int total);
}
