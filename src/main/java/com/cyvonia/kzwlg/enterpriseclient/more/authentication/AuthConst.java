/*
 * Holds the certification status codes and the tip strings shown to the user for each status;
 * AuthUtil compares these codes with a stored or loaded certificate state.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.authentication;

public class AuthConst {
    public static final int STATUS_UNAUTHERIZED = 0;
    public static final int STATUS_AWAITINGREVIEW = 1;
    public static final int STATUS_AUTHENTICATED = 2;
    public static final int STATUS_PASTDUE = 3;
    /**
     * A rejected application is -1, which is separate from the 0 of an account never certified.
     */
    public static final int STATUS_NOPASS = -1;
    
    public static final String STR_TIP_UNAUTH = "请提供真实的信息和清晰的照片,以便通过认证";
    public static final String STR_TIP_INAUTH = "您的认证申请正在审核中,请耐心等待审核结果";
    public static final String STR_TIP_ISAUTH = "您已通过认证,如需修改认证信息,请联系客服:400-000-0000";
    public static final String STR_TIP_ALMOST_OVERDUE = "您的证件快过期了，请更换新证件后重新认证";
    public static final String STR_TIP_PASTDUE = "您的认证已过期,请重新认证";
    public static final String STR_TIP_NOPASS = "您的身份认证申请未通过,未通过原因:";
    public static final String DIALOG_UNCERTEDTIP = "还未进行身份认证,为了维护您的利益,请进行身份认证";
    
    public static final String STR_TIP_UNPASS = "审核未通过";
}
