/*
 * Part of the stand-in server (see StubServer): the wallet (/servlets/en/wallet/..., /servlets/basedata/bank/...).
 * Money lives on the enterprise row (balance, bail, paypwd). Every movement is a row of table "bills":
 * {recid, enterpriseid, amount, kind, title, createtime} as all areas write it; rows made here may add
 * state, payment, memo, failreason, rechargeno, collaccount, waybill{code, des}, and cashdelta/baildelta
 * (what the row did to balance/bail; without them a "bail..." kind moves bail, any other kind the balance).
 * Kinds known here (others map by name, see type()): recharge, withdraw, bailrecharge, bailwithdraw,
 * bailreparation, baildonation, phonerecharge, reward, waybill, insurance.
 * Tables: banks (code, name, bins: card number prefixes), bankcards, paymentways, trades (top-ups waiting
 * for Alipay or for the card's SMS code). SMS codes of the wallet are kept per phone under purpose "wallet",
 * those confirming a card payment under "pay". The card-number lookup the app makes (an outside card service
 * in the product) is answered at /validateAndCacheCardInfo.json from the bank table.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class WalletHandler {

    static final String BAD_PWD = "\u652f\u4ed8\u5bc6\u7801\u9519\u8bef";
    static final int[] PHONE_AMOUNTS = {20, 30, 50, 100};

    static void register(StubServer s) {
        s.register("/servlets/en/wallet/my", WalletHandler::my);
        s.register("/servlets/en/wallet/cash/my", WalletHandler::cashMy);
        s.register("/servlets/en/wallet/bail/my", WalletHandler::bailMy);
        s.register("/servlets/en/wallet/bill/my", WalletHandler::billMy);
        s.register("/servlets/en/wallet/bill/getdetail", WalletHandler::billDetail);
        s.register("/servlets/en/wallet/cash/getrecords", c -> records(c, "cashdelta"));
        s.register("/servlets/en/wallet/bail/getrecords", c -> records(c, "baildelta"));
        s.register("/servlets/en/wallet/captcha/send", WalletHandler::captchaSend);
        s.register("/servlets/en/wallet/captcha/validate", WalletHandler::captchaValidate);
        s.register("/servlets/en/wallet/identity/check", WalletHandler::identityCheck);
        s.register("/servlets/en/wallet/paypwd/set", WalletHandler::paypwdSet);
        s.register("/servlets/en/wallet/bankcard/getlist", WalletHandler::cardList);
        s.register("/servlets/en/wallet/bankcard/delete", WalletHandler::cardDelete);
        s.register("/servlets/en/wallet/bankcard/verify", WalletHandler::cardVerify);
        s.register("/servlets/en/wallet/bankcard/add", WalletHandler::cardAdd);
        s.register("/validateAndCacheCardInfo.json", WalletHandler::cardBin);
        s.register("/servlets/en/wallet/paymentway", WalletHandler::paymentWay);
        s.register("/servlets/en/wallet/pay", WalletHandler::pay);
        s.register("/servlets/en/wallet/smsconfirmpay", WalletHandler::smsConfirmPay);
        s.register("/servlets/en/wallet/cash/withdraw", WalletHandler::withdraw);
        s.register("/servlets/en/wallet/bail/withdrawapply", WalletHandler::bailWithdraw);
        s.register("/servlets/en/wallet/phonerecharge", WalletHandler::phoneRecharge);
    }

    // ---- money and bills

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static boolean bailKind(JSONObject bill) {
        return bill.optString("kind").startsWith("bail");
    }

    /** What the bill did to the balance (key "cashdelta") or to the bail ("baildelta"). */
    static double delta(JSONObject bill, String key) {
        if (bill.has(key)) {
            return bill.optDouble(key, 0);
        }
        boolean bail = bailKind(bill);
        return ("baildelta".equals(key) == bail) ? bill.optDouble("amount", 0) : 0;
    }

    /** The bill type the app knows: 1 top-up, 2 withdraw, 3/4 bail top-up/withdraw, 5/6 bail paid/received, 7 phone, 8 reward, 9 freight, 10 premium. */
    static int type(JSONObject bill) {
        String k = bill.optString("kind").toLowerCase();
        if (k.matches("\\d+")) {
            return Integer.parseInt(k);
        }
        String[] kinds = {"recharge", "withdraw", "bailrecharge", "bailwithdraw", "bailreparation", "baildonation",
                "phonerecharge", "reward"};
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i].equals(k)) {
                return i + 1;
            }
        }
        if (k.contains("insur") || k.contains("premium")) {
            return 10;
        }
        if (k.contains("waybill") || k.contains("freight")) {
            return 9;
        }
        return bill.optDouble("amount", 0) < 0 ? 9 : 1;
    }

    static String stateDes(JSONObject bill) {
        int state = bill.optInt("state", 0);
        return bill.has("statedes") ? bill.optString("statedes") : state == 1 ? "\u5904\u7406\u4e2d" : state == -1 ? "\u4ea4\u6613\u5931\u8d25" : "\u4ea4\u6613\u6210\u529f";
    }

    /** Moves money on the enterprise row and writes the bill that tells of it. */
    static JSONObject bill(Call c, JSONObject en, String kind, String title, double amount, double cashdelta,
                           double baildelta) throws Exception {
        en.put("balance", round(en.optDouble("balance", 0) + cashdelta));
        en.put("bail", round(en.optDouble("bail", 0) + baildelta));
        return c.store.add("bills", new JSONObject().put("recid", c.store.newId("bl"))
                .put("enterpriseid", en.optString("recid")).put("amount", round(amount)).put("kind", kind)
                .put("title", title).put("createtime", System.currentTimeMillis())
                .put("cashdelta", round(cashdelta)).put("baildelta", round(baildelta)));
    }

    /** The enterprise's bills touching the given account (null: all), newest first. */
    static List<JSONObject> bills(Call c, String account) {
        String en = c.enterprise().optString("recid");
        List<JSONObject> list = c.store.where("bills", b -> en.equals(b.optString("enterpriseid"))
                && (account == null || delta(b, account) != 0));
        list.sort((a, b) -> Long.compare(b.optLong("createtime"), a.optLong("createtime")));
        return list;
    }

    /** One page {list, hasmore} of the rows, by reqdata offset/limit. */
    static JSONObject page(Call c, List<JSONObject> rows, java.util.function.Function<JSONObject, JSONObject> shape)
            throws Exception {
        int offset = Math.max(0, c.reqdata.optInt("offset", 0));
        int limit = c.reqdata.optInt("limit", 20) > 0 ? c.reqdata.optInt("limit", 20) : 20;
        JSONArray list = new JSONArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            list.put(shape.apply(rows.get(i)));
        }
        return new JSONObject().put("list", list).put("hasmore", offset + limit < rows.size());
    }

    static boolean payPwdOk(Call c, JSONObject en) {
        String pwd = en.optString("paypwd");
        return !pwd.isEmpty() && pwd.equals(c.reqdata.optString("paypwd"));
    }

    static String phone(Call c) {
        JSONObject staff = c.staff();
        return staff != null ? staff.optString("telephone") : c.enterprise().optString("telephone");
    }

    // ---- overview

    static JSONObject withdrawState(Call c) throws Exception {
        for (JSONObject b : bills(c, "cashdelta")) {
            if (type(b) == 2 && b.optInt("state", 0) == 1) {
                return new JSONObject().put("canwithdraw", false).put("extrades", "\u60a8\u6709\u4e00\u7b14\u63d0\u73b0\u6b63\u5728\u5904\u7406\u4e2d\uff0c\u5230\u8d26\u540e\u624d\u80fd\u518d\u6b21\u63d0\u73b0");
            }
        }
        return new JSONObject().put("canwithdraw", true).put("extrades", "");
    }

    static JSONObject my(Call c) throws Exception {
        JSONObject en = c.enterprise();
        String recid = en.optString("recid");
        int cards = c.store.where("bankcards", b -> recid.equals(b.optString("enterpriseid"))).size();
        return c.ok(new JSONObject().put("cash", en.optDouble("balance", 0)).put("bail", en.optDouble("bail", 0))
                .put("bankcardcount", cards).put("nopaypwd", en.optString("paypwd").isEmpty())
                .put("withdraw", withdrawState(c)).put("certificatestate", en.optInt("certificatestate")));
    }

    static JSONObject cashMy(Call c) throws Exception {
        return c.ok(new JSONObject().put("cash", c.enterprise().optDouble("balance", 0)).put("withdraw", withdrawState(c)));
    }

    static JSONObject bailMy(Call c) throws Exception {
        return c.ok(new JSONObject().put("bail", c.enterprise().optDouble("bail", 0)));
    }

    // ---- bills and records

    static JSONObject billMy(Call c) throws Exception {
        return c.ok(page(c, bills(c, null), b -> {
            try {
                return new JSONObject().put("recid", b.optString("recid")).put("type", type(b))
                        .put("typedes", b.optString("title")).put("amount", b.optDouble("amount", 0))
                        .put("time", b.optLong("createtime")).put("state", b.optInt("state", 0))
                        .put("statedes", stateDes(b));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    static JSONObject billDetail(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        JSONObject b = c.store.find("bills", "recid", c.reqdata.optString("recid"));
        if (b == null || !en.equals(b.optString("enterpriseid"))) {
            return c.fail(1, "\u8d26\u5355\u4e0d\u5b58\u5728");
        }
        JSONObject d = new JSONObject().put("type", type(b)).put("typedes", b.optString("title"))
                .put("amount", b.optDouble("amount", 0)).put("time", b.optLong("createtime"))
                .put("state", b.optInt("state", 0)).put("statedes", stateDes(b));
        for (String k : new String[]{"rewardtype", "limit", "expiredtime", "payment", "failreason", "des", "rechargeno", "collaccount", "waybill"}) {
            if (b.has(k)) {
                d.put(k, b.get(k));
            }
        }
        return c.ok(d);
    }

    static JSONObject records(Call c, String account) throws Exception {
        return c.ok(page(c, bills(c, account), b -> {
            try {
                return new JSONObject().put("time", b.optLong("createtime")).put("typedes", b.optString("title"))
                        .put("amount", delta(b, account)).put("payment", b.optString("payment"))
                        .put("memo", b.optString("memo"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    // ---- SMS codes, identity, pay password

    static JSONObject captchaSend(Call c) throws Exception {
        c.device();
        String to = c.reqdata.optString("telephone");
        if (!UserHandler.isPhone(to)) {
            return c.fail(1, "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
        }
        return c.ok(new JSONObject().put("captcha", c.store.issueCaptcha(to, "wallet")));
    }

    /** The code sent to this account's phone: the device may then set the pay password. */
    static JSONObject captchaValidate(Call c) throws Exception {
        if (!c.store.useCaptcha(phone(c), "wallet", c.reqdata.optString("captcha"))) {
            return c.fail(1, UserHandler.BAD_CODE);
        }
        c.device().put("walletphone", true);
        return c.ok(new JSONObject());
    }

    /** The last six characters of the legal person's ID number (as the reviewers read it from the certification). */
    static JSONObject identityCheck(Call c) throws Exception {
        JSONObject en = c.enterprise();
        if (!c.device().optBoolean("walletphone")) {
            return c.fail(1, "\u8bf7\u5148\u9a8c\u8bc1\u624b\u673a\u53f7");
        }
        JSONObject reviewed = AuthHandler.latest(c.store, en.optString("recid"), 1);
        String idnum = reviewed == null ? "" : reviewed.optString("idnum").toUpperCase();
        if (idnum.length() < 6) {
            return c.fail(1, "\u672a\u627e\u5230\u6cd5\u5b9a\u4ee3\u8868\u4eba\u7684\u8eab\u4efd\u8bc1\u4fe1\u606f\uff0c\u8bf7\u5148\u5b8c\u6210\u8eab\u4efd\u8ba4\u8bc1");
        }
        if (!idnum.endsWith(c.reqdata.optString("identity").toUpperCase()) || c.reqdata.optString("identity").length() != 6) {
            return c.fail(1, "\u8eab\u4efd\u8bc1\u53f7\u540e\u516d\u4f4d\u4e0d\u6b63\u786e");
        }
        c.device().put("walletidentity", true);
        return c.ok(new JSONObject());
    }

    /** After the phone check; an enterprise changing a password it has also passed the identity check. */
    static JSONObject paypwdSet(Call c) throws Exception {
        JSONObject en = c.enterprise();
        JSONObject device = c.device();
        String pwd = c.reqdata.optString("paypwd");
        if (!device.optBoolean("walletphone")
                || (c.staff() == null && !en.optString("paypwd").isEmpty() && !device.optBoolean("walletidentity"))) {
            return c.fail(1, "\u9a8c\u8bc1\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u9a8c\u8bc1\u624b\u673a\u53f7");
        }
        if (!pwd.matches("\\d{6}")) {
            return c.fail(1, "\u652f\u4ed8\u5bc6\u7801\u987b\u4e3a6\u4f4d\u6570\u5b57");
        }
        en.put("paypwd", pwd);
        device.remove("walletphone");
        device.remove("walletidentity");
        return c.ok(new JSONObject());
    }

    // ---- banks and cards

    static JSONObject bankOf(Store store, String code) {
        return code == null || code.isEmpty() ? null : store.find("banks", "code", code);
    }

    /** The bank whose card BIN (number prefix) the number starts with, or null. */
    static JSONObject bankByBin(Store store, String cardno) {
        for (JSONObject bank : store.where("banks", b -> true)) {
            JSONArray bins = bank.optJSONArray("bins");
            for (int i = 0; bins != null && i < bins.length(); i++) {
                if (cardno.startsWith(bins.optString(i))) {
                    return bank;
                }
            }
        }
        return null;
    }

    static JSONObject bankJson(Store store, String code) throws Exception {
        JSONObject bank = bankOf(store, code);
        return new JSONObject().put("code", code).put("name", bank == null ? "" : bank.optString("name"));
    }

    /** The card-number lookup: answered in the outside service's own shape (no retcode). */
    static JSONObject cardBin(Call c) throws Exception {
        String cardno = c.reqdata.optString("cardNo");
        JSONObject bank = cardno.matches("\\d{15,19}") ? bankByBin(c.store, cardno) : null;
        JSONObject o = new JSONObject().put("key", cardno).put("stat", "ok").put("validated", bank != null)
                .put("messages", new JSONArray());
        if (bank != null) {
            o.put("bank", bank.optString("code")).put("cardType", "DC");
        } else {
            o.getJSONArray("messages").put(new JSONObject().put("errorCodes", "CARD_BIN_NOT_MATCH").put("name", "cardNo"));
        }
        return o;
    }

    static List<JSONObject> cards(Call c) {
        String en = c.enterprise().optString("recid");
        return c.store.where("bankcards", b -> en.equals(b.optString("enterpriseid")));
    }

    static JSONObject card(Call c, String cardno) {
        for (JSONObject card : cards(c)) {
            if (card.optString("cardno").equals(cardno)) {
                return card;
            }
        }
        return null;
    }

    static JSONObject cardJson(Call c, JSONObject card) throws Exception {
        return new JSONObject().put("recid", card.optString("recid")).put("cardno", card.optString("cardno"))
                .put("name", card.optString("name")).put("bank", bankJson(c.store, card.optString("bankcode")));
    }

    /** "Bank name(\u5c3e\u53f71234)" as the bills show a card. */
    static String cardText(Call c, JSONObject card) {
        String no = card.optString("cardno");
        JSONObject bank = bankOf(c.store, card.optString("bankcode"));
        return (bank == null ? "\u94f6\u884c\u5361" : bank.optString("name")) + "(\u5c3e\u53f7" + no.substring(Math.max(0, no.length() - 4)) + ")";
    }

    static JSONObject cardList(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject card : cards(c)) {
            list.put(cardJson(c, card));
        }
        return c.ok(new JSONObject().put("list", list));
    }

    static JSONObject cardDelete(Call c) throws Exception {
        JSONObject card = card(c, c.reqdata.optString("cardno"));
        if (card == null) {
            return c.fail(1, "\u8be5\u94f6\u884c\u5361\u672a\u7ed1\u5b9a");
        }
        c.store.remove("bankcards", "recid", card.optString("recid"));
        return c.ok(new JSONObject());
    }

    /** Checks a card to bind and sends the code to the phone the bank keeps for it. */
    static JSONObject checkCard(Call c) {
        String cardno = c.reqdata.optString("cardno");
        JSONObject bank = bankOf(c.store, c.reqdata.optString("bankcode"));
        JSONObject binBank = bankByBin(c.store, cardno);
        if (bank == null) {
            return c.fail(1, "\u8bf7\u9009\u62e9\u5f00\u6237\u884c");
        }
        if (!cardno.matches("\\d{15,19}")) {
            return c.fail(1, "\u94f6\u884c\u5361\u53f7\u4e0d\u6b63\u786e");
        }
        if (binBank != null && !binBank.optString("code").equals(bank.optString("code"))) {
            return c.fail(1, "\u5361\u53f7\u4e0e\u5f00\u6237\u884c\u4e0d\u7b26\uff0c\u8bf7\u6838\u5bf9");
        }
        if (!UserHandler.isPhone(c.reqdata.optString("telephone"))) {
            return c.fail(1, "\u94f6\u884c\u9884\u7559\u624b\u673a\u53f7\u4e0d\u6b63\u786e");
        }
        if (c.reqdata.optString("name").length() < 2) {
            return c.fail(1, "\u8bf7\u8f93\u5165\u6301\u5361\u4eba\u59d3\u540d");
        }
        if (card(c, cardno) != null) {
            return c.fail(1, "\u8be5\u94f6\u884c\u5361\u5df2\u7ed1\u5b9a");
        }
        return null;
    }

    static JSONObject cardVerify(Call c) throws Exception {
        JSONObject refused = checkCard(c);
        if (refused != null) {
            return refused;
        }
        return c.ok(new JSONObject().put("captcha", c.store.issueCaptcha(c.reqdata.optString("telephone"), "wallet")));
    }

    static JSONObject cardAdd(Call c) throws Exception {
        JSONObject refused = checkCard(c);
        if (refused != null) {
            return refused;
        }
        if (!c.store.useCaptcha(c.reqdata.optString("telephone"), "wallet", c.reqdata.optString("captcha"))) {
            return c.fail(1, UserHandler.BAD_CODE);
        }
        c.store.add("bankcards", new JSONObject().put("recid", c.store.newId("bc"))
                .put("enterpriseid", c.enterprise().optString("recid")).put("cardno", c.reqdata.optString("cardno"))
                .put("name", c.reqdata.optString("name")).put("telephone", c.reqdata.optString("telephone"))
                .put("bankcode", c.reqdata.optString("bankcode")));
        return c.ok(new JSONObject());
    }

    // ---- paying in: top-up of balance (scene 0) or bail (scene 1)

    static boolean wayEnabled(Store store, String way) {
        JSONObject row = store.find("paymentways", "way", way);
        return row != null && row.optBoolean("enabled");
    }

    static JSONObject paymentWay(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject card : cards(c)) {
            list.put(cardJson(c, card));
        }
        return c.ok(new JSONObject().put("cash", c.enterprise().optDouble("balance", 0))
                .put("usealipay", wayEnabled(c.store, "alipay")).put("usewechat", wayEnabled(c.store, "wechat"))
                .put("list", list));
    }

    /** payment 0 wallet, 1 Alipay, 2 WeChat, 3 bank card (paymentaccount = card number). */
    static JSONObject pay(Call c) throws Exception {
        JSONObject en = c.enterprise();
        int scene = c.reqdata.optInt("type", -1);
        int payment = c.reqdata.optInt("payment", -1);
        double amount = round(c.reqdata.optDouble("amount", 0));
        if (scene != 0 && scene != 1) {
            return c.fail(1, "\u4e0d\u652f\u6301\u7684\u652f\u4ed8\u573a\u666f");
        }
        if (!(amount > 0)) {
            return c.fail(1, "\u91d1\u989d\u4e0d\u6b63\u786e");
        }
        boolean bail = scene == 1;
        String title = bail ? "\u4fdd\u8bc1\u91d1\u5145\u503c" : "\u4f59\u989d\u5145\u503c";
        String kind = bail ? "bailrecharge" : "recharge";
        JSONObject trade = new JSONObject().put("tradeid", c.store.newId("tr")).put("enterpriseid", en.optString("recid"))
                .put("amount", amount).put("kind", kind).put("title", title)
                .put("cashdelta", bail ? 0 : amount).put("baildelta", bail ? amount : 0);
        switch (payment) {
            case 0:
                if (!bail) {
                    return c.fail(1, "\u4f59\u989d\u5145\u503c\u4e0d\u80fd\u4f7f\u7528\u94b1\u5305\u4f59\u989d\u652f\u4ed8");
                }
                if (!payPwdOk(c, en)) {
                    return c.fail(1, BAD_PWD);
                }
                if (en.optDouble("balance", 0) < amount) {
                    return c.fail(1, "\u94b1\u5305\u4f59\u989d\u4e0d\u8db3");
                }
                bill(c, en, kind, title, amount, -amount, amount).put("payment", "\u94b1\u5305\u4f59\u989d");
                return c.ok(new JSONObject());
            case 1:
                if (!wayEnabled(c.store, "alipay")) {
                    return c.fail(1, "\u6682\u4e0d\u652f\u6301\u652f\u4ed8\u5b9d\u652f\u4ed8");
                }
                trade.put("payment", "\u652f\u4ed8\u5b9d").put("state", "unpaid");
                c.store.add("trades", trade);
                return c.ok(new JSONObject().put("alipaybillinfo", "partner=\"stand-in\"&out_trade_no=\""
                        + trade.optString("tradeid") + "\"&subject=\"" + title + "\"&total_fee=\"" + amount + "\""));
            case 3:
                JSONObject card = card(c, c.reqdata.optString("paymentaccount"));
                if (card == null) {
                    return c.fail(1, "\u8bf7\u9009\u62e9\u5df2\u7ed1\u5b9a\u7684\u94f6\u884c\u5361");
                }
                if (!payPwdOk(c, en)) {
                    return c.fail(1, BAD_PWD);
                }
                String phone = card.optString("telephone");
                trade.put("payment", cardText(c, card)).put("telephone", phone).put("state", "sms");
                c.store.add("trades", trade);
                c.store.issueCaptcha(phone, "pay");
                return c.ok(new JSONObject().put("tradeid", trade.optString("tradeid")).put("telephone", phone));
            default:
                return c.fail(1, "\u6682\u4e0d\u652f\u6301\u8be5\u652f\u4ed8\u65b9\u5f0f");
        }
    }

    /**
     * Confirms a trade paid by card with the SMS code its phone got: the trade's cashdelta/baildelta move
     * the money and its kind/title/amount/payment make the bill (so other areas may queue such trades too).
     */
    static JSONObject smsConfirmPay(Call c) throws Exception {
        JSONObject en = c.enterprise();
        JSONObject trade = c.store.find("trades", "tradeid", c.reqdata.optString("tradeid"));
        if (trade == null || !en.optString("recid").equals(trade.optString("enterpriseid"))
                || !"sms".equals(trade.optString("state"))) {
            return c.fail(1, "\u4ea4\u6613\u4e0d\u5b58\u5728\u6216\u5df2\u5904\u7406");
        }
        if (!c.store.useCaptcha(trade.optString("telephone"), "pay", c.reqdata.optString("captcha"))) {
            return c.fail(1, UserHandler.BAD_CODE);
        }
        trade.put("state", "paid");
        bill(c, en, trade.optString("kind"), trade.optString("title"), trade.optDouble("amount", 0),
                trade.optDouble("cashdelta", 0), trade.optDouble("baildelta", 0)).put("payment", trade.optString("payment"));
        return c.ok(new JSONObject());
    }

    // ---- paying out

    static JSONObject withdraw(Call c) throws Exception {
        JSONObject en = c.enterprise();
        double amount = round(c.reqdata.optDouble("amount", 0));
        JSONObject card = card(c, c.reqdata.optString("cardno"));
        if (card == null) {
            return c.fail(1, "\u8bf7\u9009\u62e9\u5df2\u7ed1\u5b9a\u7684\u94f6\u884c\u5361");
        }
        if (!payPwdOk(c, en)) {
            return c.fail(1, BAD_PWD);
        }
        if (!withdrawState(c).optBoolean("canwithdraw")) {
            return c.fail(1, withdrawState(c).optString("extrades"));
        }
        if (!(amount >= 0.1) || amount > en.optDouble("balance", 0)) {
            return c.fail(1, "\u63d0\u73b0\u91d1\u989d\u4e0d\u6b63\u786e\u6216\u8d85\u8fc7\u4f59\u989d");
        }
        bill(c, en, "withdraw", "\u4f59\u989d\u63d0\u73b0", -amount, -amount, 0).put("state", 1)
                .put("collaccount", cardText(c, card)).put("memo", "\u63d0\u73b0\u5230" + cardText(c, card));
        return Call.reply(0, "\u63d0\u73b0\u7533\u8bf7\u5df2\u63d0\u4ea4\uff0c\u9884\u8ba124\u5c0f\u65f6\u5185\u5230\u8d26", new JSONObject());
    }

    static JSONObject bailWithdraw(Call c) throws Exception {
        JSONObject en = c.enterprise();
        double amount = round(c.reqdata.optDouble("amount", 0));
        if (!payPwdOk(c, en)) {
            return c.fail(1, BAD_PWD);
        }
        if (!(amount >= 0.1) || amount > en.optDouble("bail", 0)) {
            return c.fail(1, "\u63d0\u53d6\u91d1\u989d\u4e0d\u6b63\u786e\u6216\u8d85\u8fc7\u4fdd\u8bc1\u91d1\u4f59\u989d");
        }
        bill(c, en, "bailwithdraw", "\u4fdd\u8bc1\u91d1\u63d0\u53d6", -amount, 0, -amount).put("state", 1).put("memo", "\u63d0\u53d6\u7533\u8bf7\u5904\u7406\u4e2d");
        return c.ok(new JSONObject());
    }

    static JSONObject phoneRecharge(Call c) throws Exception {
        JSONObject en = c.enterprise();
        String to = c.reqdata.optString("telephone");
        int amount = c.reqdata.optInt("amount");
        if (!payPwdOk(c, en)) {
            return c.fail(1, BAD_PWD);
        }
        if (!UserHandler.isPhone(to)) {
            return c.fail(1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
        }
        if (java.util.Arrays.stream(PHONE_AMOUNTS).noneMatch(a -> a == amount)) {
            return c.fail(1, "\u4e0d\u652f\u6301\u7684\u5145\u503c\u9762\u989d");
        }
        if (en.optDouble("balance", 0) < amount) {
            return c.fail(1, "\u94b1\u5305\u4f59\u989d\u4e0d\u8db3");
        }
        bill(c, en, "phonerecharge", "\u8bdd\u8d39\u5145\u503c", -amount, -amount, 0).put("rechargeno", to)
                .put("payment", "\u94b1\u5305\u4f59\u989d").put("memo", "\u4e3a" + to + "\u5145\u503c");
        return c.ok(new JSONObject());
    }
}
