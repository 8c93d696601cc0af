// Stand-in for the merchant backend: the store's short videos, listed, deleted, and registered after their storage upload.
package merchantbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class VideoRoutes {
    private final MerchantBackend b;

    private VideoRoutes(MerchantBackend b) {
        this.b = b;
    }

    static void register(MerchantBackend b) {
        VideoRoutes r = new VideoRoutes(b);
        b.route("/v1/merchant/video/store/list", b.withUser(r::list));
        b.route("/v1/merchant/video/store/del", b.withUser(r::delete));
        b.route("/v1/merchant/video/upload", b.withUser(r::upload));
    }

    private JSONArray videos() {
        return b.state.getJSONArray("videos");
    }

    /** The store's videos, newest first; type 1 keeps the approved ones (video_status 2) only. */
    private JSONObject list(JSONObject user, Map<String, String> p) {
        JSONArray rows = new JSONArray();
        for (Object o : videos()) {
            JSONObject video = (JSONObject) o;
            if (video.getString("store_id").equals(user.getString("storeID"))
                    && (!"1".equals(p.get("type")) || "2".equals(video.getString("video_status")))) {
                rows.add(video);
            }
        }
        return MerchantBackend.ok(b.page(rows, p));
    }

    private JSONObject delete(JSONObject user, Map<String, String> p) {
        JSONObject video = MerchantBackend.find(videos(), "relate_id", p.get("relateID"));
        if (video == null || !video.getString("store_id").equals(user.getString("storeID"))) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "视频不存在");
        }
        videos().remove(video);
        return MerchantBackend.ok(new JSONObject());
    }

    /** Registers an uploaded video under review (video_status 1); sourceKey must be an issued name whose bytes were stored. */
    private JSONObject upload(JSONObject user, Map<String, String> p) {
        JSONObject storage = b.state.getJSONObject("storage");
        String key = p.get("sourceKey");
        if (!user.getString("storeID").equals(p.get("storeID"))) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "门店不存在");
        }
        if (!storage.getJSONArray("issued").contains(key) || b.file("/v1/" + storage.getString("videoBuck") + "/" + key) == null) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "视频文件不存在");
        }
        JSONObject store = MerchantBackend.find(b.state.getJSONArray("stores"), "storeID", user.getString("storeID"));
        int next = 1;
        for (Object o : videos()) {
            next = Math.max(next, ((JSONObject) o).getIntValue("relate_id") + 1);
        }
        JSONObject video = new JSONObject();
        video.put("relate_id", String.valueOf(next));
        video.put("video_id", String.valueOf(next + 100));
        video.put("uid", user.getString("userID"));
        video.put("store_id", user.getString("storeID"));
        video.put("store_name", store.getString("storeName"));
        video.put("title", p.get("desc"));
        video.put("desc", p.get("desc"));
        video.put("video_status", "1");
        video.put("upload_name", user.getString("userName"));
        video.put("file", storage.getString("host") + "/v1/" + storage.getString("videoBuck") + "/" + key);
        video.put("sourceKey", key);
        video.put("hash", p.get("hash"));
        video.put("duration", Integer.parseInt(p.get("duration")));
        videos().add(0, video);
        return MerchantBackend.ok(new JSONObject());
    }
}
