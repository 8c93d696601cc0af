// Stand-in for the merchant backend: the newest Android version and its update package, served at the address it gives.
package merchantbackend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

class VersionRoutes {
    static void register(MerchantBackend b) {
        JSONObject version = b.state.getJSONObject("appVersion");
        b.putFile(version.getString("packagePath"), packageBytes(version));
        b.route("/v1/merchant/version/update/android", b.withUser((user, p) -> {
            JSONObject o = new JSONObject();
            for (String key : new String[]{"versionCode", "updateTitle", "updateMessage", "isUpdate"}) {
                o.put(key, version.get(key));
            }
            o.put("updateUrl", b.baseUrl() + version.getString("packagePath"));
            return MerchantBackend.ok(o);
        }));
    }

    /** The package's bytes: its name and version, repeated to a size that a download reports progress over. */
    private static byte[] packageBytes(JSONObject version) {
        StringBuilder text = new StringBuilder();
        while (text.length() < 200000) {
            text.append("cjjx.app versionCode ").append(version.getString("versionCode")).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
