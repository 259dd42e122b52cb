/*
 * Part of the stand-in server (see StubServer): the user and login endpoints
 * (/servlets/en/user/...): SMS codes, login by phone and code, login by device id, registration of a
 * new enterprise, the account's profile, the push id of a device; and the gardens of a district
 * (/servlets/en/garden/bydistrict, table gardens).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHandler {

    static final String BAD_CODE = "\u9a8c\u8bc1\u7801\u9519\u8bef\u6216\u5df2\u5931\u6548";

    static void register(StubServer s) {
        s.register("/servlets/en/user/captcha/send", UserHandler::sendCaptcha);
        s.register("/servlets/en/user/login/verify", UserHandler::login);
        s.register("/servlets/en/user/verify", UserHandler::verify);
        s.register("/servlets/en/user/modify", UserHandler::modify);
        s.register("/servlets/en/user/getinfo", UserHandler::getInfo);
        s.register("/servlets/en/user/registerinfo", UserHandler::registerInfo);
        s.register("/servlets/en/user/uploadpushid", UserHandler::uploadPushId);
        s.register("/servlets/en/garden/bydistrict", UserHandler::gardens);
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static JSONObject sendCaptcha(Call c) throws Exception {
        String phone = c.reqdata.optString("telephone");
        String email = c.reqdata.optString("email");
        String to = isPhone(phone) ? phone : email;
        if (!isPhone(phone) && !email.contains("@")) {
            return c.fail(1, "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
        }
        String code = c.store.issueCaptcha(to, c.reqdata.optString("type"));
        return c.ok(new JSONObject().put("captcha", code));
    }

    static JSONObject login(Call c) throws Exception {
        String phone = c.reqdata.optString("telephone");
        if (!c.store.useCaptcha(phone, "3", c.reqdata.optString("captcha"))) {
            return c.fail(1, BAD_CODE);
        }
        JSONObject en = c.store.find("enterprises", "telephone", phone);
        JSONObject staff = c.store.find("staff", "telephone", phone);
        if (en == null && staff == null) {
            return c.fail(2005, "\u8be5\u624b\u673a\u53f7\u672a\u6ce8\u518c\uff0c\u8bf7\u5b8c\u5584\u4f01\u4e1a\u4fe1\u606f");
        }
        if (en != null && en.optString("name").isEmpty()) {
            return c.fail(2006, "\u8bf7\u5b8c\u5584\u4f01\u4e1a\u4fe1\u606f");
        }
        String identity = newDevice(c.store, en != null ? en.optString("recid") : staff.optString("recid"),
                en != null ? "enterprise" : "staff");
        JSONObject resp = account(c.store, identity);
        resp.put("identity", identity);
        return c.ok(resp);
    }

    static JSONObject verify(Call c) throws Exception {
        JSONObject en = c.enterprise();
        if (c.staff() == null && en.optString("name").isEmpty()) {
            return c.fail(103, "\u8bf7\u5b8c\u5584\u4f01\u4e1a\u4fe1\u606f");
        }
        JSONObject device = c.device();
        device.put("clientinfo", c.reqdata.optJSONObject("clientinfo"));
        return c.ok(account(c.store, c.identity));
    }

    /** A new device id for this account: every later request carries it as its identity. */
    static String newDevice(Store store, String account, String kind) throws Exception {
        String identity = store.newId("dev");
        store.add("devices", new JSONObject().put("identity", identity).put("account", account).put("kind", kind));
        return identity;
    }

    /** respdata of verify, login and getinfo: {enterprise, haspmp, companyid} or {staff}. */
    static JSONObject account(Store store, String identity) throws Exception {
        JSONObject device = store.find("devices", "identity", identity);
        JSONObject resp = new JSONObject();
        if ("staff".equals(device.optString("kind"))) {
            JSONObject staff = store.find("staff", "recid", device.optString("account"));
            JSONObject en = store.find("enterprises", "recid", staff.optString("enterpriseid"));
            resp.put("staff", new JSONObject(staff.toString()).put("enname", en.optString("name")));
        } else {
            JSONObject en = store.find("enterprises", "recid", device.optString("account"));
            resp.put("enterprise", en);
            resp.put("haspmp", en.optBoolean("haspmp"));
            resp.put("companyid", en.optString("recid"));
        }
        return resp;
    }

    /**
     * Changes the account's own data, one or more of the fields ModifyInfoTask sends: enname, sname,
     * address, gardenid and location (a region code) on the enterprise; name (the person), and
     * telephone / email with the SMS or mail code sent to the new one (purposes 5 / 6), on the staff
     * member for a staff login, else on the enterprise (its name being the corporation).
     */
    static JSONObject modify(Call c) throws Exception {
        JSONObject en = c.enterprise();
        JSONObject staff = c.staff();
        JSONObject person = staff != null ? staff : en;
        JSONObject r = c.reqdata;
        String location = r.optString("location", null);
        if (location != null) {
            JSONObject d = c.store.find("districts", "code", location);
            if (d == null || d.optBoolean("unselectable") || d.optBoolean("deleted")) {
                return c.fail(1, "\u6240\u9009\u5730\u533a\u4e0d\u53ef\u7528");
            }
        }
        if (r.has("telephone") && !c.store.useCaptcha(r.optString("telephone"), "5", r.optString("captcha"))) {
            return c.fail(1, BAD_CODE);
        }
        if (r.has("email") && !c.store.useCaptcha(r.optString("email"), "6", r.optString("captcha"))) {
            return c.fail(1, BAD_CODE);
        }
        if (location != null) {
            en.put("locationcode", location).put("location", BaseDataHandler.districtFullName(c.store, location));
        }
        if (r.has("gardenid")) {
            JSONObject garden = c.store.find("gardens", "recid", r.optString("gardenid"));
            en.put("gardenid", r.optString("gardenid")).put("garden", garden == null ? "" : garden.optString("name"));
        }
        for (String[] k : new String[][] {{"enname", "name"}, {"sname", "sname"}, {"address", "address"}}) {
            if (r.has(k[0])) {
                en.put(k[1], r.optString(k[0]));
            }
        }
        if (r.has("name")) {
            person.put(staff != null ? "name" : "corporation", r.optString("name"));
        }
        for (String k : new String[] {"telephone", "email"}) {
            if (r.has(k)) {
                person.put(k, r.optString(k));
            }
        }
        return c.ok(null);
    }
    /** The profile of the account: as verify, plus the enterprise's companies (broker accounts) for an enterprise. */
    static JSONObject getInfo(Call c) throws Exception {
        JSONObject en = c.enterprise();
        JSONObject resp = account(c.store, c.identity);
        if (c.staff() == null) {
            JSONArray companies = new JSONArray();
            for (JSONObject co : c.store.where("companies", o -> en.optString("recid").equals(o.optString("enterpriseid")))) {
                companies.put(new JSONObject().put("recid", co.optString("recid")).put("name", co.optString("name")));
            }
            resp.put("companylist", companies);
        }
        return c.ok(resp);
    }

    /**
     * Registers the enterprise of a phone (SMS code of type 4): a new row in enterprises, or the row of
     * a phone whose information was left unfinished; the type, district and garden names come from the
     * base data. Answers a new device id and the enterprise.
     */
    static JSONObject registerInfo(Call c) throws Exception {
        String phone = c.reqdata.optString("telephone");
        if (!c.store.useCaptcha(phone, "4", c.reqdata.optString("captcha"))) {
            return c.fail(1, BAD_CODE);
        }
        JSONObject data = c.reqdata.optJSONObject("enterprise");
        JSONObject en = c.store.find("enterprises", "telephone", phone);
        if (data == null || (en != null && !en.optString("name").isEmpty()) || c.store.find("staff", "telephone", phone) != null) {
            return c.fail(1, data == null ? "\u4f01\u4e1a\u4fe1\u606f\u4e0d\u5b8c\u6574" : "\u8be5\u624b\u673a\u53f7\u5df2\u6ce8\u518c");
        }
        JSONObject type = c.store.find("entypes", "code", data.optString("entypecode"));
        JSONObject garden = c.store.find("gardens", "recid", data.optString("garden"));
        if (type == null || garden == null || !garden.optString("location").equals(data.optString("location"))) {
            return c.fail(1, "\u4f01\u4e1a\u7c7b\u578b\u6216\u56ed\u533a\u4e0d\u5b58\u5728");
        }
        if (en == null) {
            en = c.store.add("enterprises", new JSONObject().put("recid", c.store.newId("en")).put("telephone", phone)
                    .put("email", "").put("corporation", "").put("certificatestate", 0).put("bizlicstate", 0)
                    .put("orgcodestate", 0).put("transpermitstate", 0).put("avatarfid", "").put("hxpwd", "")
                    .put("haspmp", false).put("balance", 0.0).put("bail", 0.0).put("paypwd", ""));
        }
        en.put("name", data.optString("name")).put("sname", data.optString("sname"))
                .put("entype", type.optString("name")).put("entypecode", type.optString("code"))
                .put("locationcode", garden.optString("location")).put("location", garden.optString("locationname"))
                .put("gardenid", garden.optString("recid")).put("garden", garden.optString("name"))
                .put("address", data.optString("address"));
        String identity = newDevice(c.store, en.optString("recid"), "enterprise");
        return c.ok(new JSONObject().put("identity", identity).put("enterprise", en));
    }

    /** Keeps the push channel id on the device record, so that notifications reach this device. */
    static JSONObject uploadPushId(Call c) throws Exception {
        if (c.reqdata.optString("pushid").isEmpty()) {
            return c.fail(1, "pushid");
        }
        c.device().put("pushid", c.reqdata.optString("pushid")).put("clientos", c.reqdata.optInt("clientos"));
        return c.ok(null);
    }

    /** Gardens in a district; a city or province code (ending in 00 / 0000) takes all of its districts. */
    static JSONObject gardens(Call c) throws Exception {
        String prefix = c.reqdata.optString("location").replaceAll("(00)+$", "");
        if (prefix.isEmpty()) {
            return c.fail(1, "\u8bf7\u5148\u9009\u62e9\u4f01\u4e1a\u6240\u5728\u5730");
        }
        JSONArray list = new JSONArray();
        for (JSONObject g : c.store.where("gardens", o -> o.optString("location").startsWith(prefix))) {
            list.put(new JSONObject().put("recid", g.optString("recid")).put("name", g.optString("name"))
                    .put("address", g.optString("address")));
        }
        return c.ok(new JSONObject().put("list", list));
    }
}
