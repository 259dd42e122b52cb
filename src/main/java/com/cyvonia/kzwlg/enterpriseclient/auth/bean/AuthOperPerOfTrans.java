/*
 * Serializable record for the operPerOfTrans part of an AuthInfo: a state code, enname, a long
 * expirationDate, instruction text, a reauth flag and one picture as a FileBean. The upload
 * service reads only the picture, taking its fid, uploadUrl and path and renaming the file on
 * disk. It does not read the other fields.
 */
package com.cyvonia.kzwlg.enterpriseclient.auth.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;

/**
 * @ClassName: AuthOperPerOfTrans 
 * @Description: 经办人
 * 
 */
public class AuthOperPerOfTrans implements Serializable{
	
	private static final long serialVersionUID = 4675457770599090760L;
	
	private int state;
	
	private String enname;
	private long expirationDate;
	private String instruction;
	private boolean reauth;
	/**
	 * When null, getFiles adds no file for this part and operPerOfTransPath keeps whatever value
	 * it held before.
	 */
	private FileBean operPerOfTransPic;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public boolean isReauth() {
		return reauth;
	}

	public void setReauth(boolean reauth) {
		this.reauth = reauth;
	}

	public FileBean getOperPerOfTransPic() {
		return operPerOfTransPic;
	}

	public void setOperPerOfTransPic(FileBean operPerOfTransPic) {
		this.operPerOfTransPic = operPerOfTransPic;
	}
	
}
