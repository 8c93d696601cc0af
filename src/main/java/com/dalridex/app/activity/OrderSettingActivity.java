/*
 * Edits the store's order-taking settings and saves them in one request. onCreate loads them
 * through OrderSettingInfoModel. The switches and up to three time slots live in fields and in
 * slots, and showSwitches and showSlots redraw them after each change. Times and people counts are
 * picked in a PopupWindow, and each choice arrives as an ordersetting_pop EventItem that is routed
 * by viewNum to a slot or a count. Deleting a stored slot waits for the server, a new slot is
 * removed at once, and all other edits stay local until save.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.OrderSettingPopAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.OrderSettingItem;
import com.dalridex.app.domain.OrderSettingTimeItem;
import com.dalridex.app.listener.DeleteOrderSettingTimeOptionListener;
import com.dalridex.app.listener.OrderSettingInfoListener;
import com.dalridex.app.listener.UpdateOrderSettingListener;
import com.dalridex.app.model.DeleteOrderSettingTimeOptionModel;
import com.dalridex.app.model.OrderSettingInfoModel;
import com.dalridex.app.model.UpdateOrderSettingModel;
import com.dalridex.app.model.impl.DeleteOrderSettingTimeOptionModelImpl;
import com.dalridex.app.model.impl.OrderSettingInfoModelImpl;
import com.dalridex.app.model.impl.UpdateOrderSettingModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 接单设置: 接单开关、仅接包厢、预订时间段(最多 3 段)、预订人数。
 * 时间与人数在弹出列表中选择, 列表的 viewNum: 1/2 第一段开始/结束, 3/4 最少/最多人数, 5/6 第二段, 7/8 第三段。
 * 开关的值 "1" 为开, "2" 为关; 保存后发送 ordersetting_save, hint 为接单开关。
 */
public class OrderSettingActivity extends BaseActivity implements View.OnClickListener, OrderSettingInfoListener, UpdateOrderSettingListener, DeleteOrderSettingTimeOptionListener {
    /**
     * Parallel view-id tables: index i holds row i's container, start, end and delete views.
     */
    private static final int[] SLOT_ROWS = {R.id.ordersetting_ll_time1, R.id.ordersetting_ll_time2, R.id.ordersetting_ll_time3};
    private static final int[] SLOT_STARTS = {R.id.ordersetting_tv_timestart1, R.id.ordersetting_tv_timestart2, R.id.ordersetting_tv_timestart3};
    private static final int[] SLOT_ENDS = {R.id.ordersetting_tv_timeend1, R.id.ordersetting_tv_timeend2, R.id.ordersetting_tv_timeend3};
    private static final int[] SLOT_DELETES = {R.id.ordersetting_tv_timedel1, R.id.ordersetting_tv_timedel2, R.id.ordersetting_tv_timedel3};
    /** 每段的开始、结束对应的 viewNum */
    private static final int[][] SLOT_VIEWNUMS = {{1, 2}, {5, 6}, {7, 8}};

    private ImageView iv_orderswitch;
    private ImageView iv_boxswitch;
    private ImageView iv_timeswitch;
    private ImageView iv_peopleswitch;
    private View ll_times;
    private View ll_people;
    private TextView tv_addtime;
    private TextView tv_peoplemin;
    private TextView tv_peoplemax;
    private PopupWindow popupWindow;

    private String userToken;
    /**
     * Shown until the server answers: order-taking on, the other three off.
     */
    private String orderSwitch = "1";
    private String boxOnly = "2";
    private String timeSwitch = "2";
    private String peopleSwitch = "2";
    /** 显示中的时间段, 新加的时间段 id 为 null */
    private List<OrderSettingTimeItem> slots = new ArrayList<>();

    private OrderSettingInfoModel orderSettingInfoModel;
    private UpdateOrderSettingModel updateOrderSettingModel;
    private DeleteOrderSettingTimeOptionModel deleteOrderSettingTimeOptionModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_setting);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.app_topbar_color), 0);
        UILApplication.getInstance().addActivity(this);
        // Empty when no token is stored; the request below goes out without a network check.
        userToken = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");

        orderSettingInfoModel = new OrderSettingInfoModelImpl();
        updateOrderSettingModel = new UpdateOrderSettingModelImpl();
        deleteOrderSettingTimeOptionModel = new DeleteOrderSettingTimeOptionModelImpl();
        initView();

        // The answer arrives in onOrderSettingInfoSuccess or onOrderSettingInfoTokenError.
        Map<String, String> params = new HashMap<>();
        params.put("userToken", userToken);
        orderSettingInfoModel.getOrderSettingInfo(params, this);
    }

    private void initView() {
        iv_orderswitch = (ImageView) findViewById(R.id.ordersetting_iv_orderswitch);
        iv_boxswitch = (ImageView) findViewById(R.id.ordersetting_iv_boxswitch);
        iv_timeswitch = (ImageView) findViewById(R.id.ordersetting_iv_timeswitch);
        iv_peopleswitch = (ImageView) findViewById(R.id.ordersetting_iv_peopleswitch);
        ll_times = findViewById(R.id.ordersetting_ll_times);
        ll_people = findViewById(R.id.ordersetting_ll_people);
        tv_addtime = (TextView) findViewById(R.id.ordersetting_tv_addtime);
        tv_peoplemin = (TextView) findViewById(R.id.ordersetting_tv_peoplemin);
        tv_peoplemax = (TextView) findViewById(R.id.ordersetting_tv_peoplemax);

        // Every control shares this onClick; the loop below adds the slot views.
        int[] clickable = {R.id.ordersetting_iv_back, R.id.ordersetting_tv_save, R.id.ordersetting_iv_orderswitch, R.id.ordersetting_iv_boxswitch,
                R.id.ordersetting_iv_timeswitch, R.id.ordersetting_iv_peopleswitch, R.id.ordersetting_tv_addtime,
                R.id.ordersetting_tv_peoplemin, R.id.ordersetting_tv_peoplemax};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        for (int i = 0; i < SLOT_ROWS.length; i++) {
            findViewById(SLOT_STARTS[i]).setOnClickListener(this);
            findViewById(SLOT_ENDS[i]).setOnClickListener(this);
            findViewById(SLOT_DELETES[i]).setOnClickListener(this);
        }
        // Draws the defaults so the screen is consistent before the response.
        showSwitches();
        showSlots();
    }

    private void showSwitches() {
        iv_orderswitch.setImageResource("1".equals(orderSwitch) ? R.drawable.img_setting_switch_on : R.drawable.img_setting_switch_off);
        iv_boxswitch.setImageResource("1".equals(boxOnly) ? R.drawable.img_setting_switch_on : R.drawable.img_setting_switch_off);
        iv_timeswitch.setImageResource("1".equals(timeSwitch) ? R.drawable.img_setting_switch_on : R.drawable.img_setting_switch_off);
        iv_peopleswitch.setImageResource("1".equals(peopleSwitch) ? R.drawable.img_setting_switch_on : R.drawable.img_setting_switch_off);
        // The slot and people sections are hidden, not cleared, when their switch is off, so save
        // still sends their values.
        ll_times.setVisibility("1".equals(timeSwitch) ? View.VISIBLE : View.GONE);
        ll_people.setVisibility("1".equals(peopleSwitch) ? View.VISIBLE : View.GONE);
    }

    /** 时间段行按 slots 显示, 时间去掉秒 */
    private void showSlots() {
        for (int i = 0; i < SLOT_ROWS.length; i++) {
            // Row i shows only while slot i exists; rows past the end of the list are hidden.
            findViewById(SLOT_ROWS[i]).setVisibility(i < slots.size() ? View.VISIBLE : View.GONE);
            // Stored times carry seconds, and the first five characters drop them, e.g. 08:30:00
            // shows as 08:30.
            if (i < slots.size()) {
                ((TextView) findViewById(SLOT_STARTS[i])).setText(slots.get(i).getTime_start().substring(0, 5));
                ((TextView) findViewById(SLOT_ENDS[i])).setText(slots.get(i).getTime_end().substring(0, 5));
            }
        }
        // The add button disappears once three slots exist, which keeps slots within the three
        // rows.
        tv_addtime.setVisibility(slots.size() < SLOT_ROWS.length ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ordersetting_iv_back) {
            finish();
        } else if (id == R.id.ordersetting_tv_save) {
            save();
        } else if (id == R.id.ordersetting_iv_orderswitch) {
            // Each toggle only changes its field; showSwitches at the end redraws it, and save
            // sends it.
            orderSwitch = "1".equals(orderSwitch) ? "2" : "1";
        } else if (id == R.id.ordersetting_iv_boxswitch) {
            boxOnly = "1".equals(boxOnly) ? "2" : "1";
        } else if (id == R.id.ordersetting_iv_timeswitch) {
            timeSwitch = "1".equals(timeSwitch) ? "2" : "1";
        } else if (id == R.id.ordersetting_iv_peopleswitch) {
            peopleSwitch = "1".equals(peopleSwitch) ? "2" : "1";
        } else if (id == R.id.ordersetting_tv_addtime) {
            // A new slot covers the whole day and has a null id, so deleting it never calls the
            // server.
            OrderSettingTimeItem slot = new OrderSettingTimeItem();
            slot.setTime_start("00:00:00");
            slot.setTime_end("23:59:00");
            slots.add(slot);
            showSlots();
        } else if (id == R.id.ordersetting_tv_peoplemin || id == R.id.ordersetting_tv_peoplemax) {
            List<String> people = new ArrayList<>();
            // Offers people counts from 1 to 30.
            for (int i = 1; i <= 30; i++) {
                people.add(String.valueOf(i));
            }
            // viewNum 3 or 4 tells the event handler which count to set; the current text is
            // passed as the selection.
            showPop(people, id == R.id.ordersetting_tv_peoplemin ? 3 : 4, ((TextView) view).getText().toString());
        } else {
            for (int i = 0; i < SLOT_ROWS.length; i++) {
                if (id == SLOT_DELETES[i]) {
                    deleteSlot(i);
                } else if (id == SLOT_STARTS[i] || id == SLOT_ENDS[i]) {
                    // Appends :00 so the shown time, e.g. 08:30, matches the option 08:30:00; the
                    // viewNum comes from SLOT_VIEWNUMS, e.g. 6 for the end of the second slot.
                    showPop(timeOptions(), SLOT_VIEWNUMS[i][id == SLOT_STARTS[i] ? 0 : 1], ((TextView) view).getText() + ":00");
                }
            }
        }
        // Runs after every click, including clicks that changed no switch.
        showSwitches();
    }

    /** 半小时一档, 另加 23:59 */
    private static List<String> timeOptions() {
        List<String> times = new ArrayList<>();
        // i / 2 gives the hour and i % 2 picks :00 or :30, e.g. i = 17 gives 08:30:00; the 48
        // steps reach 23:30:00.
        for (int i = 0; i < 48; i++) {
            times.add(String.format(Locale.CHINA, "%02d:%02d:00", i / 2, i % 2 * 30));
        }
        // An extra last option lets a slot end at 23:59, for 49 options in all.
        times.add("23:59:00");
        return times;
    }

    private void showPop(List<String> items, int viewNum, String current) {
        View popView = LayoutInflater.from(this).inflate(R.layout.activity_ordersetting_popupwindow, null);
        RecyclerView rv_pop = (RecyclerView) popView.findViewById(R.id.ordersetting_rv_pop);
        OrderSettingPopAdapter adapter = new OrderSettingPopAdapter(this, items, viewNum);
        adapter.showMsg(current);
        rv_pop.setLayoutManager(new LinearLayoutManager(this));
        rv_pop.setAdapter(adapter);
        // indexOf gives -1 when the current value is not among the options, and the list then
        // starts at the top.
        rv_pop.scrollToPosition(Math.max(0, items.indexOf(current)));
        // A new focusable popup is made on each call; the field keeps only the latest so that the
        // event handler can dismiss it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        popView.findViewById(R.id.ordersetting_tv_popcancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** 新加的或默认整天的时间段只在本页移除, 已保存的先在服务器删除 */
    private void deleteSlot(int pos) {
        // pos is the row index, 0 to 2, from the click loop.
        String id = slots.get(pos).getId();
        // A slot with a null id (one added here) or the id -1 is removed only on this screen,
        // through the same success callback the server path ends in.
        if (id == null || "-1".equals(id)) {
            onDeleteOrderSettingTimeOptionSuccess(String.valueOf(pos));
        } else if (UIUtils.isNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("userToken", userToken);
            params.put("id", id);
            // The row index travels with the request and comes back in
            // onDeleteOrderSettingTimeOptionSuccess, which removes that index.
            params.put("deleteViewPos", String.valueOf(pos));
            deleteOrderSettingTimeOptionModel.deleteTimeOption(params, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void save() {
        if (!UIUtils.isNetworkAvailable()) {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            return;
        }
        // Slots are joined as start-end pairs separated by commas, e.g.
        // 08:00:00-12:00:00,14:00:00-18:00:00; with no slots the string is empty.
        StringBuilder timeRange = new StringBuilder();
        for (OrderSettingTimeItem slot : slots) {
            timeRange.append(timeRange.length() > 0 ? "," : "").append(slot.getTime_start()).append("-").append(slot.getTime_end());
        }
        Map<String, String> params = new HashMap<>();
        params.put("userToken", userToken);
        // Sent as the fixed string false on every save.
        params.put("isTabSwitch", "false");
        params.put("serialSwitch", orderSwitch);
        params.put("balconySwitch", boxOnly);
        params.put("timeSwitch", timeSwitch);
        params.put("timeRange", timeRange.toString());
        params.put("peopleSwitch", peopleSwitch);
        // The counts are read from the labels, holding whatever the server or the popup last put
        // there.
        params.put("peopleMin", tv_peoplemin.getText().toString());
        params.put("peopleMax", tv_peoplemax.getText().toString());
        updateOrderSettingModel.updateOrderSetting(params, this);
    }

    /** 弹出列表选中一项: 时间(已去掉秒)或人数 */
    @Subscribe
    public void onEventMainThread(EventItem event) {
        // Other EventItem messages on the bus are ignored here.
        if (event.getMsg().equals("ordersetting_pop")) {
            // The event id carries the viewNum as a string.
            int viewNum = Integer.parseInt(event.getId());
            if (viewNum == 3) {
                tv_peoplemin.setText(event.getHint());
            } else if (viewNum == 4) {
                tv_peoplemax.setText(event.getHint());
            } else {
                // The viewNum picks one slot and either its start or its end; the hint gets :00
                // back so stored times keep their seconds.
                for (int i = 0; i < SLOT_VIEWNUMS.length; i++) {
                    if (viewNum == SLOT_VIEWNUMS[i][0]) {
                        slots.get(i).setTime_start(event.getHint() + ":00");
                    } else if (viewNum == SLOT_VIEWNUMS[i][1]) {
                        slots.get(i).setTime_end(event.getHint() + ":00");
                    }
                }
                showSlots();
            }
            // The popup closes after any handled selection.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    public void onOrderSettingInfoSuccess(OrderSettingItem orderSettingItem, List dataList) {
        // Server values replace the local switches and counts.
        orderSwitch = orderSettingItem.getOrderSwitch();
        boxOnly = orderSettingItem.getBoxOnly();
        timeSwitch = orderSettingItem.getTimeRangeSwitch();
        peopleSwitch = orderSettingItem.getPeopleCountSwitch();
        tv_peoplemin.setText(orderSettingItem.getPeopleCountLowerLimit());
        tv_peoplemax.setText(orderSettingItem.getPeopleCountUpperLimit());
        slots.clear();
        // Only the first three slots are kept, one per row; extra entries are neither shown nor
        // sent by save.
        for (Object item : dataList) {
            if (slots.size() < SLOT_ROWS.length) {
                slots.add((OrderSettingTimeItem) item);
            }
        }
        showSwitches();
        showSlots();
    }

    @Override
    public void onUpdateOrderSettingSuccess() {
        // The event carries the saved order switch for its subscribers, and then the screen
        // closes.
        EventItem item = new EventItem("ordersetting_save");
        item.setHint(orderSwitch);
        EventBus.getDefault().post(item);
        UIUtils.showToast("保存成功");
        finish();
    }

    @Override
    public void onDeleteOrderSettingTimeOptionSuccess(String deleteViewPos) {
        // deleteViewPos is the index given in deleteSlot; later rows move up one place and
        // showSlots redraws them.
        slots.remove(Integer.parseInt(deleteViewPos));
        showSlots();
    }

    @Override
    public void onOrderSettingInfoTokenError() {
        toLogin();
    }

    @Override
    public void onUpdateOrderSettingTokenError() {
        toLogin();
    }

    @Override
    public void onDeleteOrderSettingTimeOptionTokenError() {
        toLogin();
    }

    /**
     * Opens login without closing this screen; offline, it only shows a toast.
     */
    private void toLogin() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen comes back to the front, so the check avoids a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters when the screen is destroyed, so events no longer reach it.
        EventBus.getDefault().unregister(this);
    }
}
