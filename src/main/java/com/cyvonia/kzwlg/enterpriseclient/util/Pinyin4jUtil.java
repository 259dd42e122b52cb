package com.cyvonia.kzwlg.enterpriseclient.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调），非汉字原样保留
 */
public class Pinyin4jUtil {

	private static String toPinyin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0) {
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 全拼，如"北京"→"beijing"
	 */
	public static String getFullSpell(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String pinyin = toPinyin(c);
			sb.append(pinyin != null ? pinyin : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * 每个字拼音的首字母，如"北京"→"bj"
	 */
	public static String getPinYinHeadChar(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String pinyin = toPinyin(c);
			sb.append(pinyin != null ? pinyin.charAt(0) : c);
		}
		return sb.toString();
	}
}
