package com.cyvonia.kzwlg.enterpriseclient.bean;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;

import java.io.Serializable;

/**
 * A staff member (员工) of an enterprise logged in to the app.
 */
public class Staff implements Serializable {

	private static final long serialVersionUID = 2494212181766862976L;

	private String recid;
	private String name;
	private String enname; // 所属企业名称
	private String telephone;
	private String email;
	private String hxpwd;
	private FileBean avatar; // 头像

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHxpwd(String hxpwd) {
		this.hxpwd = hxpwd;
	}

	public FileBean getAvatar() {
		return avatar;
	}

	public void setAvatar(FileBean avatar) {
		this.avatar = avatar;
	}
}
