/*
 * Serializable snapshot of a multipart upload's progress: an upload id, current block index, byte
 * offset, block size, maximum length, last-modified value and the list of parts already sent, each
 * with a part number and etag. Plain getters and setters; no field is checked or derived.
 */
package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传记录信息
 * 
 */
public class Recorder implements Serializable {
	/**
	 * A fixed id keeps previously serialized records readable as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = -1761790879678765545L;
	private String uploadId;
	private int currentBlock;
	private long offset;
	private int blockSize;
	private long maxLength;
	private long lastModify;
	private ArrayList<UploadPart> uploadParts;

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public long getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(long maxLength) {
		this.maxLength = maxLength;
	}

	public Recorder() {
		// Starts with an empty part list, so callers can append without a null check unless
		// setUploadParts(null) is called later.
		setUploadParts(new ArrayList<UploadPart>());
	}

	public String getUploadId() {
		return uploadId;
	}

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}

	public int getCurrentBlock() {
		return currentBlock;
	}

	public void setCurrentBlock(int currentBlock) {
		this.currentBlock = currentBlock;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	public ArrayList<UploadPart> getUploadParts() {
		return uploadParts;
	}

	public void setUploadParts(ArrayList<UploadPart> uploadParts) {
		this.uploadParts = uploadParts;
	}

	/**
	 * The nested type must itself be Serializable for the outer part list to serialize.
	 */
	public static class UploadPart implements Serializable {
		private static final long serialVersionUID = -4327817354032990900L;
		private int partNum;
		private String etag;

		public UploadPart(int partNum, String etag) {
			setPartNum(partNum);
			setEtag(etag);
		}

		public int getPartNum() {
			return partNum;
		}

		public void setPartNum(int partNum) {
			this.partNum = partNum;
		}

		public String getEtag() {
			return etag;
		}

		public void setEtag(String etag) {
			this.etag = etag;
		}
	}
}
