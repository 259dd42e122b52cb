/*
 * Holds the six-digit national standard codes of 34 province-level regions as decimal strings, one
 * constant per region. The same strings are the keys of KeyboardForCarNum.provinceName, where a
 * key code from the province keyboard is turned into a decimal string and looked up to get the
 * region's one-character abbreviation.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.keyboard;

/**
 * Only constants, with no instance state or methods. Every value is two digits followed by four
 * zeros, so each also fits in an int and can serve as a keyboard key code whose decimal text
 * equals the constant. For example, the key code 110000 becomes "110000" and matches the first
 * constant.
 */
public class KeyboardConst {
	
	// *************************** 34省国标代码 10 进制**************************
	
	//北京 110000
	public final static String KEYBOARD_KEY_JING = "110000";
	//上海 310000
	public final static String KEYBOARD_KEY_HU = "310000";
	//浙江 330000
	public final static String KEYBOARD_KEY_ZHE = "330000";
	//江苏 320000
	public final static String KEYBOARD_KEY_SU = "320000";
	//广东 440000
	public final static String KEYBOARD_KEY_YUE = "440000";
	//山东 370000
	public final static String KEYBOARD_KEY_LU = "370000";
	//山西 140000
	public final static String KEYBOARD_KEY_JIN = "140000";
	//河北 130000
	public final static String KEYBOARD_KEY_JI = "130000";
	//湖北 420000
	public final static String KEYBOARD_KEY_E = "420000";
	//四川 510000
	public final static String KEYBOARD_KEY_CHUAN = "510000";
	//重庆 500000
	public final static String KEYBOARD_KEY_YUU = "500000";
	//辽宁 210000
	public final static String KEYBOARD_KEY_LIAO = "210000";
	//吉林 220000
	public final static String KEYBOARD_KEY_JII = "220000";
	//黑龙江 230000
	public final static String KEYBOARD_KEY_HEI = "230000";
	//安徽 340000
	public final static String KEYBOARD_KEY_WAN = "340000";
	//河南 410000
	public final static String KEYBOARD_KEY_YU = "410000";
	//湖南 430000
	public final static String KEYBOARD_KEY_XIANG = "430000";
	//江西 360000
	public final static String KEYBOARD_KEY_GAN = "360000";
	//福建 350000
	public final static String KEYBOARD_KEY_MIN = "350000";
	//陕西 610000
	public final static String KEYBOARD_KEY_SHAN = "610000";
	//甘肃 620000
	public final static String KEYBOARD_KEY_GANA = "620000";
	//宁夏 640000
	public final static String KEYBOARD_KEY_NING = "640000";
	//内蒙古 150000
	public final static String KEYBOARD_KEY_MENG = "150000";
	//天津 120000
	public final static String KEYBOARD_KEY_JINI = "120000";
	//贵州 520000
	public final static String KEYBOARD_KEY_GUI = "520000";
	//云南 530000
	public final static String KEYBOARD_KEY_YUN = "530000";
	//广西 450000
	public final static String KEYBOARD_KEY_GUII = "450000";
	//海南 460000
	public final static String KEYBOARD_KEY_QIONG = "460000";
	//青海 630000
	public final static String KEYBOARD_KEY_QING = "630000";
	//新疆 650000
	public final static String KEYBOARD_KEY_XIN = "650000";
	//西藏 540000
	public final static String KEYBOARD_KEY_ZANG = "540000";
	//香港 810000
	public final static String KEYBOARD_KEY_GANG = "810000";
	//澳门 820000
	public final static String KEYBOARD_KEY_AO = "820000";
	//台湾 710000
	public final static String KEYBOARD_KEY_TAI = "710000";
}
