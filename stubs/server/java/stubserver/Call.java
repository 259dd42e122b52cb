/*
 * Part of the stand-in server (see StubServer): one request as the app's tasks send it, either
 * {identity, [method], reqdata:{..}} or the older {device, ...}, and the reply shape the app reads:
 * {retcode, description, time, respdata}, and the page of a list it asks for (reqdata offset/limit).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class Call {

    /** Thrown when the request's identity maps to no account: answered with retcode 102. */
    public static class NoAccount extends RuntimeException {
    }

    public final StubServer server;
    public final Store store;
    public final String path;
    public final JSONObject body;
    public final JSONObject reqdata;
    public final String identity;

    Call(StubServer server, String path, String text) throws Exception {
        this.server = server;
        this.store = server.store;
        this.path = path;
        this.body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        JSONObject data = body.optJSONObject("reqdata");
        this.reqdata = data != null ? data : body;
        this.identity = body.has("identity") ? body.optString("identity") : body.optString("device");
    }

    /** The device record of this request's identity: {identity, account, kind: "enterprise"|"staff"}. */
    public JSONObject device() {
        JSONObject device = identity.isEmpty() ? null : store.find("devices", "identity", identity);
        if (device == null) {
            throw new NoAccount();
        }
        return device;
    }

    /** The enterprise this request acts for (a staff member's own enterprise for a staff login). */
    public JSONObject enterprise() {
        JSONObject device = device();
        JSONObject staff = staff();
        String recid = staff != null ? staff.optString("enterpriseid") : device.optString("account");
        JSONObject en = store.find("enterprises", "recid", recid);
        if (en == null) {
            throw new NoAccount();
        }
        return en;
    }

    /** The staff member of this request, or null for an enterprise login. */
    public JSONObject staff() {
        JSONObject device = device();
        return "staff".equals(device.optString("kind")) ? store.find("staff", "recid", device.optString("account")) : null;
    }

    /** Makes one stored row into the item a list reply carries. */
    public interface Shape {
        Object of(JSONObject row) throws Exception;
    }

    /** The page of rows this request asks for (reqdata offset, limit 20 if none), each shaped: {hasmore, list}. */
    public JSONObject page(List<JSONObject> rows, Shape shape) throws Exception {
        int offset = Math.max(0, reqdata.optInt("offset"));
        int limit = reqdata.optInt("limit", 20);
        JSONArray list = new JSONArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            list.put(shape.of(rows.get(i)));
        }
        return new JSONObject().put("hasmore", offset + limit < rows.size()).put("list", list);
    }

    public JSONObject ok(Object respdata) {
        return reply(0, "", respdata);
    }

    public JSONObject fail(int retcode, String description) {
        return reply(retcode, description, null);
    }

    static JSONObject reply(int retcode, String description, Object respdata) {
        JSONObject o = new JSONObject();
        try {
            o.put("retcode", retcode);
            o.put("description", description);
            o.put("time", System.currentTimeMillis());
            if (respdata != null) {
                o.put("respdata", respdata);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
