package com.cyvonia.kzwlg.enterpriseclient.auth.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;

/**
 * 营业执照
 */
public class AuthBizLic implements Serializable {

	private static final long serialVersionUID = 370187672621821679L;

	private int state;
	private String instruction;
	private boolean reauth;
	private String regNo; // 注册号
	private String enname; // 企业名称
	private String director; // 负责人
	private FileBean bizLicPic;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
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

	public String getRegNo() {
		return regNo;
	}

	public void setRegNo(String regNo) {
		this.regNo = regNo;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public FileBean getBizLicPic() {
		return bizLicPic;
	}

	public void setBizLicPic(FileBean bizLicPic) {
		this.bizLicPic = bizLicPic;
	}
}
