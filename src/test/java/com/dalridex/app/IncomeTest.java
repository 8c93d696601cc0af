/*
 * Checks the income screens under Robolectric: the two monthly totals, a month's detail list with
 * refresh and paging, and the empty, failed-connection and expired-token cases, plus the help
 * page. Expected totals and row counts depend on whether today is the first of the month, because
 * the seed's yesterday records then fall in last month. Each test builds its activity with setup
 * and waits for asynchronous replies before asserting.
 */
package com.dalridex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.dalridex.app.activity.InComeNoticeActivity;
import com.dalridex.app.activity.IncomeActivity;
import com.dalridex.app.activity.IncomeInfoActivity;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import java.net.ServerSocket;
import java.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Income: this and last month's totals, a month's details, the help page. */
public class IncomeTest extends AppTest {
    /** the seed's yesterday records (344.00) fall in last month on the first of a month */
    private static final boolean YESTERDAY_THIS_MONTH = LocalDate.now().getDayOfMonth() > 1;

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static IncomeInfoActivity details(boolean current) {
        // iscurrent picks this month (true) or last month (false) for the detail list.
        return Robolectric.buildActivity(IncomeInfoActivity.class, new Intent().putExtra("iscurrent", current)).setup().get();
    }

    @Test
    public void totalsShowThisAndLastMonthInYuanAndOpenEachMonth() throws Exception {
        signIn();
        IncomeActivity a = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        // Moving yesterday's 344.00 between months shifts both totals: 267.45 + 344.00 = 611.45
        // and 560.50 - 344.00 = 216.50.
        String before = YESTERDAY_THIS_MONTH ? "267.45" : "611.45";
        waitFor(() -> text(a, R.id.tv_income_before).equals(before));
        assertEquals(YESTERDAY_THIS_MONTH ? "560.50" : "216.50", text(a, R.id.tv_income_current));

        a.findViewById(R.id.rl_income_current).performClick();
        assertTrue(nextStarted().getBooleanExtra("iscurrent", false));
        a.findViewById(R.id.rl_income_before).performClick();
        // The default of true makes this fail unless the extra is present and false.
        assertTrue(!nextStarted().getBooleanExtra("iscurrent", true));
    }

    @Test
    public void monthDetailsListNewestFirstRefreshAndPageWithoutRepeats() throws Exception {
        signIn();
        IncomeInfoActivity current = details(true);
        RecyclerView rows = current.findViewById(R.id.rv_incomeinfo);
        // Yesterday's three records move this month from 5 rows to 2 and last month from 3 to 6.
        int count = YESTERDAY_THIS_MONTH ? 5 : 2;
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        assertEquals("本月收入", text(current, R.id.tv_incomeinfo_title));
        rows.measure(0, 0);
        // A 1080 by 4000 layout gives the list room to create a child for every row.
        rows.layout(0, 0, 1080, 4000);
        View newest = rows.getChildAt(0);
        assertEquals("王强", ((TextView) newest.findViewById(R.id.income_adapter_item_tv_name)).getText().toString());
        // The first row is the newest record, its amount shown with a plus sign and two decimals.
        assertEquals("+30.50", ((TextView) newest.findViewById(R.id.income_adapter_item_tv_paycount)).getText().toString());

        RefreshLayout refresh = current.findViewById(R.id.swipe_incomeinfo);
        // a further page (empty here) adds nothing; a refresh starts again at page 1 (each starts once the last has come back)
        refresh.autoLoadmore();
        waitFor(refresh::autoRefresh);
        // Refresh and paging leave the count unchanged, so neither duplicates rows.
        assertEquals(count, rows.getAdapter().getItemCount());
        waitFor(refresh::autoLoadmore);
        assertEquals(count, rows.getAdapter().getItemCount());

        IncomeInfoActivity last = details(false);
        RecyclerView lastRows = last.findViewById(R.id.rv_incomeinfo);
        waitFor(() -> lastRows.getAdapter().getItemCount() == (YESTERDAY_THIS_MONTH ? 3 : 6));
        assertEquals("上月收入", text(last, R.id.tv_incomeinfo_title));
    }

    @Test
    public void monthWithoutIncomeShowsEmptyState() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).edit()
                .putString(ConstantUtil.SPS_TOKEN, backend.signIn("13800138001")).commit();
        IncomeInfoActivity a = details(true);
        waitFor(() -> a.findViewById(R.id.ll_incomeinfo_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_incomeinfo_none).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rv_incomeinfo).getVisibility());
    }

    @Test
    public void totalsAndDetailsShowRequestFailedWhenTheConnectionFails() throws Exception {
        signIn();
        // Port 0 gets a free port; once the socket is closed nothing listens there, so the app's
        // connections fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            OkhttpUtil.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        Robolectric.buildActivity(IncomeActivity.class).setup();
        waitFor(() -> ShadowToast.showedToast(ConstantUtil.NET_RESPONSE_FAILEMSG));
        // Clearing toasts makes the next wait see only the one the detail screen shows.
        ShadowToast.reset();
        details(true);
        waitFor(() -> ShadowToast.showedToast(ConstantUtil.NET_RESPONSE_FAILEMSG));
    }

    @Test
    public void expiredTokenOpensLoginAndEndsLoadingRefreshAndLoadMore() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).edit()
                .putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        IncomeInfoActivity a = details(true);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Loading ends even though the request was rejected.
        assertEquals(View.GONE, a.findViewById(R.id.ll_incomeinfo_loading).getVisibility());
        eachGestureEndsAtATokenError(a.findViewById(R.id.swipe_incomeinfo));
    }

    @Test
    public void helpPageOpensFromIncomeAndGoesBack() throws Exception {
        signIn();
        IncomeActivity a = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        a.findViewById(R.id.iv_income_help).performClick();
        InComeNoticeActivity help = Robolectric.buildActivity(InComeNoticeActivity.class, nextStarted()).setup().get();
        help.findViewById(R.id.incomenotice_iv_back).performClick();
        // The back icon finishes the help screen.
        assertTrue(help.isFinishing());
    }
}
