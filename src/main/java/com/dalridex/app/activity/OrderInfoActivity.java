/*
 * Shows the details of one order whose id arrives in the "orderId" intent extra. onCreate reads
 * the stored token and creates the two models, then initView binds the views and initData asks for
 * the order; the model answers through onOrderInfoSuccess, which fills the text and chooses which
 * rows are visible from the order status. The refund button opens a confirm dialog whose confirm
 * button calls refundOrder, and onRefundOrderSuccess closes the dialog and the screen. A token
 * error from either request opens LoginActivity. The token, order id, dish list and menu
 * description are fields set before or by the callbacks and read later by the click handler.
 */
package com.dalridex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.OrderInfoItem;
import com.dalridex.app.listener.OrderInfoListener;
import com.dalridex.app.listener.RefundOrderListener;
import com.dalridex.app.model.OrderInfoModel;
import com.dalridex.app.model.RefundOrderModel;
import com.dalridex.app.model.impl.OrderInfoModelImpl;
import com.dalridex.app.model.impl.RefundOrderModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 订单信息
 */

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener, OrderInfoListener, RefundOrderListener{

    private ImageView iv_back;
    private TextView tv_requestTime, tv_people, tv_box, tv_orderNum, tv_createTime, tv_userName, tv_phone, tv_billTitle,
    tv_billTitleLeft, tv_billCode, tv_payCount, tv_payTime, tv_remark, tv_dishPrice, tv_refund, tv_refundTitle, tv_refundPrice;

    private RelativeLayout rl_dishlist, rl_billTitle, rl_billCode, rl_payCount, rl_payTime, rl_refund, rl_remark;

    /**
     * userToken comes from shared preferences and is an empty string when none is stored; orderId
     * comes from the intent; menuDesc is filled by the success callback and passed on to the dish
     * screen.
     */
    private String userToken, orderId, menuDesc;

    private OrderInfoModel orderInfoModel;

    private RefundOrderModel refundOrderModel;

    /**
     * Starts as an empty ArrayList in onCreate and is replaced only by a non-null list from the
     * success callback; the click handler casts it to ArrayList of Parcelable, so any list the
     * callback supplies must meet that for the dish screen to open.
     */
    private List list_selectRights;

    /**
     * Sends the token and order id under the keys "userToken" and "orderID"; the answer comes back
     * through this activity's OrderInfoListener methods. When offline only a toast is shown, no
     * request is made and the fields keep their layout defaults.
     */
    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("orderID", orderId);
            orderInfoModel.getOrderInfo(map, OrderInfoActivity.this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_requestTime = (TextView) findViewById(R.id.tv_requestTime);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_box = (TextView) findViewById(R.id.tv_box);
        tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
        tv_createTime = (TextView) findViewById(R.id.tv_createTime);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_billTitle = (TextView) findViewById(R.id.tv_billTitle);
        tv_billTitleLeft = (TextView) findViewById(R.id.tv_billTitleLeft);
        tv_billCode = (TextView) findViewById(R.id.tv_billCode);
        tv_payCount = (TextView) findViewById(R.id.tv_payCount);
        tv_payTime = (TextView) findViewById(R.id.tv_payTime);

        rl_billTitle = (RelativeLayout) findViewById(R.id.rl_billTitle);
        rl_billCode = (RelativeLayout) findViewById(R.id.rl_billCode);
        rl_payCount = (RelativeLayout) findViewById(R.id.rl_payCount);
        rl_payTime = (RelativeLayout) findViewById(R.id.rl_payTime);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

        rl_dishlist = (RelativeLayout) findViewById(R.id.rl_dishlist);
        rl_refund = (RelativeLayout) findViewById(R.id.rl_refund);
        tv_refund = (TextView) findViewById(R.id.tv_refund);
        tv_refundTitle = (TextView) findViewById(R.id.tv_refundTitle);
        tv_refundPrice = (TextView) findViewById(R.id.tv_refundPrice);
        tv_dishPrice = (TextView) findViewById(R.id.tv_dishPrice);

        // Runs only after every view the success callback writes to has been looked up.
        initData();

        iv_back.setOnClickListener(OrderInfoActivity.this);
        rl_dishlist.setOnClickListener(OrderInfoActivity.this);
        tv_refund.setOnClickListener(OrderInfoActivity.this);
    }

    /**
     * Uses the same two request keys as initData, with the result arriving through the
     * RefundOrderListener methods; it is reached only from the dialog's confirm button.
     */
    final void refundOrder() {
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userToken", userToken);
            map.put("orderID", orderId);
            refundOrderModel.refundOrder(map, OrderInfoActivity.this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Replaced by a new dialog each time showRefundDialog runs; dismissed by onRefundOrderSuccess
     * and by onDestroy.
     */
    Dialog refundDialog;
    /**
     * Builds a fresh dialog from dialog_refund_layout on every call, so repeated taps create new
     * dialogs rather than reusing one; tapping outside or cancel only dismisses it.
     */
    private void showRefundDialog() {
        refundDialog = new Dialog(OrderInfoActivity.this, R.style.customDialog);
        refundDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(OrderInfoActivity.this, R.layout.dialog_refund_layout, null);
        TextView  tv_cancel, tv_confirm;
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundDialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog itself: it stays open until
                // onRefundOrderSuccess closes it, and stays up when offline or when the request
                // fails.
                refundOrder();
            }
        });

        refundDialog.setContentView(view);
        refundDialog.show();

    }


    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; only the back button, the dish row and the
        // refund button have this activity as their listener.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_dishlist:
                Intent intent_dish = new Intent(OrderInfoActivity.this, DishInfoActivity.class);
                // Before the order info has loaded this forwards the empty list and a null menu
                // description.
                intent_dish.putParcelableArrayListExtra("lists",(ArrayList<? extends Parcelable>) list_selectRights) ;
                intent_dish.putExtra("menudesc", menuDesc);
                startActivity(intent_dish);

                break;
            case R.id.tv_refund:
                showRefundDialog();
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);
        StatusBarUtil.setColor(OrderInfoActivity.this, getResources().getColor(R.color.app_topbar_color), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OrderInfoActivity.this.getWindow().
                    getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(OrderInfoActivity.this);

        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        // An empty string is stored as the token when nothing is saved, and is sent as is.
        userToken = sps.getString(ConstantUtil.SPS_TOKEN, "");

        orderInfoModel = new OrderInfoModelImpl();
        refundOrderModel = new RefundOrderModelImpl();

        list_selectRights = new ArrayList<>();

        Intent intent = getIntent();
        // A missing extra leaves orderId null, and it is put into the request map unchanged.
        orderId = intent.getStringExtra("orderId");



        // Must come last, because initView starts the request, which needs the models, token and
        // order id already set.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a dialog window from outliving the activity; the field is cleared
        // so nothing later touches the old dialog.
        if (refundDialog != null) {
            refundDialog.dismiss();
            refundDialog = null;
        }
    }

    @Override
    public void onOrderInfoSuccess(OrderInfoItem orderInfoItem, List list_selectRights, String menudesc) {
        // A null item is ignored completely, leaving every view as it was.
        if (orderInfoItem != null) {

            if (list_selectRights != null) {

                this.list_selectRights = list_selectRights;
            }

            menuDesc = menudesc;

            // Drops the last three characters of the time, e.g. "12:30:45" becomes "12:30"; a
            // value shorter than three characters throws.
            tv_requestTime.setText(orderInfoItem.getSubscribeTime().substring(0, orderInfoItem.getSubscribeTime().length() - 3));
            tv_people.setText(orderInfoItem.getSubscribePeople() + "人");
            String box = orderInfoItem.getSubscribeBalcony();
            // Codes other than "1" to "4" leave the box text unchanged, and a null code throws
            // here.
            if (box.equals("1")) {
                tv_box.setText("大厅");
            } else if (box.equals("2")) {
                tv_box.setText("包厢");
            } else if (box.equals("3")) {
                tv_box.setText("");
            } else if (box.equals("4")) {
                tv_box.setText("座位不限");
            }
            tv_orderNum.setText(orderInfoItem.getOrderNum());
            tv_createTime.setText(orderInfoItem.getCreateAt());
            tv_userName.setText(orderInfoItem.getUserName());
            tv_phone.setText(orderInfoItem.getMobile());

            if (StringUtils.isNotBlank(orderInfoItem.getRemark())) {
                rl_remark.setVisibility(View.VISIBLE);
                tv_remark.setText(orderInfoItem.getRemark());
            } else {
                rl_remark.setVisibility(View.GONE);
            }

            // The menu id must parse as an int or this throws NumberFormatException; zero or below
            // hides the dish row.
            if (Integer.parseInt(orderInfoItem.getMenu_id()) > 0) {//选择菜品的人均消费
                rl_dishlist.setVisibility(View.VISIBLE);
                if (orderInfoItem.getStatus().equals("7") || orderInfoItem.getStatus().equals("8") || orderInfoItem.getStatus().equals("9") || orderInfoItem.getStatus().equals("10")) {
                    // Amounts are whole cents turned into yuan with two decimals cut off rather
                    // than rounded: "12345" gives 12345 / 100 = 123.45 and shows "￥123.45", and
                    // "5" shows "￥0.05".
                    int dishPrice = Integer.parseInt(orderInfoItem.getAmount());
                    BigDecimal dishPriceBig = new BigDecimal("" + dishPrice * 1.0 / 100).setScale(2, BigDecimal.ROUND_DOWN);//保留两位小数
                    tv_dishPrice.setText("￥" + dishPriceBig.toString());
                } else {
                    tv_dishPrice.setText("");
                }
            } else {
                rl_dishlist.setVisibility(View.GONE);
            }


            // The same four statuses that show a dish price also decide whether the payment rows
            // appear; the refund rows are then set again inside this branch.
            if (orderInfoItem.getStatus().equals("7") || orderInfoItem.getStatus().equals("8") || orderInfoItem.getStatus().equals("9") || orderInfoItem.getStatus().equals("10")) {//只有已完成和退款中才有支付信息
                rl_billTitle.setVisibility(View.VISIBLE);
                rl_billCode.setVisibility(View.VISIBLE);
                rl_payCount.setVisibility(View.VISIBLE);
                rl_payTime.setVisibility(View.VISIBLE);


                // With a blank invoice title the code row is hidden, because it is first made
                // visible above and would otherwise show stale text.
                if (StringUtils.isNotBlank(orderInfoItem.getBilltitle())) {
                    tv_billTitleLeft.setText("发票抬头：");
                    tv_billTitle.setText(orderInfoItem.getBilltitle());
                    tv_billCode.setText(orderInfoItem.getIdentifyNumber());
                } else {
                    tv_billTitleLeft.setText("发票：");
                    tv_billTitle.setText("不需要发票");
                    rl_billCode.setVisibility(View.GONE);
                }

                // Same cents-to-yuan step as the dish price, but with the unit after the number,
                // e.g. "250" shows "2.50元".
                int payCount = Integer.parseInt(orderInfoItem.getPayCount());
                BigDecimal payCountBig = new BigDecimal("" + payCount * 1.0 / 100).setScale(2, BigDecimal.ROUND_DOWN);//保留两位小数
                tv_payCount.setText(payCountBig.toString() + "元");

                tv_payTime.setText(orderInfoItem.getPaycreateAt());


                if (orderInfoItem.getStatus().equals("7") || orderInfoItem.getStatus().equals("8")) {//已完成订单只有退款中和已退款才有退款信息
                    rl_refund.setVisibility(View.GONE);
                    // Only the exact string "true" shows the refund button; any other value,
                    // including "TRUE", hides it.
                    if (orderInfoItem.getPrepaid().equals("true")) {//才可以退款

                        tv_refund.setVisibility(View.VISIBLE);
                    } else {
                        tv_refund.setVisibility(View.GONE);
                    }
                } else if (orderInfoItem.getStatus().equals("9") || orderInfoItem.getStatus().equals("10")) {
                    tv_refund.setVisibility(View.GONE);
                    // Statuses "9" and "10" never offer the refund button and always show the
                    // refund row, whose title comes from the refund status below.
                    rl_refund.setVisibility(View.VISIBLE);

                    if (orderInfoItem.getRefundstatus().equals("2") || orderInfoItem.getRefundstatus().equals("3")) {
                        tv_refundTitle.setText("退款成功");
                        // The refund amount is parsed only for the two success codes, so its value
                        // is not read in the failed or waiting cases.
                        int refundprice = Integer.parseInt(orderInfoItem.getRefundCount());
                        BigDecimal refundpriceBig = new BigDecimal("" + refundprice * 1.0 / 100).setScale(2, BigDecimal.ROUND_DOWN);//保留两位小数
                        tv_refundPrice.setText("￥" + refundpriceBig.toString());
                    } else if (orderInfoItem.getRefundstatus().equals("4") || orderInfoItem.getRefundstatus().equals("5") || orderInfoItem.getRefundstatus().equals("100")) {
                        tv_refundTitle.setText("退款失败");
                        tv_refundPrice.setText("");
                    } else {
                        // Any refund status not listed above, including unknown ones, falls
                        // through to the waiting title.
                        tv_refundTitle.setText("等待退款");
                        tv_refundPrice.setText("");
                    }
                }
            } else {//未支付和失效的都没有支付信息
                rl_refund.setVisibility(View.GONE);
                tv_refund.setVisibility(View.GONE);
                rl_billTitle.setVisibility(View.GONE);
                rl_billCode.setVisibility(View.GONE);
                rl_payCount.setVisibility(View.GONE);
                rl_payTime.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onOrderInfoTokenError() {
        // Opens login only when online; the activity is not finished, so it stays behind the login
        // screen.
        if (UIUtils.isNetworkAvailable()){
            OrderInfoActivity.this.startActivity(new Intent(OrderInfoActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onRefundOrderSuccess() {
        if (refundDialog != null) {
            refundDialog.dismiss();
        }
        // Closes this screen after the dialog, since the shown status is no longer current once
        // the refund succeeds.
        finish();
    }

    @Override
    public void onRefundOrderTokenError() {
        if (UIUtils.isNetworkAvailable()){
            OrderInfoActivity.this.startActivity(new Intent(OrderInfoActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
