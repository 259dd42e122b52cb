package com.cyvonia.kzwlg.enterpriseclient.auth.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;

/**
 * 组织机构代码证
 */
public class AuthCerOfOrgCode implements Serializable {

	private static final long serialVersionUID = 1897222717401520791L;

	private int state;
	private String instruction;
	private boolean reauth;
	private String orgName;
	private String orgCode;
	private FileBean cerOfOrgCodePic;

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

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public FileBean getCerOfOrgCodePic() {
		return cerOfOrgCodePic;
	}

	public void setCerOfOrgCodePic(FileBean cerOfOrgCodePic) {
		this.cerOfOrgCodePic = cerOfOrgCodePic;
	}
}
