// Stand-in for the merchant backend: the platform notice and the booking serials (waiting to be accepted, then waiting for the customer).
package merchantbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

class HomeRoutes {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** how long the customer has to confirm a booking the merchant accepted */
    static final int CONFIRM_SECONDS = 900;
    private final MerchantBackend b;

    private HomeRoutes(MerchantBackend b) {
        this.b = b;
    }

    static void register(MerchantBackend b) {
        HomeRoutes r = new HomeRoutes(b);
        // seed serials give expireIn, the seconds left when the backend starts
        for (Object o : b.state.getJSONArray("serials")) {
            JSONObject s = (JSONObject) o;
            if (s.containsKey("expireIn")) {
                s.put("expireTime", LocalDateTime.now().plusSeconds(s.getIntValue("expireIn")).format(TIME));
                s.remove("expireIn");
            }
        }
        b.route("/v1/merchant/inform/notice", b.withUser((user, p) -> MerchantBackend.ok(b.state.getJSONObject("platformNotice"))));
        b.route("/v1/merchant/serial/valid/list", b.withUser((user, p) -> r.list(user, "valid", p)));
        b.route("/v1/merchant/serial/accepted/list", b.withUser((user, p) -> r.list(user, "accepted", p)));
        b.route("/v1/merchant/serial/accepted", b.withUser(r::accept));
    }

    /** The store's serials in this state that have not expired, with expire = seconds left and the customer joined. */
    private JSONObject list(JSONObject user, String state, Map<String, String> p) {
        JSONArray rows = new JSONArray();
        for (Object o : b.state.getJSONArray("serials")) {
            JSONObject s = (JSONObject) o;
            long expire = expire(s);
            if (state.equals(s.getString("state")) && s.getString("storeID").equals(user.getString("storeID")) && expire > 0) {
                JSONObject row = new JSONObject();
                row.putAll(s);
                row.put("expire", String.valueOf(expire));
                row.put("companyusers", MerchantBackend.find(b.state.getJSONArray("customers"), "cuid", s.getString("cuid")));
                rows.add(row);
            }
        }
        return MerchantBackend.ok(b.page(rows, p));
    }

    /** A valid, unexpired serial of the store becomes accepted, with a new window for the customer to confirm. */
    private JSONObject accept(JSONObject user, Map<String, String> p) {
        JSONObject s = MerchantBackend.find(b.state.getJSONArray("serials"), "serial", String.valueOf(p.get("serial")));
        if (s == null || !s.getString("storeID").equals(user.getString("storeID"))) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "预订不存在");
        }
        if (!"valid".equals(s.getString("state")) || expire(s) <= 0) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "预订已失效");
        }
        s.put("state", "accepted");
        s.put("expireTime", LocalDateTime.now().plusSeconds(CONFIRM_SECONDS).format(TIME));
        return MerchantBackend.ok(new JSONObject());
    }

    private static long expire(JSONObject s) {
        return Duration.between(LocalDateTime.now(), LocalDateTime.parse(s.getString("expireTime"), TIME)).getSeconds();
    }
}
