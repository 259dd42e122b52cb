package com.cyvonia.kzwlg.enterpriseclient.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验（18位：地区码、出生日期、顺序码、校验码）
 */
public class IdentityCardUtil {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * @return true:号码格式、出生日期和校验码都正确
	 */
	public boolean verify(String idNum) {
		if (idNum == null) {
			return false;
		}
		String id = idNum.trim().toUpperCase(Locale.getDefault());
		if (!id.matches("[1-9]\\d{16}[\\dX]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		format.setLenient(false);
		try {
			Date birthday = format.parse(id.substring(6, 14));
			if (birthday.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHT[i];
		}
		return CHECK_CODE[sum % 11] == id.charAt(17);
	}
}
