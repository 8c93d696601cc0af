// Stand-in for the merchant backend: the store's TV ad.
package merchantbackend;

import com.alibaba.fastjson.JSONObject;

class AdRoutes {
    static void register(MerchantBackend b) {
        b.route("/v2/merchant/ad/adinfo", b.withUser((user, p) -> MerchantBackend.ok(
                MerchantBackend.find(b.state.getJSONArray("storeAds"), "store_id", user.getString("storeID")))));
    }
}
