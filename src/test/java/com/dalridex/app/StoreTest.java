/*
 * Checks the information-management screens against the backend's seeded records, after signIn.
 * text reads a TextView by id. rows returns -1 while a list still has no adapter, so waitFor
 * conditions can be evaluated before the first load. installApp registers a package with the
 * shadow package manager so a map tap can find it. tapMap clicks the map row and returns the
 * intent it started, or null. Each test builds its activities with Robolectric and inspects views,
 * started intents and toasts.
 */
package com.dalridex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalridex.app.activity.ADActivity;
import com.dalridex.app.activity.AcceptOrderRankActivity;
import com.dalridex.app.activity.AnnounceActivity;
import com.dalridex.app.activity.CouponSettingActivity;
import com.dalridex.app.activity.DishTitleActivity;
import com.dalridex.app.activity.InfoManagerActivity;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.MyVideoActivity;
import com.dalridex.app.activity.PackageSettingActivity;
import com.dalridex.app.activity.ReceiptCodeActivity;
import com.dalridex.app.activity.ShopInfoActivity;
import com.dalridex.app.activity.StoreInfoActivity;
import com.dalridex.app.utils.ConstantUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Information management: the menu, store and shop info, the store map, the store notice and the two web pages. */
public class StoreTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 for "no adapter yet" so that it can be told apart from a loaded but empty list
     * (0).
     */
    private static int rows(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Registers only a package name and a bare ApplicationInfo, which is enough for the package to
     * count as installed.
     */
    private static void installApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * Returns null when the tap started nothing, for example while no map package is installed.
     */
    private static Intent tapMap(Activity a) {
        a.findViewById(R.id.storeinfo_rl_map).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void menuEntriesOpenTheirScreensAndTheAdEntryAsksForTheStoreAdFirst() throws Exception {
        signIn();
        Activity menu = Robolectric.buildActivity(InfoManagerActivity.class).setup().get();
        // rows and screens are parallel arrays: the row at index i must open the screen at the
        // same index, for all eight entries.
        int[] rows = {R.id.rl_infomanager_store, R.id.rl_infomanager_shop, R.id.rl_infomanager_announce, R.id.rl_infomanager_dishlist,
                R.id.rl_infomanager_video, R.id.rl_infomanager_couponSetting, R.id.rl_infomanager_packageSetting, R.id.rl_infomanager_ad};
        Class<?>[] screens = {StoreInfoActivity.class, ShopInfoActivity.class, AnnounceActivity.class, DishTitleActivity.class,
                MyVideoActivity.class, CouponSettingActivity.class, PackageSettingActivity.class, ADActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            // Each nextStarted call consumes one started intent, so every click is checked against
            // its own intent.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // Stores a token the backend refuses. The ad entry must check with the backend before
        // opening anything, and it ends on the login screen instead of the template list.
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).edit().putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        Robolectric.buildActivity(InfoManagerActivity.class).setup().get().findViewById(R.id.rl_infomanager_ad).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storeInfoShowsTheRecordAndOpensTheMapAppFoundWithConvertedCoordinates() throws Exception {
        signIn();
        StoreInfoActivity store = Robolectric.buildActivity(StoreInfoActivity.class).setup().get();
        // The three in-store rows arrive with the store record, so the header fields asserted
        // below are expected to be filled by then.
        waitFor(() -> rows(store, R.id.storeinfo_rv_instore) == 3);
        assertEquals("老街川菜馆", text(store, R.id.storeinfo_tv_storename));
        assertEquals("四川省-成都市-锦江区", text(store, R.id.storeinfo_tv_address));
        assertEquals("10:00  至  22:30", text(store, R.id.storeinfo_tv_time));
        assertEquals("与商户其他门店统一结算", text(store, R.id.storeinfo_tv_moneyuser));
        assertEquals("T+3天", text(store, R.id.storeinfo_tv_moneytype));
        assertEquals("50 元", text(store, R.id.storeinfo_tv_boxservice));
        assertEquals("无", text(store, R.id.storeinfo_tv_carinfo));
        assertEquals(PHONE, text(store, R.id.storeinfo_tv_account));
        assertEquals(2, rows(store, R.id.storeinfo_rv_facade));
        // the seeded facade picture (the backend's placeholder, #8fa3b8) is fetched and shown in place of the layout's gray
        View screen = store.getWindow().getDecorView();
        // Measured and laid out so the RecyclerView creates its child views. Without this,
        // getChildAt(0) on the facade list would have no child.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 4000);
        ImageView facade = ((RecyclerView) store.findViewById(R.id.storeinfo_rv_facade)).getChildAt(0).findViewById(R.id.iv_pic);
        waitFor(() -> facade.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) facade.getDrawable()).getBitmap().getPixel(1, 1) == 0xff8fa3b8);

        // With no map package installed, the tap starts nothing and only shows a toast.
        assertNull(tapMap(store));
        waitFor(() -> ShadowToast.showedToast("本机还没有安装相关地图应用"));

        // Amap takes the coordinates converted from BD-09 to GCJ-02 by the conversion call (a tap before it answers starts nothing)
        installApp("com.autonavi.minimap");
        // A one-element array, because the lambda can only capture effectively final variables but
        // must keep the intent it got.
        Intent[] amap = new Intent[1];
        waitFor(() -> (amap[0] = tapMap(store)) != null);
        Uri uri = amap[0].getData();
        assertEquals("androidamap", uri.getScheme());
        // Worked values: the expected latitude is 30.6598 - 0.0060 = 30.6538 and the longitude is
        // 104.0876 - 0.0065 = 104.0811. Each must match within 2e-4.
        assertEquals(30.6598 - 0.0060, Double.parseDouble(uri.getQueryParameter("lat")), 2e-4);
        assertEquals(104.0876 - 0.0065, Double.parseDouble(uri.getQueryParameter("lon")), 2e-4);

        // Once the second map package is installed as well, the tap yields that package's URI
        // instead. It carries the unconverted coordinates with six decimals and the store name as
        // the title.
        installApp("com.baidu.BaiduMap");
        assertTrue(tapMap(store).getDataString().startsWith("baidumap://map/marker?location=30.659800,104.087600&title=老街川菜馆"));
    }

    @Test
    public void shopInfoShowsContractDatesAndThreePictureLists() throws Exception {
        signIn();
        Activity shop = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        waitFor(() -> rows(shop, R.id.shopinfo_rv_contractPic) == 3);
        assertEquals("张伟", text(shop, R.id.shopinfo_tv_shopname));
        assertEquals("HT-2026-0815", text(shop, R.id.shopinfo_tv_contractId));
        assertEquals("2026-01-01 至 2027-12-31", text(shop, R.id.shopinfo_tv_contractTime));
        assertEquals("2020-03-15 至 2030-03-14", text(shop, R.id.shopinfo_tv_shopLicense));
        assertEquals("2021-06-01 至 2026-05-31", text(shop, R.id.shopinfo_tv_shopIndustry));
        assertEquals(2, rows(shop, R.id.shopinfo_rv_cardPic));
        assertEquals(2, rows(shop, R.id.shopinfo_rv_documentPic));
    }

    @Test
    public void shopInfoOpenedOfflineHidesItsLoadingPanel() {
        signIn();
        // A null active network makes the app see itself offline before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity shop = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        // Checked right after setup without waiting, so the panel must already be hidden when the
        // offline case is taken.
        assertEquals(View.GONE, shop.findViewById(R.id.shopinfo_ll_loading).getVisibility());
    }

    @Test
    public void noticeIsShownChangedAndAnOldOneUsedAgain() throws Exception {
        signIn();
        AnnounceActivity announce = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        EditText content = announce.findViewById(R.id.announce_et_content);
        RecyclerView history = announce.findViewById(R.id.announce_rv_history);
        // Waits for both the two history rows and the current notice, because they may arrive in
        // either order.
        waitFor(() -> history.getAdapter().getItemCount() == 2 && content.getText().length() > 0);
        assertEquals("本店周一至周五午市套餐八折", content.getText().toString());

        content.setText("今晚八点后全场九折");
        announce.findViewById(R.id.announce_tv_submit).performClick();
        waitFor(() -> history.getAdapter().getItemCount() == 3);
        // The history list is laid out at 480x2000 so its rows exist. Row 0 must hold the notice
        // just submitted, which means the newest entry comes first.
        history.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 480, 2000);
        assertEquals("今晚八点后全场九折", ((TextView) history.getChildAt(0).findViewById(R.id.announcehistory_item_tv_content)).getText().toString());

        // the oldest notice is used again: the screen reloads it from the backend
        history.getChildAt(2).findViewById(R.id.announcehistory_item_tv_use).performClick();
        waitFor(() -> "本店新增包间两间，欢迎预订".equals(content.getText().toString()));

        // Whitespace-only content must be refused with a toast. Reopening the screen below shows
        // the backend still holds the reused notice, so the blank submit changed nothing.
        content.setText("  ");
        announce.findViewById(R.id.announce_tv_submit).performClick();
        waitFor(() -> ShadowToast.showedToast("公告内容不能为空"));
        AnnounceActivity again = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        EditText shown = again.findViewById(R.id.announce_et_content);
        waitFor(() -> shown.getText().length() > 0);
        assertEquals("本店新增包间两间，欢迎预订", shown.getText().toString());
    }

    @Test
    public void webPagesAreGivenTheStoredStoreUserAndToken() throws Exception {
        signIn();
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).edit().putString(ConstantUtil.SPS_USERNAME, "老街川菜馆").commit();
        // The token that signIn stored, with "" if none, is what the rank page URL must carry.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).getString(ConstantUtil.SPS_TOKEN, "");
        Activity rank = Robolectric.buildActivity(AcceptOrderRankActivity.class).setup().get();
        // The expected URL is built from the stored store id, user id and token, with the store
        // name passed through Uri.encode.
        assertEquals("https://wapv2.shop-platform.example/store/activity/rank?sid=2001&storename=" + Uri.encode("老街川菜馆") + "&uid=1001&token=" + token,
                shadowOf((WebView) rank.findViewById(R.id.accept_rank_wv_h5)).getLastLoadedUrl());
        Activity code = Robolectric.buildActivity(ReceiptCodeActivity.class).setup().get();
        // The receipt-code page takes only the store id.
        assertEquals("https://wap.example/store/qrcode?store_id=2001", shadowOf((WebView) code.findViewById(R.id.wv_h5)).getLastLoadedUrl());
    }
}
