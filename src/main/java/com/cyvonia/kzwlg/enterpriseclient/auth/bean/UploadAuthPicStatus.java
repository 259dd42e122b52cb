/*
 * Mutable progress record for one upload round. UploadAuthPicService creates one per round and
 * updates its status, finished count and total as uploads start, succeed or fail. Each change is
 * published through app.setUploadAuthPicStatus. When a round ends with failures, the record also
 * carries the failed files.
 */
package com.cyvonia.kzwlg.enterpriseclient.auth.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: UploadAuthPicStatus 
 * @Description: 上传实名认证图片状态
 * 
 */
public class UploadAuthPicStatus implements Serializable {
	
	private static final long serialVersionUID = 6467306206854474581L;
	
	/** 图片上传状态 0空状态,1上传成功,2上传失败重新上传,3正在上传**/
	private int uploadIdPicStatus = 0;
	
	/** 需要上传图片多少张 **/
	private int needUploadIdTotalCount;
	
	/** 已经上传完成图片多少张 **/
	private int uploadIdPicCount;
	
	/** 上传文件失败列表 **/
	private ArrayList<FileBean> failUploadIdFiles = null;
	
	/**
	 * A new instance starts at status 0 with both counts at 0 and a null failure list. The list
	 * stays null unless a round ends with failed files.
	 */
	public UploadAuthPicStatus(){}

	public int getUploadIdPicStatus() {
		return uploadIdPicStatus;
	}

	public void setUploadIdPicStatus(int uploadIdPicStatus) {
		this.uploadIdPicStatus = uploadIdPicStatus;
	}

	public int getUploadIdPicCount() {
		return uploadIdPicCount;
	}

	public void setUploadIdPicCount(int uploadIdPicCount) {
		this.uploadIdPicCount = uploadIdPicCount;
	}

	public int getNeedUploadIdTotalCount() {
		return needUploadIdTotalCount;
	}

	public void setNeedUploadIdTotalCount(int needUploadIdTotalCount) {
		this.needUploadIdTotalCount = needUploadIdTotalCount;
	}

	public ArrayList<FileBean> getFailUploadIdFiles() {
		return failUploadIdFiles;
	}

	public void setFailUploadIdFiles(ArrayList<FileBean> failUploadIdFiles) {
		// Keeps the reference it is given rather than copying the list.
		this.failUploadIdFiles = failUploadIdFiles;
	}

}
