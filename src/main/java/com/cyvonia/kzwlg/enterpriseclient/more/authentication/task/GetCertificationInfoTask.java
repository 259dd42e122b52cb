/*
 * Fetches the certification details for this device's enterprise account and passes them to the
 * caller's handler. exe() posts a JSON body holding only the device id, and the response comes
 * back in onPostExecute. If Helper.check accepts the result, the status and the fields of the
 * nested "identification" object are copied into a Bundle and sent with what = 0. Otherwise the
 * handler gets the message built by createLogicErrorMsg. The handler and the task map go to
 * BaseAsyncTask, which supplies mHandler.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.authentication.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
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

public class GetCertificationInfoTask extends BaseAsyncTask
{
	/**
	 * Application object, taken from the context; it provides the device id and the request URL
	 * builder.
	 */
	private SJYZApp	app;

	public GetCertificationInfoTask(
			Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> dts )
	{
		super( context, handler, dts );
		// The cast assumes the application class is SJYZApp; any other application class would
		// throw ClassCastException here.
		app = (SJYZApp) context.getApplicationContext( );
	}

	public void exe( )
	{
		JSONObject json = new JSONObject( );
		try
		{
			// A failure here is only printed, and the request is still sent with whatever the
			// object holds.
			json.put( "device", app.getDeviceId_2( ) );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}
		SJYZLog.v( GetCertificationInfoTask.class.getSimpleName( ),
				json.toString( ) );

		StringEntity strEntity = null;
		try
		{
			// Encoded as UTF-8 so that any non-ASCII text in the body reaches the server intact.
			strEntity = new StringEntity( json.toString( ), HTTP.UTF_8 );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}
		HttpPost httpPost = new HttpPost( app.getRequestURL( ).req(
				RequestURL.Path.GetEnterpriseCerInfo ) );
		httpPost.setEntity( strEntity );
		// The response is parsed by HttpJson and then delivered to onPostExecute below.
		this.execute( new HttpJson( httpPost ) );
	}

	@Override
	protected void onPostExecute( JSONObject result )
	{
		if ( Helper.check( result ) )
		{
			// optInt gives 0 when "status" is missing.
			int status = result.optInt( "status" );
			// Every field starts at an empty string or 0, so the Bundle always carries every key
			// even when "identification" is absent.
			String director = "";
			String name = "";
			String location = "";
			String locationCode = "";
			String address = "";
			String instruction = "";
			long avatarVer = 0;
			long idFrontImgVer = 0;
			long idBackImgVer = 0;
			String identityno = "";
			boolean isIdcardAlmostOverdue = false;
			long businessLicVer = 0;
			String garden = "";
			String gardenid = "";
			// This flag sits at the top level of the response, not inside "identification", and is
			// false when missing.
			isIdcardAlmostOverdue = result.optBoolean( "isalmostexpired" );
			JSONObject audit = result.optJSONObject( "identification" );
			if ( audit != null )
			{
				// optString returns an empty string for a missing key, so no field is ever null.
				director = audit.optString( "director" );
				identityno = audit.optString( "identityno" );
				name = audit.optString( "name" );
				location = audit.optString( "location" );
				locationCode = audit.optString( "locationcode" );
				address = audit.optString( "address" );
				instruction = audit.optString( "instruction" );
				avatarVer = audit.optLong( "photover" );
				idFrontImgVer = audit.optLong( "identityver1" );
				idBackImgVer = audit.optLong( "identityver2" );
				businessLicVer = audit.optLong( "businesslicver" );
				// The keys are swapped between JSON and Bundle: JSON "garden" becomes Bundle
				// "gardenid", and JSON "gardenname" becomes Bundle "garden".
				gardenid = audit.optString( "garden" );
				garden = audit.optString( "gardenname" );
			}

			Bundle b = new Bundle( );
			// The top-level status is stored as "certificatestate"; receivers must read that key,
			// not "status".
			b.putInt( "certificatestate", status );
			b.putLong( "photover", avatarVer );
			b.putLong( "identityver1", idFrontImgVer );
			b.putLong( "identityver2", idBackImgVer );
			b.putLong( "businesslicver", businessLicVer );
			b.putString( "director", director );
			b.putString( "identityno", identityno );
			b.putString( "name", name );
			b.putString( "location", location );
			b.putString( "locationcode", locationCode );
			b.putString( "address", address );
			b.putString( "instruction", instruction );
			b.putString( "garden", garden );
			b.putString( "gardenid", gardenid );
			b.putBoolean( "isalmostexpired", isIdcardAlmostOverdue );

			Message msg = new Message( );
			msg.setData( b );
			// what = 0 marks success; the failure branch uses whatever code createLogicErrorMsg
			// sets.
			msg.what = 0;
			mHandler.sendMessage( msg );
		}
		else
		{
			Message msg = createLogicErrorMsg( result );
			mHandler.sendMessage( msg );
		}
		// The base class cleanup runs after the message has been sent, in both branches.
		super.onPostExecute( result );
	}
}
