/*
 * Submits the enterprise certification picture data for one of four certification kinds and, once
 * the server answers, copies the returned file ids and URLs back into the submitted beans.
 * submitAuthInfo checks the input, builds a JSON body with the device identity and a reqdata
 * object that describes the chosen pictures, then posts it through execute. The submitted AuthInfo
 * is kept in a field so that onPostExecute can use the same beans when the response arrives. The
 * handler gets code 1001 for rejected input, 1003 with the updated AuthInfo on success, and 13715
 * for a server logic error.
 */
package com.cyvonia.kzwlg.enterpriseclient.auth.task;

import android.content.Context;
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
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交企业认证信息异步类
 *
 */
public class ApplyEnAuthInfoTask extends BaseAsyncTask{

	/**
	 * Set from the application context in the constructor; it supplies the device identity and the
	 * request URL.
	 */
	private SJYZApp app;
	/**
	 * 当前提交的数据
	 */
	private AuthInfo authInfo;
	
	public ApplyEnAuthInfoTask(Context mContext, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasklist) {
		super(mContext, mHandler, tasklist);
		// The application context must be an SJYZApp, or this cast throws ClassCastException.
		app = (SJYZApp) mContext.getApplicationContext();
	}
	
	/**
	 * 提交认证信息
	 * @param authInfo 认证信息
	 * @param authPicType 图片类型
	 */
	public void submitAuthInfo(final AuthInfo authInfo,final int authPicType){
		
		// Null input sends message 1001 after a toast, and no request is made.
		if(authInfo == null){
			T.showShort(mContext, "提交的认证信息不可为空");
			mHandler.sendEmptyMessage(1001);
			return;
		}
		
		JSONObject submit = new JSONObject();
		JSONObject reqData = null;
		try {
			submit.put("identity", app.getDeviceId_2());
			reqData = new JSONObject();
			
			// Only the part of authInfo that matches authPicType is sent. For example, 2 sends
			// only a "bizlic" key. A missing sub-bean for the chosen kind aborts with 1001, but a
			// missing picture only leaves its key out, so reqdata can be an empty object.
			switch (authPicType) {
			case 1: // 负责人认证
				if(authInfo.getDirector() != null){
					AuthDirector director = authInfo.getDirector();
					// Each identity picture is optional, while name and idnum are always put for
					// this kind.
					if(director.getIdentitypic1() != null)
						reqData.put("identitypic1", makeFileJSObj(director.getIdentitypic1()));
					if(director.getIdentitypic2() != null)
						reqData.put("identitypic2", makeFileJSObj(director.getIdentitypic2()));
					
					reqData.put("name", director.getName());
					reqData.put("idnum", director.getIdnum());
				}
				else{
					T.showShort(mContext, "提交的认证信息不可为空");
					mHandler.sendEmptyMessage(1001);
					return;
				}
				
				break;
			case 2: // 营业执照
				if(authInfo.getBizlic() != null){
					AuthBizLic bizlic = authInfo.getBizlic();
					
					if(bizlic.getBizLicPic() != null)
						reqData.put("bizlic", this.makeFileJSObj(bizlic.getBizLicPic()));
				}
				else{
					T.showShort(mContext, "提交的认证信息不可为空");
					mHandler.sendEmptyMessage(1001);
					return;
				}
				break;
			case 3: // 组织机构代码证
				if(authInfo.getCerOfOrgCode() != null){
					AuthCerOfOrgCode cerOfOrgCode = authInfo.getCerOfOrgCode();
					
					if(cerOfOrgCode.getCerOfOrgCodePic() != null)
						reqData.put("ceroforgcode", this.makeFileJSObj(cerOfOrgCode.getCerOfOrgCodePic()));
				}
				else{
					T.showShort(mContext, "提交的认证信息不可为空");
					mHandler.sendEmptyMessage(1001);
					return;
				}
				break;
			case 4: // 经营许可证
				if(authInfo.getOperPerOfTrans() != null){
					AuthOperPerOfTrans operPerOfTrans = authInfo.getOperPerOfTrans();
					
					if(operPerOfTrans.getOperPerOfTransPic() != null)
						reqData.put("operperoftrans", this.makeFileJSObj(operPerOfTrans.getOperPerOfTransPic()));
				}
				else{
					T.showShort(mContext, "提交的认证信息不可为空");
					mHandler.sendEmptyMessage(1001);
					return;
				}
				break;
			// Any type outside 1 to 4 is rejected with 1001 before anything is sent.
			default:
				T.showShort(mContext, "提交的认证信息企业类型错误，请重新选择");
				mHandler.sendEmptyMessage(1001);
				return;
			}
			
			
			
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			// A failing put or getter ends the submission with 1001 and no request.
			e.printStackTrace();
			T.showShort(mContext, "提交的认证信息错误");
			mHandler.sendEmptyMessage(1001);
			return;
		}
		
		SJYZLog.v("ApplyEnAuthInfo", submit.toString());
		
		StringEntity entity = null;
		try {
			// The body is encoded as UTF-8, and an encoding failure aborts with 1001.
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(1001);
			return;
		}
		
		// The type and bean are stored only after the body is built, so an early return leaves the
		// previous authInfo in place. onPostExecute then switches on this stored type.
		authInfo.setAuthPicType(authPicType);
		this.authInfo = authInfo;
		
		HttpPost post = new HttpPost(app.getRequestURL().req("/servlets/en/auth/applyidentitypic"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		if(Helper.check(result)){
			
			JSONObject respData = result.optJSONObject("respdata");
			if(respData != null){
				/*
				 * 设置返回的文件信息
				 */
				JSONObject identitypic1 = respData.optJSONObject("identitypic1");
				JSONObject identitypic2 = respData.optJSONObject("identitypic2");
				JSONObject bizlic = respData.optJSONObject("bizlic");
				JSONObject ceroforgcode = respData.optJSONObject("ceroforgcode");
				JSONObject operperoftrans = respData.optJSONObject("operperoftrans");
				// Only the key that matches the stored type is applied. For type 1, identitypic1
				// and identitypic2 are read and any other keys are ignored.
				switch (authInfo.getAuthPicType()) {
				case 1: // 负责人认证
					if(identitypic1 != null){
						fillFidUrl(authInfo.getDirector().getIdentitypic1(), identitypic1);
					}
					if(identitypic2 != null){
						fillFidUrl(authInfo.getDirector().getIdentitypic2(), identitypic2);
					}
					break;
				case 2: // 营业执照
					if(bizlic != null){						
						fillFidUrl(authInfo.getBizlic().getBizLicPic(), bizlic);
					}
					break;
				case 3: // 组织机构代码证
					if(ceroforgcode != null){						
						fillFidUrl(authInfo.getCerOfOrgCode().getCerOfOrgCodePic(), ceroforgcode);
					}
					break;
				case 4: // 经营许可证
					if(operperoftrans != null){						
						fillFidUrl(authInfo.getOperPerOfTrans().getOperPerOfTransPic(), operperoftrans);
					}
					break;
				}
			}
			
			// Code 1003 carries the same AuthInfo instance, whose FileBeans now hold the fid and
			// url. It is also sent when respdata is absent.
			Message msg = new Message();
			msg.what = 1003;
			msg.obj = authInfo;
			mHandler.sendMessage(msg);

		}else{
			// createLogicErrorMsg builds the message from the result, and its what is replaced
			// with 13715.
			Message msg = createLogicErrorMsg(result);
			msg.what = 13715;
			mHandler.sendMessage(msg);
		}
		super.onPostExecute(result);
	}
	
	/**
	 * 填充图片的fid和url信息
	 * @param file 原始文件数据
	 * @param fileJSObj 只包含文件fid和url的json
	 */
	private void fillFidUrl(FileBean file, JSONObject fileJSObj){
		// optString yields "" for a missing key, so fid or url becomes an empty string rather than
		// null.
		file.setFid(fileJSObj.optString("fid"));
		file.setUploadUrl(fileJSObj.optString("url"));
	}
	
	/**
	 * 构造上传图片信息json数据
	 * @param file 图片文件
	 * @return 图片信息json
	 */
	private JSONObject makeFileJSObj(FileBean file){
		// A JSONException is only printed, so the returned object may lack some of the four
		// fields.
		JSONObject fileJSObj = new JSONObject();
		try {
			fileJSObj.put("type", file.getType());
			fileJSObj.put("name", file.getFileName());
			fileJSObj.put("size", file.getSize());
			fileJSObj.put("md5", file.getMd5());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fileJSObj;
	}

}
