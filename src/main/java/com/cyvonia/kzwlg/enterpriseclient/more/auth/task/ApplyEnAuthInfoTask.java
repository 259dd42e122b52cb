/*
 * Sends the "applyenauthinfo" request as a UTF-8 JSON POST to the Auth path, then writes the
 * server's answer back into the same AuthInfo. submitEnType sends only the enterprise type.
 * submitAuthInfo also sends the detail object for that type, plus metadata (type, name, size, md5)
 * for each attached FileBean. Both store the AuthInfo in a field just before execute, and
 * onPostExecute reads that field to copy returned fid and url values into the matching FileBeans.
 * It then posts the updated AuthInfo to the handler, so a submit call must precede each result.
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
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.Selfemployed;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyEnAuthInfoTask extends BaseAsyncTask {

    /**
     * Shared between the submit methods and onPostExecute. It is assigned only once a request is
     * actually about to be sent, so early returns leave the previous value in place.
     */
    private AuthInfo authInfo;
    private SJYZApp app;

    public ApplyEnAuthInfoTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
        super(context, handler, taskList);
        // The application context is cast to SJYZApp, which supplies the device id and the request
        // URL builder; any other Application class throws ClassCastException here.
        app = (SJYZApp) context.getApplicationContext();
    }

    /**
     * 提交企业类型
     * @param authInfo
     */
    public void submitEnType(AuthInfo authInfo){
        // A null argument stops the call before any JSON is built, so no request is sent and the
        // field is not touched.
        if (authInfo == null) {
            T.showShort(mContext, "提交的认证信息不可为空");
            return;
        }
        JSONObject submit = new JSONObject();
        try {
            submit.put("identity", app.getDeviceId_2());
            submit.put("method", "applyenauthinfo");

            JSONObject reqData = new JSONObject();
            // Only the type is sent, with no detail objects, and any integer is accepted here,
            // unlike submitAuthInfo, which allows just 1 and 2.
            reqData.put("entype", authInfo.getEnType());
            submit.put("reqdata", reqData);
        } catch (Exception e) {
            e.printStackTrace();
            T.showShort(mContext, "提交的认证信息错误");
            return;
        }

        SJYZLog.v("ApplyEnAuthInfo", submit.toString());

        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored before execute because onPostExecute needs it to route the response's file
        // entries.
        this.authInfo = authInfo;
        HttpPost post = new HttpPost(app.getRequestURL().req(RequestURL.Path.Auth));
        post.setEntity(entity);
        // The HttpJson wrapper is handed to the base task's execute, and the resulting JSONObject
        // later arrives in onPostExecute.
        this.execute(new HttpJson(post));
    }

    /**
     * 提交企业认证信息
     * @param authInfo
     * @param onlyCompanyInfo 只提交企业信息（字段“corporation”为空）
     */
    public void submitAuthInfo(AuthInfo authInfo, boolean onlyCompanyInfo) {
        if (authInfo == null) {
            T.showShort(mContext, "提交的认证信息不可为空");
            return;
        }
        JSONObject submit = new JSONObject();
        try {
            submit.put("identity", app.getDeviceId_2());
            submit.put("method", "applyenauthinfo");

            JSONObject reqData = new JSONObject();
            reqData.put("entype", authInfo.getEnType());
            // The type chooses the payload. For 1, selfemployed must be present. For 2, at least
            // one of company or corporation must be present. Any other value returns with a
            // message and no request.
            switch (authInfo.getEnType()){
                case 1:
                    if (authInfo.getSelfemployed() == null) {
                        T.showShort(mContext, "提交的认证信息不可为空");
                        // Returning inside the try exits the whole method, so neither the field
                        // nor the network is touched.
                        return;
                    }
                    Selfemployed selfemployed = authInfo.getSelfemployed();
                    JSONObject selfemployedObj = new JSONObject();
                    selfemployedObj.put("enname", selfemployed.getEnName());
                    selfemployedObj.put("locationcode", selfemployed.getLocationCode());
                    selfemployedObj.put("gardenid", selfemployed.getGardenId());
                    selfemployedObj.put("enaddress", selfemployed.getEnaddress());
                    selfemployedObj.put("director", selfemployed.getDirector());
                    selfemployedObj.put("idnum", selfemployed.getIdNum());
                    selfemployedObj.put("sex", selfemployed.getSex());
                    selfemployedObj.put("birthday", selfemployed.getBirthday());
                    selfemployedObj.put("address", selfemployed.getAddress());
                    selfemployedObj.put("authority", selfemployed.getAuthority());
                    selfemployedObj.put("expirationdate", selfemployed.getExpirationDate());
                    selfemployedObj.put("startdate", selfemployed.getStartDate());
                    // Each picture is included only when its FileBean is set, and only its
                    // metadata is sent. The response's fid and url for that key are filled in
                    // later by onPostExecute.
                    if (selfemployed.getIdPicFront() != null){
                        selfemployedObj.put("idpicfront", makeFileJSObj(selfemployed.getIdPicFront()));
                    }
                    if (selfemployed.getIdPicBack() != null){
                        selfemployedObj.put("idpicback", makeFileJSObj(selfemployed.getIdPicBack()));
                    }
                    if (selfemployed.getAvatar() != null){
                        selfemployedObj.put("avatar", makeFileJSObj(selfemployed.getAvatar()));
                    }
                    reqData.put("selfemployed", selfemployedObj);
                    break;
                case 2:
                    // Either object alone passes this check. Example: company null, corporation
                    // set, onlyCompanyInfo true gives a company block that is skipped and a
                    // corporation block that is skipped by the flag, so the request carries only
                    // entype.
                    if (authInfo.getCompany() != null || authInfo.getCorporation() != null) {
                        if (authInfo.getCompany() != null) {
                            Company company = authInfo.getCompany();
                            JSONObject companyObj = new JSONObject();
                            companyObj.put("enname", company.getEnName());
                            companyObj.put("bizlicregno", company.getBizLicRegNo());
                            companyObj.put("orgcode", company.getOrgCode());
                            companyObj.put("locationcode", company.getLocationCode());
                            companyObj.put("gardenid", company.getGardenId());
                            companyObj.put("enaddress", company.getEnAddress());
                            if (company.getAvatar() != null){
                                companyObj.put("avatar", makeFileJSObj(company.getAvatar()));
                            }
                            if (company.getBizLic() != null){
                                companyObj.put("bizlic", makeFileJSObj(company.getBizLic()));
                            }
                            if (company.getCerOfOrgCode() != null){
                                companyObj.put("ceroforgcode", makeFileJSObj(company.getCerOfOrgCode()));
                            }
                            reqData.put("company", companyObj);
                        }
                        // With onlyCompanyInfo true, the corporation is left out even when it is
                        // set.
                        if (!onlyCompanyInfo && authInfo.getCorporation() != null){
                            Corporation corporation = authInfo.getCorporation();
                            JSONObject corporationObj = new JSONObject();
                            corporationObj.put("name", corporation.getName());
                            corporationObj.put("idnum", corporation.getIdNum());
                            corporationObj.put("sex", corporation.getSex());
                            corporationObj.put("address", corporation.getAddress());
                            corporationObj.put("authority", corporation.getAuthority());
                            corporationObj.put("expirationdate", corporation.getExpirationDate());
                            corporationObj.put("startdate", corporation.getStartDate());
                            if (corporation.getIdPicFront() != null){
                                corporationObj.put("idpicfront", makeFileJSObj(corporation.getIdPicFront()));
                            }
                            if (corporation.getIdPicBack() != null){
                                corporationObj.put("idpicback", makeFileJSObj(corporation.getIdPicBack()));
                            }
                            reqData.put("corporation", corporationObj);
                        }
                    }
                    else {
                        T.showShort(mContext, "提交的认证信息不可为空");
                        return;
                    }
                    break;
                default:
                    T.showShort(mContext, "提交的认证信息企业类型错误，请重新选择");
                    return;
            }
            // reqdata is attached only after the switch finishes without returning, so a rejected
            // type never reaches the server.
            submit.put("reqdata", reqData);

        } catch (Exception e) {
            e.printStackTrace();
            T.showShort(mContext, "提交的认证信息错误");
            return;
        }

        SJYZLog.v("ApplyEnAuthInfo", submit.toString());

        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike submitEnType, a failed entity here stops the call, so nothing is posted and
            // the field keeps its old value.
            return;
        }
        this.authInfo = authInfo;
        HttpPost post = new HttpPost(app.getRequestURL().req(RequestURL.Path.Auth));
        post.setEntity(entity);
        this.execute(new HttpJson(post));
    }

    @Override
    protected void onPostExecute(JSONObject result) {

        // The response is treated as success only when Helper.check accepts it. Otherwise the base
        // class turns it into an error message.
        if (Helper.check(result)) {
            //填充响应的fid和url到相应的每个文件
            if (result.optJSONObject("respdata") != null) {
                JSONObject respData = result.optJSONObject("respdata");
                JSONObject idPicFront = respData.optJSONObject("idpicfront");
                JSONObject idPicBack = respData.optJSONObject("idpicback");
                JSONObject avatar = respData.optJSONObject("avatar");
                JSONObject bizlic = respData.optJSONObject("bizlic");
                JSONObject ceroforgcode = respData.optJSONObject("ceroforgcode");
                // The type stored at submit time decides the mapping. Key idpicfront means the
                // self-employed ID front for type 1 but the corporation's ID front for type 2.
                switch (authInfo.getEnType()){
                    case 1:
                        Selfemployed selfemployed = authInfo.getSelfemployed();
                        if (idPicFront != null){
                            fillFidUrl(selfemployed.getIdPicFront(), idPicFront);
                        }
                        if (idPicBack != null){
                            fillFidUrl(selfemployed.getIdPicBack(), idPicBack);
                        }
                        if (avatar != null){
                            fillFidUrl(selfemployed.getAvatar(), avatar);
                        }
                        break;
                    case 2:
                        // For type 2, avatar, bizlic and ceroforgcode go to the company, and
                        // idpicfront and idpicback go to the corporation.
                        Company company = authInfo.getCompany();
                        Corporation corporation = authInfo.getCorporation();
                        if (avatar != null){
                            fillFidUrl(company.getAvatar(), avatar);
                        }
                        if (bizlic != null){
                            fillFidUrl(company.getBizLic(), bizlic);
                        }
                        if (ceroforgcode != null){
                            fillFidUrl(company.getCerOfOrgCode(), ceroforgcode);
                        }
                        if (idPicFront != null){
                            fillFidUrl(corporation.getIdPicFront(), idPicFront);
                        }
                        if (idPicBack != null){
                            fillFidUrl(corporation.getIdPicBack(), idPicBack);
                        }
                        break;
                    default:
                        break;
                }

            }

            // what 0 marks success, and obj is the same AuthInfo the caller passed in, now
            // carrying any returned fid and url values.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = authInfo;
            mHandler.sendMessage(msg);
        } else {
            Message msg = this.createLogicErrorMsg(result);
            mHandler.sendMessage(msg);
        }
        // The superclass hook runs after either handler message has been sent.
        super.onPostExecute(result);
    }

    /**
     * optString yields an empty string for a missing key, so a file entry without fid or url
     * overwrites the FileBean with "". The FileBean itself must be non-null.
     */
    private void fillFidUrl(FileBean file, JSONObject fileJSObj){
        file.setFid(fileJSObj.optString("fid"));
        file.setUploadUrl(fileJSObj.optString("url"));
    }

    /**
     * If a put throws JSONException, the exception is printed and the partly filled object is
     * still returned and sent.
     */
    private JSONObject makeFileJSObj(FileBean file){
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
