/*
 * Holds shared constants for the authentication screens: prompt texts for each review state,
 * validation toast texts, request codes for returned results, intent extra keys, image file name
 * prefixes and OCR settings. Status lists the authentication states and EnType the enterprise
 * kinds. Every value is fixed when the class loads, and SN_PATH is built at that moment from the
 * external storage directory.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.auth;

import android.os.Environment;

import java.text.SimpleDateFormat;

public class AuthConst {
	/**
	 * These tips match the Status values: in review, authenticated, expired, not yet authenticated
	 * and rejected; the rejection prefix ends with a colon ahead of a reason.
	 */
	public final static String STR_TIP_INAUTH = "您的认证申请正在审核中,请耐心等待审核结果";
	public final static String STR_TIP_ISAUTH = "您已通过认证,如需修改认证信息,请联系客服:400-000-0000";
	public final static String STR_TIP_PASTDUE = "您的认证已过期,请重新认证";
	public final static String STR_TIP_UNAUTH = "请提供真实的信息和清晰的照片,以便通过认证";
	public final static String STR_TIP_UNPASS = "审核未通过";
	public final static String STR_TIP_NOPASS = "您的身份认证申请未通过,未通过原因:";
	public final static String STR_TIP_ALMOST_OVERDUE = "您的证件快过期了，请更换新证件后重新认证";
	/**
	 * Resolved once at class load, so a later change of the storage location is not reflected.
	 */
	public final static String SN_PATH = Environment.getExternalStorageDirectory().toString()+"/AndroidWT";
	public final static String DIALOG_UNCERTEDTIP = "还未进行身份认证,为了维护您的利益,请进行身份认证";
	public static final String TITLE_CORPORATION = "法人信息";
	public static final String TITLE_COMPANY = "企业认证";
	public static final String TITLE_DIRECTOR = "负责人认证";
	/**
	 * Distinct request codes from 1001 to 1007 let onActivityResult tell which screen returned a
	 * result.
	 */
	public final static int FORRESULT_IDCARD_FRONT = 1001;
	public final static int FORRESULT_IDCARD_BACK = 1002;
	public final static int FORRESULT_AVATAR = 1003;
	public final static int FORRESULT_BIZLIC = 1004;
	public final static int FORRESULT_CEROFORGCODE = 1005;
	public final static int FORRESULT_EN_DISTRICT = 1006;
	public final static int FORRESULT_GARDEN_SELECT = 1007;
	public static final String OCRAUTH_CODE = "YOUR_OCR_AUTH_CODE";
	
	/**
	 * Separate values distinguish the front side and the back side of the ID card.
	 */
	public static final int OCR_ID_FRONT = 0x02;
	public static final int OCR_ID_BACK = 0x03;
	/**
	 * OCR outcome codes, kept apart from the request codes in the 1001 range.
	 */
	public static final int OCR_RESULT_SUC = 100;
	public static final int OCR_RESULT_FAIL = 101;
	/**
	 * One SimpleDateFormat instance is shared by every user of this class; SimpleDateFormat is not
	 * synchronized, so it must not be used from several threads at once.
	 */
	public static final SimpleDateFormat OCR_DATE_FORMAT = new SimpleDateFormat("yyy-MM-dd");
	
	/**
	 * Form validation shows one toast per missing or invalid field; the director name rule also
	 * requires at least two characters.
	 */
	public static final String TOAST_PIC_FORMAT_RUNNING = "图片正在处理中，请稍候";
	public static final String TOAST_AVATAR_PIC_EMPTY = "请设置企业形象照";
	public static final String TOAST_BIZLIC_PIC_EMPTY = "请设置营业执照照片";
	public static final String TOAST_ORGCODE_PIC_EMPTY = "请设置组织机构代码证照片";
	public static final String TOAST_DIRECTOR_NAME_EMPTY = "请填写负责人姓名且不能少于两位字符";
	public static final String TOAST_IDCARDNUM_EMPTY = "请填写身份证号";
	public static final String TOAST_IDCARDNUM_ERROR = "请输入正确的身份证号";
	public static final String TOAST_IDPICFRONT_EMPTY = "请设置身份证正面照片";
	public static final String TOAST_IDPICBACK_EMPTY = "请设置身份证反面照片";
	public static final String TOAST_ENTERPRISE_NAME_EMPTY = "请填写企业名称";
	public static final String TOAST_ENTERPRISE_IS_NUMBER = "企业名称不能为纯数字，请修改后重试";
	public static final String TOAST_ENTERPRISE_LOCATION_EMPTY = "请选择企业所在地";
	public static final String TOAST_ENTERPRISE_GARDEN_EMPTY = "请选择企业所在园区";
	public static final String TOAST_ENTERPRISE_ADDR_EMPTY = "请填写企业地址";
	public static final String TOAST_ENTERPRISE_BIZLIC_REGNO_EMPTY = "请填写营业执照注册号";
	public static final String TOAST_ENTERPRISE_ORGCODE_EMPTY = "请填写企业组织机构代码";
	
	/**
	 * Keys for extras passed between screens by intent.
	 */
	public static final String INTENT_PATH = "path";
	public static final String INTENT_ISCUT = "iscut";
	public static final String INTENT_CUT = "cut";
	public static final String INTENT_FROM_OCR = "fromocr";
	public static final String INTENT_FROM_CAMERA = "isFromCamera";
	public static final String INTENT_RECOG_RESULT = "recogresult";
	
	/**
	 * One file name prefix for each image kind, matching the five image request codes above.
	 */
	public static final String PREFIX_IDCARDFRONT = "idfront_";
	public static final String PREFIX_IDCARDBACK = "idback_";
	public static final String PREFIX_AVATAR = "avatar_";
	public static final String PREFIX_BIZLIC = "bizlic_";
	public static final String PREFIX_CEROFORGCODE = "ceroforgcode_";

	public static final String INTENT_DEVCODE = "devcode";
	public static final String INTENT_NMAINID = "nMainID";
	
	
	//认证状态:-1:未通过,0:未认证,1:待审核,2:已认证,3:已过期
	public class Status{
		public static final int NOPASS = -1;
		public static final int UNAUTHERIZED = 0;
		public static final int AWAITINGREVIEW = 1;
		public static final int AUTHENTICATED = 2;
		public static final int PASTDUE = 3;
	}
	
	/**
	 * Enterprise type codes from 0 to 2, with 0 for enterprises from the previous version.
	 */
	public class EnType{
		public static final int PREVIOUS_VERSION_ENTERPRISE = 0;
		public static final int SELF_EMPLOYED = 1;
		public static final int LIMITED_COMPANY = 2;
	}
}
