/*
 * Checks the settings switches and log out, About's version and update check, and the update check
 * the main screen runs, against the backend of AppTest. Each update case is chosen by the
 * versionCode set on Robolectric's record of the app's own package: 2 makes About report no newer
 * version, 1 gets a newer one offered, and 0 gets the update forced. Downloads run through
 * FileDownloader, whose service has to be created and bound by hand with downloadServiceRuns
 * before a download can start. waitRunning and nextDialog poll while advancing the main looper's
 * clock, and every main screen is made through mainScreen so closeMainScreens can destroy it
 * afterwards.
 */
package com.dalridex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalridex.app.activity.AboutusActivity;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.SettingActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.activity.UserAgreementActivity;
import com.dalridex.app.utils.ConstantUtil;
import com.liulishuo.filedownloader.services.FileDownloadService;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Settings, about, the update checks of About and the main screen, the agreement and log out. */
public class SettingsUpdateTest extends AppTest {
    /**
     * The backend path of the update package; each download test compares the saved file byte for
     * byte with what the backend holds there.
     */
    private static final String PACKAGE_PATH = "/download/cjjx.app_1.1.apk";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences(ConstantUtil.SPS_NAME, 0);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int imageOf(Activity screen, int id) {
        // Reads back the drawable resource id the ImageView was given, which tells the switch's on
        // and off images apart.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void installedVersion(int versionCode) {
        // The change is made on Robolectric's own copy of the package info, so every later version
        // lookup by the app sees it.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = versionCode;
    }

    /** The code's download path for the update package, named after the installed version. */
    private static File apk() {
        // The file name is fixed at _1.0 whatever versionCode a test sets, so every download test
        // reads the same path.
        return new File(Environment.getExternalStorageDirectory() + "/cjjx/app/" + app().getPackageName() + "_1.0.apk");
    }

    /**
     * FileDownloader's service, created once for all tests: in this single process a newly created one takes the
     * library's message flow over from the listeners of the downloads started after the first.
     */
    private static IBinder downloadService;

    /** What Android does on bindService and Robolectric leaves to the test: create FileDownloader's service and hand over its binder. */
    private static void downloadServiceRuns() {
        // The permission is granted here, so a download started after this call can write the
        // package to external storage.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (downloadService == null) {
            downloadService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent());
        }
        // With this, a bindService call for that component gets the shared binder back from
        // Robolectric.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), FileDownloadService.SeparateProcessService.class), downloadService);
    }

    /** Waits letting the main looper's clock run, as FileDownloader hands its callbacks over with a short delay. */
    private static void waitRunning(BooleanSupplier done) throws InterruptedException {
        waitFor(() -> {
            // Each poll moves the main looper's clock on by 20 ms and runs what became due, then
            // checks done.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    private final List<ActivityController<TabMainActivity>> mainScreens = new ArrayList<>();

    private ActivityController<TabMainActivity> mainScreen() {
        // Kept in mainScreens so closeMainScreens can destroy it whatever the test's outcome.
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
        mainScreens.add(main);
        return main;
    }

    /**
     * The main screens are destroyed, which stops their home tab's polling timer, and their last requests are
     * answered before the backend stops, so none lands in a later test.
     */
    @After
    public void closeMainScreens() throws InterruptedException {
        for (ActivityController<TabMainActivity> main : mainScreens) {
            main.pause().stop().destroy();
        }
        // Fifty rounds of 20 ms, about one second, leave time for replies still in flight and run
        // the callbacks they post on the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Dialog nextDialog(int shownBefore) throws InterruptedException {
        // shownBefore is the count of dialogs already shown, so the wait ends at the next new one:
        // after one update dialog, nextDialog(1) waits for a second.
        waitRunning(() -> ShadowDialog.getShownDialogs().size() > shownBefore);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void switchesAreKeptAndLogOutClosesMainScreenForLogin() throws Exception {
        signIn();
        TabMainActivity main = mainScreen().get();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.drawable.img_setting_switch_on, imageOf(setting, R.id.setting_iv_switch));
        click(setting.findViewById(R.id.setting_iv_switch));
        click(setting.findViewById(R.id.setting_iv_wifiUpdate));
        // The defaults passed here are the opposite of the expected values, so the checks pass
        // only if false was actually stored.
        assertEquals(false, prefs().getBoolean(ConstantUtil.SPS_AUDIO, true));
        assertEquals(false, prefs().getBoolean(ConstantUtil.SPS_ISWIFIUPDATE, true));
        // A new screen reads the stored values back and shows both switches off.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.drawable.img_setting_switch_off, imageOf(again, R.id.setting_iv_switch));
        assertEquals(R.drawable.img_setting_switch_off, imageOf(again, R.id.setting_iv_wifiUpdate));
        click(again.findViewById(R.id.setting_iv_switch));
        assertEquals(true, prefs().getBoolean(ConstantUtil.SPS_AUDIO, false));

        // Earlier starts are cleared so nextStarted returns the one that log out makes.
        shadowOf(app()).clearNextStartedActivities();
        click(again.findViewById(R.id.setting_tv_exit));
        // Log out stores the empty string as the token rather than removing it, since the default
        // here is null. It finishes both the settings screen and the main screen opened earlier,
        // and starts LoginActivity.
        assertEquals("", prefs().getString(ConstantUtil.SPS_TOKEN, null));
        assertTrue(main.isFinishing());
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutChecksUpdateDownloadsPackageAndOpensAgreement() throws Exception {
        signIn();
        // With versionCode 2, the check finds no newer version and shows a toast.
        installedVersion(2);
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        assertEquals("超级聚猩-1.0", ((TextView) about.findViewById(R.id.tv_versionname)).getText().toString());
        click(about.findViewById(R.id.tv_update));
        waitFor(() -> ShadowToast.showedToast("当前已是最新版本"));

        click(about.findViewById(R.id.tv_agreement));
        Intent agreement = nextStarted();
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup().get();
        click(page.findViewById(R.id.agreement_iv_back));
        assertTrue(page.isFinishing());

        // At versionCode 1 a newer version, 1.1, is offered, and the download service is bound
        // before the offer is accepted.
        installedVersion(1);
        downloadServiceRuns();
        // the package stands for one signed like the installed app, which the install step checks
        Signature signature = new Signature("0a0b0c");
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app().getPackageName();
        archive.signatures = new Signature[]{signature};
        // Robolectric answers a package-archive lookup of the apk path with this info, whose
        // package name and signature match the installed app's.
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk().getPath(), archive);

        click(about.findViewById(R.id.tv_update));
        Dialog dialog = nextDialog(0);
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新订单提醒更及时\n修复已知问题", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // This is an optional update: both system buttons are hidden, cancel is shown, and
        // tv_action starts the download.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_exit_system).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_update_system).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        click(dialog.findViewById(R.id.tv_action));
        // The install screen starts only after the download finishes, and its intent carries the
        // Android package archive type.
        waitRunning(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(backend.file(PACKAGE_PATH), Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void mainScreenForcesUpdateUnderMinimum() throws Exception {
        signIn();
        // Below the minimum, at versionCode 0, the dialog offers no cancel and no exit, only
        // tv_update_system.
        installedVersion(0);
        mainScreen();
        Dialog dialog = nextDialog(0);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_exit_system).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.tv_update_system)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_update_system).getVisibility());
    }

    @Test
    public void mainScreenOffersEachVersionOnceAndDownloadsSilentlyOnWifi() throws Exception {
        signIn();
        ActivityController<TabMainActivity> main = mainScreen();
        // The first offer here shows tv_exit_system and hides tv_action, and the offered
        // versionCode, 2, is stored under SPS_BEFORE_NETVERSION.
        Dialog dialog = nextDialog(0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_exit_system).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_action).getVisibility());
        assertEquals(2, prefs().getInt(ConstantUtil.SPS_BEFORE_NETVERSION, 0));
        click(dialog.findViewById(R.id.tv_exit_system));
        assertTrue(!dialog.isShowing());
        // Resuming runs the check again, yet after about half a second of polling the shown-dialog
        // count is still one, so the stored version is not offered a second time.
        main.pause().resume();
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // a newer version on Wi-Fi, with the switch on by default: downloaded first, then offered for install
        prefs().edit().putInt(ConstantUtil.SPS_BEFORE_NETVERSION, 1).commit();
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        downloadServiceRuns();
        main.pause().resume();
        Dialog install = nextDialog(1);
        assertEquals("免流量安装", ((TextView) install.findViewById(R.id.tv_update_system)).getText().toString());
        assertArrayEquals(backend.file(PACKAGE_PATH), Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void mainScreenWithoutStoragePermissionDownloadsOnceGrantedAndOffersUpdateOnWifi() throws Exception {
        signIn();
        installedVersion(0);
        ActivityController<TabMainActivity> main = mainScreen();
        // a forced update asks for the permission and downloads the package once it is granted
        click(nextDialog(0).findViewById(R.id.tv_update_system));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions[0]);
        downloadServiceRuns();
        // Robolectric delivers no permission answer itself, so the granted result is passed
        // straight to the activity under the request code it used.
        main.get().onRequestPermissionsResult(TabMainActivity.REQUEST_CODE_ASK_EXTER,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // Waits for notification 10002 to carry the given text; String.valueOf turns a missing
        // text into "null" rather than failing.
        waitRunning(() -> shadowOf(notifications).getNotification(10002) != null
                && "已完成100%".equals(String.valueOf(shadowOf(notifications).getNotification(10002).extras.getCharSequence(Notification.EXTRA_TEXT))));

        // on Wi-Fi the package can't be stored without the permission, so it is offered rather than downloaded
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installedVersion(1);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // versionCode 1 against a newer version makes the resume offer it, and the button reads
        // "立即更新", not the text shown after a finished Wi-Fi download.
        main.pause().resume();
        assertEquals("立即更新", ((TextView) nextDialog(1).findViewById(R.id.tv_update_system)).getText().toString());
    }
}
