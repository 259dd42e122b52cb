/*
 * Downloads one certification image for this device (avatar, ID card front or back, or licence,
 * chosen by type) and saves it as a file. exe() keeps the target folder, name and type in fields,
 * then posts the device id and type. onPostExecute reads those fields back when the response
 * arrives. It Base64-decodes the "data" field and writes it to pic_path/pic_name.sjyz. On success
 * the handler gets what = type with the full path in obj; if the data is empty or cannot be
 * written, it gets TYPE_GETPIC_FAIL; if Helper.check rejects the response, it gets
 * TYPE_RESULT_FAIL with the reason in obj, and both failure messages carry the type in arg1.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.authentication.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetPicTask extends BaseAsyncTask
{
	/**
	 * Image codes sent to the server as "type"; the success message reuses the same value as
	 * msg.what.
	 */
	public static final int	TYPE_AVATAR			= 3;
	public static final int	TYPE_IDCARD_FRONT	= 4;
	public static final int	TYPE_IDCARD_BACK	= 5;
    public static final int TYPE_LICENCE        = 12;

	/**
	 * Failure codes are kept apart from the type codes so that a handler can switch on msg.what
	 * alone.
	 */
	public static final int	TYPE_RESULT_FAIL	= 1201;
	public static final int	TYPE_GETPIC_FAIL	= 1202;

	/**
	 * Written by exe and read later in onPostExecute, so exe must have run before the response
	 * arrives.
	 */
	private int							type;
	private String						pic_path;
	private String						pic_name;
	private SJYZApp						app;
	public void exe( String pic_path, String picName, int type )
	{
		this.pic_path = pic_path;
		this.pic_name = picName;
		this.type = type;

		JSONObject json = new JSONObject( );
		try
		{
			json.put( "device", app.getDeviceId_2( ) );
			// The type selects which stored image the server returns.
			json.put( "type", type );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}
		SJYZLog.v( "GetEnclosure", json.toString( ) );

		StringEntity strEntity = null;
		try
		{
			strEntity = new StringEntity( json.toString( ), HTTP.UTF_8 );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		HttpPost httpPost = new HttpPost( app.getRequestURL( ).req( RequestURL.Path.GetEnclosure ) );
		httpPost.setEntity( strEntity );
		this.execute( new HttpJson( httpPost ) );
	}
	
	public GetPicTask( Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> dts )
    {
        super( context, mHandler, dts );
        app = (SJYZApp) context.getApplicationContext( );
    }

    @Override
	protected void onPostExecute( JSONObject result )
	{
		if ( Helper.check( result ) )
		{
			// A missing "data" field gives an empty string, which is treated as a failed download.
			String picByteStr = result.optString( "data" );
			if ( TextUtils.isEmpty( picByteStr ) )
			{
				Message msg = new Message( );
				msg.what = TYPE_GETPIC_FAIL;
				msg.arg1 = type;
				mHandler.sendMessage( msg );
				// This return and the two in the catch blocks skip super.onPostExecute, which runs
				// only on the success and rejected-response paths.
				return;					
			}

			// The suffix is added here so the file name and the path sent in obj match; for
			// example, "avatar" becomes "avatar.sjyz" and obj becomes pic_path + "/avatar.sjyz".
			pic_name = pic_name + ".sjyz";
			try
			{
				// Base64.DEFAULT decoding throws IllegalArgumentException on malformed input,
				// which the first catch turns into TYPE_GETPIC_FAIL.
				byte[] imgByte = Base64.decode(
						picByteStr, Base64.DEFAULT );
				// 存储路径
				FileUtils.wirteDataFileByPathName( pic_path, pic_name, imgByte );
			}
			catch ( Exception ex )
			{
				Message msg = new Message( );
				msg.what = TYPE_GETPIC_FAIL;
				msg.arg1 = type;
				mHandler.sendMessage( msg );
				return;
			}catch (OutOfMemoryError e){
				Message msg = new Message( );
				msg.what = TYPE_GETPIC_FAIL;
				msg.arg1 = type;
				mHandler.sendMessage( msg );
				return;
			}

			Message msg = new Message( );
			// Success is signalled by the image type itself, so one handler can tell the downloads
			// apart.
			msg.what = type;
			msg.obj = pic_path + "/" + pic_name;
			mHandler.sendMessage( msg );
		}
		else
		{
			Message msg = new Message( );
			msg.what = TYPE_RESULT_FAIL;
			// The server's error reason goes in obj, and arg1 still says which image failed.
			msg.obj = Helper.getErrReason( result );
			msg.arg1 = type;
			mHandler.sendMessage( msg );
		}
		super.onPostExecute( result );
	}
}
