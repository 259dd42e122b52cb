/*
 * Reads and writes string settings in one private SharedPreferences file. The constructor binds
 * the static settings field that every other method uses, so an instance must be built before any
 * call, and all instances share the latest binding. editPres and getDataFromPres accept only a
 * fixed list of keys, while saveValues and getValuesByKey take any key. The server IP and the
 * update-plan time have their own accessors. Each write commits at once.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Optsharepre_interface {

	/**
	 * Name of the preferences file; changing it makes all previously saved values unreachable.
	 */
	private static final String SHARE_FILES = "KZWLG_EN_FILES";

	/**
	 * editPres and getDataFromPres do not list device or isRequestBySSL, so those keys must go
	 * through saveValues and getValuesByKey.
	 */
	public static final String SHARE_DEVICE = "device";
	public static final String SHARE_NAME = "name";
	public static final String SHARE_USERNAME = "username";
	public static final String SHARE_PASSWORD = "password";
	public static final String SHARE_REMEMBERPASS = "remPass";
	public static final String SHARE_HAS_FILLED_INFO = "hasFilledInfo";
	public static final String SHARE_ISREQUESTBYSSL = "isRequestBySSL";

	//用于存储服务端的ip
	public static final String SHARE_KEY_SERVERIP = "share_key_serverip";
	//用于存储HTTPS类型服务端的ip
	public static final String SHARE_KEY_SERVERIP_HTTPS = "serverip_4_https";


	/**
	 * Static, so constructing another instance replaces the preferences object seen by all
	 * instances; with one fixed file name it always binds the same file.
	 */
	private static SharedPreferences settings;

	public Optsharepre_interface(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		settings = context.getSharedPreferences(SHARE_FILES,
				Context.MODE_PRIVATE);
	}

	/**
	 * 设置服务端的IP
	 * @param ip
	 */
	public void setServerIP(String ip){
		// commit writes to disk synchronously on the calling thread, and its success flag is
		// ignored here.
		Editor editor = settings.edit();
		editor.putString(SHARE_KEY_SERVERIP,ip);
		editor.commit();
	}

	/**
	 * 获取服务端的IP
	 */
	public String getServerIP(String default_ip){
		// default_ip is returned only while no server IP has been saved.
		String values = settings.getString(SHARE_KEY_SERVERIP,default_ip);
		return values;
	}

	/**
	 * 判断某个键是否存在
	 */
	public boolean containsKey(String key){
		// True even when the stored value is empty, unlike getValuesByKey.
		return settings.contains(key);
	}

	/**
	 * 读取某个键的值
	 */
	public String getValuesByKey(String key){
		// Missing keys read as an empty string, so absence and a saved empty value look the same;
		// containsKey tells them apart.
		String values = settings.getString(key,"");
		return values;
	}

	/**
	 * 保存某个键的值
	 */
	public void saveValues(String key,String values){
		// Writes under any key without the editPres whitelist; a null value removes the key, as
		// SharedPreferences.Editor defines.
		Editor editor = settings.edit();
		editor.putString(key,values);
		editor.commit();
	}




	/**
	 * 编辑现场配置文件
	 * @param optName
	 *            配置项名称
	 * @param values
	 *            配置值
	 */
	public void editPres(String optName, String values) {
		// 不输出密码明文
		System.out.println("编辑配置文件操作------" + optName + "---" + ("password".equals(optName) ? "******" : values));
		// optName must be non-null, since equals is called on it.
		Editor editor = settings.edit();
		// The key written always equals optName, so the chain acts as a whitelist: an unlisted
		// name such as device writes nothing.
		if (optName.equals("username")) {

			editor.putString("username", values);

		} else if (optName.equals("password")) {

			editor.putString("password", values);

		} else if (optName.equals("recid")) {

			editor.putString("recid", values);

		} else if (optName.equals("name")) {

			editor.putString("name", values);

		} else if (optName.equals("shortName")) {

			editor.putString("shortName", values);

		} else if (optName.equals("locid")) {

			editor.putString("locid", values);

		} else if (optName.equals("loccode")) {

			editor.putString("loccode", values);

		} else if (optName.equals("contactor")) {

			editor.putString("contactor", values);

		} else if (optName.equals("contactWay")) {

			editor.putString("contactWay", values);

		} else if (optName.equals("remPass")) {

			editor.putString("remPass", values);

		} else if (optName.equals("address")) {

			editor.putString("address", values);

		} else if (optName.equals("flowId1")) {

			editor.putString("flowId1", values);

		} else if (optName.equals("flowId2")) {

			editor.putString("flowId2", values);

		} else if (optName.equals("flowId3")) {

			editor.putString("flowId3", values);

		} else if (optName.equals("flowCode1")) {

			editor.putString("flowCode1", values);

		} else if (optName.equals("flowCode2")) {

			editor.putString("flowCode2", values);

		} else if (optName.equals("flowCode3")) {

			editor.putString("flowCode3", values);

		} else if (optName.equals("flowName1")) {

			editor.putString("flowName1", values);

		} else if (optName.equals("flowName2")) {

			editor.putString("flowName2", values);

		} else if (optName.equals("flowName3")) {

			editor.putString("flowName3", values);

		} else if (optName.equals("cardId")) {

			editor.putString("cardId", values);

		} else if (optName.equals("gardenId")) {

			editor.putString("gardenId", values);

		} else if (optName.equals("gardenName")) {

			editor.putString("gardenName", values);

		}else if (optName.equals("locationName")) {

			editor.putString("locationName", values);

		} else if (optName.equals("hasPhoto")) {

			editor.putString("hasPhoto", values);

		}else if (optName.equals("lon")) {

			editor.putString("lon", values);

		}else if (optName.equals("lat")) {

			editor.putString("lat", values);

		}else if (optName.equals("telephone")) {

			editor.putString("telephone", values);

		}
		else if (optName.equals("srcDescriptionHistory")) {

			editor.putString("srcDescriptionHistory", values);

		}

		// Runs even when no branch matched, committing an empty edit.
		editor.commit();
	}

	/**
	 * 读取现场配置文件
	 * @param optName
	 *            配置项名称
	 * @return 配置值
	 */
	public String getDataFromPres(String optName) {
		// Unlisted names and unset keys both return the empty string.
		String values = "";
		if (optName.equals("username")) {

			values = settings.getString("username", "");

		} else if (optName.equals("password")) {

			values = settings.getString("password", "");

		} else if (optName.equals("recid")) {

			values = settings.getString("recid", "");

		} else if (optName.equals("name")) {

			values = settings.getString("name", "");
			// Falls back to shortName when name is empty; for example, with name unset and
			// shortName "ABC", the result is "ABC".
			if(values.equals("")){
				values = settings.getString("shortName","");
			}

		} else if (optName.equals("shortName")) {

			values = settings.getString("shortName", "");

		} else if (optName.equals("locid")) {

			values = settings.getString("locid", "");

		} else if (optName.equals("loccode")) {

			values = settings.getString("loccode", "");


		} else if (optName.equals("contactor")) {

			values = settings.getString("contactor", "");

		} else if (optName.equals("contactWay")) {

			values = settings.getString("contactWay", "");

		} else if (optName.equals("remPass")) {

			values = settings.getString("remPass", "");

		} else if (optName.equals("address")) {

			values = settings.getString("address", "");

		} else if (optName.equals("flowId1")) {

			values = settings.getString("flowId1", "");

		} else if (optName.equals("flowId2")) {

			values = settings.getString("flowId2", "");

		} else if (optName.equals("flowId3")) {

			values = settings.getString("flowId3", "");

		} else if (optName.equals("flowCode1")) {

			values = settings.getString("flowCode1", "");

		} else if (optName.equals("flowCode2")) {

			values = settings.getString("flowCode2", "");

		} else if (optName.equals("flowCode3")) {

			values = settings.getString("flowCode3", "");

		} else if (optName.equals("flowName1")) {

			values = settings.getString("flowName1", "");

		} else if (optName.equals("flowName2")) {

			values = settings.getString("flowName2", "");

		} else if (optName.equals("flowName3")) {

			values = settings.getString("flowName3", "");

		} else if (optName.equals("cardId")) {

			values = settings.getString("cardId", "");

		} else if (optName.equals("gardenId")) {

			values = settings.getString("gardenId", "");


		} else if (optName.equals("gardenName")) {

			values = settings.getString("gardenName", "");
		}else if (optName.equals("locationName")) {

			values = settings.getString("locationName", "");

		} else if (optName.equals("hasPhoto")) {

			values = settings.getString("hasPhoto", "");

		}else if (optName.equals("lon")) {

			values = settings.getString("lon", "");

		}else if (optName.equals("lat")) {

			values = settings.getString("lat", "");

		}else if (optName.equals("telephone")) {

			values = settings.getString("telephone", "");
			// An empty telephone falls back to username, so a login name saved only as username
			// still answers this query.
			if(values.equals("")){
				values = settings.getString("username", "");
			}

		}
		else if (optName.equals("srcDescriptionHistory")) {

			values = settings.getString("srcDescriptionHistory", "");

		}


		// 不输出密码明文
		System.out.println("读取配置文件操作------" + optName + "----:" + ("password".equals(optName) ? "******" : values));
		return values;
	}

	/**
	 * 记录更新计划的时间
	 * @param serverTime
	 */
	public void recrodUpdatePlanTime(String serverTime){
		Editor editor = settings.edit();
		// The server time is stored as given, with no parsing, under its own key outside the
		// editPres list.
		editor.putString("UPPLANTIME",serverTime);
		editor.commit();
	}

	/**
	 * 获取更新计划的时间
	 * @return 更新计划的时间
	 */
	public String getUpdatePlanTime(){
		// Returns an empty string until a plan time has been recorded.
		return settings.getString("UPPLANTIME","");
	}


}
