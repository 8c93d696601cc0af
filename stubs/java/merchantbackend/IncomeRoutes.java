// Stand-in for the merchant backend: the store's income records, their totals (fen) and the paged details of a time range.
package merchantbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class IncomeRoutes {
    private final MerchantBackend b;

    private IncomeRoutes(MerchantBackend b) {
        this.b = b;
    }

    static void register(MerchantBackend b) {
        IncomeRoutes r = new IncomeRoutes(b);
        b.route("/v1/merchant/pay/count", b.withUser((user, p) -> r.count(user, "currentMonthPay", YearMonth.now().toString(), "preMonthPay", YearMonth.now().minusMonths(1).toString())));
        b.route("/v2/merchant/pay/count", b.withUser((user, p) -> r.count(user, "yesterdayPay", LocalDate.now().minusDays(1).toString(), null, null)));
        b.route("/v1/merchant/pay/detail", b.withUser(r::detail));
    }

    /** dayPay for today, plus the sums of the records whose time starts with each given prefix. */
    private JSONObject count(JSONObject user, String key1, String prefix1, String key2, String prefix2) {
        JSONObject o = new JSONObject();
        o.put("dayPay", sum(user, LocalDate.now().toString()));
        o.put(key1, sum(user, prefix1));
        if (key2 != null) {
            o.put(key2, sum(user, prefix2));
        }
        return MerchantBackend.ok(o);
    }

    private String sum(JSONObject user, String prefix) {
        long fen = 0;
        for (JSONObject income : incomes(user)) {
            fen += income.getString("createAt").startsWith(prefix) ? income.getLongValue("payCount") : 0;
        }
        return String.valueOf(fen);
    }

    /** Records with startTime <= createAt <= endTime, newest first, with the customer's name. */
    private JSONObject detail(JSONObject user, Map<String, String> p) {
        JSONArray rows = new JSONArray();
        for (JSONObject income : incomes(user)) {
            String time = income.getString("createAt");
            if (time.compareTo(p.get("startTime")) >= 0 && time.compareTo(p.get("endTime")) <= 0) {
                JSONObject row = new JSONObject();
                row.putAll(income);
                row.put("userName", MerchantBackend.find(b.state.getJSONArray("customers"), "cuid", income.getString("cuid")).getString("userName"));
                rows.add(row);
            }
        }
        rows.sort((x, y) -> ((JSONObject) y).getString("createAt").compareTo(((JSONObject) x).getString("createAt")));
        return MerchantBackend.ok(b.page(rows, p));
    }

    private List<JSONObject> incomes(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : b.state.getJSONArray("incomes")) {
            if (((JSONObject) o).getString("storeID").equals(user.getString("storeID"))) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }
}
