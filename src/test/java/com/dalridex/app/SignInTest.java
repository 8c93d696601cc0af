package com.dalridex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import cn.jpush.android.api.JPushInterface;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.SplashActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.utils.ConstantUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign-in and the start's token check, through the activities against the stand-in backend. */
public class SignInTest extends AppTest {

    private static String storedToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).getString(ConstantUtil.SPS_TOKEN, "");
    }

    private static Activity startSplash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static LoginActivity submit(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_psd)).setText(password);
        login.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void signInSavesTokenOpensMainScreenAndIsRememberedAtNextStart() throws Exception {
        startSplash();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        LoginActivity login = submit("13800138000", "123456");
        Intent main = nextStarted();
        assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(32, storedToken().length());
        waitFor(() -> JPushInterface.getRegistrationID(login).equals(backend.user("13800138000").getString("jPushId")));
        ActivityController<TabMainActivity> tab = Robolectric.buildActivity(TabMainActivity.class, main).setup();
        assertNotNull(tab.get());
        // destroyed, so that its home tab stops polling (and toasting) during the next tests
        tab.pause().stop().destroy();

        startSplash();
        assertEquals(TabMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void startWithRefusedTokenOpensLogin() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).edit()
                .putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        startSplash();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsBackendMessageAndRefusedInputSendsNothing() throws Exception {
        LoginActivity login = submit("13800138000", "wrong");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", storedToken());

        submit("13800138000", "");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        submit("", "123456");
        assertEquals("请输入登录账号", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        submit("12345", "123456");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submit("13800138000", "123456");
        assertEquals(ConstantUtil.NET_NOT_CONNECTED, ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
