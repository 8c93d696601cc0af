/*
 * Drives the coupon screens under Robolectric against a backend whose state the tests can read
 * over HTTP or edit directly. Small helpers read the stored token, call backend paths with OkHttp
 * and parse the JSON reply, read the latest toast, read an ImageView's drawable resource, drain
 * the main looper and lay out a view at a fixed size. Each test signs in first, so detail and
 * create calls carry the token the app stored. The tests cover the setting screen before and after
 * a coupon exists, the amount kept in hundredths, the store video list's bottom spacer, and the
 * whole create-then-view flow.
 */
package com.dalridex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.CouponInfoActivity;
import com.dalridex.app.activity.CouponSettingActivity;
import com.dalridex.app.activity.ShopVideoListActivity;
import com.dalridex.app.activity.ShopVideoListPlayerActivity;
import com.dalridex.app.domain.CouponInfoItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.utils.ConstantUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import java.io.IOException;
import merchantbackend.MerchantBackend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The QR coupon: the setting screen with its switch, and configuring the coupon with a store video. */
public class CouponTest extends AppTest {

    /**
     * Reads the token the app keeps in its shared preferences; an empty string comes back when
     * none is stored.
     */
    static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).getString(ConstantUtil.SPS_TOKEN, "");
    }

    /**
     * Sends a GET when form is null and a POST with the form otherwise, to the backend's base URL
     * plus path, and parses the whole body as one JSON object; try-with-resources closes the
     * response even when parsing throws.
     */
    static JSONObject call(MerchantBackend backend, String path, FormBody form) throws IOException {
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + path);
        try (Response response = new OkHttpClient().newCall(form == null ? request.build() : request.post(form).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    private JSONObject detail() throws IOException {
        // Reads the signed-in store's coupon detail straight from the backend, not through the
        // screens, so assertions see what was actually saved.
        return call(backend, "/v1/merchant/store/activity/red/detail?token=" + token(), null);
    }

    static String toast() {
        // Queued main-looper tasks run first, so a toast posted from a callback has been shown
        // before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static int icon(View view) {
        // Gives the resource ID the ImageView's current drawable was created from, which is how
        // the open and closed switch icons are told apart; the view must be an ImageView holding a
        // drawable.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static void settle() throws InterruptedException {
        // Five rounds of a 200 ms sleep and a looper drain, about one second in all, give
        // background replies time to arrive and their main-thread callbacks time to run.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void layout(View view) {
        // Measures and lays out at exactly 480 by 800 pixels; a RecyclerView creates its child
        // rows only in a layout pass, so getChildAt needs this first.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Taps "coupon info" until the loaded coupon is handed on (isSetting true), as the screen does once the detail has arrived. */
    private static Intent configuredInfo(CouponSettingActivity setting) throws InterruptedException {
        // A one-element array lets the lambda hand the intent out, since a captured local must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            setting.findViewById(R.id.iv_info).performClick();
            found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without isSetting, or with it false, does not count, so the next round
            // taps again.
            return found[0] != null && found[0].getBooleanExtra("isSetting", false);
        });
        return found[0];
    }

    @Test
    public void settingShowsNoCouponThenTheConfiguredOneAndSwitchesIt() throws Exception {
        signIn();
        ActivityController<CouponSettingActivity> controller = Robolectric.buildActivity(CouponSettingActivity.class).setup();
        CouponSettingActivity setting = controller.get();
        settle();
        // No coupon exists yet, so tapping the switch only shows a toast.
        setting.findViewById(R.id.iv_open).performClick();
        assertEquals("还没有配置红包信息", toast());
        setting.findViewById(R.id.iv_info).performClick();
        // The default of true makes this fail if the extra is missing, so the screen must pass
        // false explicitly.
        assertFalse(nextStarted().getBooleanExtra("isSetting", true));
        // The backend's own reply confirms the empty state: code 53900 instead of 0.
        assertEquals(53900, detail().getIntValue("code"));

        // Creates the coupon directly on the backend with discount 85 and video 7004, then opens
        // it with open=1, bypassing the info screen.
        assertEquals(0, call(backend, "/v1/merchant/store/activity/red/create", new FormBody.Builder().add("token", token())
                .add("title", "二维码扫码红包").add("relate_id", "7004").add("share_type", "1").add("red_title", "二维码扫码红包")
                .add("red_type", "2").add("red_discount", "85").add("red_valid_time", "30").build()).getIntValue("code"));
        assertEquals(0, call(backend, "/v1/merchant/store/activity/red/switch?token=" + token() + "&open=1", null).getIntValue("code"));
        // Pausing and resuming the screen lets it pick up the coupon just created; the open icon
        // appears once that reply arrives.
        controller.pause().resume();
        View open = setting.findViewById(R.id.iv_open);
        waitFor(() -> icon(open) == R.drawable.ic_couponswitch_open);
        // Tapping now switches the coupon off on the backend, which the detail reports as is_start
        // "0".
        open.performClick();
        waitFor(() -> icon(open) == R.drawable.ic_couponswitch_close);
        assertEquals("0", detail().getJSONObject("data").getString("is_start"));

        Intent info = configuredInfo(setting);
        CouponInfoItem coupon = info.getParcelableExtra("couponinfo");
        VideoItem video = info.getParcelableExtra("videoitem");
        // The handed-on parcelables keep the created discount, a share limit of "0" and the
        // video's relate ID.
        assertEquals("85", coupon.getDiscount());
        assertEquals("0", coupon.getUse_share_limit());
        assertEquals("7004", video.getRelate_id());
    }

    @Test
    public void aFixedAmountIsSavedToTheHundredthEntered() throws Exception {
        signIn();
        // isSetting false opens the info screen for a new coupon.
        Intent create = new Intent(RuntimeEnvironment.getApplication(), CouponInfoActivity.class).putExtra("isSetting", false);
        CouponInfoActivity info = Robolectric.buildActivity(CouponInfoActivity.class, create).setup().get();
        // Posting the shopvideolist_select event with ID 7004 selects that video without opening
        // the list screen.
        EventItem picked = new EventItem("shopvideolist_select");
        picked.setId("7004");
        EventBus.getDefault().post(picked);
        ((EditText) info.findViewById(R.id.et_price)).setText("19.99");
        info.findViewById(R.id.tv_edit).performClick();
        waitFor(info::isFinishing);
        // 19.99 must be kept as 1999 hundredths; in double arithmetic 19.99 * 100 comes out just
        // below 1999, so a conversion that truncates would give 1998.
        assertEquals("1999", detail().getJSONObject("data").getJSONObject("red").getString("money"));
    }

    @Test
    public void storeVideoListKeepsTheBottomSpacerOnTheLastRowAsItGrows() throws Exception {
        signIn();
        ShopVideoListActivity list = Robolectric.buildActivity(ShopVideoListActivity.class).setup().get();
        RecyclerView videos = list.findViewById(R.id.shopvideo_rv_lists);
        // Three videos are listed at first; two more appear only after their video_status is set
        // to "2".
        waitFor(() -> videos.getAdapter().getItemCount() == 3);
        layout(videos);
        // two more videos are approved and a pull-down lists five
        backend.state.getJSONArray("videos").getJSONObject(1).put("video_status", "2");
        backend.state.getJSONArray("videos").getJSONObject(2).put("video_status", "2");
        ((RefreshLayout) list.findViewById(R.id.shopvideo_srl_refresh)).autoRefresh();
        waitFor(() -> videos.getAdapter().getItemCount() == 5);
        // A second layout pass is needed so rows for the two new items exist as children.
        layout(videos);
        for (int i = 0; i < 5; i++) {
            // Only the last of the five rows may show the spacer, so the row that was last when
            // three were listed must have hidden its own.
            assertEquals("row " + i, i == 4 ? View.VISIBLE : View.GONE, videos.getChildAt(i).findViewById(R.id.v_bottom).getVisibility());
        }
    }

    @Test
    public void configureCouponWithStoreVideoAndSettingShowsWhatWasSaved() throws Exception {
        signIn();
        Intent create = new Intent(RuntimeEnvironment.getApplication(), CouponInfoActivity.class).putExtra("isSetting", false);
        CouponInfoActivity info = Robolectric.buildActivity(CouponInfoActivity.class, create).setup().get();
        assertEquals("新建红包", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());

        // The second coupon type with a discount of 100 is refused with a toast and nothing is
        // sent.
        info.findViewById(R.id.ll_typeSecond).performClick();
        ((EditText) info.findViewById(R.id.et_discount)).setText("100");
        info.findViewById(R.id.tv_edit).performClick();
        assertEquals("请输入正确的折扣比例", toast());
        info.findViewById(R.id.ll_typeFirst).performClick();
        EditText price = info.findViewById(R.id.et_price);
        // Too large a value or three decimals is cleared by the price field itself, so its text
        // reads empty.
        price.setText("100001");
        assertEquals("", price.getText().toString());
        price.setText("12.345");
        assertEquals("", price.getText().toString());
        price.setText("12.5");
        // A valid price with no video is refused next, so the video check follows the price check.
        info.findViewById(R.id.tv_edit).performClick();
        assertEquals("请选择视频", toast());

        info.findViewById(R.id.iv_video).performClick();
        Intent pick = nextStarted();
        assertEquals(ShopVideoListActivity.class.getName(), pick.getComponent().getClassName());
        ShopVideoListActivity list = Robolectric.buildActivity(ShopVideoListActivity.class, pick).setup().get();
        RecyclerView videos = list.findViewById(R.id.shopvideo_rv_lists);
        waitFor(() -> videos.getAdapter().getItemCount() == 3);
        layout(videos);
        // Tapping the second row picks video 7004 and closes the list; the info screen then shows
        // the delete icon for the chosen video.
        videos.getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_videoDelete).getVisibility());
        info.findViewById(R.id.tv_edit).performClick();
        waitFor(info::isFinishing);
        assertEquals("保存成功", toast());
        JSONObject saved = detail().getJSONObject("data");
        assertEquals("7004", saved.getString("relate_id"));
        assertEquals("1", saved.getString("use_share_limit"));
        // 12.5 is saved as 1250 hundredths, with the picked video and a share limit of "1".
        assertEquals("1250", saved.getJSONObject("red").getString("money"));

        CouponSettingActivity setting = Robolectric.buildActivity(CouponSettingActivity.class).setup().get();
        // A fresh setting screen loads the saved coupon and hands it on, so the info screen opens
        // to view it.
        CouponInfoActivity shown = Robolectric.buildActivity(CouponInfoActivity.class, configuredInfo(setting)).setup().get();
        assertEquals("查看详情", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        // The stored 1250 is shown back as 12.50, always with two decimals.
        assertEquals("12.50", ((EditText) shown.findViewById(R.id.et_price)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_videoDelete).getVisibility());
        shown.findViewById(R.id.iv_video).performClick();
        Intent preview = nextStarted();
        assertEquals(ShopVideoListPlayerActivity.class.getName(), preview.getComponent().getClassName());
        // The video tap opens the player with isNotView true and a list whose first file is the
        // seed video for 7004.
        assertTrue(preview.getBooleanExtra("isNotView", false));
        VideoItem played = (VideoItem) preview.getParcelableArrayListExtra("lists").get(0);
        assertTrue(played.getFile().endsWith("/seed7004.mp4"));
    }
}
