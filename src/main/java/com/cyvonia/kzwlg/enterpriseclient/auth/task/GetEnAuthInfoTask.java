/*
 * Asks the server for the current state of one enterprise certification kind and hands the parsed
 * result to the handler. exe records the requested type, posts a body that holds the device
 * identity and reqdata.type, and leaves the reply to onPostExecute. onPostExecute uses the stored
 * type to decide which sub-bean of a new AuthInfo to fill. That bean gets the shared state,
 * instruction and reauth values plus fields for that kind. The handler gets 1002 with the AuthInfo
 * and a Bundle holding the server time, or 13715 on failure.
 */
package com.cyvonia.kzwlg.enterpriseclient.auth.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthBizLic;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthCerOfOrgCode;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthDirector;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthInfo;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthOperPerOfTrans;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 获取企业认证信息异步类
 *
 */
public class GetEnAuthInfoTask extends BaseAsyncTask{

	private SJYZApp app;
	/**
	 * Written by exe and read in onPostExecute to choose which bean to build from the reply.
	 */
	private int authPicType;
	
	public GetEnAuthInfoTask(Context mContext, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasklist) {
		super(mContext, mHandler, tasklist);
		app = (SJYZApp) mContext.getApplicationContext();
	}
	
	/**
	 * 获取认证信息
	 * @param authPicType 企业认证类型
	 */
	public void exe(int authPicType){
		this.authPicType = authPicType;
		JSONObject submit = new JSONObject();
		JSONObject reqdata = null;
		// A failure while building the body is only printed, and the request is still posted with
		// whatever was built.
		try {
			submit.put("identity", app.getDeviceId_2());
			reqdata = new JSONObject();
			reqdata.put("type", authPicType);
			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SJYZLog.v("GetEnAuthInfo", submit.toString());
		
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpPost post = new HttpPost(app.getRequestURL().req("/servlets/en/auth/getinfo"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		if(Helper.check(result)){
			try {
				JSONObject respData = result.optJSONObject("respdata");
				// When respdata is missing, this call throws a NullPointerException, which the
				// catch below reports as 13715. A missing state defaults to 0, a missing reauth to
				// false, and a missing instruction to "".
				int state = respData.optInt("state", 0);
				String instruction = respData.optString("instruction");
				boolean reauth = respData.optBoolean("reauth");
				
				AuthInfo authInfo = new AuthInfo();
				authInfo.setAuthPicType(authPicType);
				Bundle extraData = new Bundle();
				// The time comes from the top level of the result, not from respdata, and travels
				// in the message's Bundle.
				extraData.putLong("time", result.optLong("time"));
				// A type outside 1 to 4 still sends 1002, with an AuthInfo that has no sub-bean
				// set.
				switch (authPicType) {
				case 1: // 负责人认证
					AuthDirector director = new AuthDirector();
					director.setState(state);
					director.setInstruction(instruction);
					director.setReauth(reauth);
					director.setName(respData.optString("name"));
					director.setIdnum(respData.optString("idnum"));
					authInfo.setDirector(director);
					break;
				case 2: // 营业执照
					AuthBizLic bizlic = new AuthBizLic();
					bizlic.setState(state);
					bizlic.setInstruction(instruction);
					bizlic.setReauth(reauth);
					bizlic.setRegNo(respData.optString("bizlicregno"));
					bizlic.setEnname(respData.optString("enname"));
					// The director name on the business licence is read from the same "name" key
					// that type 1 uses.
					bizlic.setDirector(respData.optString("name"));
					authInfo.setBizlic(bizlic);
					break;
				case 3: // 组织机构代码证
					AuthCerOfOrgCode ceroforgcode = new AuthCerOfOrgCode();
					ceroforgcode.setState(state);
					ceroforgcode.setInstruction(instruction);
					ceroforgcode.setReauth(reauth);
					// The organisation name is read from the "enname" key.
					ceroforgcode.setOrgName(respData.optString("enname"));
					ceroforgcode.setOrgCode(respData.optString("orgcode"));
					authInfo.setCerOfOrgCode(ceroforgcode);
					break;
				case 4: // 经营许可证
					AuthOperPerOfTrans operperoftrans = new AuthOperPerOfTrans();
					operperoftrans.setState(state);
					operperoftrans.setInstruction(instruction);
					operperoftrans.setReauth(reauth);
					operperoftrans.setEnname(respData.optString("enname"));
					// A missing expirationdate becomes 0.
					operperoftrans.setExpirationDate(respData.optLong("expirationdate"));
					authInfo.setOperPerOfTrans(operperoftrans);
					break;
				}
				
				Message msg = new Message();
				msg.what = 1002;
				msg.obj = authInfo;
				msg.setData(extraData);
				mHandler.sendMessage(msg);
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any parsing failure is reported as 13715 with a fixed text as the message
				// object.
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = "服务器返回数据错误";
				mHandler.sendMessage(msg);
			}
		}else{
			// A logic error uses the same code 13715 as the parse failure above, so the two can
			// only be told apart by the message object.
			Message msg = createLogicErrorMsg(result);
			msg.what = 13715;
			mHandler.sendMessage(msg);
		}
		// The base class is called only after the handler message has been sent.
		super.onPostExecute(result);
	}

}
