// Stand-in for the merchant backend: the forgotten-password SMS code and reset, and applications for a company account.
package merchantbackend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

class AccountRoutes {
    static void register(MerchantBackend b) {
        b.route("/v1/merchant/user/code", p -> code(b, p));
        b.route("/v1/merchant/user/reset", p -> reset(b, p));
        // the application is made from the login screen, so a signed-out (empty) token is taken as sent
        b.route("/v1/merchant/business/apply", p -> apply(b, p));
    }

    /** Issues a six-digit code for a known account and keeps it; the log stands for the SMS that would carry it. */
    private static JSONObject code(MerchantBackend b, Map<String, String> p) {
        String mobile = p.get("phoneNumber");
        if (b.user(mobile) == null) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "账号不存在");
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        b.state.getJSONObject("smsCodes").put(mobile, code);
        System.out.println("[merchantbackend] SMS to " + mobile + ": 验证码 " + code);
        return MerchantBackend.ok(new JSONObject());
    }

    /** Sets the new password when the code is the one last sent to that number; the code is used up. */
    private static JSONObject reset(MerchantBackend b, Map<String, String> p) {
        String mobile = p.get("phoneNumber");
        JSONObject user = b.user(mobile);
        JSONObject codes = b.state.getJSONObject("smsCodes");
        if (user == null || codes.getString(mobile) == null || !codes.getString(mobile).equals(p.get("code"))) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "验证码错误");
        }
        if (p.get("newPassWord").isEmpty()) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "请输入新密码");
        }
        user.put("password", p.get("newPassWord"));
        codes.remove(mobile);
        return MerchantBackend.ok(new JSONObject());
    }

    private static JSONObject apply(MerchantBackend b, Map<String, String> p) {
        JSONObject application = new JSONObject();
        for (String key : new String[]{"mobile", "name", "companyName"}) {
            if (p.get(key).trim().isEmpty()) {
                return MerchantBackend.fail(MerchantBackend.FAIL, "请填写完整的申请信息");
            }
            application.put(key, p.get(key).trim());
        }
        application.put("token", p.get("token"));
        application.put("createAt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        b.state.getJSONArray("applications").add(application);
        return MerchantBackend.ok(application);
    }
}
