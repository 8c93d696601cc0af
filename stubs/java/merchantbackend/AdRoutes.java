// Stand-in for the merchant backend: TV ad templates and the store's TV ad.
package merchantbackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class AdRoutes {
    static void register(MerchantBackend b) {
        b.route("/v2/merchant/ad/adinfo", b.withUser((user, p) -> MerchantBackend.ok(
                MerchantBackend.find(b.state.getJSONArray("storeAds"), "store_id", user.getString("storeID")))));
        b.route("/v2/merchant/ad/tpllist", b.withUser((user, p) -> MerchantBackend.ok(b.page(b.state.getJSONArray("adTemplates"), p))));
        b.route("/v2/merchant/ad/setad", b.withUser((user, p) -> setAd(b.state, user, p)));
    }

    /** The store's ad, from one template and the uploaded content (a JSON text); it replaces the store's earlier ad. */
    private static JSONObject setAd(JSONObject state, JSONObject user, Map<String, String> p) {
        if (!user.getString("storeID").equals(p.get("store_id"))) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "门店不存在");
        }
        if (MerchantBackend.find(state.getJSONArray("adTemplates"), "id", p.get("template_id")) == null) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "广告模板不存在");
        }
        JSONArray ads = state.getJSONArray("storeAds");
        ads.remove(MerchantBackend.find(ads, "store_id", p.get("store_id")));
        JSONObject ad = new JSONObject();
        ad.put("store_id", p.get("store_id"));
        ad.put("template_id", p.get("template_id"));
        ad.put("store_content", JSON.parseObject(p.get("store_content")));
        ad.put("ad_version", p.get("ad_version"));
        ads.add(ad);
        return MerchantBackend.ok(ad);
    }
}
