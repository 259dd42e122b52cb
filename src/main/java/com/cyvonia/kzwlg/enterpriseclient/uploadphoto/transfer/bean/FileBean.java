package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean;

import android.net.Uri;

import java.io.Serializable;

/**
 * A file the app uploads or shows: its server file id, local path, type, checksum, size and the URLs
 * to put or get it. It travels in Intents, so the local Uri (not Serializable) is transient.
 */
public class FileBean implements Serializable {

	private static final long serialVersionUID = 2482010282078441220L;

	private String recid;
	private String fid; // 文件id
	private String path; // 本地路径
	private int type; // 文件类型
	private String md5;
	private String fileName;
	private long size;
	private String correlationid; // 关联id
	private String downloadUrl;
	private String uploadUrl;
	private String linkUrl; // 点击跳转的链接
	private transient Uri localUri; // 本地图片

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getCorrelationid() {
		return correlationid;
	}

	public void setCorrelationid(String correlationid) {
		this.correlationid = correlationid;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public void setLocalUri(Uri localUri) {
		this.localUri = localUri;
	}
}
