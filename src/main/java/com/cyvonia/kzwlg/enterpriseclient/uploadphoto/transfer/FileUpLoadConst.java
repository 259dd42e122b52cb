/*
 * Holds the integer codes that tag an upload by document kind, plus two message codes used by the
 * upload flow. The file-type values are distinct but not contiguous (0, 3–5, 12–13, 20–22, 30), so
 * code that matches on them needs an explicit case for each.
 */
package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer;

public class FileUpLoadConst {
	public static final int FILE_TYPE_OPERPEROFTRANS = 0;	//经营许可证
	public static final int FILE_TYPE_AVATAR = 3;			//头像
	public static final int FILE_TYPE_IDFRONT = 4;			//身份证正面
	public static final int FILE_TYPE_IDBACK = 5;			//身份证反面
	public static final int FILE_TYPE_BIZLIC = 12;			//营业执照
	public static final int FILE_TYPE_CEROFORGCODE = 13;	//组织机构代码证
	public static final int FILE_TYPE_RECEIPT = 20;			//回单
	public static final int FILE_TYPE_COMPLAIN = 21;		//投诉
	public static final int FILE_TYPE_CLAIM = 22;			//理赔
	/**
	 * The message codes start at 101, above every file-type value here, so the two sets cannot
	 * clash if both are carried in one int.
	 */
	public static final int MSG_GETFILEURL_SUCCESS = 101;
	public static final int MSG_NOTIFY_SUCCESS = 102;
	public static final int FILE_TYPE_LOOP_PLAY_PIC = 30;			//轮播图片
}
