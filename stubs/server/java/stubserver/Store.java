/*
 * Part of the stand-in server (see StubServer): its in-memory data. Each stubs/server/data/NAME.json
 * holds a JSON array that becomes table NAME; what the app sends is added to these tables.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class Store {

    private final Map<String, JSONArray> tables = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 1000000 * 1000);
    /** SMS codes: phone + "/" + purpose -> code. */
    public final Map<String, String> captchas = new HashMap<>();

    public Store(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalArgumentException("no seed data in " + dir.getAbsolutePath());
        }
        for (File f : files) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                tables.put(f.getName().replace(".json", ""), new JSONArray(text));
            } catch (Exception e) {
                throw new IllegalArgumentException("bad seed file " + f, e);
            }
        }
    }

    public synchronized JSONArray table(String name) {
        JSONArray t = tables.get(name);
        if (t == null) {
            t = new JSONArray();
            tables.put(name, t);
        }
        return t;
    }

    public synchronized List<JSONObject> where(String name, Predicate<JSONObject> test) {
        JSONArray t = table(name);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = t.optJSONObject(i);
            if (o != null && test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    public JSONObject find(String name, String key, String value) {
        List<JSONObject> found = where(name, o -> value != null && value.equals(o.optString(key, null)));
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized JSONObject add(String name, JSONObject row) {
        table(name).put(row);
        return row;
    }

    public synchronized boolean remove(String name, String key, String value) {
        JSONArray t = table(name);
        for (int i = 0; i < t.length(); i++) {
            if (value.equals(t.optJSONObject(i).optString(key, null))) {
                t.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Makes a new SMS code for this phone and purpose; the SMS gateway is a stand-in that prints it. */
    public synchronized String issueCaptcha(String phone, String purpose) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        captchas.put(phone + "/" + purpose, code);
        System.out.println("stubserver SMS to " + phone + ": code " + code);
        return code;
    }

    /** True once for the code last issued to this phone and purpose; the code is then used up. */
    public synchronized boolean useCaptcha(String phone, String purpose, String code) {
        String key = phone + "/" + purpose;
        if (code == null || !code.equals(captchas.get(key))) {
            return false;
        }
        captchas.remove(key);
        return true;
    }

    public String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
