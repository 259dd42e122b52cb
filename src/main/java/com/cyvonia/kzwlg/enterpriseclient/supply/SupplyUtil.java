/*
 * Holds helpers for supply listings: a price-unit label derived from the price-type and unit
 * codes, and a per-device history of goods descriptions. The history lives in a properties file
 * under "description" as JSON of the form {"list":[{"goodsdes","version"}],"version"}.
 * updateSupplyDes reads it, moves or adds the given text to the front with the current time, keeps
 * at most 20 entries and writes it back.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply;

import android.content.Context;

import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyDesInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配货相关工具类
 */
public class SupplyUtil {
	// 获取价格类型文字说明
	public static String getPriceTypeStr(int priceType, int unit) {
		// Example: (1, 2) gives "元/方", (1, 0) gives "元/吨", (3, any) gives "元/方", and (0 or 5, any)
		// gives "元/车".
		String priceTypeStr = "";
		if (priceType == 1) {
			priceTypeStr = "元/";

			if (unit == 2)
				priceTypeStr += "方";
			else
				priceTypeStr += "吨";
		} else if (priceType == 2) {
			priceTypeStr = "元/吨";
		} else if (priceType == 3) {
			priceTypeStr = "元/方";
		} else {
			priceTypeStr = "元/车";
		}
		return priceTypeStr;
	}

	/**
	 * 更新历史记录
	 * 
	 * @param context
	 *            上下文
	 * @param des
	 *            货物描述
	 */
	public static void updateSupplyDes(Context context, String des) {
		boolean update = false;
		// One timestamp serves as the new entry's version, as the version of any entry that
		// matches des, and as the list's top-level version.
		long versionMax = System.currentTimeMillis();

		PropertiesConfig pConfig = new PropertiesConfig(context,
				"JQSJYZ_supplydes.properties");
		String desJson = pConfig.getProperty("description");

		ArrayList<SupplyDesInfo> desItems = new ArrayList<SupplyDesInfo>();

		// If the stored JSON cannot be parsed or has no "list", the exception is only printed and
		// desItems keeps whatever entries were read before the failure, possibly none.
		try {
			JSONObject jObj = new JSONObject(desJson);
			JSONArray jsonArr = jObj.getJSONArray("list");

			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject tmpJObj = jsonArr.getJSONObject(i);

				SupplyDesInfo tmpDesItem = new SupplyDesInfo();
				tmpDesItem.setDes(tmpJObj.optString("goodsdes"));
				// Every stored entry equal to des gets the current time and goes to the front;
				// other entries keep their stored version, or 0 if it is absent.
				if (des.equals(tmpDesItem.getDes())) {// 替换历史记录中的数据
					tmpDesItem.setVersion(versionMax);
					desItems.add(0, tmpDesItem);
					update = true;
				} else {
					tmpDesItem.setVersion(tmpJObj.optLong("version", 0));
					desItems.add(tmpDesItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no match, the new text is placed first and the other entries stay in their stored
		// order. With a match, the list is sorted by version, newest first.
		if (!update) {
			// 将新加入的描述加入最前端
			SupplyDesInfo tmpDesItem = new SupplyDesInfo();
			tmpDesItem.setDes(des);
			tmpDesItem.setVersion(versionMax);
			desItems.add(0, tmpDesItem);
		} else {
			// 把数据按照版本由新到旧排放
			Comparator<SupplyDesInfo> comparator = new Comparator<SupplyDesInfo>() {
				public int compare(SupplyDesInfo s1, SupplyDesInfo s2) {
					if (s1.getVersion() > s2.getVersion())
						return -1;
					return 1;
				}
			};
			Collections.sort(desItems, comparator);
		}

		JSONArray jArr = new JSONArray();
		if (desItems.size() > 20) {
			// Removes from the end down to index 20, so only the first 20 entries stay; for
			// example, 23 entries lose indices 22, 21 and 20.
			for (int i = desItems.size() - 1; i >= 20; i--) {
				desItems.remove(i);
			}// 限制为20条记录
		}

		for (int i = 0; i < desItems.size(); i++) {
			JSONObject tmpJObj = new JSONObject();
			try {
				tmpJObj.put("goodsdes", desItems.get(i).getDes());
				tmpJObj.put("version", desItems.get(i).getVersion());
				jArr.put(tmpJObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		JSONObject jObj = new JSONObject();
		try {
			jObj.put("list", jArr);
			jObj.put("version", versionMax);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The whole list is rewritten on every call, replacing the previous value under
		// "description".
		pConfig.saveProperty("description", jObj.toString());
	}
}
