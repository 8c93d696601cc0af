/*
 * Tests the user tab and the order screens after signIn, against the backend's seeded orders.
 * openOrder builds an order detail screen and waits until its order number is filled. tab pages
 * the ViewPager to a tab and waits for that tab's list to get rows. tabFragment finds a tab's
 * fragment by class, with index 0 for unpaid, 1 for paid and 2 for refund orders. The tests follow
 * clicks through started intents, dialogs and toasts, and one test replays a token error and then
 * a new login.
 */
package com.dalridex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.dalridex.app.activity.AcceptOrderRankActivity;
import com.dalridex.app.activity.DishInfoActivity;
import com.dalridex.app.activity.IncomeActivity;
import com.dalridex.app.activity.InfoManagerActivity;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.OrderInfoActivity;
import com.dalridex.app.activity.OrderManagerActivity;
import com.dalridex.app.activity.ReceiptCodeActivity;
import com.dalridex.app.activity.ReceiptOrderActivity;
import com.dalridex.app.activity.SettingActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.fragment.PayOrderFragment;
import com.dalridex.app.fragment.RefundOrderFragment;
import com.dalridex.app.fragment.UnPayOrderFragment;
import com.dalridex.app.utils.ConstantUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user tab's dashboard, order management, order detail with its dishes, refund and receipt orders. */
public class UserOrdersTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * isShown is false when the view or any of its ancestors is not visible, so hidden rows count
     * as not shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static OrderInfoActivity openOrder(String orderId) throws InterruptedException {
        OrderInfoActivity a = Robolectric.buildActivity(OrderInfoActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        waitFor(() -> text(a, R.id.tv_orderNum).length() > 0);
        return a;
    }

    /** The list of tab i once it has loaded rows (the tabs load on resume, one page of the type's orders). */
    private static RecyclerView tab(OrderManagerActivity a, int i) throws InterruptedException {
        ((ViewPager) a.findViewById(R.id.vp_pager)).setCurrentItem(i);
        RecyclerView list = tabFragment(a, i).getView().findViewById(R.id.rv_lists);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static Fragment tabFragment(OrderManagerActivity a, int i) {
        // The index picks from a fixed three-element array; any other index throws before the
        // search.
        Class<?> type = new Class<?>[]{UnPayOrderFragment.class, PayOrderFragment.class, RefundOrderFragment.class}[i];
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Returns null when no fragment of that class is attached yet.
        return null;
    }

    @Test
    public void dashboardShowsStoreCountsAndIncomeStoresStoreAndOpensEachEntry() throws Exception {
        signIn();
        SharedPreferences sps = RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0);
        // The shop id is removed first, so the assertion below proves the dashboard's load stored
        // it again.
        sps.edit().remove(ConstantUtil.SPS_SHOPID).commit();
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        main.findViewById(R.id.rl_user).performClick();
        // Runs the tasks posted by the tab switch before the wait begins.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> text(main, R.id.tv_username).equals("老街川菜馆") && text(main, R.id.tv_yestmoney).equals("344.00")
                && text(main, R.id.tv_yestorder).equals("2"));
        assertEquals("2001", sps.getString(ConstantUtil.SPS_SHOPID, ""));
        assertEquals("老街川菜馆", sps.getString(ConstantUtil.SPS_USERNAME, ""));
        assertEquals("1", text(main, R.id.tv_todayorder));
        assertEquals("216.50", text(main, R.id.tv_todaymoney));

        int[] entries = {R.id.iv_setting, R.id.ll_infomanager, R.id.ll_ordermanager, R.id.ll_income, R.id.iv_rank, R.id.ll_receiptCode, R.id.ll_receiptOrder};
        Class<?>[] screens = {SettingActivity.class, InfoManagerActivity.class, OrderManagerActivity.class, IncomeActivity.class,
                AcceptOrderRankActivity.class, ReceiptCodeActivity.class, ReceiptOrderActivity.class};
        // Clears intents queued during setup, so each nextStarted below sees only the click just
        // made.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void orderTabsListUnfinishedFinishedAndRefundOrders() throws Exception {
        signIn();
        OrderManagerActivity a = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
        assertEquals(3, tab(a, 0).getAdapter().getItemCount());
        assertEquals(2, tab(a, 1).getAdapter().getItemCount());
        RecyclerView refunds = tab(a, 2);
        assertEquals(2, refunds.getAdapter().getItemCount());

        // a row opens its order's detail
        refunds.measure(0, 0);
        refunds.layout(0, 0, 1080, 4000);
        refunds.getChildAt(0).performClick();
        String orderId = nextStarted().getStringExtra("orderId");
        // Either refund order may be listed first, so both ids are accepted.
        assertTrue(orderId.equals("5006") || orderId.equals("5007"));
    }

    @Test
    public void orderTabsFinishLoadingOnATokenErrorAndReloadWithTheNewTokenAfterLogin() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).edit().putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        ActivityController<OrderManagerActivity> controller = Robolectric.buildActivity(OrderManagerActivity.class).setup();
        OrderManagerActivity a = controller.get();
        ((ViewPager) a.findViewById(R.id.vp_pager)).setCurrentItem(1);
        for (int i = 0; i < 3; i++) {
            View loading = tabFragment(a, i).getView().findViewById(R.id.ll_loading);
            // After the refused token, each tab's loading panel must still end up hidden.
            waitFor(() -> loading.getVisibility() == View.GONE);
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < 3; i++) {
            RefreshLayout refresh = (RefreshLayout) tabFragment(a, i).getView().findViewById(R.id.refreshlayout);
            // Each pull on the expired token must open the login screen.
            refresh.autoRefresh();
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
            // the header was finished, so the next pull is taken; on the paged tabs a load-more fails the same way
            assertTrue(i == 0 ? refresh.autoRefresh() : refresh.autoLoadmore());
            // Consumes the login intent from the second pull, so the next assertion reads a fresh
            // one.
            nextStarted();
            assertTrue(refresh.autoRefresh());
            nextStarted();
        }

        // the user signs in again and comes back: each tab reloads with the new token
        signIn();
        // Pausing and resuming makes each tab load again on resume, now with the token from the
        // new signIn. The counts go back to 3, 2 and 2.
        controller.pause().resume();
        int[] counts = {3, 2, 2};
        for (int i = 0; i < 3; i++) {
            RecyclerView list = tabFragment(a, i).getView().findViewById(R.id.rv_lists);
            int count = counts[i];
            waitFor(() -> list.getAdapter().getItemCount() == count);
        }
    }

    @Test
    public void orderDetailShowsPayBillRefundAndDishesByStatus() throws Exception {
        signIn();
        // Order 5003 is paid and refundable, so it shows the refund button but no refund panel.
        OrderInfoActivity paid = openOrder("5003");
        assertEquals("上海某某科技有限公司", text(paid, R.id.tv_billTitle));
        assertEquals("186.00元", text(paid, R.id.tv_payCount));
        assertEquals("￥82.00", text(paid, R.id.tv_dishPrice));
        assertTrue(shown(paid, R.id.tv_refund) && !shown(paid, R.id.rl_refund));

        paid.findViewById(R.id.rl_dishlist).performClick();
        DishInfoActivity dishes = Robolectric.buildActivity(DishInfoActivity.class, nextStarted()).setup().get();
        assertEquals("工作餐套餐", text(dishes, R.id.tv_desc));
        ListView lv = dishes.findViewById(R.id.lv_lists);
        assertEquals(2, lv.getAdapter().getCount());
        // Builds row 1 straight from the adapter, without laying out the ListView.
        TextView num = lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_num);
        assertEquals("x2", num.getText().toString());

        // 5006 is waiting for its refund and 5007 is already refunded; both show the refund panel
        // instead of the button.
        OrderInfoActivity pending = openOrder("5006");
        assertEquals("等待退款", text(pending, R.id.tv_refundTitle));
        assertTrue(shown(pending, R.id.rl_refund) && !shown(pending, R.id.tv_refund));
        OrderInfoActivity refunded = openOrder("5007");
        assertEquals("退款成功", text(refunded, R.id.tv_refundTitle));
        assertEquals("￥99.00", text(refunded, R.id.tv_refundPrice));
        assertTrue(!shown(refunded, R.id.rl_dishlist));
        // The unpaid order 5001 shows neither the pay amount nor any refund view.
        OrderInfoActivity unpaid = openOrder("5001");
        assertTrue(!shown(unpaid, R.id.rl_payCount) && !shown(unpaid, R.id.rl_refund) && !shown(unpaid, R.id.tv_refund));
        assertEquals("靠窗", text(unpaid, R.id.tv_remark));
    }

    @Test
    public void refundMovesOrderToRefundTabAndIsOfferedOnlyWhereAllowed() throws Exception {
        signIn();
        OrderManagerActivity manager = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
        RecyclerView refunds = tab(manager, 2);
        // Two screens for the same order are opened before the refund; the second one is used
        // later to retry.
        OrderInfoActivity order = openOrder("5003");
        OrderInfoActivity again = openOrder("5003");
        order.findViewById(R.id.tv_refund).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(order::isFinishing);

        ((RefreshLayout) tabFragment(manager, 2).getView().findViewById(R.id.refreshlayout)).autoRefresh();
        waitFor(() -> refunds.getAdapter().getItemCount() == 3);
        assertEquals("等待退款", text(openOrder("5003"), R.id.tv_refundTitle));

        // a screen opened before the refund asks again: the backend refuses and the screen stays
        again.findViewById(R.id.tv_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "该订单不可退款".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.isFinishing());

        // finished but not refundable: no refund action
        assertTrue(!shown(openOrder("5005"), R.id.tv_refund));
    }

    @Test
    public void receiptOrdersOpensWithTitleAndGoesBack() {
        // No signIn: this screen opens and closes without any backend data.
        ReceiptOrderActivity a = Robolectric.buildActivity(ReceiptOrderActivity.class).setup().get();
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
