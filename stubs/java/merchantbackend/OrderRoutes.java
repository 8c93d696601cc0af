// Stand-in for the merchant backend: the store's orders, listed by tab and by subscribe time, their detail, refund and daily counts.
package merchantbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

class OrderRoutes {
    private final MerchantBackend b;

    private OrderRoutes(MerchantBackend b) {
        this.b = b;
    }

    static void register(MerchantBackend b) {
        OrderRoutes r = new OrderRoutes(b);
        b.route("/v1/merchant/order/list", b.withUser(r::list));
        b.route("/v1/merchant/order/detail", b.withUser(r::detail));
        b.route("/v1/merchant/refund/order", b.withUser(r::refund));
        b.route("/v2/merchant/order/pay/count", b.withUser(r::count));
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

    /** The order with its customer joined; order_id also stands as id. */
    private JSONObject detail(JSONObject user, Map<String, String> p) {
        JSONObject order = order(user, p.get("orderID"));
        if (order == null) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "订单不存在");
        }
        JSONObject o = new JSONObject();
        o.putAll(order);
        o.put("id", order.getString("order_id"));
        o.put("companyusers", customer(order.getString("cuid")));
        return MerchantBackend.ok(o);
    }

    /** A paid order (7 or 8) that allows it moves to refund requested (9), the refund pending for the whole pay count. */
    private JSONObject refund(JSONObject user, Map<String, String> p) {
        JSONObject order = order(user, p.get("orderID"));
        if (order == null) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "订单不存在");
        }
        int status = order.getIntValue("status");
        if ((status != 7 && status != 8) || !"true".equals(order.getString("isRefund"))) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "该订单不可退款");
        }
        JSONObject refund = new JSONObject();
        refund.put("status", "1");
        refund.put("refundCount", order.getString("payCount"));
        order.put("refund", refund);
        order.put("status", "9");
        order.put("isRefund", "false");
        order.put("updateAt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return MerchantBackend.ok(new JSONObject());
    }

    /** The store's paid orders (7 and 8) by pay date: today's and yesterday's. */
    private JSONObject count(JSONObject user, Map<String, String> p) {
        String today = LocalDate.now().toString();
        String yesterday = LocalDate.now().minusDays(1).toString();
        int day = 0;
        int yest = 0;
        for (Object o : b.state.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            int status = order.getIntValue("status");
            if (order.getString("storeID").equals(user.getString("storeID")) && (status == 7 || status == 8)) {
                String paid = order.getJSONObject("pays").getString("createAt");
                day += paid.startsWith(today) ? 1 : 0;
                yest += paid.startsWith(yesterday) ? 1 : 0;
            }
        }
        JSONObject o = new JSONObject();
        o.put("dayCount", String.valueOf(day));
        o.put("yesterdayCount", String.valueOf(yest));
        return MerchantBackend.ok(o);
    }

    private JSONObject order(JSONObject user, String orderId) {
        JSONObject order = MerchantBackend.find(b.state.getJSONArray("orders"), "order_id", orderId);
        return order != null && order.getString("storeID").equals(user.getString("storeID")) ? order : null;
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
