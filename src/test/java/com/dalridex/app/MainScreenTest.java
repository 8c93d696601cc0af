/*
 * Drives the tabbed main screen under Robolectric on a tall screen so every list row is laid out,
 * against a backend whose JSON state the tests read and edit in place. Helpers find fragments by
 * class in the activity's fragment manager, read row names by adapter position, read the accepting
 * flag the app keeps in shared preferences, and pick items from the order-setting popup. Edits to
 * backend.state made before a screen loads or before a tap change what the app gets next, which is
 * how expiry, blank notices and refused saves are set up. Countdown tests advance the main
 * looper's clock with idleFor rather than sleeping for minutes.
 */
package com.dalridex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.OrderSettingActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.fragment.HomeAcceptingFragment;
import com.dalridex.app.fragment.HomeTodayFragment;
import com.dalridex.app.fragment.UserFragment;
import com.dalridex.app.utils.ConstantUtil;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

/** The main screen (tall enough to show every row): tabs, accept-orders switch, platform notice, bookings, today's list and the order settings. */
@Config(qualifiers = "w360dp-h1280dp")
public class MainScreenTest extends AppTest {
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // With a null intent Robolectric builds a default launch intent for the activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private TabMainActivity startMain() {
        signIn();
        return start(TabMainActivity.class, null);
    }

    private JSONObject setting() {
        // The store's settings are the first element of storeSettings; the object returned is the
        // live one, so put calls change what the backend serves.
        return backend.state.getJSONArray("storeSettings").getJSONObject(0);
    }

    private JSONObject serial(String serial) {
        // Searches by serial number and returns null when no entry matches.
        JSONArray serials = backend.state.getJSONArray("serials");
        for (int i = 0; i < serials.size(); i++) {
            if (serials.getJSONObject(i).getString("serial").equals(serial)) {
                return serials.getJSONObject(i);
            }
        }
        return null;
    }

    private static <T extends Fragment> T fragment(Activity main, Class<T> type) {
        // Returns the first attached fragment of the type, or null while none is attached, which
        // the waits allow for.
        for (Fragment f : ((TabMainActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.rv_lists);
    }

    private static String name(RecyclerView rv, int pos) {
        // findViewByPosition returns null for a row not laid out, hence the waits for the last
        // position before names are read.
        View row = rv.getLayoutManager().findViewByPosition(pos);
        return ((TextView) row.findViewById(R.id.home_manager_adapter_item_tv_name)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws InterruptedException {
        try {
            waitFor(() -> ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            // The rethrown error names the latest toast to show what appeared instead.
            throw new AssertionError("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    private static boolean accepting() {
        // Defaults to true when the app has never stored the flag.
        return RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).getBoolean(ConstantUtil.SPS_ACCEPTING_OPEN, true);
    }

    @Test
    public void tabsSwitchFragmentsAndAcceptSwitchFollowsStoreSetting() throws Exception {
        // With orderSwitch "2" on the backend the screen opens paused: the start label shows and
        // the local flag is false.
        setting().put("orderSwitch", "2");
        TabMainActivity main = startMain();
        waitFor(() -> "开始接单".equals(text(main, R.id.tv_switch)));
        assertFalse(accepting());

        main.findViewById(R.id.rl_switch).performClick();
        waitFor(() -> "暂停接单".equals(text(main, R.id.tv_switch)));
        // Each tap flips the backend's orderSwitch and the local flag together.
        assertEquals("1", setting().getString("orderSwitch"));
        assertTrue(accepting());
        main.findViewById(R.id.rl_switch).performClick();
        waitFor(() -> "2".equals(setting().getString("orderSwitch")) && "开始接单".equals(text(main, R.id.tv_switch)));

        main.findViewById(R.id.rl_user).performClick();
        waitFor(() -> fragment(main, UserFragment.class) != null && fragment(main, UserFragment.class).isVisible());
        // On the user tab the accept switch hides and the record icon shows.
        assertEquals(View.GONE, main.findViewById(R.id.rl_switch).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_record).getVisibility());
        main.findViewById(R.id.rl_home).performClick();
        waitFor(() -> !fragment(main, UserFragment.class).isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_switch).getVisibility());
    }

    @Test
    public void platformNoticeShownWhenNotBlankHiddenWhenBlank() throws Exception {
        TabMainActivity main = startMain();
        String message = backend.state.getJSONObject("platformNotice").getString("message");
        waitFor(() -> message.equals(text(main, R.id.tv_notice)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_notice).getVisibility());

        // A whitespace-only message counts as blank, so a new main screen hides the notice.
        backend.state.getJSONObject("platformNotice").put("message", "  ");
        TabMainActivity again = start(TabMainActivity.class, null);
        waitFor(() -> again.findViewById(R.id.tv_notice).getVisibility() == View.GONE);
    }

    @Test
    public void bookingsListWithCountdownAcceptedOnTapAndExpiredOneRefused() throws Exception {
        TabMainActivity main = startMain();
        HomeAcceptingFragment home = fragment(main, HomeAcceptingFragment.class);
        RecyclerView rv = list(home);
        // valid and unexpired only, by subscribe time: 12:00 王强, 18:30 李娜, 19:05 赵敏
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && rv.getLayoutManager().findViewByPosition(2) != null);
        assertEquals("王强", name(rv, 0));
        assertEquals("李娜", name(rv, 1));
        View row = rv.getLayoutManager().findViewByPosition(1);
        // Booking rows show countdown digits.
        assertEquals(View.VISIBLE, row.findViewById(R.id.home_manager_adapter_item_countdown_time3).getVisibility());

        // Tapping accepts the booking on the backend and drops it from the list.
        row.performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("accepted", serial("SN07101").getString("state"));

        // the first booking expires on the server before the tap: the backend refuses it and it stays valid
        serial("SN07102").put("expireTime", "2000-01-01 00:00:00");
        rv.getLayoutManager().findViewByPosition(0).performClick();
        waitForToast("预订已失效");
        assertEquals("valid", serial("SN07102").getString("state"));

        // pausing accepting empties the list and stops the polling
        main.findViewById(R.id.rl_switch).performClick();
        waitFor(() -> !accepting() && rv.getAdapter().getItemCount() == 0);
        // The booking is made unexpired again, so it would return if polling still ran; after 5.5
        // s the list must still be empty.
        serial("SN07102").put("expireTime", serial("SN07103").getString("expireTime"));
        Thread.sleep(5500);
        waitFor(() -> true);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** The seconds a row's countdown shows, read from its digit images (hundreds, tens, ones). */
    private static int countdown(RecyclerView rv, int pos) {
        View row = rv.getLayoutManager().findViewByPosition(pos);
        int shown = 0;
        for (int id : new int[]{R.id.home_manager_adapter_item_countdown_time3, R.id.home_manager_adapter_item_countdown_time2, R.id.home_manager_adapter_item_countdown_time1}) {
            ImageView digit = (ImageView) row.findViewById(id);
            if (digit.getVisibility() == View.VISIBLE) {
                String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(digit.getDrawable()).getCreatedFromResId());
                // Each visible digit image's resource entry name ends in its digit, and hidden
                // ones are skipped; names ending 2, 9, 9 give ((0*10+2)*10+9)*10+9 = 299.
                shown = shown * 10 + name.charAt(name.length() - 1) - '0';
            }
        }
        return shown;
    }

    @Test
    public void bookingCountdownsCarryOnAcrossRebindsAndEachBookingLeavesAtItsOwnEnd() throws Exception {
        // 11:30 赵敏 has more time left than three digits show: it is dropped, the others stay in place
        serial("SN07105").put("expireTime", LocalDateTime.now().plusSeconds(1500).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        TabMainActivity main = startMain();
        RecyclerView rv = list(fragment(main, HomeAcceptingFragment.class));
        waitFor(() -> "暂停接单".equals(text(main, R.id.tv_switch)) && rv.getAdapter().getItemCount() == 3 && rv.getLayoutManager().findViewByPosition(2) != null);
        assertEquals("王强", name(rv, 0));
        // polling stops, so only the countdowns (300, 600 and 900 s) change the list from here
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).edit().putBoolean(ConstantUtil.SPS_ACCEPTING_OPEN, false).commit();
        Thread.sleep(300);
        int before = countdown(rv, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        // Rebinding every row checks the countdown carries on from the booking's end instead of
        // restarting.
        rv.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int after = countdown(rv, 0);
        // 150 s plus 1 s of looper time should lower the shown value by about 151, within 10 s;
        // 298 before must read between 137 and 157 after.
        assertTrue(before + " then " + after + " left", Math.abs(before - 151 - after) <= 10);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(155));
        // 306 s in all passes the first booking's 300 s, so it leaves and the next moves to
        // position 0.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("李娜", name(rv, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        // 606 s passes the second booking's 600 s, leaving one row.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("赵敏", name(rv, 0));

        // the tap accepts the booking the row shows
        rv.getLayoutManager().findViewByPosition(0).performClick();
        waitFor(() -> "accepted".equals(serial("SN07103").getString("state")));
        // Only the shown booking changes state; the dropped one and the expired-then-refused one
        // stay valid.
        assertEquals("valid", serial("SN07105").getString("state"));
        assertEquals("valid", serial("SN07102").getString("state"));
    }

    @Test
    public void todayListMergesAcceptedBookingsWithTodaysOrders() throws Exception {
        TabMainActivity main = startMain();
        RecyclerView rv = list(fragment(main, HomeTodayFragment.class));
        // orders 11:30 赵敏, 12:00 王强, 18:30 李娜 (type=1, today) and the accepted booking 20:00 李娜
        waitFor(() -> rv.getAdapter().getItemCount() == 4 && rv.getLayoutManager().findViewByPosition(3) != null);
        assertEquals("赵敏", name(rv, 0));
        assertEquals("李娜", name(rv, 3));
        // Only the accepted booking's row shows countdown digits; order rows hide them.
        assertEquals(View.VISIBLE, rv.getLayoutManager().findViewByPosition(3).findViewById(R.id.home_manager_adapter_item_countdown_time3).getVisibility());
        assertEquals(View.GONE, rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.home_manager_adapter_item_countdown_time1).getVisibility());
    }

    private static void pick(String item) throws Exception {
        // Uses the popup shown last; its list is laid out 4000 px tall so every option exists as a
        // child row.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = (RecyclerView) pop.getContentView().findViewById(R.id.ordersetting_rv_pop);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView row = (TextView) rv.getChildAt(i);
            if (row.getText().toString().equals(item)) {
                row.performClick();
                // Choosing an option closes the popup; the wait makes sure the choice was taken
                // before returning.
                waitFor(() -> !pop.isShowing());
                return;
            }
        }
        // Fails when no row's text equals the item.
        throw new AssertionError("no item " + item);
    }

    @Test
    public void orderSettingsLoadEditDeleteSlotAndSave() throws Exception {
        TabMainActivity main = startMain();
        main.findViewById(R.id.iv_ordersetting).performClick();
        Intent intent = nextStarted();
        assertEquals(OrderSettingActivity.class.getName(), intent.getComponent().getClassName());
        OrderSettingActivity s = start(OrderSettingActivity.class, intent);
        // The loaded settings show 12 people, a second slot starting 17:00 and no third slot.
        waitFor(() -> "12".equals(text(s, R.id.ordersetting_tv_peoplemax)));
        assertEquals("17:00", text(s, R.id.ordersetting_tv_timestart2));
        assertEquals(View.GONE, s.findViewById(R.id.ordersetting_ll_time3).getVisibility());

        // the second slot is deleted on the server at once; a new one is added in its place
        s.findViewById(R.id.ordersetting_tv_timedel2).performClick();
        waitFor(() -> s.findViewById(R.id.ordersetting_ll_time2).getVisibility() == View.GONE);
        // Deletion reaches the server at once, leaving one slot there.
        assertEquals(1, setting().getJSONArray("subTimeRange").size());
        s.findViewById(R.id.ordersetting_tv_addtime).performClick();
        // A newly added slot starts at 00:00.
        assertEquals("00:00", text(s, R.id.ordersetting_tv_timestart2));

        s.findViewById(R.id.ordersetting_tv_timeend1).performClick();
        pick("15:00");
        assertEquals("15:00", text(s, R.id.ordersetting_tv_timeend1));
        s.findViewById(R.id.ordersetting_tv_peoplemax).performClick();
        pick("8");
        s.findViewById(R.id.ordersetting_iv_boxswitch).performClick();
        s.findViewById(R.id.ordersetting_iv_orderswitch).performClick();

        // an end before its start is refused by the backend and nothing is saved
        s.findViewById(R.id.ordersetting_tv_timeend2).performClick();
        // An end of 00:00 against a start of 00:00 is not later, so the save fails.
        pick("00:00");
        s.findViewById(R.id.ordersetting_tv_save).performClick();
        waitForToast("结束时间须晚于开始时间");
        assertFalse(s.isFinishing());
        // The limit is still 12, so nothing from the refused save was written.
        assertEquals("12", setting().getString("peopleCountUpperLimit"));

        s.findViewById(R.id.ordersetting_tv_timeend2).performClick();
        pick("23:59");
        s.findViewById(R.id.ordersetting_tv_save).performClick();
        waitFor(s::isFinishing);
        JSONObject saved = setting();
        assertEquals("8", saved.getString("peopleCountUpperLimit"));
        assertEquals("1", saved.getString("boxOnly"));
        // The box switch tap set boxOnly to "1" and the order switch tap set orderSwitch to "2".
        assertEquals("2", saved.getString("orderSwitch"));
        JSONArray slots = saved.getJSONArray("subTimeRange");
        // Slots are stored as HH:mm:ss, so a picked 15:00 is saved as 15:00:00.
        assertEquals("10:00:00-15:00:00", slots.getJSONObject(0).getString("time_start") + "-" + slots.getJSONObject(0).getString("time_end"));
        assertEquals("00:00:00-23:59:00", slots.getJSONObject(1).getString("time_start") + "-" + slots.getJSONObject(1).getString("time_end"));
        // ordersetting_save reaches the main screen's switch
        assertEquals("开始接单", text(main, R.id.tv_switch));
    }
}
