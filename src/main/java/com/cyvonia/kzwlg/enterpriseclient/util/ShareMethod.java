/*
 * Builds a bottom-anchored share sheet from the share layout and wires each of its entries (SMS,
 * Sina Weibo, two WeChat entries, QQ friends, QZone) to a share call. The three public entry
 * points build the same sheet and differ only in what they send: fixed download text,
 * caller-supplied title, content, link and image, or a QR-code bitmap and file. Each entry point
 * stores its dialog in shareDialog so that the QQ, QZone and Weibo success callbacks can close the
 * sheet that is currently open. The QQ and Weibo paths cast the context to Activity, so the object
 * must be built from an Activity.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.wxapi.DoWXShare;
import com.cyvonia.util.UIUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareMethod {
	/**
	 * Created and registered once in the constructor, then reused by every Weibo share from this
	 * object.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Cast to Activity by the QQ, QZone and Weibo paths, so any other Context type fails there
	 * with a ClassCastException.
	 */
	private Context mContext;
	private final String QQ_APPID = "YOUR_QQ_APP_ID";
	private final String SINA_KEY = "YOUR_SINA_APP_KEY";
	/**
	 * Chosen in shareToSinaWeibo when the Weibo client is installed and reports a usable API
	 * level; only this mode actually sends a request.
	 */
	private final int SHARE_CLIENT = 1;
	/**
	 * The fallback mode: no request is sent and the user only gets a message.
	 */
	private final int SHARE_ALL_IN_ONE = 2;
	/**
	 * Shared by the QQ-friend, QZone and image-only QQ shares; success closes whichever sheet
	 * shareDialog currently points to.
	 */
	private IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError e) {
			T.showShort(mContext, "分享失败:" + e.errorMessage);
		}

		@Override
		public void onComplete(Object response) {
			// shareDialog is null until a sheet has been shown, and any failure here is swallowed
			// so the success message is still shown.
			try {
				shareDialog.dismiss();
			} catch (Exception e) {
			}
			T.showShort(mContext, "分享成功");
		}
	};
	/**
	 * The most recently built sheet; each entry point overwrites it, so callbacks only ever close
	 * the latest one.
	 */
	private Dialog shareDialog;
	public static AlertDialog dialog;
	public static final String TITLE = "司机驿站发货版";

	/**
	 * Registers the app with the Weibo SDK before any share, because shareToSinaWeibo relies on
	 * this handle.
	 */
	public ShareMethod(Context context) {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, SINA_KEY);
		mWeiboShareAPI.registerApp();
		mContext = context;
	}

	/**
	 * Shares the fixed promotional download text; no caller data is involved.
	 */
	public void shareMethod() {
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		// Assigned before showing so the asynchronous share callbacks can find and close this
		// sheet.
		shareDialog = dialog;
		ViewGroup rootView = (ViewGroup) View.inflate(mContext,
				R.layout.share, null);
		// If window setup or show throws, the method returns before any click listener is
		// attached.
		try {
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialogStyle);
			// Without clearing the decor padding, a MATCH_PARENT width would still leave margins
			// at the screen edges.
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			dialog.setContentView(rootView);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		LinearLayout smsLayout = (LinearLayout) rootView
				.findViewById(R.id.smsLayout);
		LinearLayout sinaLayout = (LinearLayout) rootView
				.findViewById(R.id.sinaLayout);
		LinearLayout wechatLayout = (LinearLayout) rootView
				.findViewById(R.id.wechatLayout);
		LinearLayout wechatFriendLayout = (LinearLayout) rootView
				.findViewById(R.id.wechatFriendsLayout);
		LinearLayout qqfriendLayout = (LinearLayout) rootView
				.findViewById(R.id.qqfriendLayout);
		LinearLayout qzoneLayout = (LinearLayout) rootView
				.findViewById(R.id.qzoneLayout);
		RelativeLayout cancelBarStub = (RelativeLayout) rootView
				.findViewById(R.id.cancelBarStub);
		cancelBarStub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sinaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing a null bitmap makes shareToSinaWeibo attach the bundled logo instead.
				shareToSinaWeibo("快速找车发货，尽在司机驿站，点击下载安装http://www.app-download.example/soft", null);
			}
		});
		qqfriendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null icon and link make doShareQQ fall back to its default logo and download
				// page.
				doShareQQ("快速找车发货，尽在司机驿站，点击下载安装", "司机驿站", null, null);
			}
		});
		qzoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doShareQZone("快速找车发货，尽在司机驿站，点击下载安装", "司机驿站", null, null);
			}
		});
		smsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtil.sendSmsUi(mContext, "",
						"快速找车发货，尽在司机驿站，点击下载安装http://www.app-download.example/soft");
			}
		});
		wechatLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new helper is created on each click, and the two WeChat entries differ only in
				// the final boolean.
				DoWXShare wxShare = new DoWXShare(mContext);
				wxShare.doShare(null,
						"快速找车发货，尽在司机驿站，点击下载安装", null, false);
			}
		});
		wechatFriendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DoWXShare wxShare = new DoWXShare(mContext);
				wxShare.doShare(null,
						"快速找车发货，尽在司机驿站，点击下载安装", null, true);
			}
		});
	}

	/**
	 * Share to QQ friends
	 */
	private void doShareQQ(String content, String title, String iconUrl,
			String shareUrl) {
		Bundle params = new Bundle();
		// The request fields are named by string keys that the Tencent SDK reads.
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		// An empty or null link falls back to the fixed download page, so targetUrl is never
		// empty.
		if (TextUtils.isEmpty(shareUrl))
			shareUrl = "http://www.app-download.example/soft";
		params.putString("targetUrl", shareUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		// The list always holds exactly one URL: either the caller's icon or the default logo.
		if (TextUtils.isEmpty(iconUrl))
			imageUrls.add("http://www.app-download.example/images/enlogo114.png");
		else
			imageUrls.add(iconUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putString("appName", "司机驿站");
		// A new Tencent instance is created for every share; the results come back through
		// qZoneShareListener.
		Tencent mTencent = Tencent.createInstance(QQ_APPID, (Activity) mContext);
		mTencent.shareToQQ((Activity) mContext, params, qZoneShareListener);
	}

	/**
	 * Share to QZone
	 */
	private void doShareQZone(String content, String title, String iconUrl,
			String shareUrl) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);// 标题
		params.putString("summary", content);// 摘要
		if (TextUtils.isEmpty(shareUrl))
			shareUrl = "http://www.app-download.example/soft";
		// Same fallback as doShareQQ, but this request sets no appName.
		params.putString("targetUrl", shareUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (TextUtils.isEmpty(iconUrl))
			imageUrls.add("http://www.app-download.example/images/enlogo114.png");
		else
			imageUrls.add(iconUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		Tencent mTencent = Tencent.createInstance(QQ_APPID, (Activity) mContext);
		// Results come back through the same listener as QQ-friend shares.
		mTencent.shareToQzone((Activity) mContext, params, qZoneShareListener);
	}

	/**
	 * Share to Sina Weibo
	 */
	private void shareToSinaWeibo(String content, Bitmap bitmap) {
		int mShareType;
		boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		int supportApiLevel = mWeiboShareAPI.getWeiboAppSupportAPI();
		// A level of -1 means the installed client cannot share, so the code treats it as not
		// installed.
		if (isInstalledWeibo && supportApiLevel != -1) {
			mShareType = SHARE_CLIENT;
		} else {
			mShareType = SHARE_ALL_IN_ONE;
		}
		// 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.text = content;
		// Falls back to the bundled logo; decodeResource can still return null, which is why both
		// branches below check for it.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.kglogo_en);
		}

		// newer clients accept text and image together
		if (supportApiLevel >= 10351) {
			weiboMessage.textObject = textObject;

			if (bitmap != null) {
				ImageObject imageObject = new ImageObject();
				imageObject.setImageObject(bitmap);
				weiboMessage.imageObject = imageObject;
			}
		} else {
			// The older message has one media slot, so a non-null bitmap replaces the text and
			// only the image is sent.
			weiboMessage.mediaObject = textObject;

			if (bitmap != null) {
				ImageObject imageObject = new ImageObject();
				imageObject.setImageObject(bitmap);
				weiboMessage.mediaObject = imageObject;
			}
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds gives each request its own transaction string.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		if (mShareType == SHARE_CLIENT) {
			mWeiboShareAPI.sendRequest((Activity) mContext, request);
			
			// Code 0 closes the sheet and reports success, code 2 reports the SDK's error message,
			// and every other code is ignored.
			mWeiboShareAPI.handleWeiboResponse(((Activity) mContext).getIntent(), new IWeiboHandler.Response() {
				
				@Override
				public void onResponse(BaseResponse baseResp) {
					switch (baseResp.errCode) {
		            case 0:// 成功
		            	try {
							shareDialog.dismiss();
						} catch (Exception e) {
						}
						T.showShort(mContext, "分享成功");
		                break;
		            case 2:// 失败
		            	T.showShort(mContext, "分享失败:" + baseResp.errMsg);
		                break;
		            default:
		                break;
		        }
				}
			});
		} else {
			// With no usable client, nothing is sent to Weibo at all.
			T.showShort(mContext, "您尚未安装新浪微博客户端");
		}
	}

	/**
	 * Shares caller-supplied content; the Weibo and SMS entries append the link after a space, so
	 * content "A" with link "u" is sent as "A u".
	 */
	public void shareCustomContent(final String title, final String content,
			final String shareUrl, final String imgUrl) {
		final Dialog dialog;
		dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		// Overwrites any earlier sheet, so callbacks now close this one.
		shareDialog = dialog;
		ViewGroup rootView = (ViewGroup) View.inflate(mContext,
				R.layout.share, null);
		try {
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialogStyle);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			dialog.setContentView(rootView);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		LinearLayout smsLayout = (LinearLayout) rootView
				.findViewById(R.id.smsLayout);
		LinearLayout sinaLayout = (LinearLayout) rootView
				.findViewById(R.id.sinaLayout);
		LinearLayout wechatLayout = (LinearLayout) rootView
				.findViewById(R.id.wechatLayout);
		LinearLayout wechatFriendLayout = (LinearLayout) rootView
				.findViewById(R.id.wechatFriendsLayout);
		LinearLayout qqfriendLayout = (LinearLayout) rootView
				.findViewById(R.id.qqfriendLayout);
		LinearLayout qzoneLayout = (LinearLayout) rootView
				.findViewById(R.id.qzoneLayout);
		RelativeLayout cancelBarStub = (RelativeLayout) rootView
				.findViewById(R.id.cancelBarStub);
		cancelBarStub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sinaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Weibo gets text only here, and the null bitmap makes it attach the bundled logo.
				shareToSinaWeibo(content + " " + shareUrl, null);
			}
		});
		qqfriendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// QQ-friend passes imgUrl and shareUrl through, as QZone below does.
				doShareQQ(content, title, imgUrl, shareUrl);
			}
		});
		qzoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty imgUrl or shareUrl falls back to the default logo and download page
				// inside doShareQZone.
				doShareQZone(content, title, imgUrl, shareUrl);
			}
		});
		smsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtil.sendSmsUi(mContext, "", content + " " + shareUrl);
			}
		});
		wechatLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DoWXShare wxShare = new DoWXShare(mContext);
				// Unlike shareMethod, this passes the title, link and image URL on to the WeChat
				// helper.
				wxShare.doShareWithImgUrl(title, content, shareUrl, imgUrl, false);
			}
		});
		wechatFriendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DoWXShare wxShare = new DoWXShare(mContext);
				wxShare.doShareWithImgUrl(title, content, shareUrl, imgUrl, true);
			}
		});
	}

	/**
	 * Same sheet as shareMethod, but it shares a picture (the QR code): the bitmap goes to Weibo
	 * and WeChat, the saved file imgPath to QQ friends; QZone and SMS send the download text.
	 */
	public void shareTwoDimensionMethod(final Activity activity, final Bitmap bitmap,
			final String imgPath) {
		// The sheet uses the Activity argument, but the Weibo and QZone entries below still go
		// through mContext.
		final Dialog dialog = new Dialog(activity, R.style.Theme_Light_Dialog);
		shareDialog = dialog;
		ViewGroup rootView = (ViewGroup) View.inflate(activity,
				R.layout.share, null);
		try {
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialogStyle);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			dialog.setContentView(rootView);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		rootView.findViewById(R.id.cancelBarStub).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		rootView.findViewById(R.id.sinaLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null bitmap here makes shareToSinaWeibo fall back to the bundled logo.
				shareToSinaWeibo(Constants.SHARE_CONTENT, bitmap);
			}
		});
		rootView.findViewById(R.id.qqfriendLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds its own request instead of calling doShareQQ, so only the local file path
				// and appName are sent, with no title, summary or link.
				Bundle params = new Bundle();
				params.putInt("req_type", 5);// 纯图片分享
				params.putString("imageLocalUrl", imgPath);
				params.putString("appName", "司机驿站");
				Tencent.createInstance(QQ_APPID, activity).shareToQQ(activity, params, qZoneShareListener);
			}
		});
		rootView.findViewById(R.id.qzoneLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// QZone gets the shared text with the default logo, not the QR code.
				doShareQZone(Constants.SHARE_CONTENT, "司机驿站", null, null);
			}
		});
		rootView.findViewById(R.id.smsLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtil.sendSmsUi(activity, "",
						"快速找车发货，尽在司机驿站，点击下载安装http://www.app-download.example/soft");
			}
		});
		rootView.findViewById(R.id.wechatLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The QR bitmap itself goes to WeChat; the two entries differ only in the final
				// flag.
				new DoWXShare(activity).doShare(null, Constants.SHARE_CONTENT, bitmap, false);
			}
		});
		rootView.findViewById(R.id.wechatFriendsLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DoWXShare(activity).doShare(null, Constants.SHARE_CONTENT, bitmap, true);
			}
		});
	}
}
