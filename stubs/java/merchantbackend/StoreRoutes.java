// Stand-in for the merchant backend: store and contract details, the store notice with its history, and the map
// service's coordinate conversion (geoconv).
package merchantbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

class StoreRoutes {
    /** geoconv's coordinate systems: 1 WGS-84, 3 GCJ-02, 5 BD-09 (longitude, latitude) */
    private static final int WGS84 = 1, GCJ02 = 3, BD09 = 5;
    private static final double BD_PI = Math.PI * 3000.0 / 180.0;

    static void register(MerchantBackend b) {
        b.route("/v1/merchant/store/detail", b.withUser((user, p) -> MerchantBackend.ok(detail(b, user))));
        b.route("/v1/merchant/store/business/detail", b.withUser((user, p) -> MerchantBackend.ok(detail(b, user))));
        b.route("/v1/merchant/store/notice", b.withUser((user, p) -> MerchantBackend.ok(notice(b, user))));
        b.route("/v1/merchant/store/notice/modify", b.withUser((user, p) -> modify(b, user, p.get("newNotice"))));
        b.route("/v1/merchant/store/notice/history", b.withUser((user, p) -> MerchantBackend.ok(history(b, user))));
        b.route("/v1/merchant/store/notice/history/use", b.withUser((user, p) -> use(b, user, p.get("id"))));
        b.route("/geoconv/v1/", StoreRoutes::geoconv);
    }

    /** The store's row joined with its detail row (store info and contract info read their own fields of it). */
    private static JSONObject detail(MerchantBackend b, JSONObject user) {
        String storeID = user.getString("storeID");
        JSONObject o = new JSONObject();
        o.putAll(MerchantBackend.find(b.state.getJSONArray("stores"), "storeID", storeID));
        o.putAll(MerchantBackend.find(b.state.getJSONArray("storeDetails"), "storeID", storeID));
        return o;
    }

    /** The store's current notice; a store that never had one has an empty notice. */
    private static JSONObject notice(MerchantBackend b, JSONObject user) {
        JSONObject current = MerchantBackend.find(b.state.getJSONArray("storeNotices"), "storeID", user.getString("storeID"));
        if (current == null) {
            current = new JSONObject();
            current.put("storeID", user.getString("storeID"));
            current.put("announcement", "");
            current.put("time", "");
            b.state.getJSONArray("storeNotices").add(current);
        }
        return current;
    }

    /** A new notice becomes the current one and the newest entry of the history. */
    private static JSONObject modify(MerchantBackend b, JSONObject user, String text) {
        if (text == null || text.trim().isEmpty()) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "公告内容不能为空");
        }
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JSONArray all = b.state.getJSONArray("announcements");
        int id = 1;
        for (int i = 0; i < all.size(); i++) {
            id = Math.max(id, all.getJSONObject(i).getIntValue("id") + 1);
        }
        JSONObject entry = new JSONObject();
        entry.put("id", String.valueOf(id));
        entry.put("storeID", user.getString("storeID"));
        entry.put("time", time);
        entry.put("announcement", text);
        all.add(entry);
        JSONObject current = notice(b, user);
        current.put("announcement", text);
        current.put("time", time);
        return MerchantBackend.ok(new JSONObject());
    }

    /** The store's notices, newest first. */
    private static JSONArray history(MerchantBackend b, JSONObject user) {
        JSONArray all = b.state.getJSONArray("announcements");
        JSONArray rows = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject entry = all.getJSONObject(i);
            if (entry.getString("storeID").equals(user.getString("storeID"))) {
                JSONObject row = new JSONObject();
                row.put("id", entry.getString("id"));
                row.put("time", entry.getString("time"));
                row.put("announcement", entry.getString("announcement"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** An old notice of the store becomes the current one again. */
    private static JSONObject use(MerchantBackend b, JSONObject user, String id) {
        JSONObject entry = MerchantBackend.find(b.state.getJSONArray("announcements"), "id", id);
        if (entry == null || !entry.getString("storeID").equals(user.getString("storeID"))) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "公告不存在");
        }
        JSONObject current = notice(b, user);
        current.put("announcement", entry.getString("announcement"));
        current.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return MerchantBackend.ok(new JSONObject());
    }

    /**
     * The map service's conversion, in its own answer format {status, result:[{x, y}]} (status 0 success):
     * coords "lng,lat;lng,lat..." from WGS-84, GCJ-02 or BD-09 (from 1, 3, 5) to GCJ-02 or BD-09 (to 3, 5).
     */
    private static JSONObject geoconv(Map<String, String> p) {
        JSONObject answer = new JSONObject();
        // This stub never reads an ak parameter, unlike the public geoconv service, which turns
        // down a request that carries no valid ak key.
        int from = p.get("from") == null ? WGS84 : parse(p.get("from"));
        int to = p.get("to") == null ? BD09 : parse(p.get("to"));
        // Here only 1, 3 and 5 pass as from, and only 3 and 5 as to. The public geoconv service
        // also converts other systems, for example to 6 for BD-09 Mercator coordinates. This stub
        // answers such codes with status 21 or 22 instead.
        if (from != WGS84 && from != GCJ02 && from != BD09) {
            return status(answer, 21, "from非法");
        }
        if (to != GCJ02 && to != BD09) {
            return status(answer, 22, "to非法");
        }
        JSONArray result = new JSONArray();
        for (String point : String.valueOf(p.get("coords")).split(";")) {
            String[] xy = point.split(",");
            double[] c;
            try {
                c = new double[]{Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
            } catch (RuntimeException e) {
                return status(answer, 24, "coords格式非法");
            }
            if (from == WGS84) {
                c = wgsToGcj(c[0], c[1]);
            } else if (from == BD09) {
                c = bdToGcj(c[0], c[1]);
            }
            if (to == BD09) {
                c = gcjToBd(c[0], c[1]);
            }
            JSONObject o = new JSONObject();
            o.put("x", c[0]);
            o.put("y", c[1]);
            result.add(o);
        }
        answer.put("status", 0);
        answer.put("result", result);
        return answer;
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject status(JSONObject answer, int status, String message) {
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    private static double[] gcjToBd(double lng, double lat) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * BD_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * BD_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    private static double[] bdToGcj(double lng, double lat) {
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * BD_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * BD_PI);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }

    /** The published GCJ-02 offset (Krasovsky ellipsoid); points outside China are not shifted. */
    private static double[] wgsToGcj(double lng, double lat) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lng, lat};
        }
        double a = 6378245.0, ee = 0.00669342162296594323;
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lng + dLng, lat + dLat};
    }
}
