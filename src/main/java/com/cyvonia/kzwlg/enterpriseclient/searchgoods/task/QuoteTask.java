/*
 * Sends a price quote for one goods record to the quote servlet and turns the JSON reply into a
 * Handler message. quote() builds the request body from the device identity and the goods,
 * remembers price and quantity, and runs the post through BaseAsyncTask. onPostExecute() then
 * picks one of four message kinds from the reply. On error code 1 it also builds a fresh Goods
 * from the reply's respdata. quote() must run before onPostExecute(), because the success message
 * repeats the stored price and quantity.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.GoodsQuoteActivity;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean.Goods;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * One instance carries one quote request, since price and quantity live in fields shared by
 * quote() and onPostExecute().
 */
public class QuoteTask extends BaseAsyncTask {
	private SJYZApp mApp;
	private Handler handler;
	/**
	 * Set in quote() and read back in onPostExecute() to fill the success bundle.
	 */
	private double price;
	private double quantity;
	public QuoteTask(Context context,Handler handler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> httpTaskRepository) {
		super(context,handler,httpTaskRepository);
		this.handler=handler;
		// The cast needs the application object to be SJYZApp, which supplies the device id and
		// the request URL builder.
		mApp = (SJYZApp) context.getApplicationContext();
	}
	
	public void quote(Goods supply, double price,double quantity,int priceType){
		this.price = price;
		this.quantity = quantity;
		JSONObject submit = new JSONObject();
		StringEntity entity = null;
		try {
			// The body has two keys: "identity" at the top level and every quote field nested
			// under "reqdata".
			submit.put("identity", mApp.getDeviceId_2());
			
			JSONObject reqData = new JSONObject();
			reqData.put("goods", supply.getRecId());
			reqData.put("price", price);
			// The quote type goes out only for goods of type 2, so for any other type the
			// priceType argument is dropped.
			if (supply.getGoodsType() == 2) {
				reqData.put("quotetype", priceType);
			}
			// A quantity of zero or below leaves the key out, so 0 means "not given" rather than a
			// quantity of zero.
			if (quantity > 0) {
				reqData.put("quantity", quantity);
			}
			// The goods' version number goes with the quote. The error-code-1 branch below handles
			// a reply that carries a replacement goods record.
			reqData.put("version", supply.getRecver());
			submit.put("reqdata", reqData);
			
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.d("QuoteTask", submit.toString());
		HttpPost post = new HttpPost(
				mApp.getRequestURL().req("/servlets/en/searchgoods/quote"));
		post.setEntity(entity);
		// The HttpJson wrapper goes to BaseAsyncTask, and the server's JSONObject comes back
		// through onPostExecute.
		this.execute(new HttpJson(post));
	}
	
	protected void onPostExecute(JSONObject result) {
		// The base class handles the result first, and only then is it mapped to a message.
		super.onPostExecute(result);
		// On success, the price and quantity that were sent are echoed back in a bundle, with no
		// data from the reply.
		if (Helper.check(result)) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putDouble("price", this.price);
			bundle.putDouble("quantity", quantity);
			msg.setData(bundle);
			msg.what = GoodsQuoteActivity.MSG_QUOTE_SUCCESS;
			handler.sendMessage(msg);
		} else if (Helper.getErrCode(result) == 1) {
			
			// Error code 1: respdata is parsed into a new Goods, sent as msg.obj, and the reason
			// goes in the bundle. getJSONObject throws when respdata is missing, and that falls
			// through to the catch below.
			try {
				JSONObject respData = result.getJSONObject("respdata");
				Goods newSupply = parseSupply(respData);
				Message msg = new Message();
				msg.what = GoodsQuoteActivity.MSG_QUOTE_FAIL_GOODS_UPDATE;
				Bundle bundle = new Bundle();
				bundle.putString("description", Helper.getErrReason(result));
				msg.setData(bundle);
				msg.obj = newSupply;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				// If respdata cannot be read, the reply is reported like the generic failure
				// below, with the reason string as msg.obj.
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 13715;//报价失败
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		} else if(Helper.getErrCode(result) == 2){
			// Error code 2 sends only the reason in the bundle, with no goods object attached.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.what = GoodsQuoteActivity.MSG_QUOTE_FAIL_GOODS_DELETE;
			bundle.putString("description", Helper.getErrReason(result));
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}else{
			// Any other error code sends the reason string as msg.obj rather than in a bundle.
			Message msg = new Message();
			msg.what = 13715;//报价失败
			msg.obj = Helper.getErrReason(result);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Missing keys fall back to org.json defaults: "" for optString, 0 for optInt and optLong,
	 * false for optBoolean, and NaN for optDouble unless a default is passed.
	 */
	private Goods parseSupply(JSONObject goodsObj) {
		Goods supply = new Goods();
		supply.setRecId(goodsObj.optString("recid"));
		JSONObject startPlaceObj = goodsObj.optJSONObject("startplace");
		if (startPlaceObj != null) {
			LocationInfo startPlace = new LocationInfo();
			startPlace.setCity(startPlaceObj.optString("city"));
			startPlace.setLng(startPlaceObj.optDouble("lng"));
			startPlace.setLat(startPlaceObj.optDouble("lat"));
			startPlace.setFullAddr(startPlaceObj.optString("address"));

			supply.setStartPlace(startPlace);
		}

		JSONObject endPlaceObj = goodsObj.optJSONObject("endplace");
		if (endPlaceObj != null) {
			LocationInfo endPlace = new LocationInfo();
			endPlace.setCity(endPlaceObj.optString("city"));
			endPlace.setLng(endPlaceObj.optDouble("lng"));
			endPlace.setLat(endPlaceObj.optDouble("lat"));
			endPlace.setFullAddr(endPlaceObj.optString("address"));

			supply.setEndPlace(endPlace);
		}

		supply.setGoodsDes(goodsObj.optString("goodsdes"));
		// Weights, volumes, car length and myquote default to 0 when missing. price, credit,
		// attitude, quantity and the place coordinates become NaN instead.
		supply.setWeight1(goodsObj.optDouble("weight1", 0));
		supply.setWeight2(goodsObj.optDouble("weight2", 0));
		supply.setVolume1(goodsObj.optDouble("volume1", 0));
		supply.setVolume2(goodsObj.optDouble("volume2", 0));
		// A missing unit becomes 1, not 0.
		supply.setUnit(goodsObj.optInt("unit", 1));
		supply.setPrice(goodsObj.optDouble("price"));
		supply.setPriceType(goodsObj.optInt("pricetype"));
		supply.setLoadingTime(goodsObj.optLong("loadingtime"));
		supply.setCarTypeCode(goodsObj.optString("cartypecode"));
		supply.setCarType(goodsObj.optString("cartype"));
		supply.setCarLength(goodsObj.optDouble("carlength", 0));
		supply.setMemo(goodsObj.optString("memo"));
		supply.setOnlyVehicle(goodsObj.optBoolean("onlyvehicle"));
		supply.setPayOffline(goodsObj.optBoolean("payoffline"));
		supply.setState(goodsObj.optInt("state"));

		JSONObject enterpriseObj = goodsObj.optJSONObject("enterprise");
		if (enterpriseObj != null) {
			EnterpriseInfo enterprise = new EnterpriseInfo();
			enterprise.setRecid(enterpriseObj.optString("recid"));
			enterprise.setTelephone(enterpriseObj.optString("telephone"));
			enterprise.setName(enterpriseObj.optString("name"));
			enterprise.setContactway(enterpriseObj.optString("contactway"));
			enterprise.setLocation(enterpriseObj.optString("location"));
			enterprise.setAddress(enterpriseObj.optString("address"));
			enterprise.setCredit(enterpriseObj.optDouble("credit"));
			enterprise.setAttitude(enterpriseObj.optDouble("attitude"));
			enterprise.setCertificated(enterpriseObj.optBoolean("iscertificated",false));

			supply.setEnterprise(enterprise);
		}

		supply.setDistance(goodsObj.optInt("distance"));
		// The reply's "version" key fills recver, the same field quote() sends as "version".
		supply.setRecver(goodsObj.optLong("version"));
		supply.setPublishTime(goodsObj.optLong("publishtime"));
		supply.setMyQuote(goodsObj.optDouble("myquote", 0));
		supply.setQuantity(goodsObj.optDouble("quantity"));
		supply.setQuoteType(goodsObj.optInt("quotetype"));
		return supply;
	}
	
}
