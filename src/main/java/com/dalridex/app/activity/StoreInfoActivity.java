/*
 * Shows a merchant store's details and opens its location in an installed map app. onCreate reads
 * the saved user token and builds the two models, then initView sends the token to the store-info
 * model, which answers through onStoreInfoSuccess or onStoreInfoTokenError. On success the item
 * fills the text views and two horizontal picture lists; when both of its coordinates are present,
 * they also go to the coordinate-conversion model, whose answer lands in changeLat and changeLong
 * through onChangeMapLatSuccess. Tapping the map row uses the item's own coordinates for the
 * com.baidu.BaiduMap app and the converted pair for com.autonavi.minimap, so neither can open
 * before the matching callback has run.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.StoreInfoPicAdapter;
import com.dalridex.app.domain.StoreInfoItem;
import com.dalridex.app.listener.ChangeMapLatListener;
import com.dalridex.app.listener.StoreInfoListener;
import com.dalridex.app.model.ChangeMapLatModel;
import com.dalridex.app.model.StoreInfoModel;
import com.dalridex.app.model.impl.ChangeMapLatModelImpl;
import com.dalridex.app.model.impl.StoreInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class StoreInfoActivity extends BaseActivity implements View.OnClickListener,ChangeMapLatListener,StoreInfoListener
{
    private ImageView iv_back;
    private RecyclerView rv_facade,rv_instore;
    private RelativeLayout rl_map;
    private TextView tv_shopname,tv_storename,tv_username,tv_phone,
            tv_receptionPhone,tv_category,tv_address,tv_address2,
            tv_time,tv_capitaConsume,tv_moneyuser,tv_moneytype,tv_moneyservice,
            tv_bankname,tv_bankusername,tv_bankcode,tv_boxamount,tv_boxservice,tv_minprice,tv_carinfo,tv_account,
            tv_psd;
    /**
     * Rebuilt on every successful store-info callback, one for the facade pictures and one for the
     * in-store pictures.
     */
    private StoreInfoPicAdapter facadePicAdapter,inStorePicAdapter;
    private LinearLayout ll_loading;
    /**
     * userToken is read once in onCreate; changeLat and changeLong stay null until
     * onChangeMapLatSuccess sets them.
     */
    private String userToken,changeLat,changeLong;
    private StoreInfoModel storeInfoModel;
    private ChangeMapLatModel changeMapLatModel;

    //门店信息对象
    private StoreInfoItem storeInfoItem;

    //初始化视图
    private void initView()
    {
        //1.查找控件
        iv_back= (ImageView) findViewById(R.id.lodinga_iv_back);
        tv_shopname= (TextView) findViewById(R.id.storeinfo_tv_shopname);
        tv_storename= (TextView) findViewById(R.id.storeinfo_tv_storename);
        tv_username= (TextView) findViewById(R.id.storeinfo_tv_username);
        tv_phone= (TextView) findViewById(R.id.storeinfo_tv_phone);
        tv_receptionPhone= (TextView) findViewById(R.id.storeinfo_tv_receptionPhone);
        tv_category= (TextView) findViewById(R.id.storeinfo_tv_category);
        tv_address= (TextView) findViewById(R.id.storeinfo_tv_address);
        tv_address2= (TextView) findViewById(R.id.storeinfo_tv_address2);
        tv_time= (TextView) findViewById(R.id.storeinfo_tv_time);
        tv_capitaConsume= (TextView) findViewById(R.id.storeinfo_tv_capitaConsume);
        tv_moneyuser= (TextView) findViewById(R.id.storeinfo_tv_moneyuser);
        tv_moneytype= (TextView) findViewById(R.id.storeinfo_tv_moneytype);
        tv_moneyservice= (TextView) findViewById(R.id.storeinfo_tv_moneyservice);
        tv_bankname= (TextView) findViewById(R.id.storeinfo_tv_bankname);
        tv_bankusername= (TextView) findViewById(R.id.storeinfo_tv_bankusername);
        tv_bankcode= (TextView) findViewById(R.id.storeinfo_tv_bankcode);
        tv_boxamount= (TextView) findViewById(R.id.storeinfo_tv_boxamount);
        tv_boxservice= (TextView) findViewById(R.id.storeinfo_tv_boxservice);
        tv_minprice= (TextView) findViewById(R.id.storeinfo_tv_minprice);
        tv_carinfo= (TextView) findViewById(R.id.storeinfo_tv_carinfo);
        tv_account= (TextView) findViewById(R.id.storeinfo_tv_account);
        tv_psd= (TextView) findViewById(R.id.storeinfo_tv_psd);
        rl_map= (RelativeLayout) findViewById(R.id.storeinfo_rl_map);
        rv_facade= (RecyclerView) findViewById(R.id.storeinfo_rv_facade);
        rv_instore= (RecyclerView) findViewById(R.id.storeinfo_rv_instore);
        ll_loading= (LinearLayout) findViewById(R.id.loadinga_ll_loading);
        // The loading view is hidden in onStoreInfoSuccess, or at once when offline.
        ll_loading.setVisibility(View.VISIBLE);
        //2.处理事务
        if(UIUtils.isNetworkAvailable())
        {
            // The saved token is the only request parameter, and it is an empty string when no
            // token was stored.
            Map<String,String> params=new HashMap<>();
            params.put("userToken",userToken);
            // Passing this makes the result come back through onStoreInfoSuccess or
            // onStoreInfoTokenError below.
            storeInfoModel.getStoreInfo(params,this);
        }
        else
        {
            // Offline start: no request is made, so storeInfoItem stays null and a later map tap
            // shows the coordinate error toast.
            ll_loading.setVisibility(View.GONE);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
        //3.监听控件
        iv_back.setOnClickListener(this);
        // Both the back icon and the map row are handled by onClick.
        rl_map.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.lodinga_iv_back:
                onBackPressed();
                break;
            case R.id.storeinfo_rl_map:
                // The network is checked again at tap time, not only at startup.
                if(UIUtils.isNetworkAvailable())
                {
                    //如果前面店铺信息是正确的
                    if(storeInfoItem!=null)
                    {
                        //先判断坐标正常不
                        if(!StringUtils.isNotBlank(storeInfoItem.getLatitude())||!StringUtils.isNotBlank(storeInfoItem.getLongitude()))
                        {
                            // Reached when either coordinate is null, empty or whitespace only,
                            // since StringUtils.isNotBlank is false for all three.
                            UIUtils.showToast("坐标异常");
                            return;
                        }
                        //先判断百度是否安装了
                        if(UIUtils.checkMapAppsIsExist(this,"com.baidu.BaiduMap"))
                        {
                            try
                            {
                                Intent intent = new Intent();
                                // The marker URI uses the store's raw coordinates as
                                // location=latitude,longitude, with the store name as title and
                                // the address as content.
                                intent.setData(Uri.parse("baidumap://map/marker?location="+storeInfoItem.getLatitude()+","+storeInfoItem.getLongitude()+"&title="+storeInfoItem.getStoreName()+"&content="+storeInfoItem.getAddress()+"&traffic=on&src=andr.baidu.openAPIdemo"));
                                startActivity(intent);
                            }
                            catch(Exception exception)
                            {
                                // Any exception while parsing or starting the intent, such as no
                                // activity handling the URI, ends in this toast instead of a
                                // crash.
                                UIUtils.showToast("百度地图异常");
                            }
                            //再判断高德是否安装了
                        }
                        else if(UIUtils.checkMapAppsIsExist(this,"com.autonavi.minimap"))
                        {
                            try
                            {
                                // This branch needs the converted pair rather than the store's own
                                // coordinates; if onChangeMapLatSuccess has not run yet, both are
                                // null and the toast below is shown.
                                if(StringUtils.isNotBlank(changeLat)&&StringUtils.isNotBlank(changeLong))
                                {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // setPackage restricts the intent to that one app, so only it
                                    // can resolve the URI.
                                    intent.setPackage("com.autonavi.minimap");
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=mtx"+"&poiname="+storeInfoItem.getStoreName()+"&lat="+changeLat+"&lon="+changeLong+"&dev=0"));
                                    startActivity(intent);
                                }
                                else
                                {
                                    UIUtils.showToast("坐标异常");
                                }
                            }
                            catch(Exception exception)
                            {
                                UIUtils.showToast("高德地图异常");
                            }
                        }
                        else
                        {
                            // Reached only when neither map app is found.
                            UIUtils.showToast("本机还没有安装相关地图应用");
                        }
                    }
                    else
                    {
                        // storeInfoItem is null when the app started offline, before the
                        // store-info callback arrives, or when that callback delivered null.
                        UIUtils.showToast("坐标异常");
                    }
                }
                else
                {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById.
        setContentView(R.layout.app_activity_storeinfo);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.app_status_bg),0);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, hence the M check; it draws dark
            // status-bar icons over the light bar colour.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        // Falls back to an empty token when none is saved.
        userToken=getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN,"");
        // Both models must exist before initView, which calls storeInfoModel at once and lets
        // onStoreInfoSuccess later use changeMapLatModel.
        storeInfoModel=new StoreInfoModelImpl();
        changeMapLatModel=new ChangeMapLatModelImpl();
        initView();
    }

    @Override
    public void onStoreInfoSuccess(StoreInfoItem storeInfoItem)
    {
        // The loading view is hidden whether or not an item arrived.
        ll_loading.setVisibility(View.GONE);
        if(storeInfoItem!=null)
        {
            this.storeInfoItem=storeInfoItem;
            // Conversion is requested only when both coordinates are non-blank; otherwise
            // changeLat stays null and the second map branch always toasts.
            if(StringUtils.isNotBlank(this.storeInfoItem.getLatitude())&&StringUtils.isNotBlank(this.storeInfoItem.getLongitude()))
            {
                Map<String,String> params=new HashMap<>();
                params.put("longtitude",this.storeInfoItem.getLongitude());//经度
                params.put("latitude",this.storeInfoItem.getLatitude());//纬度
                changeMapLatModel.changeMapLat(params,this);
            }
            tv_shopname.setText(storeInfoItem.getMerchantName());
            tv_storename.setText(storeInfoItem.getStoreName());
            tv_username.setText(storeInfoItem.getContactName());
            tv_phone.setText(storeInfoItem.getContactNumber());
            tv_receptionPhone.setText(storeInfoItem.getReceptionNumber());
            tv_category.setText(storeInfoItem.getMainCategoryName());
            // Province, city and district are joined with dashes, e.g. A, B and C show as A-B-C.
            tv_address.setText(storeInfoItem.getProvinceName()+"-"+storeInfoItem.getCityName()+"-"+storeInfoItem.getDistrictName());
            tv_address2.setText(storeInfoItem.getAddress());
            // Each time loses its last three characters before the two are joined with the
            // separator, e.g. 09:00:00 and 21:30:00 show as 09:00  至  21:30.
            tv_time.setText(storeInfoItem.getOpenStartTime().substring(0,storeInfoItem.getOpenStartTime().length()-3)+"  至  "+storeInfoItem.getOpenEndTime().substring(0,storeInfoItem.getOpenEndTime().length()-3));
            tv_capitaConsume.setText(storeInfoItem.getCapitaConsume()+"元");
            // A value of 1 means settlement together with the merchant's other stores; any other
            // value shows independent settlement.
            if(storeInfoItem.getSettlePrinciple().equals("1"))
            {
                tv_moneyuser.setText("与商户其他门店统一结算");
            }
            else
            {
                tv_moneyuser.setText("门店独立结算");
            }
            // The settle value becomes a T+n days label, e.g. 3 shows as T+3天.
            tv_moneytype.setText("T+"+storeInfoItem.getSettleValue()+"天");
            tv_moneyservice.setText(storeInfoItem.getCooperateFee());
            tv_bankname.setText(storeInfoItem.getBankName());
            tv_bankusername.setText(storeInfoItem.getBankCardRealName());
            tv_bankcode.setText(storeInfoItem.getBankCardId());
            tv_boxamount.setText(storeInfoItem.getBoxAmount()+"  间");

            // A blank fee shows 无 instead; the box baseline and parking info below follow the same
            // rule.
            if(StringUtils.isNotBlank(storeInfoItem.getServiceFee()))
            {
                tv_boxservice.setText(storeInfoItem.getServiceFee()+" 元");
            }
            else
            {
                tv_boxservice.setText("无");
            }
            if(StringUtils.isNotBlank(storeInfoItem.getBoxBaseline()))
            {
                tv_minprice.setText(storeInfoItem.getBoxBaseline());
            }
            else
            {
                tv_minprice.setText("无");
            }
            if(StringUtils.isNotBlank(storeInfoItem.getParkingInfo()))
            {
                tv_carinfo.setText(storeInfoItem.getParkingInfo());
            }
            else
            {
                tv_carinfo.setText("无");
            }
            // The account comes from local preferences rather than from the store item, and is
            // empty when none is saved.
            String account=getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE).getString(ConstantUtil.SPS_ACCOUNT,"");
            tv_account.setText(account);
            facadePicAdapter=new StoreInfoPicAdapter(this,storeInfoItem.getFacade_pics());
            rv_facade.setItemAnimator(new DefaultItemAnimator());
            // Each picture list scrolls horizontally, in normal (not reversed) order.
            rv_facade.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            rv_facade.setAdapter(facadePicAdapter);

            inStorePicAdapter=new StoreInfoPicAdapter(this,storeInfoItem.getIn_store_pics());
            rv_instore.setItemAnimator(new DefaultItemAnimator());
            rv_instore.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            rv_instore.setAdapter(inStorePicAdapter);
        }
    }

    /**
     * 令牌失效时，有网络则跳转登录页面
     */
    @Override
    public void onStoreInfoTokenError()
    {
        // The login page opens only when online, and this activity is not finished, so it stays on
        // the back stack.
        if(UIUtils.isNetworkAvailable())
        {
            startActivity(new Intent(this, LoginActivity.class));
        }
        else
        {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Only stores the converted pair; nothing on screen changes, and the next map tap reads these
     * values.
     */
    @Override
    public void onChangeMapLatSuccess(String hx_latitude, String hx_longtitude)
    {
        changeLat=hx_latitude;
        changeLong=hx_longtitude;
    }
}
