/*
 * Sends share requests to the WeChat client through the WeChat SDK. The constructor creates and
 * registers an IWXAPI with WX_APP_ID and keeps the context for resources and prompts. doShare
 * shares a given bitmap as an image or, without one, a fixed page link with a bundled logo
 * thumbnail. doShareWithImgUrl shares an image path or a link, both with a logo thumbnail. Both
 * fill title, description, transaction and scene the same way, send only if the client is
 * installed, and otherwise pass a prompt text to T.showShort.
 */
package com.cyvonia.kzwlg.enterpriseclient.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class DoWXShare {
    //注册appId
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Used to load drawable resources and for the not-installed prompt.
     */
    private Context context;
    private IWXAPI api;
    //分享链接
    private final String WX_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.cyvonia.kzwlg.enterpriseclient";

    public DoWXShare(Context context){
        // The third argument asks the SDK to check the app signature; registration with the same
        // id must happen before any sendReq.
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        this.context = context;
    }

    /**
     * isShareToAllFriends picks the timeline scene when true and a chat session when false.
     */
    public void doShare(String title, String content, Bitmap bitmap, boolean isShareToAllFriends){
        WXWebpageObject webpage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // A null or empty title is replaced by a fixed default; the description is used as given,
        // null included.
        if(TextUtils.isEmpty(title)){
            msg.title = "司机驿站发货版";
        }else{
            msg.title = title;
        }
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //如果传入了bitmap，则以图片形式分享
        if(bitmap != null){
            req.transaction = buildTransaction("img");
            // The caller's bitmap becomes the image payload and also, PNG-encoded, the thumbnail;
            // it is not recycled because needRecycle is false.
            WXImageObject imgObj = new WXImageObject(bitmap);
            msg.mediaObject = imgObj;
            msg.thumbData = DoWXShare.bmpToByteArray(bitmap, false);
            req.transaction = buildTransaction("img");
        }else{
            // Without a bitmap, the bundled logo is scaled to 150x150 for the thumbnail; the
            // full-size decode is recycled at once, and bmpToByteArray recycles the scaled copy
            // after encoding.
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.kglogo_en);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            msg.thumbData = DoWXShare.bmpToByteArray(thumbBmp, true);
            webpage.webpageUrl = WX_URL;
            req.transaction = buildTransaction("webpage");
        }
        req.message = msg;
        if(isShareToAllFriends)
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
        else
            req.scene = SendMessageToWX.Req.WXSceneSession;//分享到会话
        //检查微信客户端是否已安装
        if(api.isWXAppInstalled()){
            api.sendReq(req);
        }else{
            T.showShort(context, "请先安装微信客户端");
        }
    }

    public void doShareWithImgUrl(String title, String content, String shareUrl, String imgUrl, boolean isShareToAllFriends){
        WXWebpageObject webpage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if(TextUtils.isEmpty(title)){
            msg.title = "司机驿站发货版";
        }else{
            msg.title = title;
        }
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //如果存在图片url，则显示图片，否则显示分享链接
        if(!TextUtils.isEmpty(imgUrl)){
            // imgUrl is handed to the SDK as the image's path and is not decoded here.
            WXImageObject imgObj = new WXImageObject();
            imgObj.imagePath = imgUrl;
            msg.mediaObject = imgObj;
            // Both branches of this method use the kglogo resource for the thumbnail, while
            // doShare uses kglogo_en.
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.kglogo);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            msg.thumbData = DoWXShare.bmpToByteArray(thumbBmp, true);
            req.transaction = buildTransaction("img");
            if(TextUtils.isEmpty(shareUrl)){
                webpage.webpageUrl = WX_URL;
            }else{
                webpage.webpageUrl = shareUrl;
            }
        }else{
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.kglogo);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            msg.thumbData = DoWXShare.bmpToByteArray(thumbBmp, true);
            // An empty or null shareUrl falls back to WX_URL.
            if(TextUtils.isEmpty(shareUrl)){
                webpage.webpageUrl = WX_URL;
            }else{
                webpage.webpageUrl = shareUrl;
            }
            req.transaction = buildTransaction("webpage");
        }
        req.message = msg;
        if(isShareToAllFriends)
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
        else
            req.scene = SendMessageToWX.Req.WXSceneSession;//分享到会话
        //检查微信客户端是否已安装
        if(api.isWXAppInstalled()){
            api.sendReq(req);
        }else{
            T.showShort(context, "请先安装微信客户端");
        }
    }

    /**
     * The id is the type followed by the current time in milliseconds, so two shares of the same
     * type in the same millisecond get equal ids; a null type yields the bare time.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG, where the quality value 100 has no effect, and returns the bytes;
     * with needRecycle true the bitmap is recycled after encoding, so callers must not use it
     * afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            if(bmp != null)
                bmp.recycle();
        }
        // The bytes are taken before close, and closing a ByteArrayOutputStream does not affect
        // them.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
