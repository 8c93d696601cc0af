// Stand-in for the merchant backend: the store's QR-code red packet (coupon) activity, one per store, with its video.
package merchantbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

class CouponRoutes {
    static final int NO_ACTIVITY = 53900;
    private final MerchantBackend b;

    private CouponRoutes(MerchantBackend b) {
        this.b = b;
    }

    static void register(MerchantBackend b) {
        CouponRoutes r = new CouponRoutes(b);
        b.route("/v1/merchant/store/activity/red/detail", b.withUser(r::detail));
        b.route("/v1/merchant/store/activity/red/switch", b.withUser(r::setSwitch));
        b.route("/v1/merchant/store/activity/red/create", b.withUser(r::create));
    }

    private JSONArray activities() {
        return b.state.getJSONArray("couponActivities");
    }

    private JSONObject video(String relateId) {
        return MerchantBackend.find(b.state.getJSONArray("videos"), "relate_id", relateId);
    }

    /** The store's activity with its video joined by relate_id. */
    private JSONObject detail(JSONObject user, Map<String, String> p) {
        JSONObject activity = MerchantBackend.find(activities(), "store_id", user.getString("storeID"));
        if (activity == null) {
            return MerchantBackend.fail(NO_ACTIVITY, "还没有配置红包活动");
        }
        JSONObject data = new JSONObject(activity);
        JSONObject video = video(activity.getString("relate_id"));
        data.put("video", video == null ? new JSONObject() : video);
        return MerchantBackend.ok(data);
    }

    private JSONObject setSwitch(JSONObject user, Map<String, String> p) {
        JSONObject activity = MerchantBackend.find(activities(), "store_id", user.getString("storeID"));
        if (activity == null) {
            return MerchantBackend.fail(NO_ACTIVITY, "还没有配置红包活动");
        }
        if (!"1".equals(p.get("open")) && !"0".equals(p.get("open"))) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "open 参数错误");
        }
        activity.put("is_start", p.get("open"));
        activity.put("update_at", now());
        return MerchantBackend.ok(new JSONObject());
    }

    /** Creates the store's activity (closed) or replaces its settings; share_type 2 requires a share (use_share_limit 1). */
    private JSONObject create(JSONObject user, Map<String, String> p) {
        String storeId = user.getString("storeID");
        JSONObject video = video(p.get("relate_id"));
        if (video == null || !video.getString("store_id").equals(storeId) || !"2".equals(video.getString("video_status"))) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "请选择审核通过的视频");
        }
        JSONObject red = new JSONObject();
        red.put("title", p.get("red_title"));
        red.put("type", p.get("red_type"));
        red.put("validTime", p.get("red_valid_time"));
        if ("1".equals(p.get("red_type")) && Integer.parseInt(p.get("red_money")) > 0) {
            red.put("money", p.get("red_money"));
            red.put("discount", "");
        } else if ("2".equals(p.get("red_type")) && Double.parseDouble(p.get("red_discount")) > 0 && Double.parseDouble(p.get("red_discount")) < 100) {
            red.put("money", "0");
            red.put("discount", p.get("red_discount"));
        } else {
            return MerchantBackend.fail(MerchantBackend.FAIL, "红包金额或折扣错误");
        }
        JSONObject activity = MerchantBackend.find(activities(), "store_id", storeId);
        if (activity == null) {
            activity = new JSONObject();
            activity.put("id", String.valueOf(activities().size() + 1));
            activity.put("red_id", String.valueOf(activities().size() + 1));
            activity.put("store_id", storeId);
            activity.put("is_start", "0");
            activity.put("status", "1");
            activity.put("red_count", "0");
            activity.put("video_share_count", "0");
            activity.put("create_at", now());
            activities().add(activity);
        }
        activity.put("title", p.get("title"));
        activity.put("relate_id", p.get("relate_id"));
        activity.put("use_share_limit", "2".equals(p.get("share_type")) ? "1" : "0");
        activity.put("red", red);
        activity.put("update_at", now());
        return MerchantBackend.ok(new JSONObject());
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
