package com.cyvonia.kzwlg.enterpriseclient.connect;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.common.RetCode;

import java.io.IOException;
import java.io.InterruptedIOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Note 发送一个JSON请求(HttpPost)，返回服务器应答的JSON；网络、协议、解析出错时返回 {retcode, description}，
 *       错误码见 common/RetCode
 */
public class HttpJson {

	private static final String TAG = "HttpJson";

	/** true：通过HTTPS发送请求；false：通过HTTP发送请求 */
	public static boolean IsRequestBySSLClient = true;

	/** 无网络时的应答 */
	public static JSONObject err_noConnect = err(RetCode.NoNetwork, "网络连接不可用，请检查网络设置");

	private HttpPost post;

	public HttpJson(HttpPost post) {
		this.post = post;
	}

	/**
	 * 发送请求并解析应答
	 * 
	 * @param timeout 连接及读取超时（毫秒）
	 */
	public JSONObject con(int timeout) {
		DefaultHttpClient client = createClient(timeout);
		try {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			SJYZLog.v(TAG, post.getURI() + " -> " + status + " " + body);
			if (status != HttpStatus.SC_OK) {
				return err(RetCode.ClientProtocolException, "无法连接到服务器(错误代码" + RetCode.ClientProtocolException + ")");
			}
			return new JSONObject(body);
		} catch (InterruptedIOException e) { // 连接超时、读取超时
			return timeoutErr(e);
		} catch (ClientProtocolException e) {
			SJYZLog.e(TAG, e.toString());
			return err(RetCode.ClientProtocolException, "无法连接到服务器(错误代码" + RetCode.ClientProtocolException + ")");
		} catch (IOException e) {
			SJYZLog.e(TAG, e.toString());
			return err(RetCode.IOEXCEPTION, "无法连接到服务器(错误代码" + RetCode.IOEXCEPTION + ")");
		} catch (ParseException e) {
			SJYZLog.e(TAG, e.toString());
			return err(RetCode.PARSE_EXCEPTION, "服务器数据解析错误(错误代码" + RetCode.PARSE_EXCEPTION + ")");
		} catch (JSONException e) {
			SJYZLog.e(TAG, e.toString());
			return err(RetCode.ParseErr, "服务器数据解析错误(错误代码" + RetCode.ParseErr + ")");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private JSONObject timeoutErr(Exception e) {
		SJYZLog.e(TAG, e.toString());
		return err(RetCode.CONNECTION_TIMEOUT, "连接服务器超时，请稍后重试");
	}

	/**
	 * HTTPS标志为true时用默认的客户端(http和https)，否则用只有http的客户端
	 */
	private static DefaultHttpClient createClient(int timeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		if (IsRequestBySSLClient) {
			return new DefaultHttpClient(params);
		}
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		return new DefaultHttpClient(new BasicClientConnectionManager(registry), params);
	}

	private static JSONObject err(int retcode, String description) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("retcode", retcode);
			obj.put("description", description);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
