/*
 * Runs the main screen: a bottom bar that swaps a home and a user fragment in one container, an
 * order-accepting toggle, a record button and an in-app update flow. On create it reads the stored
 * token, builds three network models and asks for the order setting. Replies come back through
 * this class's listener callbacks, which redraw the toggle and store its state in shared
 * preferences. Each resume asks for the latest version, and the reply leads to a forced dialog, an
 * optional dialog or a silent Wi-Fi download. Downloads write a .temp file that is renamed to
 * .apk, and the .apk is installed only after a signature check.
 */
package com.dalridex.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.OrderSettingItem;
import com.dalridex.app.domain.UpdateVersionItem;
import com.dalridex.app.fragment.BaseFragment;
import com.dalridex.app.fragment.HomeFragment;
import com.dalridex.app.fragment.UserFragment;
import com.dalridex.app.listener.OrderSettingInfoListener;
import com.dalridex.app.listener.UpdateOrderSettingListener;
import com.dalridex.app.listener.UpdateVersionListener;
import com.dalridex.app.model.OrderSettingInfoModel;
import com.dalridex.app.model.UpdateOrderSettingModel;
import com.dalridex.app.model.UpdateVersionModel;
import com.dalridex.app.model.impl.OrderSettingInfoModelImpl;
import com.dalridex.app.model.impl.UpdateOrderSettingModelImpl;
import com.dalridex.app.model.impl.UpdateVersionModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the callback target of all three models, so every model call passes this and the
 * replies arrive through the Success and TokenError methods below.
 */
public class TabMainActivity extends BaseActivity implements View.OnClickListener, OrderSettingInfoListener, UpdateOrderSettingListener, UpdateVersionListener {
    private RelativeLayout rl_home;
    private RelativeLayout rl_user;
    private RelativeLayout rl_switch;
    private ImageView iv_home;
    private ImageView iv_user;
    private ImageView iv_switch;
    private TextView tv_home;
    private TextView tv_user;
    private TextView tv_switch;
    private ImageView iv_record;
    /**
     * Read once in onCreate with an empty default and sent in every request map, so with no stored
     * token an empty string goes to the server.
     */
    private String userToken;

    /**
     * Each fragment is created on its first selection and afterwards only hidden or shown, so it
     * keeps its state across tab switches.
     */
    private BaseFragment homeFragment, userFragment;

    private OrderSettingInfoModel orderSettingInfoModel;
    private UpdateOrderSettingModel updateOrderSettingModel;
    private UpdateVersionModel updateVersionModel;

    /**
     * Request code for the storage permission asked before an update download;
     * onRequestPermissionsResult resumes the download only for this code.
     */
    public static final int REQUEST_CODE_ASK_EXTER = 123;
    /**
     * Request code for the camera and audio request made by the record button; its result goes to
     * the default branch, so recording starts on a later tap once both permissions are held.
     */
    public static final int REQUEST_CODE_RECORD_EXTER = 124;
    /**
     * Holds the update URL while the storage permission request is pending, so
     * onRequestPermissionsResult can download it; the Wi-Fi check also stores it here.
     */
    private String appUrl;
    private String bosAk;
    PendingIntent contentIntent;
    /**
     * These are static, so the download notification, its manager and the progress map are shared
     * by every TabMainActivity instance and outlive any one of them.
     */
    static Notification notification;
    static NotificationManager notificationManager;
    /**
     * Maps the key 10002, the same id used for the download notification, to the last percentage
     * shown; while the key is present a download notification is posted.
     */
    static Map downloadMap = new HashMap();
    /**
     * Kept so the silent Wi-Fi download can open the update dialog when it completes, long after
     * onUpdateVersionSuccess has returned.
     */
    UpdateVersionItem currentUpdateVersionItem;
    /**
     * A field so the dialog's own listeners can dismiss it; each showUpdateDialog call replaces it
     * with a new dialog.
     */
    Dialog updateDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, which is why this layout change
        // is limited to M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);

        SharedPreferences userPreference = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        // Missing token yields "", which every later request sends unchanged.
        userToken = userPreference.getString(ConstantUtil.SPS_TOKEN, "");

        orderSettingInfoModel = new OrderSettingInfoModelImpl();//设置开关 Model
        updateOrderSettingModel = new UpdateOrderSettingModelImpl();//更新设置 Model
        updateVersionModel = new UpdateVersionModelImpl();//检测版本 Model
        // Must run after the models are built, because initView already calls
        // orderSettingInfoModel.
        initView();
    }

    private void initView() {
        rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        rl_switch = (RelativeLayout) findViewById(R.id.rl_switch);

        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_user = (ImageView) findViewById(R.id.iv_user);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);

        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_switch = (TextView) findViewById(R.id.tv_switch);

        iv_record = (ImageView) findViewById(R.id.iv_record);
        // Stored in the static field that downloadFile later uses to post and cancel the progress
        // notification.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From O on, a notification only appears if its channel exists, so the channel the
        // download notifications name is created here with low importance and no sound or
        // vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ConstantUtil.NOTIFICATION_CHANNELID, ConstantUtil.NOTIFICATION_CHANNELNAME, NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);//是否需要震动
            channel.enableLights(true);//收到消息是否闪光
            channel.setSound(null, null);//是否需要声音
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);//设置通知渠道
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On a new activity both fragments are still null, so this hides nothing and only clears
        // the bar's selection before home is marked.
        hideAllFragment(transaction);
        resetSelected();

        Map orderSettingInfoParams = new HashMap();
        orderSettingInfoParams.put("userToken", userToken);
        // Runs asynchronously; the reply lands in onOrderSettingInfoSuccess, or in
        // onOrderSettingInfoTokenError when the token is rejected.
        orderSettingInfoModel.getOrderSettingInfo(orderSettingInfoParams, this);
        iv_home.setSelected(true);
        tv_home.setTextColor(Color.rgb(44, 44, 44));
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.flyt_main, homeFragment);
        } else {
            transaction.show(homeFragment);
        }
        // commitAllowingStateLoss does not throw if the state is already saved, but the change can
        // be lost when the activity is later restored.
        transaction.commitAllowingStateLoss();
        rl_home.setOnClickListener(this);
        rl_user.setOnClickListener(this);
        rl_switch.setOnClickListener(this);
        iv_record.setOnClickListener(this);
    }

    /**
     * The null checks are needed because each fragment exists only after its tab has been chosen
     * once.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (userFragment != null) {
            fragmentTransaction.hide(userFragment);
        }
    }

    /**
     * Only home and user are cleared; the accepting switch keeps its own image and label, which
     * updateSwitch sets.
     */
    private void resetSelected() {
        iv_home.setSelected(false);
        iv_user.setSelected(false);
        tv_home.setTextColor(Color.rgb(0xc5, 0xc5, 0xc5));
        tv_user.setTextColor(Color.rgb(0xc5, 0xc5, 0xc5));
    }


    @Override
    public void onClick(View view) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.rl_home:
                // Home shows the accepting switch and hides the record button; the user tab does
                // the reverse.
                rl_switch.setVisibility(View.VISIBLE);
                iv_record.setVisibility(View.GONE);
                hideAllFragment(transaction);
                resetSelected();
                iv_home.setSelected(true);
                tv_home.setTextColor(Color.rgb(44, 44, 44));
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.flyt_main, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                transaction.commitAllowingStateLoss();
                break;

            case R.id.rl_user:
                // Posted on every tap of the user tab, repeat taps included, before the fragment
                // is shown.
                EventItem event = new EventItem("userrefresh");
                EventBus.getDefault().post(event);
                rl_switch.setVisibility(View.GONE);
                iv_record.setVisibility(View.VISIBLE);
                hideAllFragment(transaction);
                resetSelected();
                iv_user.setSelected(true);
                tv_user.setTextColor(Color.rgb(44, 44, 44));
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    transaction.add(R.id.flyt_main, userFragment);
                } else {
                    transaction.show(userFragment);
                }
                transaction.commitAllowingStateLoss();
                break;

            case R.id.iv_record:
                final String cameraPermission = "android.permission.CAMERA";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(TabMainActivity.this, cameraPermission);
                    final String audioPermission = "android.permission.RECORD_AUDIO";
                    int audioPermissionCheck = ContextCompat.checkSelfPermission(TabMainActivity.this, audioPermission);
                    // Four cases: both missing, only camera missing or only audio missing each
                    // request just the missing permissions, and recording opens only when both are
                    // granted.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if (audioPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{cameraPermission, audioPermission}, REQUEST_CODE_RECORD_EXTER);
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{cameraPermission}, REQUEST_CODE_RECORD_EXTER);
                        }
                    } else {
                        if (audioPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{audioPermission}, REQUEST_CODE_RECORD_EXTER);
                        } else {
                            openRecord();
                        }
                    }
                } else {
                    // Below M, permissions are granted at install time, so recording opens
                    // directly.
                    openRecord();
                }
                break;

            case R.id.rl_switch:
                if (UIUtils.isNetworkAvailable()) {
                    SharedPreferences acceptingPreference = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
                    // The default true means a device with no stored value counts as accepting
                    // orders.
                    boolean isAccepting = acceptingPreference.getBoolean(ConstantUtil.SPS_ACCEPTING_OPEN, true);
                    String beforeStatus = isAccepting ? "1" : "2";
                    // The new status is the opposite of the stored one: stored true gives before
                    // "1" and sends "2"; stored false gives "2" and sends "1".
                    String currentStatus = "1".equals(beforeStatus) ? "2" : "1";
                    Map updateOrderSettingParams = new HashMap();
                    updateOrderSettingParams.put("userToken", userToken);
                    updateOrderSettingParams.put("isTabSwitch", "true");
                    updateOrderSettingParams.put("serialSwitch", currentStatus);
                    // Preferences stay unchanged until onUpdateOrderSettingSuccess, so the flip
                    // computed there from the same stored value matches the status sent here.
                    updateOrderSettingModel.updateOrderSetting(updateOrderSettingParams, this);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    public void onOrderSettingInfoSuccess(OrderSettingItem orderSettingItem, List dataList) {
        if (orderSettingItem != null) {
            String acceptingStatus = orderSettingItem.getOrderSwitch();
            updateSwitch(acceptingStatus);
        }
    }

    @Override
    public void onOrderSettingInfoTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Only "1" turns the switch on; any other value, null included, draws it off, stores false and
     * tells other screens that accepting was closed.
     */
    private void updateSwitch(String beforeStatus) {
        SharedPreferences.Editor acceptingEditor = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE).edit();
        if ("1".equals(beforeStatus)) {
            iv_switch.setImageResource(R.drawable.home_switch_on);
            tv_switch.setText("暂停接单");
            acceptingEditor.putBoolean(ConstantUtil.SPS_ACCEPTING_OPEN, true);
            // apply updates the in-memory preferences at once, so a later getBoolean in this class
            // already sees the new value even before the disk write finishes.
            acceptingEditor.apply();
        } else {
            iv_switch.setImageResource(R.drawable.home_switch_off);
            tv_switch.setText("开始接单");
            acceptingEditor.putBoolean(ConstantUtil.SPS_ACCEPTING_OPEN, false);
            acceptingEditor.apply();
            // Posted only on the off path, so turning accepting on sends no event.
            EventItem closeEvent = new EventItem("home_accepting_close");
            EventBus.getDefault().post(closeEvent);
        }
    }

    @Override
    public void onUpdateOrderSettingSuccess() {
        SharedPreferences acceptingPreference = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        boolean isAccepting = acceptingPreference.getBoolean(ConstantUtil.SPS_ACCEPTING_OPEN, true);
        String beforeStatus = isAccepting ? "1" : "2";
        String currentStatus = "1".equals(beforeStatus) ? "2" : "1";
        updateSwitch(currentStatus);
    }

    @Override
    public void onUpdateOrderSettingTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Shared by the permission-granted path and the pre-M path, and it still needs a network
     * before the recording screen opens.
     */
    private void openRecord() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, RecordVideoActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem event) {
        if (event.getMsg().equals("ordersetting_save")) {
            String beforeStatus = event.getHint();
            updateSwitch(beforeStatus);
        } else if (event.getMsg().equals("user_exit")) {
            TabMainActivity.this.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_EXTER:
                // The result array is empty when the request is interrupted, so the length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile(appUrl, false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with a network; SPS_BEFORE_NETVERSION limits the optional prompt to
        // once per server version, while the forced dialog returns on each resume.
        if (UIUtils.isNetworkAvailable()) {
            checkUpdateVersion();
        }
    }

    private void checkUpdateVersion() {
        Map params = new HashMap();
        params.put("userToken", userToken);
        updateVersionModel.updateVersion(params, this);
    }

    @Override
    public void onUpdateVersionSuccess(UpdateVersionItem updateVersionItem) {
        if (updateVersionItem != null) {
            currentUpdateVersionItem = updateVersionItem;
            // parseInt throws NumberFormatException for a non-numeric version code, and nothing
            // here catches it.
            if (Integer.parseInt(updateVersionItem.getVersionCode()) > getVersionCode()) {
                if (getVersionCode() < Integer.parseInt(updateVersionItem.getVersionMinCode())) {
                    showUpdateDialog(updateVersionItem, true);
                } else {
                    SharedPreferences userPreference = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor userEditor = userPreference.edit();
                    // Defaults to 0, so on the first check any positive server code counts as new.
                    int beforeNetVersion = userPreference.getInt(ConstantUtil.SPS_BEFORE_NETVERSION, 0);
                    if (Integer.parseInt(updateVersionItem.getVersionCode()) > beforeNetVersion) {
                        appUrl = updateVersionItem.getUpdateUrl();
                        File apk = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+getPackageName()+"_"+getVersionName()+".apk");
                        // Only a completed download exists under the .apk name, because
                        // downloadFile writes to .temp and renames on completion, so the dialog
                        // can offer install at once.
                        if(apk!=null&&apk.exists()){//文件存在,直接显示安装按钮
                            showUpdateDialog(updateVersionItem,false);
                        }else{
                            if(UIUtils.isWifiNet()){//wifi环境
                                // The silent download writes to external storage, so without that
                                // permission the dialog is shown instead; its button asks for it.
                                if(userPreference.getBoolean(ConstantUtil.SPS_ISWIFIUPDATE,true)
                                        &&ContextCompat.checkSelfPermission(TabMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){//wifi自动下载
                                    downloadFile(appUrl,true);
                                }else{//显示下载提示框
                                    showUpdateDialog(updateVersionItem,false);
                                }
                            }else{//不是wifi网络,显示下载更新提示框
                                showUpdateDialog(updateVersionItem,false);
                            }
                        }
                    }
                    // Stored whether or not a prompt was shown, so the optional path for the same
                    // server code stays silent until the server reports a higher code.
                    userEditor.putInt(ConstantUtil.SPS_BEFORE_NETVERSION, Integer.parseInt(updateVersionItem.getVersionCode()));
                    userEditor.apply();
                }
            }
        }
    }

    @Override
    public void onUpdateVersionTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Returns 0 if the package lookup fails, which makes any server code look newer.
     */
    private int getVersionCode() {
        PackageManager packageManager = this.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The version name becomes part of every .apk and .temp path below; "1.0.0" is used only if
     * the lookup fails.
     */
    final String getVersionName() {
        PackageManager packageManager = this.getPackageManager();
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * isUpdate true is the forced case: the exit button is hidden and the back key closes the
     * activity instead of only the dialog.
     */
    final void showUpdateDialog(final UpdateVersionItem updateVersionItem,final boolean isUpdate){
        updateDialog = new Dialog(TabMainActivity.this,R.style.myDialog);
        // Touching outside does nothing, so the dialog closes only through its buttons or the back
        // key.
        updateDialog.setCanceledOnTouchOutside(false);
        View updateView = View.inflate(TabMainActivity.this,R.layout.dialog_update,null);
        TextView tv_updateTitle = (TextView) updateView.findViewById(R.id.tv_update_title);
        TextView tv_updateMsg = (TextView) updateView.findViewById(R.id.tv_update_msg);
        TextView tv_exitSystem = (TextView) updateView.findViewById(R.id.tv_exit_system);
        TextView tv_updateSystem = (TextView) updateView.findViewById(R.id.tv_update_system);

        // dialog_update also holds About's buttons, hidden; the update button is always shown here.
        tv_updateSystem.setVisibility(View.VISIBLE);
        if(isUpdate){//强制更新
            tv_exitSystem.setVisibility(View.GONE);
        }else{//不强制更新
            tv_exitSystem.setVisibility(View.VISIBLE);
        }
        tv_updateTitle.setText(updateVersionItem.getUpdateTitle());
        String msg = "";
        // Joins the lines with newlines and leaves none at the end: ["a","b","c"] gives "a\nb\nc",
        // and an empty list gives "".
        for(int i=0;i<updateVersionItem.getUpdateMessage().size();i++){
            if(i<updateVersionItem.getUpdateMessage().size()-1){
                msg+=updateVersionItem.getUpdateMessage().get(i)+"\n";
            }else{
                msg+=updateVersionItem.getUpdateMessage().get(i);
            }
        }
        tv_updateMsg.setText(msg);

        // Same path check as in downloadFile: if a finished .apk is already there the button
        // offers install, otherwise update.
        File appFile = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+getPackageName()+"_"+getVersionName()+".apk");
        if(appFile!=null&&appFile.exists()){
            tv_updateSystem.setText("免流量安装");
        }else{
            tv_updateSystem.setText("立即更新");
        }
        tv_exitSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
            }
        });
        tv_updateSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // downloadApp handles the network and permission checks; when the .apk already
                // exists, downloadFile installs it without downloading.
                updateDialog.dismiss();
                downloadApp(updateVersionItem.getUpdateUrl());
            }
        });
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returns true only for the back key, so other keys keep their normal handling.
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    if(isUpdate){
                        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // In the forced case all of this app's notifications are cleared before
                        // the activity closes, so a stale download notification does not remain.
                        nm.cancelAll();
                        EventBus.getDefault().unregister(this);
                        TabMainActivity.this.finish();
                    }
                    flag = true;
                }
                return flag;
            }
        });
        // A version reply can arrive after finish() was called, and showing a dialog on a
        // finishing activity can fail, so it is skipped then.
        if(!TabMainActivity.this.isFinishing()){
            updateDialog.setContentView(updateView);
            updateDialog.show();
        }
    }

    /**
     * From M on, writing to external storage needs runtime permission. If it is missing, the URL
     * is kept in appUrl and the download continues from onRequestPermissionsResult.
     */
    final void downloadApp(String updateUrl) {
        // Offline, only a toast is shown and neither appUrl nor the permission state changes.
        if (UIUtils.isNetworkAvailable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionExter = ContextCompat.checkSelfPermission(TabMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionExter != PackageManager.PERMISSION_GRANTED) {
                    appUrl = updateUrl;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_EXTER);
                } else {
                    downloadFile(updateUrl,false);
                }
            } else {
                downloadFile(updateUrl,false);
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * forceUpdate true is the silent Wi-Fi path: no notification or toasts, and on completion the
     * update dialog opens instead of the installer.
     */
    private void downloadFile(final String updateUrl,final boolean forceUpdate) {
        File file = new File(Environment.getExternalStorageDirectory()+"/cjjx/app");
        // Creates the download folder on first use, since FileDownloader is given a path inside
        // it.
        if(!file.exists()&&!file.isDirectory()){
            file.mkdirs();
        }
        File apk = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+getPackageName()+"_"+getVersionName()+".apk");
        if(apk!=null&&apk.exists()){//文件存在,直接显示安装按钮
            // An .apk under the expected name is taken as a finished earlier download and goes to
            // installApp, which checks its signature first.
            installApp(apk);
        }else{//文件不存在,取消之前的通知后重新下载
            if(!forceUpdate){
                // Cancels any earlier download notification and forgets its progress before a new
                // one starts at 0%.
                if (downloadMap.containsKey(10002)) {
                    downloadMap.remove(10002);
                    notificationManager.cancel(10002);
                }

                contentIntent = PendingIntent.getActivity(TabMainActivity.this, 10002, new Intent(TabMainActivity.this, TabMainActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK);
                notification = new NotificationCompat.Builder(TabMainActivity.this, ConstantUtil.NOTIFICATION_CHANNELID)
                        .setContentTitle("示例商户版")
                        .setContentText("示例商户版0%")
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.jx_logo))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setOnlyAlertOnce(true)
                        .build();
                // Marks the notification as posted with 0%; progress callbacks overwrite the value
                // and completed removes the key.
                downloadMap.put(10002, 0);
                notificationManager.notify(10002, notification);
            }

            // Writes to .temp so an unfinished file never carries the .apk name that the existence
            // checks treat as complete.
            FileDownloader.getImpl().create(updateUrl)
                    .setPath(Environment.getExternalStorageDirectory()+"/cjjx/app/"+getPackageName()+"_"+getVersionName()+".temp")
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Only the visible download announces its start; the silent one stays
                            // quiet.
                            if(!forceUpdate){
                                UIUtils.showToast("开始下载");
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            if(!forceUpdate){
                                int progress = 0;
                                // Example: 512 of 2048 bytes gives (int)(0.25 * 100) = 25; with
                                // nothing received yet, progress stays 0.
                                if (soFarBytes > 0) {
                                    progress = (int) (soFarBytes * 1.0 / totalBytes * 100);
                                }
                                downloadMap.put(10002, progress);
                                // The PendingIntent reopens TabMainActivity and is rebuilt only if
                                // the field is empty.
                                if(contentIntent==null){
                                    contentIntent = PendingIntent.getActivity(TabMainActivity.this, 10002, new Intent(TabMainActivity.this, TabMainActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                // The notification is rebuilt on each callback, and
                                // setOnlyAlertOnce keeps the updates under the same id from
                                // alerting again.
                                notification = new NotificationCompat.Builder(TabMainActivity.this, ConstantUtil.NOTIFICATION_CHANNELID)
                                        .setContentTitle("示例商户版正在下载")
                                        .setContentText("已完成" + downloadMap.get(10002) + "%")
                                        .setWhen(System.currentTimeMillis())
                                        .setSmallIcon(android.R.drawable.stat_sys_download)
                                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.jx_logo))
                                        .setAutoCancel(true)
                                        .setContentIntent(contentIntent)
                                        .setDefaults(Notification.DEFAULT_LIGHTS)
                                        .setOnlyAlertOnce(true)
                                        .build();
                                notificationManager.notify(10002, notification);
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The visible path marks 100%, renames .temp to .apk and opens the
                            // installer; if the rename fails nothing is installed and no toast is
                            // shown.
                            if(!forceUpdate){
                                if(contentIntent==null){
                                    contentIntent = PendingIntent.getActivity(TabMainActivity.this, 10002, new Intent(TabMainActivity.this, TabMainActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                notification = new NotificationCompat.Builder(TabMainActivity.this, ConstantUtil.NOTIFICATION_CHANNELID)
                                        .setContentTitle("示例商户版正在下载")
                                        .setContentText("已完成100%")
                                        .setWhen(System.currentTimeMillis())
                                        .setSmallIcon(android.R.drawable.stat_sys_download)
                                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.jx_logo))
                                        .setAutoCancel(true)
                                        .setContentIntent(contentIntent)
                                        .setDefaults(Notification.DEFAULT_LIGHTS)
                                        .setOnlyAlertOnce(true)
                                        .build();
                                notificationManager.notify(10002, notification);
                                File appTempFile = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+getPackageName()+"_"+getVersionName()+".temp");
                                if(appTempFile!=null&&appTempFile.exists()){
                                    if(appTempFile.renameTo(new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+getPackageName()+"_"+getVersionName()+".apk"))){
                                        File appFile = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+getPackageName()+"_"+getVersionName()+".apk");
                                        installApp(appFile);
                                    }
                                }else{
                                    // A missing .temp after completion is reported with a toast,
                                    // and the key is still removed below.
                                    UIUtils.showToast("下载文件异常");
                                }
                                // Removing the key lets the next visible download start without
                                // cancelling this notification first.
                                downloadMap.remove(10002);
                            }else{
                                File appTempFile = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+getPackageName()+"_"+getVersionName()+".temp");
                                if(appTempFile!=null&&appTempFile.exists()){
                                    if(appTempFile.renameTo(new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+getPackageName()+"_"+getVersionName()+".apk"))){
                                        // The silent path just renames and shows the dialog; since
                                        // the .apk now exists, the dialog's button offers install.
                                        showUpdateDialog(currentUpdateVersionItem,false);
                                    }
                                }else{
                                    UIUtils.showToast("下载文件异常");
                                }
                            }
                        }

                        // Pauses and warnings need no handling, so these callbacks are empty.
                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // Only the visible download reports failure, and the notification
                            // keeps its last percentage.
                            if(!forceUpdate){
                                UIUtils.showToast("下载失败");
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();
        }
    }

    /**
     * A file whose signature does not match is deleted before returning, so the existence checks
     * will not offer it again.
     */
    final void installApp(File appfile){
        if(!isSignedAsThisApp(appfile)){
            appfile.delete();
            UIUtils.showToast("下载文件异常");
            return;
        }
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            // setFlags replaces any earlier flags, so this intent carries only the read grant and
            // not NEW_TASK.
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(TabMainActivity.this,"cjjx.app.provider",appfile);
            installIntent.setDataAndType(apkUri,"application/vnd.android.package-archive");
        }else{
            installIntent.setDataAndType(Uri.fromFile(appfile),"application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(installIntent);
    }

    /**
     * Returns true only when the archive parses, names this same package and has a non-empty
     * signature array equal to the installed app's.
     */
    private boolean isSignedAsThisApp(File appfile) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(appfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo returns null for a file it cannot parse as a package, and that
        // case is rejected here.
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures in order and Signature.equals compares their
            // bytes, so an archive signed with a different key fails.
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot look up this app's own package info, so the file is treated as unverified and
            // rejected.
            e.printStackTrace();
            return false;
        }
    }
}
