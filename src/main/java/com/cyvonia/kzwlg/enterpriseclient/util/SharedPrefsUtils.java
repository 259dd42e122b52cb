/*
 * Wraps one private SharedPreferences file under a fixed name and defines the string keys used for
 * enterprise, location, version and connection settings. Values are mostly stored as strings and
 * written with commit, so each save finishes before the call returns. The backing preferences are
 * held in a static field that each constructor call reassigns, so an instance must be created
 * before any method is used. Two methods wipe the file and keep only a few values: one for the
 * version-2 migration and one for a server change.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPrefsUtils {
    /**
     * Static and shared by all instances; it stays null until the first constructor runs.
     */
    private static SharedPreferences settings;

    /**
     * 共享文件名称
     */
    private static final String SHARE_FILES = "KZWLG_EN_FILES";
    /**
     * 汽车类型数据
     */
    public static final String SHARE_CARTYPELIST = "cartypelist";
    /**
     * 汽车类型数据版本号
     */
    public static final String SHARE_CARTYPEVERSION = "cartypeversion";
    /**
     * 企业类型
     */
    public static final String SHARE_ENTYPE = "entype";
    public static final String SHARE_ENTYPE_CODE = "entypecode";
    public static final String SHARE_ID = "id";// 企业id
    public static final String SHARE_NAME = "name";// 企业用户名
    public static final String SHARE_SNAME = "sname";
    public static final String SHARE_CORPORATION = "corporation";// 法人
    public static final String SHARE_TELEPHONE = "telephone";// 联系电话
    public static final String SHARE_EMAIL = "email";// 邮箱
    public static final String SHARE_ADDRESS = "address";// 联系地址
    public static final String SHARE_DEVICE = "device";// 设备token
    public static final String SHARE_AVATAR_FID = "avatarfid";// 头像id
    public static final String SHARE_LOCATION_CODE = "locationCode";
    public static final String SHARE_LOCATION_NAME = "locationName";
    public static final String SHARE_GARDEN_ID = "gardenId";// 园区id
    public static final String SHARE_GARDEN_NAME = "gardenName";// 园区名称
    public static final String SHARE_XZQH_VERSION = "XzqhVersion";// 行政区划数据版本
    public static final String SHARE_SUPPLY_DESCRIPTION="supplyDesHistory";// 货源描述记录
    public static final String SHARE_CERTIFICATE_STATE="certificateState";// 是否认证上
    /**
     * 是否安全方式请求标志
     */
    public static final String SHARE_ISREQUESTBYSSL = "isRequestBySSL";
    /**
     * 服务器IP地址
     */
    public static final String SHARE_KEY_SERVERIP = "share_key_serverip";
    /**
     * 是否已填写过个人信息
     */
    public static final String SHARE_HAS_FILLED_INFO = "hasFilledInfo";
    /**
     * 判断是否更新到2.0版
     */
    public static final String SHARE_HAS_UPDATE_TO_VER2 = "hasUpdateToVer2";

    public SharedPrefsUtils(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is visible only to this app.
        settings = context.getSharedPreferences(SHARE_FILES, 0);
    }

    /*
     * 设置serverip
     */
    public void setServerIP(String ip) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SHARE_KEY_SERVERIP, ip);
        // The boolean result of commit is ignored, so a failed write goes unnoticed.
        editor.commit();
    }

    /**
     * 获取serverip
     */
    public String getServerIP(String default_ip) {
        String values = settings.getString(SHARE_KEY_SERVERIP, default_ip);
        // A stored empty string is treated like a missing entry: if "" was saved, default_ip is
        // returned.
        if (TextUtils.isEmpty(values))
            values = default_ip;
        return values;
    }

    /**
     * 验证是否存在share中key为key的条目
     *
     * @param key
     *            key
     */
    public boolean containsKey(String key) {
        return settings.contains(key);
    }

    /**
     * 获取key对应的value else return ""
     */
    public String getValuesByKey(String key) {
        // A missing key and a stored empty string both return "", so callers that need to tell
        // them apart should use containsKey.
        String values = settings.getString(key, "");
        return values;
    }

    /**
     * 保存信息
     */
    public void saveValues(String key, String values) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, values);
        editor.commit();
    }

    /**
     * 判断是否更新过到2.0
     *
     * @return 是否更新过到2.0
     */
    public boolean hasUpdateToVersion2() {
        return settings.getBoolean(SHARE_HAS_UPDATE_TO_VER2, false);
    }
    /**
     * 设置hassUpdateToVer2
     */
    public void  setUpdateToVersion2(boolean hasUpdateToVer2) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SHARE_HAS_UPDATE_TO_VER2, hasUpdateToVer2);
        editor.commit();
    }
    /**
     * 更新到2.0 修改策略:只保留是否填写信息、是否安全请求、serverip、设备token、货源描述记录，其余删除
     */
    public void updateToVersion2() {
        SharedPreferences.Editor editor = settings.edit();
        // Values must be read before clear runs; a key that was never set comes back as "".
        String hasFilledInfo = settings.getString(SharedPrefsUtils.SHARE_HAS_FILLED_INFO, "");
        String isRequestbySsl = settings.getString(SharedPrefsUtils.SHARE_ISREQUESTBYSSL, "");
        String serverIP = settings.getString(SharedPrefsUtils.SHARE_KEY_SERVERIP, "");
        String deviceId = settings.getString(SharedPrefsUtils.SHARE_DEVICE, "");
        // 旧版本的货源描述记录key
        String supplyDesHistory = settings.getString("srcDescriptionHistory", "");
        editor.clear();
        // The clear is committed first, so the puts below go into an empty file and the second
        // commit writes only the five kept keys.
        editor.commit();
        editor.putString(SharedPrefsUtils.SHARE_HAS_FILLED_INFO, hasFilledInfo);
        editor.putString(SharedPrefsUtils.SHARE_ISREQUESTBYSSL, isRequestbySsl);
        editor.putString(SharedPrefsUtils.SHARE_KEY_SERVERIP, serverIP);
        editor.putString(SharedPrefsUtils.SHARE_DEVICE, deviceId);
        editor.putString(SharedPrefsUtils.SHARE_SUPPLY_DESCRIPTION, supplyDesHistory);
        editor.commit();
        // The flag is written in its own later commit, so if the process stops before it,
        // hasUpdateToVersion2 still returns false.
        setUpdateToVersion2(true);
    }
    /**
     * 修改服务器IP
     */
    public void modifyServerIP(String newServerIP){
        SharedPreferences.Editor editor = settings.edit();
        // Only the SSL flag survives; the device token, enterprise data and everything else are
        // removed along with the old server address.
        String isRequestbySsl = settings.getString(SharedPrefsUtils.SHARE_ISREQUESTBYSSL, "");
        editor.clear();
        editor.commit();
        editor.putString(SharedPrefsUtils.SHARE_ISREQUESTBYSSL, isRequestbySsl);
        editor.putString(SHARE_KEY_SERVERIP, newServerIP);
        editor.commit();
    }
}
