/*
 * Asks the server for this device's enterprise authentication info and turns the nested JSON reply
 * into an AuthInfo sent to the caller's Handler. exe() builds a JSON body from the device identity
 * and the method name "getenauthinfo" and POSTs it to the Auth path through the inherited
 * execute(). The parsed reply arrives in onPostExecute. There it becomes a Message with what 0 and
 * an AuthInfo, what 1 and a fixed text when parsing throws, or the message from
 * createLogicErrorMsg when Helper.check rejects the reply. The app field is set in the constructor
 * and read by exe() for the device id and request URL.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.auth.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.AuthInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.Company;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.Corporation;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.PreVerEn;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.Selfemployed;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class GetEnAuthInfoTask extends BaseAsyncTask {

	/**
	 * The application context is cast to SJYZApp, so this task only works when the running
	 * Application is that class; otherwise the cast throws ClassCastException at construction.
	 */
	public GetEnAuthInfoTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskmap) {
		super(context, handler, taskmap);
		app = (SJYZApp) context.getApplicationContext();
	}

	/**
	 * Holds the application so exe() can read the device identity and build the request URL.
	 */
	private SJYZApp app;

	/**
	 * Builds and sends the request without blocking; exceptions while filling the body are only
	 * printed, and the request is still sent.
	 */
	public void exe() {
		JSONObject json = new JSONObject();
		try {
			// The identity comes from getDeviceId_2(), and the method name tells the Auth endpoint
			// which operation to run.
			json.put("identity", app.getDeviceId_2());
			json.put("method", "getenauthinfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetEnAuthInfo", json.toString());
		StringEntity entity = null;
		try {
			// Encodes the body as UTF-8 so non-ASCII values in the JSON survive the POST.
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost request = new HttpPost(
				app.getRequestURL().req(RequestURL.Path.Auth));
		request.setEntity(entity);
		// The request is wrapped in HttpJson and handed to execute(); the parsed JSONObject comes
		// back in onPostExecute.
		this.execute(new HttpJson(request));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Helper.check decides whether the reply is a success; any other reply goes to the else
		// branch and is reported through createLogicErrorMsg.
		if (Helper.check(result)) {
			try {
				// optJSONObject returns null when "respdata" is missing, so the next line then
				// throws NullPointerException. That lands in the catch below and the caller
				// receives what 1 rather than a crash.
				JSONObject respdata = result.optJSONObject("respdata");
				int state = respdata.optInt("state", 0);
				AuthInfo info = new AuthInfo();
				info.setState(state);
				info.setInstruction(respdata.optString("instruction"));
				// When "authinfo" is absent, the AuthInfo sent carries only state and instruction,
				// and every section below stays unset.
				JSONObject obj = respdata.optJSONObject("authinfo");

				if (obj != null) {
					// entype defaults to 0 when the key is missing or not numeric.
					info.setEnType(obj.optInt("entype", 0));
					// The four sections (preveren, selfemployed, company, corporation) are each
					// parsed only if present, so a reply may fill any combination of them.
					JSONObject pre = obj.optJSONObject("preveren");
					if (pre != null) {
						PreVerEn en = new PreVerEn();
						en.setEnName(pre.optString("enname"));
						en.setLocationCode(pre.optString("locationcode"));
						en.setLocationName(pre.optString("location"));
						en.setGardenId(pre.optString("gardenid"));
						en.setGardenName(pre.optString("garden"));
						en.setEnAddress(pre.optString("enaddress"));
						JSONObject avatarObj = pre.optJSONObject("avatar");
						// Each file entry becomes a FileBean with fid, download URL and a fixed
						// type code. Every section uses the same codes: avatar 3, ID front 4, ID
						// back 5, business licence 12, and the ceroforgcode file 13.
						if (avatarObj != null) {
							FileBean avatar = new FileBean();
							avatar.setFid(avatarObj.optString("fid"));
							avatar.setDownloadUrl(avatarObj.optString("url"));
							avatar.setType(3);
							en.setAvatar(avatar);
						}

						JSONObject bizlicObj = pre.optJSONObject("bizlic");
						if (bizlicObj != null) {
							FileBean bizlic = new FileBean();
							bizlic.setFid(bizlicObj.optString("fid"));
							bizlic.setDownloadUrl(bizlicObj.optString("url"));
							bizlic.setType(12);
							en.setBizLic(bizlic);
						}
						// optString returns an empty string for a missing key, so absent text
						// fields end up as "" rather than null in the beans.
						en.setBizLicRegNo(pre.optString("bizlicregno"));

						en.setDirector(pre.optString("director"));

						en.setIdNum(pre.optString("idnum"));
						JSONObject idpicfrontObj = pre.optJSONObject("idpicfront");
						if (idpicfrontObj != null) {
							FileBean idPicFront = new FileBean();
							// The ID-card pictures are nested objects with their own fid and url;
							// a missing object leaves the picture unset rather than an empty
							// FileBean.
							idPicFront.setFid(idpicfrontObj.optString("fid"));// 获取 fid
							idPicFront.setDownloadUrl(idpicfrontObj.optString("url"));
							idPicFront.setType(4);
							en.setIdPicFront(idPicFront);
						}
						JSONObject idpicbacktObj = pre.optJSONObject("idpicback");
						if (idpicbacktObj != null) {
							FileBean idPicBack = new FileBean();
							idPicBack.setFid(idpicbacktObj.optString("fid"));// 获取 fid
							idPicBack.setDownloadUrl(idpicbacktObj.optString("url"));
							idPicBack.setType(5);
							en.setIdPicBack(idPicBack);
						}

						info.setPreVerEn(en);
					}

					JSONObject selfemployed = obj.optJSONObject("selfemployed");
					if (selfemployed != null) {
						Selfemployed employed = new Selfemployed();

						JSONObject idpicfrontObj = selfemployed.optJSONObject("idpicfront");
						if (idpicfrontObj != null) {
							FileBean idPicFront = new FileBean();
							idPicFront.setFid(idpicfrontObj.optString("fid"));// 获取 fid
							idPicFront.setDownloadUrl(idpicfrontObj.optString("url"));
							idPicFront.setType(4);
							employed.setIdPicFront(idPicFront);
						}
						JSONObject idpicbacktObj = selfemployed.optJSONObject("idpicback");
						if (idpicbacktObj != null) {
							FileBean idPicBack = new FileBean();
							idPicBack.setFid(idpicbacktObj.optString("fid"));// 获取 fid
							idPicBack.setDownloadUrl(idpicbacktObj.optString("url"));
							idPicBack.setType(5);
							employed.setIdPicBack(idPicBack);
						}
						JSONObject avatarObj = selfemployed.optJSONObject("avatar");
						if (avatarObj != null) {
							FileBean avatar = new FileBean();
							avatar.setFid(avatarObj.optString("fid"));
							avatar.setDownloadUrl(avatarObj.optString("url"));
							avatar.setType(3);
							employed.setAvatar(avatar);
						}

						employed.setEnname(selfemployed.optString("enname"));
						employed.setLocationCode(selfemployed.optString("locationcode"));
						employed.setLocationName(selfemployed.optString("location"));
						employed.setGardenId(selfemployed.optString("gardenid"));
						employed.setGardenName(selfemployed.optString("garden"));
						employed.setEnaddress(selfemployed.optString("enaddress"));
						employed.setDirector(selfemployed.optString("director"));
						employed.setIdNum(selfemployed.optString("idnum"));
						employed.setSex(selfemployed.optString("sex"));
						// Dates are read with optLong, so a missing birthday, expirationdate or
						// startdate becomes 0.
						employed.setBirthday(selfemployed.optLong("birthday"));
						employed.setAddress(selfemployed.optString("address"));
						employed.setAuthority(selfemployed.optString("authority"));
						employed.setExpirationDate(selfemployed.optLong("expirationdate"));
						employed.setStartDate(selfemployed.optLong("startdate"));

						info.setSelfemployed(employed);
					}

					JSONObject companyObj = obj.optJSONObject("company");
					if (companyObj != null) {
						Company company = new Company();
						JSONObject bizlicObj = companyObj.optJSONObject("bizlic");
						if (bizlicObj != null) {
							FileBean bizlic = new FileBean();
							bizlic.setFid(bizlicObj.optString("fid"));
							bizlic.setDownloadUrl(bizlicObj.optString("url"));
							bizlic.setType(12);
							company.setBizLic(bizlic);
						}
						JSONObject avatarObj = companyObj.optJSONObject("avatar");
						if (avatarObj != null) {
							FileBean avatar = new FileBean();
							avatar.setFid(avatarObj.optString("fid"));
							avatar.setDownloadUrl(avatarObj.optString("url"));
							avatar.setType(3);
							company.setAvatar(avatar);
						}
						JSONObject ceroforgcodeObj = companyObj.optJSONObject("ceroforgcode");
						if (ceroforgcodeObj != null) {
							FileBean cerOfOrgCodeObj = new FileBean();
							cerOfOrgCodeObj.setFid(ceroforgcodeObj.optString("fid"));
							cerOfOrgCodeObj.setDownloadUrl(ceroforgcodeObj.optString("url"));
							cerOfOrgCodeObj.setType(13);
							company.setCerOfOrgCode(cerOfOrgCodeObj);
						}
						// Company text fields follow the same empty-string defaults; orgcode pairs
						// with the ceroforgcode file above.
						company.setEnName(companyObj.optString("enname"));
						company.setBizLicRegNo(companyObj.optString("bizlicregno"));
						company.setOrgCode(companyObj.optString("orgcode"));
						company.setLocationCode(companyObj.optString("locationcode"));
						company.setLocationName(companyObj.optString("location"));
						company.setGardenId(companyObj.optString("gardenid"));
						company.setGardenName(companyObj.optString("garden"));
						company.setEnAddress(companyObj.optString("enaddress"));
						company.setBizLicRegNo(companyObj.optString("bizlicregno"));
						info.setCompany(company);
					}

					JSONObject corporationObj = obj.optJSONObject("corporation");
					if (corporationObj != null) {
						Corporation corporation = new Corporation();
						JSONObject idpicfrontObj = corporationObj.optJSONObject("idpicfront");
						if (idpicfrontObj != null) {
							FileBean idPicFront = new FileBean();
							idPicFront.setFid(idpicfrontObj.optString("fid"));
							idPicFront.setDownloadUrl(idpicfrontObj.optString("url"));
							idPicFront.setType(4);
							corporation.setIdPicFront(idPicFront);
						}
						JSONObject idpicbacktObj = corporationObj.optJSONObject("idpicback");
						if (idpicbacktObj != null) {
							FileBean idPicBack = new FileBean();
							idPicBack.setFid(idpicbacktObj.optString("fid"));
							idPicBack.setDownloadUrl(idpicbacktObj.optString("url"));
							idPicBack.setType(5);
							corporation.setIdPicBack(idPicBack);
						}
						// The corporation's personal fields and date longs mirror the selfemployed
						// section, keyed by "name" instead of "enname".
						corporation.setName(corporationObj.optString("name"));
						corporation.setIdNum(corporationObj.optString("idnum"));
						corporation.setSex(corporationObj.optString("sex"));
						corporation.setBirthday(corporationObj.optLong("birthday"));
						corporation.setAddress(corporationObj.optString("address"));
						corporation.setAuthority(corporationObj.optString("authority"));
						corporation.setExpirationDate(corporationObj.optLong("expirationdate"));
						corporation.setStartDate(corporationObj.optLong("startdate"));
						info.setCorporation(corporation);
					}
				}

				// Success is reported as what 0 with the filled AuthInfo in obj. The receiver must
				// tell sections apart by checking which getters are non-null.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = info;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "服务器返回数据错误";
				mHandler.sendMessage(msg);
			}
		} else {
			// createLogicErrorMsg builds the message from the rejected result itself, so the
			// handler gets the server's error rather than the parse-failure text.
			Message msg = createLogicErrorMsg(result);
			mHandler.sendMessage(msg);
		}

		// The base class's onPostExecute runs last on every path, after the Handler message has
		// already been queued.
		super.onPostExecute(result);
	}
}
