// Stand-in for the merchant backend: the signed-in user's info with the store's id and name.
package merchantbackend;

import com.alibaba.fastjson.JSONObject;

class UserRoutes {
    static void register(MerchantBackend b) {
        b.route("/v1/merchant/user/info", b.withUser((user, p) -> {
            JSONObject o = new JSONObject();
            for (String key : new String[]{"userName", "mobile", "userID", "storeID"}) {
                o.put(key, user.getString(key));
            }
            o.put("storeName", MerchantBackend.find(b.state.getJSONArray("stores"), "storeID", user.getString("storeID")).getString("storeName"));
            return MerchantBackend.ok(o);
        }));
    }
}
