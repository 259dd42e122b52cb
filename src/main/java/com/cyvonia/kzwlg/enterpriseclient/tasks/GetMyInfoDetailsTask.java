/*
 * Fetches the signed-in user's enterprise and staff details and stores them on the application
 * object. doRequest posts the device identity to the getinfo endpoint, using the URL builder held
 * by the app rather than one of its own. onPostExecute copies the enterprise block, its company
 * list and the staff block into EnterpriseInfo and Staff beans and saves them through
 * app.setEnterpriseInfo and app.setStaffInfo. It then tells the handler: what 0 on success, what 1
 * when respdata is missing, or a message from createLogicErrorMsg when the server rejects the call
 * or parsing throws.
 */
package com.cyvonia.kzwlg.enterpriseclient.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.CompanyInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.Staff;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取我的信息
 */
public class GetMyInfoDetailsTask extends BaseAsyncTask {

	private SJYZApp app;
	/**
	 * Own copy of the constructor's handler; each message is skipped when it is null.
	 */
	private Handler mHandler;

	public GetMyInfoDetailsTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskSet) {
		super(context, handler, taskSet);
		mHandler = handler;
		app = (SJYZApp) context.getApplicationContext();
	}

	public void doRequest() {
		JSONObject submit = new JSONObject();
		try {
			// identity is put unconditionally, unlike the version check, which skips an empty
			// device id.
			submit.put("identity", app.getDeviceId_2());
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetMyInfo", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(app.getRequestURL().req("/servlets/en/user/getinfo"));
		post.setEntity(entity);
		this.execute(new HttpJson(post));

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task neither updates the app nor notifies the handler.
		if (isCancelled()) {
			return;
		}
		if (Helper.check(result)) {

			try {
				EnterpriseInfo enterpriseInfo = new EnterpriseInfo();
				Staff staffInfo = new Staff();
				JSONObject respdata = result.optJSONObject("respdata");
				if (respdata != null) {
					if (respdata.optJSONObject("enterprise") != null) {
						JSONObject enterprise = respdata.optJSONObject("enterprise");
						enterpriseInfo.setRecid(enterprise.optString("recid"));
						enterpriseInfo.setName(enterprise.optString("name"));
						enterpriseInfo.setTelephone(enterprise.optString("telephone"));
						enterpriseInfo.setsName(enterprise.optString("sname"));
						enterpriseInfo.setEnType(enterprise.optString("entype"));
						enterpriseInfo.setEmail(enterprise.optString("email"));
						enterpriseInfo.setLocationCode(enterprise.optString("locationcode"));
						enterpriseInfo.setLocationName(enterprise.optString("location"));
						enterpriseInfo.setGardenId(enterprise.optString("gardenid"));
						enterpriseInfo.setGardenName(enterprise.optString("garden"));
						enterpriseInfo.setAddress(enterprise.optString("address"));
						enterpriseInfo.setCorporation(enterprise.optString("corporation"));
						// Each of the four state fields defaults to 0 when absent.
						enterpriseInfo.setCertificateState(enterprise.optInt("certificatestate", 0));
						enterpriseInfo.setBizlicState(enterprise.optInt("bizlicstate", 0));
						enterpriseInfo.setOrgcodeState(enterprise.optInt("orgcodestate", 0));
						enterpriseInfo.setTranspermitState(enterprise.optInt("transpermitstate", 0));
						// An avatar bean is attached only when avatarfid is non-empty; otherwise
						// the avatar is left unset.
						if (!TextUtils.isEmpty(enterprise.optString("avatarfid"))) {
							FileBean avatarBean = new FileBean();
							avatarBean.setFid(enterprise.optString("avatarfid"));
							enterpriseInfo.setAvatar(avatarBean);
						}
						enterpriseInfo.setHasClaim(enterprise.optBoolean("hasclaim"));
						// companyid and haspmp are read from respdata itself, not from the
						// enterprise object.
						enterpriseInfo.setCurrentCompanyId(respdata.optString("companyid"));
						enterpriseInfo.setHaspmp(respdata.optBoolean("haspmp"));

						// 公司列表
						JSONArray jsonArray = respdata.optJSONArray("companylist");
						// An absent or empty companylist leaves the company list unset.
						// getJSONObject throws when an entry is not an object, which jumps to the
						// catch below before setEnterpriseInfo runs, so the app keeps its previous
						// data.
						if (jsonArray != null && jsonArray.length() > 0) {
							ArrayList<CompanyInfo> companyInfos = new ArrayList<CompanyInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								CompanyInfo cInfo = new CompanyInfo();
								cInfo.setId(jsonArray.getJSONObject(i).optString("recid"));
								cInfo.setName(jsonArray.getJSONObject(i).optString("name"));
								companyInfos.add(cInfo);
							}
							enterpriseInfo.setCompanyInfos(companyInfos);
						}
						app.setEnterpriseInfo(enterpriseInfo);
						// Staff is cleared whenever an enterprise block arrives, so after this
						// response the app holds staff info only if the staff block below is
						// present. Without an enterprise block, the earlier enterprise and staff
						// values stay unless the staff block replaces the staff.
						app.setStaffInfo(null);
					}

					JSONObject staffObj = respdata.optJSONObject("staff");// 员工信息
					if (staffObj != null) {
						staffInfo.setRecid(staffObj.optString("recid"));
						staffInfo.setName(staffObj.optString("name"));
						staffInfo.setEnname(staffObj.optString("enname"));
						staffInfo.setTelephone(staffObj.optString("telephone"));
						staffInfo.setEmail(staffObj.optString("email"));
						if (!TextUtils.isEmpty(staffObj.optString("avatarfid"))) {
							FileBean avatarBean = new FileBean();
							avatarBean.setFid(staffObj.optString("avatarfid"));
							staffInfo.setAvatar(avatarBean);
						}
						staffInfo.setHxpwd(staffObj.optString("hxpwd"));// 环信密码
						app.setStaffInfo(staffInfo);
					}

					// what 0 is sent whenever respdata exists, even if it held neither enterprise
					// nor staff.
					if (mHandler != null) {
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
				} else {
					if (mHandler != null) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "服务器返回数据异常";
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				// Any exception while parsing, including a JSONException, is reported as a logic
				// error built from the raw result.
				if (mHandler != null) {
					Message msg = createLogicErrorMsg(result);
					mHandler.sendMessage(msg);
				}
			}
		} else {
			if (mHandler != null) {
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}

	}
}
