// Stand-in for the merchant backend: the store's order setting (accepting switch, box only, booking time slots, party size).
package merchantbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.Map;

class SettingRoutes {
    private final MerchantBackend b;

    private SettingRoutes(MerchantBackend b) {
        this.b = b;
    }

    static void register(MerchantBackend b) {
        SettingRoutes r = new SettingRoutes(b);
        b.route("/v1/merchant/store/setting", b.withUser((user, p) -> MerchantBackend.ok(r.setting(user))));
        b.route("/v2/merchant/store/setting/modify", b.withUser(r::modify));
        b.route("/v1/merchant/store/setting/time/del", b.withUser(r::deleteTime));
    }

    private JSONObject setting(JSONObject user) {
        return MerchantBackend.find(b.state.getJSONArray("storeSettings"), "sid", user.getString("storeID"));
    }

    /**
     * serialSwitch ("1" accepting, "2" paused) always; the other fields only when balconySwitch is sent.
     * timeRange lists the slots as "HH:mm:ss-HH:mm:ss", comma separated; they replace the stored ones.
     */
    private JSONObject modify(JSONObject user, Map<String, String> p) {
        JSONObject s = setting(user);
        if (!"1".equals(p.get("serialSwitch")) && !"2".equals(p.get("serialSwitch"))) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "接单开关参数错误");
        }
        if (p.get("balconySwitch") != null) {
            JSONArray slots = new JSONArray();
            int id = maxId(s.getJSONArray("subTimeRange"));
            for (String range : p.get("timeRange").split(",")) {
                if (range.isEmpty()) {
                    continue;
                }
                String[] ends = range.split("-");
                if (ends[0].compareTo(ends[1]) >= 0) {
                    return MerchantBackend.fail(MerchantBackend.FAIL, "结束时间须晚于开始时间");
                }
                JSONObject slot = new JSONObject();
                slot.put("id", String.valueOf(++id));
                slot.put("time_start", ends[0]);
                slot.put("time_end", ends[1]);
                slots.add(slot);
            }
            if (Integer.parseInt(p.get("peopleMin")) > Integer.parseInt(p.get("peopleMax"))) {
                return MerchantBackend.fail(MerchantBackend.FAIL, "最少人数不能大于最多人数");
            }
            s.put("boxOnly", p.get("balconySwitch"));
            s.put("timeRangeSwitch", p.get("timeSwitch"));
            s.put("subTimeRange", slots);
            s.put("peopleCountSwitch", p.get("peopleSwitch"));
            s.put("peopleCountLowerLimit", p.get("peopleMin"));
            s.put("peopleCountUpperLimit", p.get("peopleMax"));
        }
        s.put("orderSwitch", p.get("serialSwitch"));
        s.put("updateAt", LocalDateTime.now().format(HomeRoutes.TIME));
        return MerchantBackend.ok(new JSONObject());
    }

    private JSONObject deleteTime(JSONObject user, Map<String, String> p) {
        JSONArray slots = setting(user).getJSONArray("subTimeRange");
        JSONObject slot = MerchantBackend.find(slots, "id", String.valueOf(p.get("id")));
        if (slot == null) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "时间段不存在");
        }
        slots.remove(slot);
        return MerchantBackend.ok(new JSONObject());
    }

    private static int maxId(JSONArray slots) {
        int max = 0;
        for (Object o : slots) {
            max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        }
        return max;
    }
}
