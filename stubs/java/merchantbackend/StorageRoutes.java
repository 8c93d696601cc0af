// Stand-in for the merchant backend: object-storage credentials and the object names it hands out for uploads.
package merchantbackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class StorageRoutes {
    private final JSONObject storage;

    private StorageRoutes(JSONObject storage) {
        this.storage = storage;
    }

    static void register(MerchantBackend b) throws IOException {
        StorageRoutes r = new StorageRoutes(b.state.getJSONObject("storage"));
        r.storeSeedPictures(b);
        b.route("/v1/merchant/baidu/access", b.withUser((user, p) -> r.access()));
        b.route("/v2/merchant/ad/baidu/access", b.withUser((user, p) -> r.access()));
        b.route("/v1/merchant/pic/gen/file", b.withUser((user, p) -> r.names("picBuck", "pic/" + p.get("type"), ".jpg", p)));
        b.route("/v2/merchant/ad/video/path", b.withUser((user, p) -> r.names("videoBuck", "ad", ".mp4", p)));
        b.route("/v1/merchant/video/upload/gen/name", b.withUser((user, p) -> MerchantBackend.ok(MerchantBackend.data("name", r.issue("video", ".mp4")))));
    }

    /** Every picture address the seed gives in the picture bucket holds the placeholder image beside seed.json. */
    private void storeSeedPictures(MerchantBackend b) throws IOException {
        byte[] picture = MerchantBackend.readAll(StorageRoutes.class.getResourceAsStream("placeholder.png"));
        String prefix = b.baseUrl() + "/v1/" + storage.getString("picBuck") + "/";
        Matcher m = Pattern.compile(Pattern.quote(prefix) + "[^\"]+").matcher(b.state.toJSONString());
        while (m.find()) {
            b.putFile(m.group().substring(b.baseUrl().length()), picture);
        }
    }

    private JSONObject access() {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"ak", "sk", "videoBuck", "picBuck"}) {
            o.put(key, storage.getString(key));
        }
        return MerchantBackend.ok(o);
    }

    /** num (or 1) new object names, with the address prefix under which the bucket's objects are read back. */
    private JSONObject names(String bucket, String folder, String suffix, Map<String, String> p) {
        int num;
        try {
            num = p.get("num") == null ? 1 : Integer.parseInt(p.get("num"));
        } catch (NumberFormatException e) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "num 参数错误");
        }
        JSONArray path = new JSONArray();
        for (int i = 0; i < num; i++) {
            path.add(issue(folder, suffix));
        }
        JSONObject o = new JSONObject();
        o.put("domain", storage.getString("host") + "/v1/" + storage.getString(bucket) + "/");
        o.put("path", path);
        return MerchantBackend.ok(o);
    }

    private String issue(String folder, String suffix) {
        String key = folder + "/" + UUID.randomUUID().toString().replace("-", "") + suffix;
        storage.getJSONArray("issued").add(key);
        return key;
    }
}
