/*
 * Fetches the shop's profile once, when the screen is created, and fills a read-only page of text
 * fields and three horizontal picture strips. onCreate reads the saved token and builds a
 * ShopInfoModelImpl before calling initView. initView needs both to send the request, with this
 * activity as ShopInfoListener. The model answers through onShopInfoSuccess, which hides the
 * loading panel and binds the data, or through onShopInfoTokenError, which sends the user to the
 * login screen. Without a network no request is sent: the loading panel is hidden and a toast is
 * shown.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.StoreInfoPicAdapter;
import com.dalridex.app.domain.ShopInfoItem;
import com.dalridex.app.listener.ShopInfoListener;
import com.dalridex.app.model.ShopInfoModel;
import com.dalridex.app.model.impl.ShopInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class ShopInfoActivity extends BaseActivity implements View.OnClickListener,ShopInfoListener{

    private ImageView iv_back;
    private TextView tv_shopname;
    private TextView tv_username;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_contractId;
    private TextView tv_contractTime;
    private TextView tv_shopLicense;
    private TextView tv_shopIndustry;
    private TextView tv_moneyuser;
    private TextView tv_moneytype;
    private TextView tv_moneyservice;
    private TextView tv_bankname;
    private TextView tv_bankusername;
    private TextView tv_bankcode;
    private RecyclerView rv_cardPic;
    private RecyclerView rv_contractPic;
    private RecyclerView rv_documentPic;

    /**
     * One adapter per picture strip; each is created anew on every successful response rather than
     * reused.
     */
    private StoreInfoPicAdapter cardPicAdapter;
    private StoreInfoPicAdapter licensePicAdapter;
    private StoreInfoPicAdapter contractPicAdapter;

    /**
     * Read once in onCreate; it holds an empty string when no token has been saved.
     */
    private String userToken;
    private ShopInfoModel shopInfoModel;
    /**
     * Covers the page while the request is in flight. It is shown at the start of initView and
     * hidden on success or when offline.
     */
    private LinearLayout ll_loading;

    private void initView(){
        iv_back=(ImageView) findViewById(R.id.shopinfo_iv_back);
        tv_shopname=(TextView) findViewById(R.id.shopinfo_tv_shopname);
        tv_username=(TextView) findViewById(R.id.shopinfo_tv_username);
        tv_phone=(TextView) findViewById(R.id.shopinfo_tv_phone);
        tv_address=(TextView) findViewById(R.id.shopinfo_tv_address);
        tv_contractId=(TextView) findViewById(R.id.shopinfo_tv_contractId);
        tv_contractTime=(TextView) findViewById(R.id.shopinfo_tv_contractTime);
        tv_shopLicense=(TextView) findViewById(R.id.shopinfo_tv_shopLicense);
        tv_shopIndustry=(TextView) findViewById(R.id.shopinfo_tv_shopIndustry);
        tv_moneyuser=(TextView) findViewById(R.id.shopinfo_tv_moneyuser);
        tv_moneytype=(TextView) findViewById(R.id.shopinfo_tv_moneytype);
        tv_moneyservice=(TextView) findViewById(R.id.shopinfo_tv_moneyservice);
        tv_bankname=(TextView) findViewById(R.id.shopinfo_tv_bankname);
        tv_bankusername=(TextView) findViewById(R.id.shopinfo_tv_bankusername);
        tv_bankcode=(TextView) findViewById(R.id.shopinfo_tv_bankcode);
        rv_cardPic=(RecyclerView) findViewById(R.id.shopinfo_rv_cardPic);
        rv_documentPic=(RecyclerView) findViewById(R.id.shopinfo_rv_documentPic);
        rv_contractPic=(RecyclerView) findViewById(R.id.shopinfo_rv_contractPic);

        ll_loading=(LinearLayout) findViewById(R.id.shopinfo_ll_loading);

        // Shown before the network check, so it is visible from the moment the request goes out.
        ll_loading.setVisibility(View.VISIBLE);

        if(UIUtils.isNetworkAvailable()){
            // The request carries only the token, under the key "userToken".
            Map<String,String> map=new HashMap<>();
            map.put("userToken",userToken);

            // Because this activity is passed as the listener, the reply arrives in
            // onShopInfoSuccess or onShopInfoTokenError.
            shopInfoModel.getShopInfo(map,ShopInfoActivity.this);
        }else{
            ll_loading.setVisibility(View.GONE);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.shopinfo_iv_back:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopinfo);

        StatusBarUtil.setColor(ShopInfoActivity.this, ShopInfoActivity.this.getResources().getColor(R.color.status_bg_light),0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置成为了字体黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);

        //获取token
        SharedPreferences sps=getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken=sps.getString(ConstantUtil.SPS_TOKEN, "");

        // Must be set before initView, which calls getShopInfo on it straight away.
        shopInfoModel=new ShopInfoModelImpl();

        initView();
    }

    @Override
    public void onShopInfoSuccess(ShopInfoItem shopInfoItem){
        ll_loading.setVisibility(View.GONE);
        // A null item leaves every field as laid out; only the loading panel is hidden.
        if(shopInfoItem!=null){
            tv_shopname.setText(shopInfoItem.getMerchantName());
            tv_username.setText(shopInfoItem.getContactName());
            tv_phone.setText(shopInfoItem.getContactNumber());
            tv_address.setText(shopInfoItem.getAddress());

            tv_contractId.setText(shopInfoItem.getContractCode());
            // Each period parses its start and end strings with the pattern "yyyy-MM-dd HH:mm:ss",
            // keeps only the "yyyy-MM-dd" part and joins the two with " 至 ", so the time of day is
            // dropped. The two license periods below are built the same way.
            tv_contractTime.setText(UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getContractStartTime(),"yyyy-MM-dd HH:mm:ss").getTime(),"yyyy-MM-dd")+" 至 "+
            UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getContractEndTime(),"yyyy-MM-dd HH:mm:ss").getTime(),"yyyy-MM-dd"));
            tv_shopLicense.setText(UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getBusinessLicenseStartTime(),"yyyy-MM-dd HH:mm:ss").getTime(),"yyyy-MM-dd")+" 至 "+
                    UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getBusinessLicenseEndTime(),"yyyy-MM-dd HH:mm:ss").getTime(),"yyyy-MM-dd"));
            tv_shopIndustry.setText(UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getManagentLicenseStartTime(),"yyyy-MM-dd HH:mm:ss").getTime(),"yyyy-MM-dd")+" 至 "+
                    UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getManagentLicenseEndTime(),"yyyy-MM-dd HH:mm:ss").getTime(),"yyyy-MM-dd"));

            //settlePrinciple 结算原则，0:独立结算 1：统一结算 ;    settleValue 结算价，T+N中N的值（单位 天）
            if(shopInfoItem.getSettlePrinciple().equals("1")){
                // Only the exact string "1" selects the unified text; "0" and any other value fall
                // to the independent text.
                tv_moneyuser.setText("与商户其他门店统一结算");
            }else{
                tv_moneyuser.setText("门店独立结算");
            }
            // The day count is inserted as received; for example, a settle value of 3 is shown as
            // "T+3天".
            tv_moneytype.setText("T+"+shopInfoItem.getSettleValue()+"天");
            // The fee string is shown as received, with no formatting.
            tv_moneyservice.setText(shopInfoItem.getCooperateFee());

            tv_bankname.setText(shopInfoItem.getBankName());
            tv_bankusername.setText(shopInfoItem.getBankCardRealName());
            tv_bankcode.setText(shopInfoItem.getBankCardId());

            // Each strip gets its own horizontal LinearLayoutManager and a default item animator.
            // Card pictures go to rv_cardPic, license pictures to rv_documentPic and contract
            // pictures to rv_contractPic.
            cardPicAdapter=new StoreInfoPicAdapter(ShopInfoActivity.this,shopInfoItem.getCard_pics());
            rv_cardPic.setItemAnimator(new DefaultItemAnimator());
            rv_cardPic.setLayoutManager(new LinearLayoutManager(ShopInfoActivity.this, LinearLayoutManager.HORIZONTAL,false));
            rv_cardPic.setAdapter(cardPicAdapter);

            licensePicAdapter=new StoreInfoPicAdapter(ShopInfoActivity.this,shopInfoItem.getLicense_pics());
            rv_documentPic.setItemAnimator(new DefaultItemAnimator());
            rv_documentPic.setLayoutManager(new LinearLayoutManager(ShopInfoActivity.this, LinearLayoutManager.HORIZONTAL,false));
            rv_documentPic.setAdapter(licensePicAdapter);

            //协议
            contractPicAdapter=new StoreInfoPicAdapter(ShopInfoActivity.this,shopInfoItem.getContract_pics());
            rv_contractPic.setItemAnimator(new DefaultItemAnimator());
            rv_contractPic.setLayoutManager(new LinearLayoutManager(ShopInfoActivity.this, LinearLayoutManager.HORIZONTAL,false));
            rv_contractPic.setAdapter(contractPicAdapter);
        }
    }

    @Override
    public void onShopInfoTokenError(){
        // The login screen opens only when a network is reported. This activity is not finished,
        // so it stays beneath the login screen.
        if(UIUtils.isNetworkAvailable()){
            Intent loginIntent=new Intent(ShopInfoActivity.this, LoginActivity.class);
            ShopInfoActivity.this.startActivity(loginIntent);
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
