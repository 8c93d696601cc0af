/*
 * Walks the forgotten-password and company-application screens as a user would, against the
 * MerchantBackend that AppTest starts for each test. type fills a field, and click presses a view
 * and then runs the main looper so that posted work happens before the assertions. waitFor keeps
 * idling the looper until a backend answer has arrived. The SMS code is read from what the backend
 * prints to System.out, and the recorded application is read reflectively from the backend's
 * private state field.
 */
package com.dalridex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.ApplyCompanyActivity;
import com.dalridex.app.activity.ForgetPsdActivity;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.ResetPsdActivity;
import com.dalridex.app.activity.TabMainActivity;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import merchantbackend.MerchantBackend;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password (SMS code, reset) and the company account application, against the stand-in backend. */
public class AccountTest extends AppTest {

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the code from the forgotten-password screen and reads it from the backend's log, as the SMS would bring it. */
    private static String sendCode(ForgetPsdActivity forget, String phone) throws Exception {
        // System.out points to a buffer only while the code is requested, and finally restores it
        // even when waitFor times out.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            type(forget, R.id.et_user, phone);
            click(forget, R.id.tv_sendcode);
            // Waits for the line that names this phone, then takes the first six-digit code after
            // 验证码 anywhere in the captured text.
            Pattern sms = Pattern.compile("SMS to " + phone + ": 验证码 (\\d{6})");
            waitFor(() -> sms.matcher(new String(log.toByteArray())).find());
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("验证码 (\\d{6})").matcher(new String(log.toByteArray(), "UTF-8"));
        m.find();
        return m.group(1);
    }

    private static void signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_psd, password);
        click(login, R.id.tv_submit);
    }

    @Test
    public void smsCodeResetsPasswordAndOnlyTheNewOneSignsIn() throws Exception {
        ForgetPsdActivity forget = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        TextView sendButton = forget.findViewById(R.id.tv_sendcode);
        String code = sendCode(forget, PHONE);
        // After sending, the button is disabled and shows a countdown ending in 秒 (seconds), and
        // 61 s of main-looper time enables it again.
        assertFalse(sendButton.isEnabled());
        assertTrue(sendButton.getText().toString().endsWith("秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(sendButton.isEnabled());

        type(forget, R.id.et_code, code);
        click(forget, R.id.forgetpsd_tv_next);
        Intent next = nextStarted();
        assertEquals(ResetPsdActivity.class.getName(), next.getComponent().getClassName());
        // The reset screen is built from the started intent, so it gets whatever extras the forget
        // screen put in.
        ResetPsdActivity reset = Robolectric.buildActivity(ResetPsdActivity.class, next).setup().get();
        type(reset, R.id.et_newpsd, "654321");
        click(reset, R.id.resetpsd_tv_submit);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Submitting the new password starts LoginActivity and finishes the reset screen.
        assertTrue(reset.isFinishing());

        // The old password 123456 now gets the backend's 密码错误 (wrong password) toast, while the
        // new one opens TabMainActivity.
        signIn(PHONE, "123456");
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        signIn(PHONE, "654321");
        assertEquals(TabMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongCodeOrUnknownNumberShowsBackendMessageAndKeepsPassword() throws Exception {
        ForgetPsdActivity forget = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        String code = sendCode(forget, PHONE);
        // The code extra always differs from the real one: it is 000000, or 111111 when the real
        // code is 000000.
        Intent next = new Intent(forget, ResetPsdActivity.class).putExtra("account", PHONE).putExtra("code", code.equals("000000") ? "111111" : "000000");
        ResetPsdActivity reset = Robolectric.buildActivity(ResetPsdActivity.class, next).setup().get();
        click(reset, R.id.resetpsd_tv_submit);
        // An empty new password is refused at once with 请输入新密码, checked without waitFor and so
        // before any backend answer.
        assertTrue(ShadowToast.showedToast("请输入新密码"));
        type(reset, R.id.et_newpsd, "654321");
        click(reset, R.id.resetpsd_tv_submit);
        // The backend's 验证码错误 (wrong code) is shown, the screen stays open and the stored password
        // is unchanged.
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(reset.isFinishing());
        assertEquals("123456", backend.user(PHONE).getString("password"));

        ForgetPsdActivity other = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        type(other, R.id.et_user, "13911112222");
        click(other, R.id.tv_sendcode);
        // An unregistered number gets 账号不存在 (account does not exist) once the code is requested.
        waitFor(() -> ShadowToast.showedToast("账号不存在"));
    }

    @Test
    public void companyApplicationIsRecordedAndConfirmed() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_company);
        Intent next = nextStarted();
        assertEquals(ApplyCompanyActivity.class.getName(), next.getComponent().getClassName());
        ApplyCompanyActivity apply = Robolectric.buildActivity(ApplyCompanyActivity.class, next).setup().get();
        type(apply, R.id.et_companyname, "杭州味道餐饮有限公司");
        type(apply, R.id.et_name, "刘洋");
        type(apply, R.id.et_mobile, "1370000");
        click(apply, R.id.applycompany_tv_submit);
        // A seven-digit mobile is refused on the screen with a toast, and no dialog is shown.
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));
        assertNull(ShadowDialog.getLatestDialog());

        type(apply, R.id.et_mobile, "13700001234");
        click(apply, R.id.applycompany_tv_submit);
        // The confirmation dialog appears only after the backend's answer, and by then its state
        // holds exactly one application with the three entered fields.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        JSONArray applications = state(backend).getJSONArray("applications");
        assertEquals(1, applications.size());
        JSONObject recorded = applications.getJSONObject(0);
        assertEquals("13700001234", recorded.getString("mobile"));
        assertEquals("刘洋", recorded.getString("name"));
        assertEquals("杭州味道餐饮有限公司", recorded.getString("companyName"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming closes the dialog and finishes the application screen.
        dialog.findViewById(R.id.applycompany_tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(apply.isFinishing());
    }

    /**
     * Reads MerchantBackend's private state field through reflection; the cast expects it to hold
     * a JSONObject.
     */
    private static JSONObject state(MerchantBackend backend) throws Exception {
        Field state = MerchantBackend.class.getDeclaredField("state");
        state.setAccessible(true);
        return (JSONObject) state.get(backend);
    }
}
