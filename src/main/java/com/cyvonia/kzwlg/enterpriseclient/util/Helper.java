/*
 * Static helpers for an Android client that read retcode and description fields from decoded JSON
 * replies, show and dismiss ProgressDialog instances, mask or group card and phone numbers, and
 * format money, dates and "time ago" labels. They also turn six-character region codes into
 * display names. The region methods all split a code by its first two, four and six characters,
 * branch on getXzqhLevel, use isVirtualXzqh to skip placeholder city entries, and read the
 * code-to-entry map held by the SJYZApp application object. initXzqhDB registers the region
 * database executor on that same application object. The only static state is a few constants and
 * IntervalDateMap, filled once in a static block.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfo;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.db.DBXzqhHelper;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.db.DBXzqhSQLExecute;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.task.GetXzqhDataByAssetDbTask;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.task.GetXzqhDataByIncrementTask;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Helper {
	/**
	 * 根据响应码decode后的jsObj，解析描述
	 * 
	 * @param result
	 */
	public static String getErrReason(JSONObject result) {
		String reason = "无法连接到服务器(错误代码1007)";
		try {
			// A missing or non-string "description" throws JSONException and keeps the fallback
			// text; only JSONException is caught, so a null result still throws.
			reason = result.getString("description");
		} catch (JSONException e) {
		}
		return reason;
	}

	/**
	 * 根据响应码decode后的jsObj，解析描述,没有则使用err
	 * 
	 * @param result
	 */
	public static String getErrReason(JSONObject result, int err) {
		String reason = null;
		try {
			reason = result.getString("description");
		} catch (JSONException e) {
			// The fallback embeds the caller's code, e.g. err 42 gives the same text as the
			// one-argument version but with 42 inside the brackets.
			reason = "无法连接到服务器(错误代码" + String.valueOf(err) + ")";
		}
		return reason;
	}

	/**
	 * 根据响应码decode后的jsObj，解析retcode
	 * 
	 * @param result
	 */
	public static boolean check(JSONObject result) {
		boolean ok = false;
		try {
			// True only when retcode is stored as an Integer equal to 0, because Integer.equals
			// does not match a Long, a Double or the string "0". A missing key throws
			// JSONException and leaves ok false.
			ok = result.get("retcode").equals(0);
		} catch (JSONException e) {
		}
		return ok;
	}
	
	/**
	 * 根据响应码decode后的jsObj，解析retcode
	 * 
	 * @param result
	 */
	public static int getErrCode(JSONObject result) {
		// Returned when retcode is missing or cannot be read as an int; getInt also converts
		// numeric strings, so "3" gives 3.
		int retcode = 1005;
		try {
			retcode = result.getInt("retcode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retcode;
	}

	/**
	 * 判断返回值是否为0
	 */
	public static boolean isZero(float value) {
		// NaN counts as zero, and the band is 0.001 on each side, so 0.0005f and -0.0009f are zero
		// while 0.002f is not.
		return Float.isNaN(value) || (Math.abs(value - 0.0f) < 0.001);
	}

	/**
	 * 判断返回值是否为0
	 */
	public static boolean isZero(double value) {
		return Double.isNaN(value) || (Math.abs(value - 0.0) < 0.001);
	}

	/**
	 * 判断定位是否失败
	 */
	public static boolean isLocFailed(double latitude, double longitude) {
		// A fix counts as failed when either coordinate is NaN or within 0.001 of zero, so any
		// point with a zero latitude or zero longitude is reported as failed.
		return isZero(latitude)
				|| isZero(longitude)
				|| ((Math.abs(latitude - Double.MIN_VALUE) < 0.001) && (Math
						.abs(longitude - Double.MIN_VALUE) < 0.001));
	}
	
    /**
     * 隐藏输入法
     * 
     * @param context
     *            当前handler所在的Context环境
     * @param edt
     *            EditText控件名
     */
    public static void hideKeyboard(Context context, EditText edt) {
        // Any failure, such as a null context or EditText, is printed and swallowed, so this call
        // never throws.
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	
    /**
     * 将银行卡号改成用空格分隔的字符串
     * @param str
     * @return
     */
	public static String formatStr4BankCard(String str) {
	    String newstr = "";
	    int loopcounter = 0;
	    // Number of four-character groups, rounding up: length 10 gives 3 groups.
	    if(str.length() % 4 == 0) {
	        loopcounter = str.length()/4;
	    } else {
	        loopcounter = str.length()/4 + 1;
	    }
	    for (int i = 0; i < loopcounter; i++) {
	        int endindex = (i + 1) * 4;
	        // The last group takes whatever is left, so "1234567890" becomes "1234 5678 90". An
	        // empty string gives zero groups and returns "".
	        if(i + 1 == loopcounter) {
	            endindex = str.length();
	        }
	        if(i == 0) {
	            // For the first group i is 0, so the substring starts at 0; every later group is
	            // preceded by one space.
	            newstr = newstr + str.substring(i, endindex);
	        } else {
	            newstr = newstr + " " + str.substring(i * 4, endindex);
	        }
        }
        return newstr;	    
	}
	
	/**
     * 用*号 将证件号中的前几位隐藏
     * @param cardNo 证件号
     * @return
     */
    public static String formatStr4BankCardWithStar(String cardNo) {
        String str = null;
        // Null, or a value of four characters or fewer, yields null. Otherwise only the last four
        // characters survive, e.g. "6200001234" becomes "**** **** **** 1234".
        if(cardNo != null && cardNo.length() > 4) {
            str = "**** **** **** " + cardNo .substring(cardNo .length() - 4, cardNo .length());
        }
        return str;
    }
    
    /**
     * Hides characters 3 to 6 of an 11-character number, e.g. "12345678901" becomes "123****8901";
     * null or any other length returns null.
     */
    public static String formatPhoneNumberWithAsterisk(String phoneno) {
        String str = null;
        if(phoneno != null && phoneno.length() == 11) {
            str = phoneno.substring(0,3) + "****" + phoneno.substring(7);
        }
        return str;
    }

    /**
     * 显示进度条
     * 
     * @param activity
     * @param pd
     *            pd 进度条
     * @param type
     *            1 加载状态;2 提交状态; 3 提交评价
     */
    public static ProgressDialog showProgress(Context activity, ProgressDialog pd, int type) {
        // With a non-null context, a dialog passed in is dismissed first, so callers should
        // replace their stored reference with the returned one.
        if (pd != null) {
            hideProgress(pd, activity);
        }
        // 如果activity已经退出则不显示了
        if (activity != null) {
            try {
                // For a type outside 1 to 6 no new dialog is built. The passed dialog, just
                // dismissed, is shown again; if it was null, show() throws, the exception is
                // printed and null is returned.
                if (type == 1) {
                    pd = new ProgressDialog(activity);
                    pd.setMessage("正在加载数据...");
                } else if (type == 2) {
                    pd = new ProgressDialog(activity);
                    pd.setMessage("正在提交数据...");
                }else if (type == 3) {
                    pd = new ProgressDialog(activity);
                    pd.setMessage("提交评价信息...");
                } else if (type == 4) {
                    pd = new ProgressDialog(activity);
                    pd.setMessage("请稍候...");
                } else if (type == 5) {
                    pd = new ProgressDialog(activity);
                    pd.setMessage("正在获取验证码...");
                } else if (type == 6) {
                    pd = new ProgressDialog(activity);
                    pd.setMessage("正在验证...");
                }
                pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pd;
    }

	/**
	 * Same dismiss-then-recreate flow as the type-based overload, but with a caller-supplied
	 * message. cancelOutside goes to setCancelable and cancelTouch goes to
	 * setCanceledOnTouchOutside.
	 */
	public static ProgressDialog showProgress(Context activity, ProgressDialog pd,String msg,boolean cancelOutside,boolean cancelTouch) {
		if (pd != null) {
			hideProgress(pd, activity);
		}
		// 如果activity已经退出则不显示了
		if (activity != null) {
			try {
				pd = new ProgressDialog(activity);
				pd.setMessage(msg);
				pd.setCancelable(cancelOutside);
				pd.setCanceledOnTouchOutside(cancelTouch);
				pd.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pd;
	}

    /**
     * 隐藏进度条
     * 
     * @param activity
     * @param pd
     *            进度条
     */
    public static void hideProgress(ProgressDialog pd, Context activity) {
        // With a null context the dialog is left showing. The argument order is (dialog, context),
        // the reverse of showProgress.
        if (activity != null) {
            if (pd != null) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    
    /**
     * 处理Double保留小数点问题
     * 
     * @param num
     * @return
     */
    public static String formatDouble(double num) {
        // Values close to a whole number print without a fraction. If the remainder of the
        // absolute value modulo 1 is below 0.0099, the number is truncated to a long: 3.005 gives
        // "3" and -2.001 gives "-2". By contrast, 3.5 stays "3.5" and 2.995 prints as "2.995".
        if (Math.abs(num) % 1 < 0.0099) {
            return Long.toString((long) num);
        } else {
            return Double.toString(num);
        }
    }

    /**
     * Returns the entry used as a code's city. Province-level and city-level codes return their
     * own entry, and district codes may climb to a parent. Returns null when the code, the map or
     * the entry is missing.
     */
    public static XzqhInfo getFormatCity(Context context, String cityCode) {
        if(cityCode == null) {
            return null;
        }
        SJYZApp sjyzApp = (SJYZApp)context.getApplicationContext();
        HashMap<String, XzqhInfo> map = sjyzApp.getXzqhMap();
        if (map == null) {
            return null;
        }
        XzqhInfo selectxzqh = map.get(cityCode);
        if (selectxzqh == null) {
            return null;
        }
        int code = getXzqhLevel(cityCode);
        // District codes under the four municipality prefixes resolve to the province entry, e.g.
        // "110105" to "110000". Other districts use their "xxxx00" city entry unless it is absent
        // or virtual, in which case the district itself is kept.
        if(code == 3) {
            String provinceCode = cityCode.substring(0,2);
            if("11".equals(provinceCode) || "12".equals(provinceCode) || "31".equals(provinceCode) || "50".equals(provinceCode)) {
                selectxzqh = map.get(provinceCode + "0000");
            } else {
                XzqhInfo cityxzqh = map.get(cityCode.substring(0,4) + "00");
                if(cityxzqh != null && !Helper.isVirtualXzqh(cityxzqh)) {
                    selectxzqh = cityxzqh;
                }
            }
        }
        return selectxzqh;
    }

    /**
	 * 根据ListView中的Item的view将listView的高度设置正好能容纳所有的Item的View（解决ScrollView嵌套ListView显示问题）
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the list height is left untouched.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes an UNSPECIFIED spec for both axes, so each row reports its
			// natural height regardless of the list width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, e.g. three rows of 100px with a 2px divider
		// give 304px. getLayoutParams must be non-null, which holds once the list sits in a
		// parent.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Returns null when no file exists at path; otherwise decoding is left to
	 * FileUtils.tryGetBitmap with fixed arguments.
	 */
	public static Bitmap findBestPictureOnLocal(String path) {
		Bitmap bp = null;
		File mFile = new File(path);
		if (mFile.exists()) {
			bp = FileUtils.tryGetBitmap(path,-1,1000000);
			
		}
		return bp;
	}

	/**
	 * 判断手机号 1开头 + 10位数字 验证
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Anchored pattern: exactly 11 digits starting with 1. The regex is recompiled on each
		// call, and a null argument throws from matcher().
		Pattern p = Pattern.compile("^(1)\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 判断邮箱
	 */
	public static boolean isEmail(String email) {
		// Null or empty returns false before any regex work. matches() requires the whole string
		// to fit, so surrounding spaces fail.
		if ((email != null) && (!"".equals(email))) {
			Pattern p = Pattern
					.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher m = p.matcher(email);
			return m.matches();
		} else {
			return false;
		}
	}
	

	/**
	 * 处理小数点，小数部分超过两位的截断为两位
	 */
	public static String formatDecimalNum(String str) {
		// str must be non-empty because its first character is read directly. A value starting
		// with "." returns "".
		if (str.substring(0, 1).equals(".")) {
			return "";
		}
		int index =  str.indexOf(".");
		if (index != -1) {
			String decimaNum = str.substring(index);
			// Keeps the dot plus two digits by truncation, not rounding: "12.3456" becomes
			// "12.34", while "12.3" and "12" come back unchanged.
			if(decimaNum.length() > 3){
				decimaNum = decimaNum.substring(0, 3);		   	   
				str = str.substring(0,index);
				str = str + decimaNum;
			}
		}
		return str;
	}
	
	/**
	 * 自动替换空格，换行等符号
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str!=null) {
			// \s* also matches the empty string at every position, which replaceAll replaces with
			// nothing. The net effect is removing every whitespace character.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	/**
	 * 根据cityCode转化成cityName
	 * 如果是直辖市的区
	 * 直辖市的区这一级是取省级的名称
	 * 其他的是取市级的名称
	 */
	public static String showFormatFullXzqh(Context context, String cityCode) {
		if(cityCode == null) {
			return null;
		}
		SJYZApp sjyzApp = (SJYZApp)context.getApplicationContext();
		HashMap<String, XzqhInfo> map = sjyzApp.getXzqhMap();
		if (map == null) {
			return null;
		}
		// Unlike getFormatCity, the entry is not null-checked here, so cityCode and every parent
		// looked up below must be present in the map.
		XzqhInfo selectxzqh = map.get(cityCode);
		int code = getXzqhLevel(cityCode);
		// Builds the name from the top down. A district becomes province + city + district, or
		// province + district for municipalities and for districts under a virtual or absent city.
		// A city becomes province + city, and a province stays as is. For example, "320102" joins
		// the names under "320000", "320100" and "320102".
		if(code == 3) {
			String provinceCode = cityCode.substring(0,2);
			if("11".equals(provinceCode) || "12".equals(provinceCode) || "31".equals(provinceCode) || "50".equals(provinceCode)) {
				XzqhInfo province = map.get(provinceCode + "0000");
				cityCode = province.getName() + selectxzqh.getName();
			} else {
				XzqhInfo province = map.get(provinceCode + "0000");
				XzqhInfo cityxzqh = map.get(cityCode.substring(0,4) + "00");
				if(cityxzqh != null && !Helper.isVirtualXzqh(cityxzqh)) {
					cityCode = province.getName() + cityxzqh.getName() + selectxzqh.getName();
				} else {
					cityCode = province.getName() + selectxzqh.getName();
				}
			}
		}	else if(code == 2) {
			XzqhInfo xzqh = map.get(cityCode.substring(0,2) + "0000");
			cityCode = xzqh.getName() + selectxzqh.getName();
		} else {
			cityCode = selectxzqh.getName();
		}
		return cityCode;
	}
    
	/**
	 * 根据cityCode转化成cityName
	 * 如果是直辖市的区
	 * 直辖市的区这一级是取省级的名称
	 * 其他的是取市级的名称
	 */
	public static String showFormatXzqh(Context context, String cityCode) {
		if(cityCode == null) {
			return null;
		}
		SJYZApp sjyzApp = (SJYZApp)context.getApplicationContext();
		HashMap<String,XzqhInfo> map = sjyzApp.getXzqhMap();
		// The map is used without a null check, so region data must already be loaded in SJYZApp.
		XzqhInfo selectxzqh = map.get(cityCode);
		int code = getXzqhLevel(cityCode);
		// Shorter than showFormatFullXzqh. Districts outside municipalities get only their city
		// name as prefix, and a city gets the province prefix only when the city entry itself is
		// virtual.
		if(code == 3) {
			String provinceCode = cityCode.substring(0,2);
			if("11".equals(provinceCode) || "12".equals(provinceCode) || "31".equals(provinceCode) || "50".equals(provinceCode)) {
				XzqhInfo province = map.get(provinceCode + "0000");
				cityCode = province.getName() + selectxzqh.getName();
			} else {
				XzqhInfo cityxzqh = map.get(cityCode.substring(0,4) + "00");
				if(cityxzqh != null && !Helper.isVirtualXzqh(cityxzqh)) {
					cityCode = cityxzqh.getName() + selectxzqh.getName();
				} else {
					cityCode = selectxzqh.getName();
				}
			}
		}	else if(code == 2 && isVirtualXzqh(selectxzqh)) {
			XzqhInfo xzqh = map.get(cityCode.substring(0,2) + "0000");
			cityCode = xzqh.getName() + selectxzqh.getName();
		} else {
			cityCode = selectxzqh.getName();
		}
		return cityCode;
	}
	
	/**
	 * Produces a short city name. Every "市" is removed from the chosen name, and for district
	 * codes also every "县". replaceAll strips these characters wherever they occur, not only at
	 * the end.
	 */
	public static String showFormatCityName(Context context, String cityCode) {
		if(cityCode == null) {
			return cityCode;
		}
		SJYZApp sjyzApp = (SJYZApp)context.getApplicationContext();
		HashMap<String,XzqhInfo> map = sjyzApp.getXzqhMap();
		XzqhInfo selectxzqh = map.get(cityCode);
		int code = getXzqhLevel(cityCode);
		if(code == 3) {
			String provinceCode = cityCode.substring(0,2);
			if("11".equals(provinceCode) || "12".equals(provinceCode) || "31".equals(provinceCode) || "50".equals(provinceCode)) {
				XzqhInfo province = map.get(provinceCode + "0000");
				cityCode = province.getName().replaceAll("市", "");
			} else {
				XzqhInfo cityxzqh = map.get(cityCode.substring(0,4) + "00");
				if(cityxzqh != null && !Helper.isVirtualXzqh(cityxzqh)) {
					// A district whose own name contains "市" or "县" is shown by itself. Names of
					// two characters or fewer are kept whole; a three-character name ending in "县"
					// loses that character.
					if(selectxzqh.getName().contains("市") || selectxzqh.getName().contains("县")) {
						if(selectxzqh.getName().length() > 2) {
							cityCode =  selectxzqh.getName().replaceAll("市", "").replaceAll("县", "");
						} else {
							cityCode = selectxzqh.getName();
						}
					} else {
						// Other districts fall back to their city's name, trimmed under the same
						// length rule.
						cityCode =  cityxzqh.getName();
						if(cityCode.length() > 2) {
							cityCode =  cityCode.replaceAll("市", "").replaceAll("县", "");
						}
					}
				} else {
					cityCode = selectxzqh.getName();
					if(cityCode.length() > 2) {
						cityCode = cityCode.replaceAll("市", "").replaceAll("县", "");
					}
				}
			}
		} else if(code == 1) {
			// Province-level codes, municipalities included, show the province name with "市"
			// removed.
			String provinceCode = cityCode.substring(0,2);
			XzqhInfo xzqh = map.get(provinceCode + "0000");
			cityCode = xzqh.getName().replaceAll("市", "");
		} else if(code == 2) {
			cityCode = selectxzqh.getName().replaceAll("市", "");
		} else {
			cityCode = selectxzqh.getName();
		}
		return cityCode;
	}

	/**
	 * 返回地区的等级，如果返回1 说明该地区是省一级，如果返回2 说明该地区是市一级，否则是区一级
	 */
	public static int getXzqhLevel(String cityCode) {
		// Reads characters 2–6 and 4–6, so the code needs at least six characters: "320000" is
		// level 1, "320100" level 2 and "320102" level 3. The initial 0 is never returned.
		int level = 0;
		if("0000".equals(cityCode.substring(2, 6))) {
			level = 1;
		} else if("00".equals(cityCode.substring(4, 6))) {
			level = 2;
		} else {
			level = 3;
		}
		return level;
	}
	
	/**
	 * 返回true说明是虚拟的地区
	 */
	public static boolean isVirtualXzqh(XzqhInfo xzqh) {
		// A name containing any of the four markers is treated as a grouping entry rather than a
		// real area; a null name throws.
		String cityname = xzqh.getName();
		if(cityname.contains("直辖") || cityname.contains("市辖")
				||cityname.contains("省辖") || cityname.contains("区辖")) {
			return true;
		}
		return false;
	}

	/**
	 * 将初始时间格式化为 时间
	 * 
	 * @param orderTime
	 * @return
	 */
	public static String formatTimeMMddHHmm(long orderTime) {
		// One Calendar is reused, so the current year must be read before it is moved to
		// orderTime. The year is omitted when both fall in the same year in the default time zone.
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		now.setTimeInMillis(orderTime);
		int tempYear = now.get(Calendar.YEAR);
		SimpleDateFormat formatter = null;
		if (tempYear == nowYear) {
			formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		} else {
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.getDefault());
		}

		Date curDate = new Date(orderTime);

		String dateStr = formatter.format(curDate);
		return dateStr;
	}
	
	/**
	 * 将初始时间格式化为对应的个时间.
	 *
	 * @return String
	 */
	public static String formatTime(long time, String str)
	{
		// str is any SimpleDateFormat pattern; an invalid one makes the constructor throw
		// IllegalArgumentException.
		Date curDate = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat(str, Locale.getDefault());
		String dateStr = formatter.format(curDate);
		return dateStr;
	}
	
	public static String getSupplyCreateTimeStr(long checkTime, long nowTime) {
		String checkTimeStr = "";
		// Whole minutes elapsed, truncated: 90 seconds gives 1. Anything under two minutes old,
		// and any checkTime after nowTime, reads as just published.
		int cha = (int) ((nowTime - checkTime) / (1000 * 60));
		if (cha <= 1) {
			checkTimeStr = "刚刚发布";
			return checkTimeStr;
		} else if (cha <= 60) {
			checkTimeStr = cha + "分钟前发布";
			return checkTimeStr;
		}
		// nowYear must be read before the same Calendar is moved to checkTime.
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(nowTime);
		int nowYear = now.get(Calendar.YEAR);

		now.setTimeInMillis(checkTime);
		int createYear = now.get(Calendar.YEAR);
		if (nowYear == createYear) {
			SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat(
					"MM-dd HH:mm",Locale.getDefault());
			checkTimeStr = sDateWithoutYearFormat
					.format(new Date(checkTime));
		} else {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm", Locale.getDefault());
			checkTimeStr = sDateFormat.format(new Date(checkTime));
		}
		return checkTimeStr;
	}
	  
	/**
	 * "货物预计计划到达时间"日期解析规则：（本年计算时间间隔天，距离上一年计算时间间隔天）
	 * 
	 * （1）今天及近七天显示“今天”、“明天”、“后天”、“三天后”……“七天后”，
	 *      其它时间在isFormatLatter为true时显示日期（本年为MM-dd，下一年为yyyy-MM-dd），否则显示“今天”
	 * （2）其它年份显示 yyyy-MM-dd
	 * @param planTime
	 * @param nowTime
	 * @return
	 */
	public static String getSupplyPlanTimeStr(long planTime, long nowTime, boolean isFormatLatter) {
		String timeStr = "";
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(planTime);
		int checkYear = now.get(Calendar.YEAR);
		int checkdayOfYear = now.get(Calendar.DAY_OF_YEAR);

		now.setTimeInMillis(nowTime);
		int nowYear = now.get(Calendar.YEAR);
		int nowdayOfYear = now.get(Calendar.DAY_OF_YEAR);

		// In the same year the label comes from the difference in day-of-year, so any time
		// tomorrow gives "明天" even if less than 24 hours away. Past dates give a negative
		// difference and land in the default branch.
		if (checkYear == nowYear) {
			// 本年内计算日期
			int dateDiff = checkdayOfYear - nowdayOfYear;

			switch (dateDiff) {
			case 0:
				timeStr = "今天";
				break;
			case 1:
				timeStr = "明天";
				break;
			case 2:
				timeStr = "后天";
				break;
			case 3:
				timeStr = "三天后";
				break;
			case 4:
				timeStr = "四天后";
				break;
			case 5:
				timeStr = "五天后";
				break;
			case 6:
				timeStr = "六天后";
				break;
			case 7:
				timeStr = "七天后";
				break;
			default:
				if (isFormatLatter) {
					SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat(
							"MM-dd", Locale.getDefault());
					timeStr = sDateWithoutYearFormat.format(new Date(planTime));
				} else {
					timeStr = "今天";
				}
				break;
			}
		} else if((checkYear - nowYear)==1){
			int allDay = getDayNumOfYear(nowTime);
			int diffDay = 	allDay -nowdayOfYear + checkdayOfYear;

			switch (diffDay) {
			case 0:
				timeStr = "今天";
				break;
			case 1:
				timeStr = "明天";
				break;
			case 2:
				timeStr = "后天";
				break;
			case 3:
				timeStr = "三天后";
				break;
			case 4:
				timeStr = "四天后";
				break;
			case 5:
				timeStr = "五天后";
				break;
			case 6:
				timeStr = "六天后";
				break;
			case 7:
				timeStr = "七天后";
				break;
			default:
				if (isFormatLatter) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd",Locale.getDefault());
					timeStr = sDateFormat.format(new Date(planTime));
				} else {
					timeStr = "今天";
				}
				break;
			}
		}	else {
			// 其它年份显示完整日期
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.getDefault());
			// Plans two or more years ahead, or in any earlier year, always show the full date
			// regardless of isFormatLatter.
			timeStr = sDateFormat.format(new Date(planTime));
		}

		return timeStr;
	}
	
	public static String getSheetCreateTimeStr(long checkTime, long nowTime) {
		String str = "";
		// Minutes elapsed, as in getSupplyCreateTimeStr; past the early returns it is always above
		// 60.
		int cha = (int) ((nowTime - checkTime) / (1000 * 60));
		if (cha <= 1) {
			str = "刚刚发布";
			return str;
		} else if (cha <= 60) {
			str = cha + "分钟前发布";
			return str;
		}
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(checkTime);
		int checkYear = now.get(Calendar.YEAR);
		int checkdayOfYear = now.get(Calendar.DAY_OF_YEAR);
		
		now.setTimeInMillis(nowTime);
		int nowYear = now.get(Calendar.YEAR);
		int nowdayOfYear = now.get(Calendar.DAY_OF_YEAR);
		
		if (checkYear == nowYear) {
			// 本年内计算日期
			int dateDiff = nowdayOfYear - checkdayOfYear;
			
			// Same-day posts show whole hours, e.g. 150 minutes gives "2小时前发布"; posts one to seven
			// calendar days back use fixed labels.
			switch (dateDiff) {
			case 0:
				// 本日报价显示“xx小时前发布”、今天
				str = cha / 60 + "小时前发布";
				break;
			case 1:
				str =  "昨天发布";
				break;
			case 2:
				str =  "前天发布";
				break;
			case 3:
				str =  "三天前发布";
				break;
			case 4:
				str =  "四天前发布";
				break;
			case 5:
				str =  "五天前发布";
				break;
			case 6:
				str =  "六天前发布";
				break;
			case 7:
				str =  "七天前发布";
				break;
			default:
				// Inside this branch the years are already equal, so the first format is the one
				// used.
				if (nowYear == checkYear) {
					SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat(
							 "MM-dd HH:mm", Locale.getDefault());
					str =  sDateWithoutYearFormat.format(new Date(checkTime))
							+ "发布";
				} else {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm", Locale.getDefault());
					str =  sDateFormat.format(new Date(checkTime))
							+ "发布";
				}
				break;
			}
		}else if((nowYear- checkYear)==1){
			// For a post in the previous year, the day count is the days remaining in that year
			// plus today's day-of-year. A post on day 365 of a 365-day year, seen on day 1, gives
			// 1, "昨天发布".
			int allDay = getDayNumOfYear(checkTime); 
			int diffDay = 	allDay -checkdayOfYear + nowdayOfYear;

			switch (diffDay) {
			case 0:
				// 本日报价显示“xx小时前发布”、今天
				str = cha / 60 + "小时前发布";
				break;
			case 1:
				str =  "昨天发布";
				break;
			case 2:
				str =  "前天发布";
				break;
			case 3:
				str =  "三天前发布";
				break;
			case 4:
				str =  "四天前发布";
				break;
			case 5:
				str =  "五天前发布";
				break;
			case 6:
				str =  "六天前发布";
				break;
			case 7:
				str =  "七天前发布";
				break;
			default:
				// The years differ by one here, so the full-year format is the one used.
				if (nowYear == checkYear) {
					SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat(
							"MM-dd HH:mm", Locale.getDefault());
					str =  sDateWithoutYearFormat.format(new Date(checkTime))
							+ "发布";
				} else {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm", Locale.getDefault());
					str =  sDateFormat.format(new Date(checkTime))
							+ "发布";
				}
				break;
			}
		} else {
			// 其它年份显示完整日期
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm", Locale.getDefault());
			str =  sDateFormat.format(new Date(checkTime))
					+ "发布";
		}
		return str;
	}
	
	
	/**
	 * 获取两个时间差，以天数为单位
	 * @param startTime milliSecond
	 * @param endTime milliSecond
	 * @return
	 */
	public static int getIntervalDays(long startTime, long endTime) {
		// Whole days, truncated: 36 hours gives 1; an end not after the start returns 0.
		if (endTime > startTime) {
			long distime = (endTime - startTime) / 1000;
			int day = (int) (distime) / (60 * 60 * 24);
			return day;
		} else {
			return 0;
		}
	}
	
	/**
	 * 获取两个时间差，以小时为单位
	 * @param startTime milliSecond
	 * @param endTime milliSecond
	 * @return
	 */
	public static int getIntervalHours(long startTime, long endTime) {
		if (endTime > startTime) {
			long distime = (endTime - startTime) / 1000;
			// Whole hours, truncated: 90 minutes gives 1; an end not after the start returns 0.
			int hour = (int) (distime) / (3600);
			return hour;
		} else {
			return 0;
		}
	}
	
	
	/**
	 * 根据时间返回该时间所在年的天数
	 */
	public static final int getDayNumOfYear(long systemTime)
	{
		Calendar mTime = Calendar.getInstance();
		mTime.setTimeInMillis(systemTime);
		
		// 获取当前年份
		int mydate = mTime.get(Calendar.YEAR);
		// Gregorian leap rule: a year divisible by 4 but not by 100, or divisible by 400, has 366
		// days.
		return ((mydate % 4 == 0 && mydate % 100 != 0) || mydate % 400 == 0) ? 366 : 365;
	}
	
	public static final String getDateCompareCurrentY(long dateTime, long currentTime) {
		Calendar currentDate = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		
		// A non-positive currentTime leaves the Calendar at the present moment.
		if (currentTime > 0)
		{
			currentDate.setTimeInMillis(currentTime);
		}
		date.setTimeInMillis(dateTime);
		SimpleDateFormat sDateFormat = null;
		// The year is omitted only when both timestamps fall in the same calendar year in the
		// default time zone.
		if(currentDate.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
			sDateFormat = new SimpleDateFormat("MM-dd",Locale.getDefault());
		} else {
			sDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		}
		return sDateFormat.format(new Date(dateTime));
	}
	
	/**
	 * 过滤掉除了字母和数字以外的字符
	 * @param str
	 * @return
	 */
	public static String filterOnlyDigitLetter(String str) {
		String resultStr = "";
		String reg_Letter = "[a-zA-Z]";   //判断是否为字母
		String reg_Num = "[0-9]";   //判断是否为数字
		
		// Keeps ASCII digits and letters in order and uppercases the letters, so "a-1b c" becomes
		// "A1BC". Every other character, including non-ASCII letters and digits, is dropped.
		char[] tempChar = str.toCharArray();
		for (int i = 0; i < tempChar.length; i++) {
			String tempStr = String.valueOf(tempChar[i]);
			if (tempStr.matches(reg_Num)) {
				resultStr += tempStr;
			} else if (tempStr.matches(reg_Letter)) {
				resultStr += tempStr.toUpperCase(Locale.getDefault());
			}
		}

		return resultStr;
	}

	public static boolean isOnlyDigitLetter(String str) {
		// The + needs at least one character, so "" gives false; a null argument throws.
		String pattern = "^[a-zA-Z0-9]+$";
		return str.matches(pattern);
	}
	
	private static final String regLowercase = "[a-z]";
	/**
	 * 验证是否包含小写字母
	 * @param pwd
	 * @return
	 */
	public static boolean isContainsLowercase(String pwd) {
		// find() succeeds on a lowercase ASCII letter anywhere in pwd, not only if the whole
		// string matches.
		Pattern pat = Pattern.compile(regLowercase); // 正则判断
		Matcher mat = pat.matcher(pwd);
		boolean rs = mat.find();
		return rs;
	}
	
	/**
	 * 初始化本地行政区划相关的数据库
	 * @param context
	 */
	public static void initXzqhDB(Context context) {
		// The executor is stored on the application object before any data step, so later code can
		// reach it through SJYZApp.
		SJYZApp app = (SJYZApp)context.getApplicationContext();
		DBXzqhSQLExecute sqlExecute = new DBXzqhSQLExecute(app, new DBXzqhHelper(app));
		app.setDBXzqhSQLExecute(sqlExecute);
		long xzqhDataVer = app.getXzqhDataVersion();
		// Version 0 takes the first-install path, where copyDataBase runs before getAllXzqhInfo.
		// If the copy throws IOException the read is skipped too, since both share one try.
		if(xzqhDataVer == 0) {
			try {
				new GetXzqhDataByAssetDbTask(context, null).copyDataBase();
				sqlExecute.getAllXzqhInfo();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// With a nonzero version both calls run only when the application's list is null or
			// empty, so repeat calls after a load do nothing.
			if(app.getXzqhList() == null || app.getXzqhList().size() == 0) {
				sqlExecute.getAllXzqhInfo();
				new GetXzqhDataByIncrementTask(context, null, null).dorequest();
			}
		}
	}
	
	public static final int INTERVAL = 4;

	/**
	 * Static and mutable, filled once in the static block below. Its keys are the labels
	 * getSupplyPlanTimeStr produces for day offsets 0 to 7, mapped back to those offsets.
	 */
	public static final HashMap<String, Integer> IntervalDateMap = new HashMap<String, Integer>();

	static {
		IntervalDateMap.put("今天", 0);
		IntervalDateMap.put("明天", 1);
		IntervalDateMap.put("后天", 2);
		IntervalDateMap.put("三天后", 3);
		IntervalDateMap.put("四天后", 4);
		IntervalDateMap.put("五天后", 5);
		IntervalDateMap.put("六天后", 6);
		IntervalDateMap.put("七天后", 7);
	}

	public static Date getIntervalDate(final int distance) {
		// Shifts today by distance days, going back when negative, then truncates to midnight in
		// the default time zone; distance 1 gives the start of tomorrow.
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DATE, distance);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		ca.set(Calendar.MILLISECOND, 0);
		return ca.getTime();
	}

	/**
	 * 改变评星图片大小
	 * 
	 * @param ratingbar
	 * @param data
	 * @param activity
	 */
	public static void setRatingbarValue(ImageView ratingbar, double data, final Activity activity) {
	    // Fraction of five stars: data 3.5 gives 0.7. The visible slice is then 70% of the bitmap
	    // width, and the width passed to DensityUtil.dip2px is 70 * 0.7 = 49.
	    float rate = (float)data / 5;
	    Bitmap bt = BitmapFactory.decodeResource(activity.getResources(), R.drawable.five_star_orange);
	    int WidthStar = (int) ((float)(bt.getWidth()) * rate);
	    
	    // createBitmap needs a width from 1 up to the source width. A rating of 0 or less still
	    // shows a one-pixel slice, and one above 5 shows all stars.
	    if (WidthStar <= 0) {
	        WidthStar = 1;
	    } else if (WidthStar > bt.getWidth()) {  //强制将Bitmap宽度限制在bt，防止报错
	        WidthStar = bt.getWidth();
	    }
	    
	    Bitmap ratingValue = Bitmap.createBitmap(bt, 0, 0, WidthStar, bt.getHeight());
	    ratingbar.setImageBitmap(ratingValue);
	    //动态设置宽度
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 70 * rate), DensityUtil.dip2px(activity, 14));
	    // Replaces the view's layout params with new RelativeLayout ones, so rules set on the old
	    // params are dropped and the view is expected to sit in a RelativeLayout.
	    ratingbar.setLayoutParams(params);
	}
	

	/**
	 * 判断发货地和收货地是否在同一个区域
	 * @param startXzqhCode
	 * @param endXzqhCode
	 * @return
	 */
	public static boolean isXzqhSame(String startXzqhCode, String endXzqhCode) {
		// Null or empty codes are never treated as the same area.
		if(TextUtils.isEmpty(startXzqhCode) || TextUtils.isEmpty(endXzqhCode)) {
			return false;
		} 
		
		if(startXzqhCode.equals(endXzqhCode)) {
			return true;
		} else {
			String startProvinceCode = startXzqhCode.substring(0, 2);
			String endProvinceCode = endXzqhCode.substring(0, 2);
			if(startProvinceCode.equals(endProvinceCode)) {
				// Under municipality prefixes the only extra match is one code being the bare
				// "pp0000" code of the other, e.g. "110105" and "110000". Two different districts
				// of the same municipality give false.
				if(isMunicipality(startProvinceCode)) {
					String startCityCode = startProvinceCode + "0000";
					String endCityCode = endProvinceCode + "0000";
					if(startXzqhCode.equals(endCityCode) ) {
						return true;
					} else if(endXzqhCode.equals(startCityCode)) {
						return true;
					} else {
						return false;
					}
					
				} else {
					// Elsewhere a district matches its own city code, so "320102" with "320100" is
					// true. Sibling districts such as "320102" and "320103", or a district and its
					// province code, give false.
					String startCityCode = startXzqhCode.substring(0, 4) + "00";
					String endCityCode = endXzqhCode.substring(0, 4) + "00";
					if(startXzqhCode.equals(endCityCode) ) {
						return true;
					} else if(endXzqhCode.equals(startCityCode)) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		}
	}
	
	/**
	 * 根据省份的行政区划代码判断是否直辖市
	 * @param provinceCode
	 * @return
	 */
	public static boolean isMunicipality(String provinceCode) {
		if(!TextUtils.isEmpty(provinceCode)) {
			// The same four prefixes appear inline in getFormatCity and the show methods, so a
			// change here must be repeated there.
			if("11".equals(provinceCode) || "12".equals(provinceCode) || "31".equals(provinceCode) || "50".equals(provinceCode)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 格式化运费为当地货币金额,
	 * @param freight 要格式化的运费
	 * @param needRmbSymbol 是否需要￥符号
	 * @return
	 */
	public static String formatFreight(double freight, boolean needRmbSymbol) {  
		NumberFormat format = null;    
	    format = NumberFormat.getCurrencyInstance(Locale.CHINA);
	        
	    String str = format.format(freight);
	    if(!needRmbSymbol) {
	    	str = str.replace("\uffe5", "").trim();
	    }
	    return str;
	}
	
	/**
	 *  处理运费格式化
	 * @param freight
	 * @return
	 */
	public static String formatFreight_4(double freight) {
		// Exact zero returns a fixed string with a space after the sign, while other values get no
		// space.
		if(0 == freight) {
			return "\uffe5 0.00";
		} else {
			DecimalFormat format = new DecimalFormat();
			// The group after the comma, "###0", has four digits, so digits are grouped in fours:
			// 12345.6 gives "1,2345.60" before the sign is prepended.
			format.applyPattern("#,###0.00");  // 保留两位小数
			return "\uffe5" + format.format(freight);
		}
	}
	
	/**
	 * 打电话需要传入当前类的引用
	 */
	public static void callPhone(Context context, String phonenum) {
		// The permission is checked for the literal package name given here, not for
		// context.getPackageName().
		int per = context.getPackageManager().checkPermission("android.permission.CALL_PHONE", "com.cyvonia.kzwlg.enterpriseclient");
		boolean flag = false;
		if(per == PackageManager.PERMISSION_GRANTED) {
			flag = true;
		} else {
			flag =  false;
		}
		if(flag) {
			// ACTION_CALL dials at once without a confirmation screen. startActivity from a
			// non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which this intent does not carry,
			// hence the Activity reference the doc asks for.
			Intent phoneIntent = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:" + phonenum));
			context.startActivity(phoneIntent);
		} else {
			// Without the permission nothing is dialed, and a prompt is passed to T.showLong
			// instead.
			T.showLong( context, "请先在手机系统设置司机驿站拨打电话权限为允许");
		}
	}
	
	/**
	 * 刷新认证状态
	 * @param needHide 需要完全隐藏还是只是隐藏点亮灰度
	 * @param identityState 身份认证状态
	 * @param vehicleState 车辆认证状态
	 * @param img1
	 * @param img2
	 */
	public static void refreshAuthStatus(boolean needHide, int identityState, int vehicleState, ImageView img1, ImageView img2) {
		// Packs both states into two decimal digits, tens for identity and ones for vehicle:
		// identity 2 with vehicle 0 gives 10, and both 2 give 11. Only 0, 1, 10 and 11 can occur,
		// so the default branches are never taken.
		int authType = 0;
		// 状态2表示认证成功
		if(identityState == 2) {
			authType = 10;
		}
		if(vehicleState == 2) {
			authType += 1;
		}
		
		if(needHide) { //完全隐藏
			switch (authType) {
			case 0: //不显示任何图标
				img1.setVisibility(View.GONE);
				img2.setVisibility(View.GONE);
				break;
			// In hide mode the icons collapse to the left, so a lone vehicle badge goes into img1.
			case 1:
				// 只在第一个位置显示车辆认证图标
				img1.setVisibility(View.VISIBLE);
				img2.setVisibility(View.GONE);
				img1.setImageResource(R.drawable.auth_cl_icon);
				break;
			case 10:
				// 只显示身份认证图标
				img1.setVisibility(View.VISIBLE);
				img2.setVisibility(View.GONE);
				img1.setImageResource(R.drawable.auth_id_icon);
				img2.setImageResource(R.drawable.auth_cl_icon_gray);
				break;
			case 11:
				// 两个图标都是实的
				img1.setVisibility(View.VISIBLE);
				img2.setVisibility(View.VISIBLE);
				img1.setImageResource(R.drawable.auth_id_icon);
				img2.setImageResource(R.drawable.auth_cl_icon);
				break;
			default:
				
				break;
			} /// end switch
		} else {
			// 默认点亮灰度
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			switch (authType) {
			case 0:
				// 两个都点亮灰度
				img1.setImageResource(R.drawable.auth_id_icon_gray);
				img2.setImageResource(R.drawable.auth_cl_icon_gray);
				break;
			case 1:
				// 只第二个图标完全显示
				img1.setImageResource(R.drawable.auth_id_icon_gray);
				img2.setImageResource(R.drawable.auth_cl_icon);
				
				break;
			case 10:
				img1.setImageResource(R.drawable.auth_id_icon);
				img2.setImageResource(R.drawable.auth_cl_icon_gray);
				break;
			case 11:
				// 两个图标都是实的
				img1.setImageResource(R.drawable.auth_id_icon);
				img2.setImageResource(R.drawable.auth_cl_icon);
				break;
			default:
				break;
			}
			
		}
		
	} 
	
	/**
	 * 数字转大写.
	 *
	 * @param v the v
	 * @return the string
	 *
	 */
	public static String digital2upcase(double v) {
		// Negative values and values above MAX_VALUE return "无". The amount is then rounded to
		// hundredths, so 0.004 becomes 0 and gives "零圆整".
		if (v < 0 || v > MAX_VALUE) {
			return "无";
		}
		long l = Math.round(v * 100);
		if (l == 0) {
			return "零圆整";
		}
		String strValue = l + "";
		// i用于遍历数字字符串，j用于遍历单位(万、仟、佰、拾、亿……圆、角、分)
		int i = 0, j = UNIT.length() - strValue.length();
		String rs = "";
		boolean isZero = false;
		while (i < strValue.length()) {
			char ch = strValue.charAt(i);
			// A zero writes nothing but sets a flag, so a single "零" precedes the next nonzero
			// digit. At 亿, 万 and 圆 the unit is still written and the flag cleared. Tracing
			// "100530" gives 壹仟, two zeros, 零伍圆, 叁角, then a silent zero at 分.
			if (ch == '0') {
				isZero = true;
				if ((UNIT.charAt(j) == '亿') || (UNIT.charAt(j) == '万') || (UNIT.charAt(j) == '圆')) {
					rs += UNIT.charAt(j);
					isZero = false;
				}
			} else {
				if (isZero) {
					rs += "零";
					isZero = false;
				}
				rs = rs + DIGIT.charAt(ch - '0') + UNIT.charAt(j);
			}
			i++;
			j++;
		}
		// Amounts not ending in 分 get "整", so the trace above ends as "壹仟零伍圆叁角整".
		if (!rs.endsWith("分")) {
			rs = rs + "整";
		}
		// A block of zeros after 亿 still writes 万, so 100000000 first builds "壹亿万圆整"; this line
		// collapses it to "壹亿圆整".
		rs = rs.replaceAll("亿万", "亿");
		return rs;
	}
	
	/** The Constant DIGIT. 货币大写形式 */
	private static final String DIGIT = "零壹贰叁肆伍陆柒捌玖";
	
	/** The Constant MAX_VALUE. 最大处理的数字 */
	private static final double MAX_VALUE = 9999999999999.99D;
	
	/** The Constant UNIT. 货币单位 ：数字与单位相同时，单位没加入money，所以在几万，几亿时，进行相应处理 */
	private static final String UNIT = "万仟佰拾亿仟佰拾万仟佰拾圆角分";

	/**
	 * 短时提示，同T.showShort
	 */
	public static void displayToast(Context context, String msg) {
		T.showShort(context, msg);
	}

	/**
	 * 过滤掉标点和特殊符号，保留汉字、字母、数字
	 */
	public static String FilterStr(String str) {
		// \p{P} and \p{S} are the Unicode punctuation and symbol categories, so ASCII and
		// full-width punctuation plus currency and math signs are removed. Letters, digits and
		// whitespace stay, and a null argument throws.
		return str.replaceAll("[\\p{P}\\p{S}]", "");
	}
	
}
