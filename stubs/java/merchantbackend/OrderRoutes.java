// Stand-in for the merchant backend: the store's orders, listed by tab and by subscribe time.
package merchantbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class OrderRoutes {
    private final MerchantBackend b;

    private OrderRoutes(MerchantBackend b) {
        this.b = b;
    }

    static void register(MerchantBackend b) {
        OrderRoutes r = new OrderRoutes(b);
        b.route("/v1/merchant/order/list", b.withUser(r::list));
    }

    /** type 1: unfinished (status 1-7), 2: finished (8), 3: refund (9-10); startTime/endTime bound the subscribe time. */
    private JSONObject list(JSONObject user, Map<String, String> p) {
        String type = p.get("type");
        JSONArray rows = new JSONArray();
        for (Object o : b.state.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            int status = order.getIntValue("status");
            boolean inTab = "1".equals(type) ? status <= 7 : "2".equals(type) ? status == 8 : "3".equals(type) && status >= 9;
            String time = order.getJSONObject("requirements").getString("subscribeTime");
            if (inTab && order.getString("storeID").equals(user.getString("storeID"))
                    && (p.get("startTime") == null || time.compareTo(p.get("startTime")) >= 0)
                    && (p.get("endTime") == null || time.compareTo(p.get("endTime")) <= 0)) {
                rows.add(row(order));
            }
        }
        return MerchantBackend.ok(b.page(rows, p));
    }

    /** A list row: the order with its requirements flat and its customer joined. */
    private JSONObject row(JSONObject order) {
        JSONObject row = new JSONObject();
        row.putAll(order);
        row.remove("requirements");
        row.putAll(order.getJSONObject("requirements"));
        row.put("companyusers", customer(order.getString("cuid")));
        return row;
    }

    JSONObject customer(String cuid) {
        return MerchantBackend.find(b.state.getJSONArray("customers"), "cuid", cuid);
    }
}
