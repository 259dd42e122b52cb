/*
 * Loads one goods supply by its record id and turns the server reply into a Goods object for the
 * caller's Handler. doRequest builds and starts the POST. When a handler is set, onPostExecute
 * posts the stop-progress message and then either the parsed Goods with the server time, or
 * message 13715 with an error text. initSupply maps the reply, including the publishing enterprise
 * and the start and end places. The message codes come from GoodsDetailsActivity.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.GoodsDetailsActivity;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean.Goods;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsByIdTask extends BaseAsyncTask {

	/**
	 * Same handler as passed to the constructor; it may be null, and each send checks it.
	 */
	private Handler mHandler;
	private RequestURL requestURL;

	private SJYZApp app;

	public GetGoodsByIdTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> httptask) {
		super(context, handler, httptask);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	/**
	 * Body is {"identity": device id, "reqdata": {"recid": supplyId}}; errors while building it
	 * are only printed, and the POST still goes out. The body is logged before the entity is made.
	 */
	public void doRequest(String supplyId) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("recid", supplyId);
			submit.put("reqdata", reqData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity entity = null;
		SJYZLog.d("GetSupplyById", submit.toString());
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/searchgoods/getbyid"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			mHandler.sendEmptyMessage(GoodsDetailsActivity.MSG_STOP_PROGRESS);
		}
		// Unlike the waybill tasks, a missing "respdata" is treated as an error here.
		// getJSONObject throws, and the catch sends 13715 with a fixed message instead of a null
		// Goods. Any exception thrown inside initSupply lands in the same catch.
		if (Helper.check(result)) {
			try {
				// The device clock stands in when "time" is absent.
				long servertime = result.optLong("time",
						System.currentTimeMillis());
				JSONObject respData = result.getJSONObject("respdata");
				Goods supply = initSupply(respData);
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = GoodsDetailsActivity.MSG_GET_SUPPLY_BY_ID_SUCCESS;
					msg.obj = supply;
					Bundle bundle = new Bundle();
					bundle.putLong("servertime", servertime);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "服务器返回数据异常";
					mHandler.sendMessage(msg);
				}
			}
		} else {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 13715;
				// The reason text comes from Helper.getErrReason for the failed result.
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Needs a non-null supplyObj, which onPostExecute ensures by reading it with getJSONObject. An
	 * EnterpriseInfo is always built but is attached only when "enterprise" is present, so a reply
	 * without it leaves the Goods with no enterprise set here.
	 */
	private Goods initSupply(JSONObject supplyObj) {
		JSONObject enterpriseObj = supplyObj.optJSONObject("enterprise");
		Goods supplyInfo = new Goods();
		EnterpriseInfo enterprise = new EnterpriseInfo();
		if (enterpriseObj != null) {
			enterprise.setRecid(enterpriseObj.optString("recid"));
			enterprise.setTelephone(enterpriseObj.optString("telephone"));
			enterprise.setName(enterpriseObj.optString("name"));
			enterprise.setContactway(enterpriseObj.optString("contactway"));
			enterprise.setLocation(enterpriseObj.optString("location"));
			enterprise.setGardenName(enterpriseObj.optString("garden"));
			enterprise.setAddress(enterpriseObj.optString("address"));
			enterprise.setCredit(enterpriseObj.optDouble("credit", 0));
			enterprise.setAttitude(enterpriseObj.optDouble("attitude", 0));
			enterprise.setCertificated(enterpriseObj.optBoolean("iscertificated", false));
			enterprise.setLng(enterpriseObj.optDouble("lng", 0));
			enterprise.setLat(enterpriseObj.optDouble("lat", 0));
			enterprise.setCooperated(enterpriseObj.optBoolean("cooperated"));
			enterprise.setHasClaim(enterpriseObj.optBoolean("hasclaim"));
			if (!TextUtils.isEmpty(enterpriseObj.optString("avatarfid"))) {
				FileBean avatarBean = new FileBean();
				avatarBean.setFid(enterpriseObj.optString("avatarfid"));
				enterprise.setAvatar(avatarBean);
			}

			supplyInfo.setEnterprise(enterprise);
		}

		supplyInfo.setRecId(supplyObj.optString("recid"));
		supplyInfo.setRecver(supplyObj.optLong("version"));

		// The start and end LocationInfo are always attached and always carry the city name. Lat,
		// lng and the full address are filled only when "startplace" or "endplace" is present;
		// otherwise they keep LocationInfo's defaults.
		LocationInfo startCityPosition = new LocationInfo();
		startCityPosition.setCity(supplyObj.optString("startcity"));
		JSONObject startPlaceObj = supplyObj.optJSONObject("startplace");
		if (startPlaceObj != null) {
			startCityPosition.setLat(startPlaceObj.optDouble("lat", 0));
			startCityPosition.setLng(startPlaceObj.optDouble("lng", 0));
			startCityPosition.setFullAddr(startPlaceObj.optString("address"));
		}
		supplyInfo.setStartPlace(startCityPosition);

		LocationInfo endCityPosition = new LocationInfo();
		endCityPosition.setCity(supplyObj.optString("endcity"));
		JSONObject endPlaceObj = supplyObj.optJSONObject("endplace");
		if (endPlaceObj != null) {
			endCityPosition.setLat(endPlaceObj.optDouble("lat", 0));
			endCityPosition.setLng(endPlaceObj.optDouble("lng", 0));
			endCityPosition.setFullAddr(endPlaceObj.optString("address"));
		}
		supplyInfo.setEndPlace(endCityPosition);

		supplyInfo.setGoodsDes(supplyObj.optString("goodsdes"));
		supplyInfo.setWeight1(supplyObj.optDouble("weight1", 0));
		supplyInfo.setWeight2(supplyObj.optDouble("weight2", 0));
		supplyInfo.setVolume1(supplyObj.optDouble("volume1", 0));
		supplyInfo.setVolume2(supplyObj.optDouble("volume2", 0));
		// Unit defaults to 1, and the paired weight and volume values default to 0 when absent,
		// the same way the waybill tasks read unit.
		supplyInfo.setUnit(supplyObj.optInt("unit", 1));
		supplyInfo.setPrice(supplyObj.optDouble("price", 0));
		supplyInfo.setPriceType(supplyObj.optInt("pricetype"));
		supplyInfo.setGoodsType(supplyObj.optInt("goodstype"));
		supplyInfo.setQuantity(supplyObj.optDouble("quantity", 0));
		supplyInfo.setQuoteType(supplyObj.optInt("quotetype"));
		supplyInfo.setLoadingTime(supplyObj.optLong("loadingtime"));
		supplyInfo.setCarType(supplyObj.optString("cartype"));
		supplyInfo.setCarLength(supplyObj.optDouble("carlength", 0));

		supplyInfo.setMemo(supplyObj.optString("memo"));
		supplyInfo.setOnlyVehicle(supplyObj.optBoolean("onlyvehicle"));
		supplyInfo.setState(supplyObj.optInt("state"));
		supplyInfo.setPublishTime(supplyObj.optLong("publishtime"));
		// Distance is read with optInt, so a fractional value is cut toward zero, e.g. 12.7
		// becomes 12; a missing key gives 0.
		supplyInfo.setDistance(supplyObj.optInt("distance"));
		supplyInfo.setMyQuote(supplyObj.optDouble("myquote", 0));
		supplyInfo.setFixedPrice(supplyObj.optBoolean("isfixedprice"));
		return supplyInfo;
	}
}
