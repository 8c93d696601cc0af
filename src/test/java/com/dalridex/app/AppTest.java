package com.dalridex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import merchantbackend.MerchantBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test runs the app's activities against the stand-in backend started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String PHONE = "13800138000";
    protected MerchantBackend backend;

    /** Activities the test created and the host has not destroyed: their timers would poll the next test's backend. */
    private final List<Activity> alive = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = MerchantBackend.start(0);
        OkhttpUtil.baseUrl = backend.baseUrl();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                alive.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                alive.remove(activity);
            }
        });
    }

    @After
    public void stopBackend() {
        for (Activity activity : new ArrayList<>(alive)) {
            new Instrumentation().callActivityOnDestroy(activity);
        }
        backend.stop();
    }

    /** The state a signed-in user has once the user tab has loaded: a token and the user's store. */
    protected void signIn() {
        JSONObject user = backend.user(PHONE);
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).edit()
                .putString(ConstantUtil.SPS_TOKEN, backend.signIn(PHONE))
                .putString(ConstantUtil.SPS_ACCOUNT, PHONE)
                .putString(ConstantUtil.SPS_SHOPID, user.getString("storeID"))
                .putString(ConstantUtil.SPS_USERID, user.getString("userID"))
                .commit();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Stops the backend once the storage holds the object at path, before the app's own lookup of it. */
    protected void stopOnceStored(String path) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; backend.file(path) == null; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        Thread.sleep(1000);
        backend.stop();
    }

    /** Each gesture was ended by the token error that answered the one before, so the next one can start. */
    static void eachGestureEndsAtATokenError(RefreshLayout refresh) throws InterruptedException {
        assertTrue(refresh.autoRefresh());
        nextStarted();
        assertTrue(refresh.autoLoadmore());
        nextStarted();
        assertTrue(refresh.autoRefresh());
    }

    private abstract static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
