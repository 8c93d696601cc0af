/*
 * Shows the installed version name and a link to the user agreement, and runs the app's
 * self-update. The update button asks the model for the latest version, and onUpdateVersionSuccess
 * compares the server's version code with the installed one before opening an update dialog. The
 * dialog either installs a finished .apk that is already on disk or calls downloadApp. downloadApp
 * checks the network and storage permission, and the request callback resumes the download with
 * the appUrl field. downloadFile downloads through FileDownloader to a .temp file and updates a
 * progress notification with id 10002. On completion it renames the file to .apk and calls
 * installApp, which opens the installer only for an archive signed like this app. The notification
 * fields and downloadMap are static and shared by all instances; notificationManager is set in
 * initView, which must run before any download.
 */
package com.dalridex.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.UpdateVersionItem;
import com.dalridex.app.listener.UpdateVersionListener;
import com.dalridex.app.model.UpdateVersionModel;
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
import java.util.Map;

public class AboutusActivity extends BaseActivity implements View.OnClickListener, UpdateVersionListener {
    private ImageView iv_back;
    private TextView tv_versionname;
    private TextView tv_update;
    private TextView tv_agreement;

    private String userToken;

    /**
     * Rebuilt on every progress event and re-posted under id 10002, replacing the shown
     * notification.
     */
    static Notification notification;

    /**
     * Opens this screen again when the notification is tapped; the download callbacks rebuild it
     * if it is null.
     */
    PendingIntent contentIntent;

    /**
     * Maps notification id 10002 to the last percent. While the key is present, downloadFile
     * treats a download notification as showing and cancels it before starting over.
     */
    static Map downloadMap = new HashMap();
    /**
     * Assigned in initView and used without a null check in downloadFile, so initView must have
     * run first.
     */
    static NotificationManager notificationManager;

    private UpdateVersionModel updateVersionModel;

    Dialog updateDialog;

    /**
     * Set in onUpdateVersionSuccess. onRequestPermissionsResult uses it, because it cannot see the
     * argument passed to downloadApp.
     */
    private String appUrl;

    public final static int REQUEST_CODE_ASK_EXTER = 123;

    /**
     * The reply arrives at onUpdateVersionSuccess or onUpdateVersionTokenError.
     */
    private void checkUpdateVersion() {
        Map map = new HashMap<>();
        map.put("userToken", userToken);
        updateVersionModel.updateVersion(map, this);
    }

    /**
     * On Android 6.0 and later without write permission, this only asks for it. The download then
     * starts from onRequestPermissionsResult if the user grants it. Earlier versions grant
     * permissions at install time, so the download starts at once.
     */
    final void downloadApp(String appUrl) {
        if (UIUtils.isNetworkAvailable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_EXTER);
                } else {
                    downloadFile(appUrl);
                }
            } else {
                downloadFile(appUrl);
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void downloadFile(String appUrl) {
        File appFile = new File(Environment.getExternalStorageDirectory() + "/cjjx/app");
        if (!appFile.exists() && !appFile.isDirectory()) {
            appFile.mkdirs();
        }

        // Any .apk left under this name is deleted first, so the install path only sees a file
        // this download completes. The name is built from the package name and the installed
        // versionName, for example "<package>_1.0.0.apk".
        File appAllFile = new File(Environment.getExternalStorageDirectory() + "/cjjx/app/" + getPackageName() + "_" + getVersionName() + ".apk");
        if (appAllFile != null && appAllFile.exists()) {
            appAllFile.delete();
        }

        // Cancels a notification left by an earlier download so the new one starts at 0%.
        if (downloadMap.containsKey(10002)) {
            downloadMap.remove(10002);
            notificationManager.cancel(10002);
        }

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 10002.
        contentIntent = PendingIntent.getActivity(this, 10002, new Intent(this, AboutusActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);

        // setOnlyAlertOnce keeps the later updates under the same id from alerting again.
        notification = new NotificationCompat.Builder(this, ConstantUtil.NOTIFICATION_CHANNELID)
                .setContentTitle("超级聚猩商户版")
                .setContentText("超级聚猩商户版" + 0 + "%")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setOnlyAlertOnce(true)
                .build();

        downloadMap.put(10002, 0);

        notificationManager.notify(10002, notification);

        // Data goes to the .temp path and becomes .apk only on completion, so a partial download
        // never passes the .apk check in showUpdateDialog.
        FileDownloader.getImpl().create(appUrl)
                .setPath(Environment.getExternalStorageDirectory() + "/cjjx/app/" + getPackageName() + "_" + getVersionName() + ".temp")
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        UIUtils.showToast("开始下载");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Double arithmetic keeps integer division from truncating the result. For
                        // example, 512 of 2048 bytes gives 1.0*512/2048*100 = 25, and the value is
                        // 0 until any bytes arrive.
                        int percent = soFarBytes > 0 ? (int) (1.0 * soFarBytes / totalBytes * 100) : 0;
                        downloadMap.put(10002, percent);

                        if (contentIntent == null) {
                            contentIntent = PendingIntent.getActivity(AboutusActivity.this, 10002, new Intent(AboutusActivity.this, AboutusActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                        }

                        notification = new NotificationCompat.Builder(AboutusActivity.this, ConstantUtil.NOTIFICATION_CHANNELID)
                                .setContentTitle("超级聚猩商户版正在下载")
                                .setContentText("已完成" + downloadMap.get(10002) + "%")
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(android.R.drawable.stat_sys_download)
                                .setLargeIcon(BitmapFactory.decodeResource(AboutusActivity.this.getResources(), R.drawable.logo))
                                .setAutoCancel(true)
                                .setContentIntent(contentIntent)
                                .setDefaults(Notification.DEFAULT_LIGHTS)
                                .setOnlyAlertOnce(true)
                                .build();

                        notificationManager.notify(10002, notification);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (contentIntent == null) {
                            contentIntent = PendingIntent.getActivity(AboutusActivity.this, 10002, new Intent(AboutusActivity.this, AboutusActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                        }

                        // The final update shows 100% under the same id, replacing the progress
                        // notification.
                        notification = new NotificationCompat.Builder(AboutusActivity.this, ConstantUtil.NOTIFICATION_CHANNELID)
                                .setContentTitle("超级聚猩商户版正在下载")
                                .setContentText("已完成" + "100%")
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(android.R.drawable.stat_sys_download)
                                .setLargeIcon(BitmapFactory.decodeResource(AboutusActivity.this.getResources(), R.drawable.logo))
                                .setAutoCancel(true)
                                .setContentIntent(contentIntent)
                                .setDefaults(Notification.DEFAULT_LIGHTS)
                                .setOnlyAlertOnce(true)
                                .build();

                        notificationManager.notify(10002, notification);

                        // installApp runs only if the .temp file exists and the rename to .apk
                        // succeeds. A missing file gives a toast, and a failed rename ends
                        // quietly.
                        File appFile = new File(Environment.getExternalStorageDirectory()
                                + "/cjjx/app/" + getPackageName() + "_" + getVersionName() + ".temp");
                        if (appFile != null && appFile.exists()) {
                            boolean isSuccess = appFile.renameTo(new File(Environment.getExternalStorageDirectory() + "/cjjx/app/" + getPackageName() + "_" + getVersionName() + ".apk"));
                            if (isSuccess) {

                                File appCompletedFile = new File(Environment.getExternalStorageDirectory() + "/cjjx/app/" + getPackageName() + "_" + getVersionName() + ".apk");
                                installApp(appCompletedFile);
                            }
                        } else {
                            UIUtils.showToast("下载文件异常");
                        }

                        // After this, the next downloadFile no longer cancels the finished
                        // notification, which stays until the user taps it, since setAutoCancel is
                        // set.
                        downloadMap.remove(10002);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Only a toast is shown. The key stays in downloadMap, so the next
                        // downloadFile cancels the stuck notification.
                        UIUtils.showToast("下载失败");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    /**
     * Returns 0 if the package lookup fails, so any positive server version code then counts as
     * newer.
     */
    private int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Falls back to "1.0.0" if the lookup fails. The value goes into the title and into the .temp
     * and .apk file names.
     */
    final String getVersionName() {
        PackageManager packageManager = getPackageManager();
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_versionname = findViewById(R.id.tv_versionname);
        tv_update = findViewById(R.id.tv_update);
        tv_agreement = findViewById(R.id.tv_agreement);

        tv_versionname.setText("超级聚猩-" + getVersionName());

        // The channel must exist on Android 8.0 and later before any notification using
        // NOTIFICATION_CHANNELID is posted.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(ConstantUtil.NOTIFICATION_CHANNELID, ConstantUtil.NOTIFICATION_CHANNELNAME, importance);
            // Low importance, no vibration and no sound, so repeated progress updates stay silent;
            // lights stay enabled.
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(true);
            notificationChannel.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        iv_back.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }

    /**
     * Returns true only if the archive can be parsed, it and the installed app both have
     * signatures, the package names match, and Arrays.equals finds the signature arrays equal
     * element by element in order. A failed lookup of the installed package also returns false.
     */
    private boolean isOwnPackageArchive(File file) {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || installedInfo.signatures == null) {
                return false;
            }
            if (!getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A file that fails the check is deleted and no installer opens. On Android 7.0 and later, the
     * content URI authority passed to FileProvider must match a provider declared for this app.
     */
    final void installApp(File file) {
        if (!isOwnPackageArchive(file)) {
            file.delete();
            UIUtils.showToast("下载文件异常");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkContentUri = FileProvider.getUriForFile(this, "cjjx.app.provider", file);//通过FileProvider创建一个content类型的Uri
            intent.setDataAndType(apkContentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // setFlags replaces the flags rather than adding to them, so this is the only flag on
            // the intent in this branch.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Joins the message lines with "\n" and adds no newline after the last, so ["a","b","c"] gives
     * "a\nb\nc" and an empty list gives "". The action label offers a no-data install when a
     * finished .apk is already present.
     */
    private void showUpdateDialog(UpdateVersionItem updateVersionItem) {
        updateDialog = new Dialog(this, R.style.DialogTheme);
        updateDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.dialog_update, null);

        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_message = view.findViewById(R.id.tv_message);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_action = view.findViewById(R.id.tv_action);

        // dialog_update also holds the main screen's buttons, hidden; this dialog shows its own two.
        tv_cancel.setVisibility(View.VISIBLE);
        tv_action.setVisibility(View.VISIBLE);
        tv_title.setText(updateVersionItem.getUpdateTitle());
        String message = "";
        for (int i = 0; i < updateVersionItem.getUpdateMessage().size(); i++) {
            if (i < updateVersionItem.getUpdateMessage().size() - 1) {
                message = message + updateVersionItem.getUpdateMessage().get(i) + "\n";
            } else {
                message = message + updateVersionItem.getUpdateMessage().get(i);
            }
        }
        tv_message.setText(message);

        File appAllFile = new File(Environment.getExternalStorageDirectory() + "/cjjx/app/" + getPackageName() + "_" + getVersionName() + ".apk");
        if (appAllFile != null && appAllFile.exists()) {
            tv_action.setText("免流量安装");
        } else {
            tv_action.setText("立即更新");
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
            }
        });
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, then the .apk is checked again at tap time, since it
                // may have appeared or gone since the dialog was built.
                updateDialog.dismiss();

                File appAllFile = new File(Environment.getExternalStorageDirectory() + "/cjjx/app/" + getPackageName() + "_" + getVersionName() + ".apk");
                if (appAllFile != null && appAllFile.exists()) {
                    installApp(appAllFile);
                } else {
                    // This is the same URL stored in appUrl just before the dialog was shown, so
                    // the permission path downloads the same file.
                    downloadApp(updateVersionItem.getUpdateUrl());
                }
            }
        });
        updateDialog.setContentView(view);
        updateDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.tv_update:
                // The version check runs only when online; otherwise a toast is shown.
                if (UIUtils.isNetworkAvailable()) {
                    checkUpdateVersion();
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_layout);

        //状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.background), 0);

        //沉浸式状态栏  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        //主动添加Activity到集合 
        UILApplication.getInstance().addActivity(this);

        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");

        updateVersionModel = new UpdateVersionModelImpl();

        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_EXTER:
                // Only the first result is read, since one permission was requested. A denial does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile(appUrl);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onUpdateVersionSuccess(UpdateVersionItem result) {
        if (result != null) {
            // getVersionCode() must hold a whole number, or parseInt throws NumberFormatException.
            // For example, with 11 installed, "12" opens the dialog and "11" shows the
            // already-latest toast. appUrl is stored before the dialog opens so the permission
            // path can use it.
            if (Integer.parseInt(result.getVersionCode()) > getVersionCode()) {
                appUrl = result.getUpdateUrl();
                showUpdateDialog(result);
            } else {
                UIUtils.showToast("当前已是最新版本");
            }
        }
    }

    @Override
    public void onUpdateVersionTokenError() {
        // When online, the login screen opens and this screen closes. When offline, only a toast
        // is shown and the user stays here.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
