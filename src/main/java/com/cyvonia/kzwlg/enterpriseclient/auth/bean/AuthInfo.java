/*
 * Serializable bundle for one authentication request: an int picture type plus four optional parts
 * (director, bizlic, cerOfOrgCode, operPerOfTrans). UploadAuthPicService reads it from the
 * "authinfo" intent extra and turns each present picture into one file to upload, two for the
 * director. A null part adds no file.
 */
package com.cyvonia.kzwlg.enterpriseclient.auth.bean;

import java.io.Serializable;

/**
 * @ClassName: AuthInfo 
 * @Description: 认证
 * 
 */
public class AuthInfo implements Serializable{
	
	/**
	 * Changing this value breaks reading back instances that were serialized with the old value.
	 */
	private static final long serialVersionUID = 433691675063156987L;
	
	private int authPicType;
	
	private AuthDirector director;
	private AuthBizLic bizlic;
	private AuthCerOfOrgCode cerOfOrgCode;
	private AuthOperPerOfTrans operPerOfTrans;
	
	public int getAuthPicType() {
		return authPicType;
	}

	public void setAuthPicType(int authPicType) {
		this.authPicType = authPicType;
	}

	public AuthDirector getDirector() {
		return director;
	}

	public void setDirector(AuthDirector director) {
		this.director = director;
	}

	public AuthBizLic getBizlic() {
		return bizlic;
	}

	public void setBizlic(AuthBizLic bizlic) {
		this.bizlic = bizlic;
	}

	public AuthCerOfOrgCode getCerOfOrgCode() {
		return cerOfOrgCode;
	}

	public void setCerOfOrgCode(AuthCerOfOrgCode cerOfOrgCode) {
		this.cerOfOrgCode = cerOfOrgCode;
	}

	public AuthOperPerOfTrans getOperPerOfTrans() {
		return operPerOfTrans;
	}

	public void setOperPerOfTrans(AuthOperPerOfTrans operPerOfTrans) {
		this.operPerOfTrans = operPerOfTrans;
	}
	
}
