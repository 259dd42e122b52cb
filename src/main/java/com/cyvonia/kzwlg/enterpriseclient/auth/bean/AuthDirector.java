package com.cyvonia.kzwlg.enterpriseclient.auth.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;

/**
 * 负责人
 */
public class AuthDirector implements Serializable {

	private static final long serialVersionUID = 3602384900272446485L;

	private int state;
	private String instruction;
	private boolean reauth;
	private String name;
	private String idnum; // 身份证号
	private FileBean identitypic1; // 身份证正面
	private FileBean identitypic2; // 身份证反面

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdnum() {
		return idnum;
	}

	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}

	public FileBean getIdentitypic1() {
		return identitypic1;
	}

	public void setIdentitypic1(FileBean identitypic1) {
		this.identitypic1 = identitypic1;
	}

	public FileBean getIdentitypic2() {
		return identitypic2;
	}

	public void setIdentitypic2(FileBean identitypic2) {
		this.identitypic2 = identitypic2;
	}
}
