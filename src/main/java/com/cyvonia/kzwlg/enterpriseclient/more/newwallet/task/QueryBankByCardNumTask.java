/*
 * Looks up the bank code for a card number with a plain GET request and reports it to a Handler.
 * Callers set the number with setCardNo and then call run, which does blocking network I/O on the
 * calling thread. run formats the number into the card-bin check path, resolves it through
 * RequestURL, and reads the bank field of the JSON body. A non-empty code is sent as message 0. An
 * empty body, unparsable JSON or a missing field all end as message 13715 with a failure text.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;

import org.json.JSONObject;

public class QueryBankByCardNumTask implements Runnable {

    private String cardNo;
    private Handler handler;
    /** 银行卡卡bin校验 */
    private static final String BANKCARD_BIN_CHECK_URL = "/validateAndCacheCardInfo.json?_input_charset=utf-8&cardNo=%1$s&cardBinCheck=true";
    private RequestURL reqUrl;

    public QueryBankByCardNumTask(Context c, Handler h) {
        this.handler = h;
        reqUrl = new RequestURL(c);
    }

    /**
     * Must be called before run; a null number would be formatted into the URL as the text null.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    @Override
    public void run() {
        String result = get(reqUrl.req(String.format(BANKCARD_BIN_CHECK_URL, cardNo)));
        String bankCode = null;
        if (!TextUtils.isEmpty(result)) {
            System.out.println(result);
            try {
                JSONObject json = new JSONObject(result);
                bankCode = json.optString("bank");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // optString yields an empty string for a missing bank field, so that case falls into the
        // failure branch too.
        if (!TextUtils.isEmpty(bankCode)) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = bankCode;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 13715;
            msg.obj = "银行类型查询失败";
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns the body lines concatenated with line breaks dropped. If any step throws, it returns
     * whatever was read so far, often empty, and run then treats that as a failed lookup.
     */
    private String get(String urlName) {
        String result = "";
        BufferedReader in = null;
        try {
            System.out.println(urlName);
            URL realUrl = new URL(urlName);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            conn.connect();
            in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        } finally {
            // The reader is closed in finally so the stream is released on both the success and
            // exception paths.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return result;

    }

}
