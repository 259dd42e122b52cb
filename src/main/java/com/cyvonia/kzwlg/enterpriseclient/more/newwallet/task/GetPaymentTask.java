/*
 * Loads the payment methods the user can pick for a payment and hands them to a UI Handler as a
 * list of PaymentItem. post stores the pay type and amount in fields and sends the type under
 * reqdata with the device id as identity. When the response arrives, onPostExecute reads those
 * fields to decide whether the wallet-balance entry appears and is enabled. buildBankCardItem
 * turns each bank card in the response into a BankCardItem, and buildBankPayment turns that into a
 * display entry using the app's bank logo map. Because the response handling depends on fields set
 * in post, a second post before the first response would overwrite them.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.PaymentItem;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取支付方式列表
 * 
 */
public class GetPaymentTask extends BaseAsyncTask {

    private RequestURL reqUrl;
    private SJYZApp app;

    public GetPaymentTask(Context c, Handler h,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(c, h, map);
        app = (SJYZApp) c.getApplicationContext();
        reqUrl = new RequestURL(c);
    }

    /**
     * Set by post and read back in onPostExecute when deciding whether and how to show the wallet
     * balance entry.
     */
    private int payType = 2;
    private double amount;

    public void post(int type, double amount) {
        JSONObject submit = new JSONObject();
        try {
            submit.put("identity", app.getDeviceId_2());
            JSONObject reqdata = new JSONObject();
            reqdata.put("type", type);
            payType = type;
            this.amount = amount;
            submit.put("reqdata", reqdata);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        SJYZLog.v("GetPayment", submit.toString());
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpPost post = new HttpPost(reqUrl.req("/servlets/en/wallet/paymentway"));
        post.setEntity(entity);
        super.execute(new HttpJson(post));
    }
    /**
     * Replaced with the application's map each time a bank entry is built; the initial empty map
     * is not read before that replacement.
     */
    private HashMap<String, Integer> logoMap = new HashMap<String, Integer>();

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            JSONObject respdata = result.optJSONObject("respdata");
            if (respdata != null) {
                // A missing cash value becomes -1, which the checks below treat as an unknown
                // balance.
                double cash = respdata.optDouble("cash", -1);
                boolean usealipay = respdata.optBoolean("usealipay", false);
                boolean usewechat = respdata.optBoolean("usewechat", false);
                JSONArray bankcards = respdata.optJSONArray("list");
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    ArrayList<PaymentItem> list = new ArrayList<PaymentItem>();
                    // The balance entry is built up front, with a label formatted from cash even
                    // when cash is -1; in that case the label is overwritten below.
                    PaymentItem item = new PaymentItem(R.drawable.ye_icon,
                            "钱包余额" + DecimalFormatUtil.price_Format.format(cash)
                                    + "元", "9702");
                    // the wallet balance is not offered for pay type 0
                    if (payType != 0) {
                        // The balance is disabled when zero, unknown, or below a positive amount.
                        // Example: cash 50 and amount 80 gives 50 < 80 with 80 > 0, so it is
                        // disabled; with amount 0 the shortfall test is skipped and cash 50 stays
                        // enabled.
                        if (Helper.isZero(cash) || cash == -1 || (cash < amount && amount > 0)) {
                            item.isEnable = false;
                            if (cash == -1) {
                                item.paymentname = "钱包余额(不可用)";
                            }
                        }
                        item.cash = cash;
                        list.add(item);
                    }
                    // Entries are appended in a fixed order: balance, then the two flagged
                    // methods, then bank cards in response order.
                    if (usealipay) {
                        PaymentItem alipay = new PaymentItem(
                                R.drawable.zhifubao, "支付宝", "9700");
                        list.add(alipay);
                    }
                    if (usewechat) {
                        PaymentItem wechat = new PaymentItem(
                                R.drawable.weixin, "微信支付", "9701");
                        list.add(wechat);
                    }
                    if (bankcards != null && bankcards.length() > 0) {
                        for (int i = 0; i < bankcards.length(); i++) {
                            // Cards that are not JSON objects, lack a bank object or have an empty
                            // bank name come back null and are skipped.
                            PaymentItem bank = buildBankPayment(buildBankCardItem(bankcards
                                    .optJSONObject(i)));
                            if (bank != null) {
                                list.add(bank);
                            }
                        }
                    }
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                }
            } else {
                // Unlike the success path, message 2 is sent here only ahead of the error message.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(2);
                    Message msg = new Message();
                    msg.what = 13715;
                    msg.obj = "服务器返回数据错误";
                    mHandler.sendMessage(msg);
                }
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2);
                Message msg = new Message();
                msg.what = 13715;
                msg.obj = Helper.getErrReason(result);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Builds the label as bank name plus the last four card digits, so name X with card 1234567890
     * gives "X(尾号7890)", and passes the full card number as the item's third argument. Returns
     * null when the card, its bank or the bank name is missing.
     */
    private PaymentItem buildBankPayment(BankCardItem item) {
        PaymentItem payment = null;
        if (item != null) {
            BankItem bankItem = item.getBank();
            if (bankItem != null) {
                StringBuffer stringBuffer = new StringBuffer();
                int logoresid = R.drawable.bank_logo_default;
                if (!TextUtils.isEmpty(bankItem.getName())) {
                    stringBuffer.append(bankItem.getName());
                    String cardnum = item.getCardNo();
                    if (!TextUtils.isEmpty(cardnum)) {
                        int numlength = cardnum.length();
                        stringBuffer.append("(尾号").append(
                                item.getCardNo().substring(
                                        numlength - 4,
                                        numlength)).append(")");
                    }
                    String bankrecid = bankItem.getRecid();
                    logoMap = app.getBankLogoMap();
                    // The default logo stays unless the bank code is a key in the application's
                    // logo map.
                    if (logoMap != null && bankrecid != null
                            && logoMap.containsKey(bankrecid)) {
                        logoresid = logoMap.get(bankrecid).intValue();
                    }
                    payment = new PaymentItem(logoresid,
                            stringBuffer.toString(), item.getCardNo());
                }
            }

        }
        return payment;
    }

    /**
     * Copies cardno, name and the nested bank name and code into beans, with absent strings
     * becoming empty; the bank code is stored as the BankItem recid used for the logo lookup. A
     * card without a bank object gets no BankItem.
     */
    private BankCardItem buildBankCardItem(JSONObject json) {
        BankCardItem item = null;
        if (json != null) {
            item = new BankCardItem();
            String cardno = json.optString("cardno", "");
            String name = json.optString("name", "");
            item.setCardNo(cardno);
            item.setName(name);
            JSONObject bankobject = json.optJSONObject("bank");
            if (bankobject != null) {
                BankItem bankitem = new BankItem();
                String bankname = bankobject.optString("name", "");
                String code = bankobject.optString("code", "");
                bankitem.setName(bankname);
                bankitem.setRecid(code);
                item.setBank(bankitem);
            }
        }
        return item;
    }

}
