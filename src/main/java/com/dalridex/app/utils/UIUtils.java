/*
 * Static UI helpers: network checks, toasts and logs, Glide image loading, date parsing and
 * formatting, dp conversion, resolving a picked Uri to a file path, input checks and filters,
 * video scaling, tab widths, package lookup and MD5 hex. Helpers without a Context argument use
 * the UILApplication instance, so that application's onCreate must have run first.
 */
package com.dalridex.app.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalridex.app.view.TouchImageView;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 界面工具: 网络状态, 提示, 日志, 图片加载, 日期, 尺寸等
 */
public class UIUtils {
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits. Spaces or a leading
     * plus make it fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Matches one ASCII or full-width punctuation character or any whitespace. It is used with
     * find, so one such character anywhere is enough.
     */
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\s]");

    private static Context getContext() {
        return UILApplication.getInstance();
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both give null, which the two checks below
        // read as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiNet() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void showToast(final String msg) {
        // Posting to the main looper lets network callbacks on worker threads call this. The toast
        // appears later, not before the method returns.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void setLogInfo(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * 加载图片: src 可为资源id, 网络地址或本地路径/Uri; 占位图为 -1 时不设; fitCenter 为 false 时裁剪填满
     */
    public static void setNetImg(Context context, Object src, ImageView imageView, int placeholder, int error, boolean fitCenter, boolean circle) {
        RequestOptions options = fitCenter ? new RequestOptions().fitCenter() : new RequestOptions().centerCrop();
        if (placeholder != -1) {
            options = options.placeholder(placeholder);
        }
        if (error != -1) {
            options = options.error(error);
        }
        if (circle) {
            options = options.circleCrop();
        }
        Glide.with(context).load(src).apply(options).into(imageView);
    }

    public static void setNetImg2TouchImage(Activity activity, String url, TouchImageView imageView) {
        Glide.with(activity).load(url).into(imageView);
    }

    public static Date formatDate(String value, String pattern) {
        try {
            // A new formatter per call, in the default locale and time zone. If the start of value
            // does not fit the pattern, the exception is logged and null returned, so callers must
            // check for null.
            return new SimpleDateFormat(pattern).parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String date2Str(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static int dip2px(int dp) {
        // Rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px and 5 dp gives
        // 8 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri without a scheme or with the file scheme already names a path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // The cursor closes automatically. A null cursor or a missing _data column leaves path
        // null, which leads to the copy below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
        } catch (RuntimeException e) {
            // a provider that refuses the _data column: read its stream instead
        }
        return path != null ? path : copyToCache(context, uri);
    }

    /**
     * 无 _data 列的 content:// 地址 (如 FileProvider, 系统选择器): 把内容复制到应用缓存, 返回该文件路径; 读不到时为 null
     */
    private static String copyToCache(Context context, Uri uri) {
        // The name is the MD5 hex of the Uri text, so picking the same Uri again overwrites the
        // same cache file.
        File file = new File(context.getCacheDir(), "picked_" + stringToMD5(uri.toString()));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. A null stream from
            // the resolver throws here, is caught below, and gives null.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isPhone(String phone) {
        return PHONE.matcher(phone).matches();
    }

    /**
     * 禁止输入空格与特殊字符
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        // Returning an empty string drops the whole inserted chunk, and null keeps it, so a pasted
        // text with one space is rejected entirely.
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) ->
                SPECIAL_CHAR.matcher(source.subSequence(start, end)).find() ? "" : null});
    }

    /**
     * 竖屏视频铺满屏幕, 其余按原比例显示
     */
    public static void setVideoType(String width, String height) {
        // Unparsable sizes read as 0. Height 1280 with width 720 is portrait and fills the screen,
        // while equal sizes or two unparsable values keep the default type.
        boolean portrait = NumberUtils.toFloat(height) > NumberUtils.toFloat(width);
        GSYVideoType.setShowType(portrait ? GSYVideoType.SCREEN_TYPE_FULL : GSYVideoType.SCREEN_TYPE_DEFAULT);
    }

    /**
     * 通过反射把 TabLayout 每个标签宽度设为文字宽度, 两侧留 margin(dp), 指示条随之变短
     */
    public static void reflexTablayoutIndicator(final TabLayout tabLayout, final int margin) {
        // Posting defers the work until the tab layout has been laid out. Text views that still
        // report width 0 are measured below.
        tabLayout.post(() -> {
            try {
                LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                int marginPx = dip2px(margin);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    // Reads a private field named textView from the tab view's class. If it is
                    // absent, the exception ends the loop and later tabs keep their old size.
                    Field textViewField = tabView.getClass().getDeclaredField("textView");
                    textViewField.setAccessible(true);
                    TextView textView = (TextView) textViewField.get(tabView);
                    tabView.setPadding(0, 0, 0, 0);
                    int width = textView.getWidth();
                    if (width == 0) {
                        // measure(0, 0) passes unspecified specs, which gives the text's natural
                        // width.
                        textView.measure(0, 0);
                        width = textView.getMeasuredWidth();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;
                    params.leftMargin = marginPx;
                    params.rightMargin = marginPx;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which gives false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String stringToMD5(String string) {
        try {
            // Each of the 16 digest bytes becomes two lowercase hex digits, 32 characters in all.
            // b & 0xff turns a byte of -1 into 255, printed as ff.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
