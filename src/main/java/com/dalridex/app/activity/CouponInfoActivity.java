/*
 * Shows a form for creating or viewing a coupon red packet. The form has a share-limit choice, a
 * fixed-amount-or-discount choice, an amount or discount field and an attached video, and it posts
 * through AddCouponModel. onCreate reads the token and the launch extras, then initView binds the
 * views and calls initData. initData fills the form from the passed CouponInfoItem and VideoItem
 * when isSetting is true, and with defaults otherwise. The flags isReqFirst, isTypeFirst and
 * isVideoExist, plus the video fields, are shared state: the click handler and the EventBus
 * handler change them, and the submit path reads them. A video picked in ShopVideoListActivity
 * comes back as an EventItem, and AddCouponListener callbacks report the save result.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.CouponInfoItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.listener.AddCouponListener;
import com.dalridex.app.model.AddCouponModel;
import com.dalridex.app.model.impl.AddCouponModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.EditInputFilter;
import com.jaeger.library.StatusBarUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CouponInfoActivity extends BaseActivity implements View.OnClickListener, AddCouponListener {
    private ImageView iv_back, iv_video, iv_videoDelete, iv_reqFirst, iv_reqSecond, iv_typeFirst, iv_typeSecond;
    private TextView tv_title, tv_edit, tv_shareVideoNum, tv_useNum;
    private EditText et_price, et_discount;
    private RelativeLayout rl_shareVideoNum, rl_useNum, rl_price, rl_discount;
    private LinearLayout ll_reqFirst, ll_reqSecond, ll_typeFirst, ll_typeSecond;
    private View v_discountLine, v_shareVideoNumLine, v_videoLine, v_priceLine;

    private String userToken;
    private AddCouponModel addCouponModel;
    /**
     * True selects the first requirement option. initData sets it from use_share_limit "1" (true)
     * or "0" (false), and submit sends share_type "2" for true and "1" for false.
     */
    private boolean isReqFirst = true;//点赞条件
    /**
     * True shows the amount row and submits red_type "1" with red_money. False shows the discount
     * row and submits red_type "2" with red_discount.
     */
    private boolean isTypeFirst = true;//红包形式,1固定金额，2折扣

    /**
     * Gates submission: tv_edit refuses to post while this is false. It also decides whether
     * tapping iv_video plays the chosen video or opens the video list.
     */
    private boolean isVideoExist = false;

    /**
     * Read from the "isSetting" extra. When true, the form is filled from the passed items and the
     * share and usage counts are shown.
     */
    private boolean isSetting = false;//是否是设置过的

    /**
     * Fields of the chosen video, set from the passed VideoItem or from a selection event. The
     * relate id is sent as relate_id, and the others rebuild a VideoItem for playback.
     */
    private String videoRelateId, videoUrl, videoWidth, videoHeight, videoCover;
    private CouponInfoItem couponInfoItem;
    private VideoItem videoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponinfo);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_yellow), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);

        SharedPreferences share = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        // A missing token is read as an empty string and is still sent as userToken.
        userToken = share.getString(ConstantUtil.SPS_TOKEN, "");

        addCouponModel = new AddCouponModelImpl();

        Intent intent = getIntent();
        // These extras may be absent. couponInfoItem and videoItem then stay null and initData
        // skips them.
        isSetting = intent.getBooleanExtra("isSetting", false);
        couponInfoItem = intent.getParcelableExtra("couponinfo");
        videoItem = intent.getParcelableExtra("videoitem");

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart, which lasts until this point.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers on the first start and stays registered until onDestroy, so a selection posted
        // while the video list covers this screen still reaches onEventMainThread. The
        // isRegistered check avoids a second registration on later starts, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_shareVideoNum = (TextView) findViewById(R.id.tv_shareVideoNum);
        tv_useNum = (TextView) findViewById(R.id.tv_useNum);
        et_price = (EditText) findViewById(R.id.et_price);
        et_discount = (EditText) findViewById(R.id.et_discount);

        ll_reqFirst = (LinearLayout) findViewById(R.id.ll_reqFirst);
        ll_reqSecond = (LinearLayout) findViewById(R.id.ll_reqSecond);
        ll_typeFirst = (LinearLayout) findViewById(R.id.ll_typeFirst);
        ll_typeSecond = (LinearLayout) findViewById(R.id.ll_typeSecond);

        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        rl_discount = (RelativeLayout) findViewById(R.id.rl_discount);
        rl_shareVideoNum = (RelativeLayout) findViewById(R.id.rl_shareVideoNum);
        rl_useNum = (RelativeLayout) findViewById(R.id.rl_useNum);
        v_discountLine = findViewById(R.id.v_discountLine);
        v_shareVideoNumLine = findViewById(R.id.v_shareVideoNumLine);
        v_videoLine = findViewById(R.id.v_videoLine);
        v_priceLine = findViewById(R.id.v_priceLine);

        iv_video = (ImageView) findViewById(R.id.iv_video);
        iv_videoDelete = (ImageView) findViewById(R.id.iv_videoDelete);

        iv_reqFirst = (ImageView) findViewById(R.id.iv_reqFirst);
        iv_reqSecond = (ImageView) findViewById(R.id.iv_reqSecond);
        iv_typeFirst = (ImageView) findViewById(R.id.iv_typeFirst);
        iv_typeSecond = (ImageView) findViewById(R.id.iv_typeSecond);
        // Only the amount field gets an input filter, via EditInputFilter; the discount field
        // accepts any text the layout allows.
        InputFilter[] filters = {new EditInputFilter(100000)};
        et_price.setFilters(filters);

        // Runs after every view is looked up, because it writes into them.
        initData();

        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        ll_reqFirst.setOnClickListener(this);
        ll_reqSecond.setOnClickListener(this);
        ll_typeFirst.setOnClickListener(this);
        ll_typeSecond.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_videoDelete.setOnClickListener(this);
    }

    private void initData() {
        if(isSetting){
            tv_title.setText("查看详情");
            //初始化数据
            if(couponInfoItem!=null){
                // Any value other than "1" or "0" keeps the default of true; redtype below works
                // the same way with "1" and "2".
                if(couponInfoItem.getUse_share_limit().equals("1"))
                    isReqFirst = true;
                else if(couponInfoItem.getUse_share_limit().equals("0"))
                    isReqFirst = false;
                if(couponInfoItem.getRedtype().equals("1"))
                    isTypeFirst = true;
                else if(couponInfoItem.getRedtype().equals("2"))
                    isTypeFirst = false;
                // setTypeView clears the field it makes visible, so the amount or discount is
                // written only after these calls; swapping the order would erase the loaded value.
                setReqView(isReqFirst);
                setTypeView(isTypeFirst);
                setNumView(true,couponInfoItem.getVideo_share_count(),couponInfoItem.getRed_count());
                // money is in hundredths. For example, "1999" gives 19.99, shown as "19.99", and
                // "500" gives 5.0, shown as "5.00" after setScale(2) rounding down.
                int money = Integer.parseInt(couponInfoItem.getMoney());
                double priceForFont = money*1.0/100;
                BigDecimal bd = new BigDecimal(""+priceForFont);
                et_price.setText(bd.setScale(2, BigDecimal.ROUND_DOWN).toString());
                // A fixed-amount coupon has no discount to show, so the discount field stays as
                // setTypeView left it.
                if(!isTypeFirst)
                    et_discount.setText(couponInfoItem.getDiscount());
            }
            if(videoItem!=null){
                // Marking the video present and copying its fields lets the user submit or play it
                // without picking it again.
                isVideoExist = true;

                videoUrl = videoItem.getFile();
                videoRelateId = videoItem.getRelate_id();
                videoWidth = videoItem.getWidth();
                videoHeight = videoItem.getHeight();
                videoCover = videoItem.getCover();

                setVideoView(isVideoExist,videoUrl);
            }
        }else{
            tv_title.setText("新建红包");
            // A new form starts with both first options selected, the counters hidden and the
            // add-resource placeholder in place of a video.
            setReqView(isReqFirst);
            setTypeView(isTypeFirst);
            setNumView(false,"0","0");
            setVideoView(isVideoExist,"");
        }
    }

    //转发次数和使用张数
    private void setNumView(boolean isSetting, String share_count, String red_count){
        // The isSetting parameter shadows the field. Only for an existing coupon are the share and
        // usage rows and their divider lines shown, with "次" and "张" appended to the counts.
        if(isSetting){
            rl_shareVideoNum.setVisibility(View.VISIBLE);
            rl_useNum.setVisibility(View.VISIBLE);
            v_shareVideoNumLine.setVisibility(View.VISIBLE);
            v_videoLine.setVisibility(View.VISIBLE);
            tv_shareVideoNum.setText(share_count+"次");
            tv_useNum.setText(red_count+"张");
        }else{
            rl_shareVideoNum.setVisibility(View.GONE);
            rl_useNum.setVisibility(View.GONE);
            v_shareVideoNumLine.setVisibility(View.GONE);
            v_videoLine.setVisibility(View.GONE);
        }
    }

    //点赞条件
    private void setReqView(boolean isFirst){
        // Behaves like a radio pair: exactly one of the two icons is shown checked.
        if(isFirst){
            iv_reqFirst.setImageResource(R.drawable.ic_cb_check);
            iv_reqSecond.setImageResource(R.drawable.ic_cb_not_check);
        } else {
            iv_reqFirst.setImageResource(R.drawable.ic_cb_not_check);
            iv_reqSecond.setImageResource(R.drawable.ic_cb_check);
        }
    }

    //红包形式
    private void setTypeView(boolean isFirst){
        // Swaps the amount row and the discount row and clears the field it makes visible. The
        // hidden field keeps its text, but submit reads only the field that matches isTypeFirst.
        if(isFirst){
            iv_typeFirst.setImageResource(R.drawable.ic_cb_check);
            iv_typeSecond.setImageResource(R.drawable.ic_cb_not_check);
            rl_discount.setVisibility(View.GONE);
            v_discountLine.setVisibility(View.GONE);

            v_priceLine.setVisibility(View.VISIBLE);
            rl_price.setVisibility(View.VISIBLE);
            et_price.setText("");
        } else {
            iv_typeFirst.setImageResource(R.drawable.ic_cb_not_check);
            iv_typeSecond.setImageResource(R.drawable.ic_cb_check);
            rl_discount.setVisibility(View.VISIBLE);
            v_discountLine.setVisibility(View.VISIBLE);

            v_priceLine.setVisibility(View.GONE);
            rl_price.setVisibility(View.GONE);
            et_discount.setText("");
        }
    }

    //广告视频，isExist是否有视频
    private void setVideoView(boolean isExist ,String url){
        Log.e("eeee", isExist+"  ");
        // With a video, the URL is loaded cropped into the thumbnail, with ic_addvideo as
        // placeholder and error image, and the delete icon appears. Without one, the add-resource
        // drawable is shown and the delete icon is hidden.
        if(isExist){
            iv_video.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UIUtils.setNetImg(CouponInfoActivity.this,url,iv_video,R.drawable.ic_addvideo,R.drawable.ic_addvideo,false,false);
            iv_videoDelete.setVisibility(View.VISIBLE);
        } else {
            UIUtils.setNetImg(CouponInfoActivity.this,R.drawable.ic_addresource,iv_video,R.drawable.ic_addresource,R.drawable.ic_addresource,false,false);
            iv_videoDelete.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // The four option rows act only when the choice changes, so tapping the already selected
        // row does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_reqFirst:
                if(!isReqFirst){
                    isReqFirst = true;
                    setReqView(isReqFirst);
                }
                break;
            case R.id.ll_reqSecond:
                if(isReqFirst){
                    isReqFirst = false;
                    setReqView(isReqFirst);
                }
                break;

            case R.id.ll_typeFirst:
                if(!isTypeFirst){
                    isTypeFirst = true;
                    setTypeView(isTypeFirst);
                }
                break;
            case R.id.ll_typeSecond:
                if(isTypeFirst){
                    isTypeFirst = false;
                    setTypeView(isTypeFirst);
                }
                break;
            case R.id.tv_edit:
                //进行判断进行提交
                if(UIUtils.isNetworkAvailable()){
                    if(!isTypeFirst){
                        String discount = et_discount.getText().toString().trim();
                        if(!StringUtils.isNotBlank(discount)){
                            UIUtils.showToast("请输入折扣比例");
                            return;
                        }
                        // The discount must be strictly between 0 and 100: "0" and "100" are
                        // rejected, while "85" passes.
                        if(Double.parseDouble(discount) <= 0 || Double.parseDouble(discount) >= 100){
                            UIUtils.showToast("请输入正确的折扣比例");
                            return;
                        }
                    } else {
                        String price = et_price.getText().toString().trim();
                        if(!StringUtils.isNotBlank(price)){
                            UIUtils.showToast("请输入红包金额");
                            return;
                        }
                        if(Double.parseDouble(price) <= 0){
                            UIUtils.showToast("请输入正确的红包金额");
                            return;
                        }
                    }
                    if(!isVideoExist){
                        UIUtils.showToast("请选择视频");
                        return;
                    }
                    // Both titles are the same fixed literal, and red_valid_time is always "30".
                    Map<String, String> params_addCoupon = new HashMap<>();
                    params_addCoupon.put("userToken", userToken);
                    params_addCoupon.put("title", "二维码扫码红包");
                    params_addCoupon.put("relate_id", videoRelateId);
                    // The first requirement option maps to "2" and the second to "1", the reverse
                    // of the order on screen.
                    if(isReqFirst)
                        params_addCoupon.put("share_type", "2");
                    else
                        params_addCoupon.put("share_type", "1");
                    params_addCoupon.put("red_title", "二维码扫码红包");
                    if(isTypeFirst) {
                        params_addCoupon.put("red_type", "1");
                        String price = et_price.getText().toString().trim();
                        // Converts the amount to hundredths exactly, from its decimal text, and drops
                        // any further fraction, e.g. "19.99" -> 1999 -> "1999".
                        BigDecimal bd = new BigDecimal(price).movePointRight(2);
                        params_addCoupon.put("red_money", bd.setScale(0, BigDecimal.ROUND_DOWN).toString());
                    }
                    else {
                        params_addCoupon.put("red_type", "2");
                        params_addCoupon.put("red_discount", et_discount.getText().toString().trim());
                    }
                    params_addCoupon.put("red_valid_time", "30");

                    // The outcome arrives through onAddCouponSuccess or onAddCouponTokenError.
                    addCouponModel.addCoupon(params_addCoupon, CouponInfoActivity.this);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.iv_video:
                if(UIUtils.isNetworkAvailable()){
                    // Builds a one-item list in which only the stored video fields are set and the
                    // rest are blank. It then opens the player at position 0 with isNotView set to
                    // true.
                    if(isVideoExist){
                        List<VideoItem> videoItemList = new ArrayList<>();
                        VideoItem videoItemAdd = new VideoItem();
                        videoItemAdd.setUid("");
                        videoItemAdd.setStore_id("");
                        videoItemAdd.setVideo_id("");
                        videoItemAdd.setDesc("");
                        videoItemAdd.setTitle("");
                        videoItemAdd.setVideo_status("2");
                        videoItemAdd.setStore_name("");

                        videoItemAdd.setLongitude("");
                        videoItemAdd.setLatitude("");
                        videoItemAdd.setCollect("false");
                        videoItemAdd.setUpload_name("");

                        videoItemAdd.setRelate_id(videoRelateId);
                        videoItemAdd.setFile(videoUrl);
                        videoItemAdd.setCover(videoCover);
                        videoItemAdd.setWidth(videoWidth);
                        videoItemAdd.setHeight(videoHeight);
                        videoItemList.add(videoItemAdd);
                        Intent intent = new Intent(CouponInfoActivity.this,ShopVideoListPlayerActivity.class);
                        intent.putExtra("currItemPos", 0);
                        intent.putParcelableArrayListExtra("lists", (ArrayList<? extends Parcelable>) videoItemList);
                        intent.putExtra("isNotView", true);
                        startActivity(intent);
                    }
                    else{
                        // 跳转到门店视频列表
                        startActivity(new Intent(CouponInfoActivity.this,ShopVideoListActivity.class));
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.iv_videoDelete:
                // Clears the URL and relate id and shows the placeholder. Cover and size stay
                // until the next selection overwrites them.
                if(isVideoExist){
                    isVideoExist = false;
                    videoUrl = "";
                    videoRelateId = "";
                    setVideoView(isVideoExist,videoUrl);
                }
                break;
        }

    }

    @Subscribe
    public void onEventMainThread(EventItem item) {
        // Only the "shopvideolist_select" message is handled. Its hint carries the URL, its id the
        // relate id and its duration field the cover; the thumbnail is then refreshed.
        if (item.getMsg().equals("shopvideolist_select")) {
            videoUrl = item.getHint();
            videoRelateId = item.getId();
            isVideoExist = true;
            videoCover = item.getDuration();
            videoWidth = item.getWidth();
            videoHeight = item.getHeight();
            setVideoView(isVideoExist, videoUrl);
        }
    }

    @Override
    public void onAddCouponTokenError() {
        // An invalid token sends the user to LoginActivity when online; offline, only a toast is
        // shown.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(CouponInfoActivity.this, LoginActivity.class));
        } else
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
    }

    @Override
    public void onAddCouponSuccess() {
        UIUtils.showToast("保存成功");
        // Closing returns to the screen that opened this form. When that is CouponSettingActivity,
        // its onResume reloads the coupon info.
        finish();
    }
}
