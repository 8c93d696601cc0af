/*
 * Drives the menu activities under Robolectric and checks each change twice: once in the texts a
 * RecyclerView's rows show, and once in what the backend's list endpoints return when read
 * directly with the saved token. categories and dishes sign in and wait for a list's first four
 * rows, so each test starts signed in from the same first rows. tap and dragDown synthesize
 * gestures on a list while advancing the main looper's clock. shown and shows read rows back as
 * text, and dialog fills whichever dialog opened last.
 */
package com.dalridex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.AddDishActivity;
import com.dalridex.app.activity.AddPackageActivity;
import com.dalridex.app.activity.DishListActivity;
import com.dalridex.app.activity.DishTitleActivity;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.PackageSettingActivity;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The menu: dish categories, the dishes in each, adding or editing a dish with its photo, and the package screens. */
public class MenuTest extends AppTest {
    /** Serves a picked image as the system's documents provider does: no _data path, the file through openFile. */
    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the uri or projection, the answer is one row whose only column, _data,
            // holds null, so no file path can be read from the picked uri.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{null});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The uri is ignored: every open reads image42.jpg, read-only, from the app's files
            // directory, and the dish test writes that file before registering this provider.
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "image42.jpg"), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the activity is resumed with
     * its views attached before the caller touches them.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The data of the backend's answer to a list request made with the signed-in user's token. */
    private static JSONArray api(String path) throws Exception {
        String token = RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).getString(ConstantUtil.SPS_TOKEN, "");
        // The path already holds a query, so the token is joined with &, as in
        // "...type/list?store_id=2001&token=" followed by the token. The request does not go
        // through the app's HTTP code, so it shows what the backend stores.
        try (InputStream in = new URL(OkhttpUtil.baseUrl + path + "&token=" + token).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
    }

    /** One field of each listed row, as "a b c". */
    private static String names(String path, String field) throws Exception {
        // Each row adds its field and a space, and trim drops the last space, so three categories
        // read "招牌菜 冷盘 主食". A row lacking the field adds the word "null".
        StringBuilder s = new StringBuilder();
        for (Object o : api(path)) {
            s.append(((JSONObject) o).getString(field)).append(' ');
        }
        return s.toString().trim();
    }

    /** The texts the list's rows show, in order (+ for the add row). */
    private static String shown(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        // The count comes from the adapter, not the attached children, so an item without a
        // laid-out view still shows up, as "?".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForLayoutPosition(i);
            TextView name = row == null ? null : row.itemView.findViewById(R.id.tv_name);
            // A row with no holder or no tv_name gives "?", and a row whose tv_name is not shown
            // reads as the add row "+"; four category rows read "招牌菜 凉菜 汤羹 +".
            s.append(name == null ? "?" : name.isShown() ? name.getText() : "+").append(' ');
        }
        return s.toString().trim();
    }

    /**
     * If the wait gives up with an AssertionError, the comparison is repeated as assertEquals, so
     * the failure shows the expected and the actual row texts instead of only a timeout.
     */
    private static void shows(RecyclerView list, String rows) throws InterruptedException {
        try {
            waitFor(() -> shown(list).equals(rows));
        } catch (AssertionError e) {
            assertEquals(rows, shown(list));
        }
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForLayoutPosition(position).itemView;
    }

    private static void touch(RecyclerView list, int action, long down, float y) {
        // All events of one gesture share the down time while each event time is now; x is the
        // list's horizontal middle and y is in the list's coordinates, like a row's getTop.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, list.getWidth() / 2f, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(RecyclerView list, int position) {
        // a while after the last tap, so that two taps are never taken for a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Down and up fall at the same time and point, the row's middle, so the list takes a tap
        // rather than a scroll or a long press, and the idle that follows runs what the tap
        // posted.
        long down = SystemClock.uptimeMillis();
        View row = row(list, position);
        touch(list, MotionEvent.ACTION_DOWN, down, row.getTop() + row.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, down, row.getTop() + row.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses a row, drags it down until it lies over the next one, and lets go. */
    private static void dragDown(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long down = SystemClock.uptimeMillis();
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, down, y);
        // Holding past the long-press timeout, with 100 ms to spare, starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // the first move makes the drag helper take over the touch, the next one moves the row
        touch(list, MotionEvent.ACTION_MOVE, down, y + 1);
        // The row goes 1.25 of its heights below the press point, past the next row's middle: a
        // 100-pixel row pressed at y 50 is moved to y 175.
        touch(list, MotionEvent.ACTION_MOVE, down, y + row.getHeight() * 1.25f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(list, MotionEvent.ACTION_UP, down, y + row.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void dialog(String name, int button) {
        // Acts on the most recently shown dialog, so a call must follow the tap that opened one;
        // button is the id clicked once the name is typed.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_title_name)).setText(name);
        d.findViewById(button).performClick();
    }

    private DishTitleActivity categories() throws Exception {
        signIn();
        DishTitleActivity screen = open(DishTitleActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_dishtitlelists);
        // Four children are the three categories and the add row; rows are tapped by position only
        // after they have arrived.
        waitFor(() -> list.getChildCount() == 4);
        return screen;
    }

    private DishListActivity dishes() throws Exception {
        // The intent that next started carries the categories and the store id into the dish list.
        categories().findViewById(R.id.tv_next).performClick();
        DishListActivity screen = open(DishListActivity.class, nextStarted());
        RecyclerView list = screen.findViewById(R.id.rv_rights);
        waitFor(() -> list.getChildCount() == 4);
        return screen;
    }

    @Test
    public void categoriesAreAddedRenamedDeletedAndReorderedThenTheDishesOpen() throws Exception {
        DishTitleActivity screen = categories();
        RecyclerView list = screen.findViewById(R.id.rv_dishtitlelists);
        assertEquals("招牌菜 凉菜 汤羹 +", shown(list));

        // Position 3 is the add row, and its dialog's confirm adds the name just before "+". On an
        // existing category, as at position 1, confirm renames it instead.
        tap(list, 3);
        dialog("主食", R.id.tv_title_confirm);
        shows(list, "招牌菜 凉菜 汤羹 主食 +");
        tap(list, 1);
        dialog("冷盘", R.id.tv_title_confirm);
        shows(list, "招牌菜 冷盘 汤羹 主食 +");
        tap(list, 2);
        // On an existing category's dialog, cancel deletes that category from the list and, as the
        // next assertion reads, from the backend.
        dialog("汤羹", R.id.tv_title_cancel);
        shows(list, "招牌菜 冷盘 主食 +");
        assertEquals("招牌菜 冷盘 主食", names("/v1/merchant/store/menu/type/list?store_id=2001", "name"));

        // Two drags move the first category to the end: "招牌菜 冷盘 主食" becomes "冷盘 招牌菜 主食", then
        // dragging 招牌菜 again from position 1 gives "冷盘 主食 招牌菜".
        dragDown(list, 0);
        dragDown(list, 1);
        assertEquals("冷盘 主食 招牌菜 +", shown(list));
        screen.findViewById(R.id.tv_next).performClick();
        Intent next = nextStarted();
        assertEquals(DishListActivity.class.getName(), next.getComponent().getClassName());
        // The backend holds the new order once next has been clicked.
        assertEquals("冷盘 主食 招牌菜", names("/v1/merchant/store/menu/type/list?store_id=2001", "name"));
        assertEquals(3, next.getParcelableArrayListExtra("leftlists").size());
        assertEquals("2001", next.getStringExtra("storeId"));
    }

    @Test
    public void categoryNeedsANameAndARefusedSignInOpensLogin() throws Exception {
        DishTitleActivity screen = categories();
        tap(screen.findViewById(R.id.rv_dishtitlelists), 3);
        // A name of a single space counts as empty: a toast is shown and the backend's categories
        // stay unchanged.
        dialog(" ", R.id.tv_title_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("请输入分类名称"));
        assertEquals("招牌菜 凉菜 汤羹", names("/v1/merchant/store/menu/type/list?store_id=2001", "name"));

        // A token the backend refuses, saved over the signed-in one, sends the category screen to
        // LoginActivity as soon as it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).edit().putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        open(DishTitleActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void dishesFollowTheChosenCategoryAreReorderedAndGoOfflineOrOnline() throws Exception {
        DishListActivity screen = dishes();
        RecyclerView rights = screen.findViewById(R.id.rv_rights);
        RecyclerView lefts = screen.findViewById(R.id.rv_lefts);
        assertEquals("宫保鸡丁 水煮鱼 + 回锅肉", shown(rights));

        // Dragging the first dish swaps the first two, and save writes that order, which the
        // backend then lists as "水煮鱼 宫保鸡丁 回锅肉".
        dragDown(rights, 0);
        screen.findViewById(R.id.tv_save).performClick();
        waitFor(() -> ShadowToast.showedToast("保存成功"));
        assertEquals("水煮鱼 宫保鸡丁 回锅肉", names("/v1/merchant/store/menu/dish/list?type_id=101", "title"));

        // The add row splits the dishes into two groups, and iv_online moves a row across it. 回锅肉,
        // after "+", moves before it, then 水煮鱼 moves after it. The backend's status follows: 0 for
        // 水煮鱼 and 1 for the other two.
        row(rights, 3).findViewById(R.id.iv_online).performClick();
        shows(rights, "水煮鱼 宫保鸡丁 回锅肉 +");
        row(rights, 0).findViewById(R.id.iv_online).performClick();
        shows(rights, "宫保鸡丁 回锅肉 + 水煮鱼");
        assertEquals("0 1 1", names("/v1/merchant/store/menu/dish/list?type_id=101", "status"));

        tap(lefts, 1);
        shows(rights, "夫妻肺片 拍黄瓜 +");
    }

    @Test
    public void aDishIsAddedWithItsPhotoThenEditedAndDeleted() throws Exception {
        DishListActivity list = dishes();
        RecyclerView rights = list.findViewById(R.id.rv_rights);
        // Position 2 is the add row, so the dish screen gets no rightItem, only the category id
        // 101.
        row(rights, 2).performClick();
        Intent add = nextStarted();
        assertNull(add.getParcelableExtra("rightItem"));
        assertEquals("101", add.getStringExtra("leftId"));
        AddDishActivity screen = open(AddDishActivity.class, add);
        // the storage client and the photo's object name arrive from the backend
        waitFor(() -> ReflectionHelpers.getField(screen, "client") != null && ReflectionHelpers.getField(screen, "sourceKey") != null);

        ((EditText) screen.findViewById(R.id.et_name)).setText("麻婆豆腐");
        ((EditText) screen.findViewById(R.id.et_price)).setText("18.5");
        // Saving with a name and a price but no photo stops at a toast.
        screen.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("请添加图片"));

        screen.findViewById(R.id.iv_img).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // the chooser answers with a documents provider's address: _data is null, the photo comes as a file descriptor
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Files.write(new File(screen.getFilesDir(), "image42.jpg").toPath(), bytes);
        // The authority matches the uri below, so the content resolver routes that uri to
        // Documents, whose openFile serves the file just written.
        Robolectric.setupContentProvider(Documents.class, "com.android.providers.media.documents");
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        screen.findViewById(R.id.tv_save).performClick();
        // The screen finishes once the photo is uploaded and the dish saved, and the dish list
        // behind it refreshes.
        waitFor(screen::isFinishing);
        shows(rights, "宫保鸡丁 水煮鱼 麻婆豆腐 + 回锅肉");
        // The backend lists the new dish last, at index 3 after 回锅肉, while the screen puts it at
        // position 2, before the add row.
        JSONObject dish = api("/v1/merchant/store/menu/dish/list?type_id=101").getJSONObject(3);
        // Prices travel in hundredths: "18.5" is sent as 1850, which the edit screen shows back as
        // "18.50", and "20" saves as 2000.
        assertEquals("1850", dish.getString("price"));
        String url = dish.getJSONArray("pic").getString(0);
        // The photo's address is the backend's /v1/dalridex-pic/ path plus sourceKey, the object
        // name the screen got before uploading.
        assertEquals(backend.baseUrl() + "/v1/dalridex-pic/" + ReflectionHelpers.getField(screen, "sourceKey"), url);
        assertArrayEquals(bytes, backend.file(url.substring(backend.baseUrl().length())));
        assertEquals("image/jpeg", new URL(url).openConnection().getContentType());

        row(rights, 2).performClick();
        AddDishActivity edit = open(AddDishActivity.class, nextStarted());
        assertEquals("18.50", ((EditText) edit.findViewById(R.id.et_price)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_price)).setText("20");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);
        dish = api("/v1/merchant/store/menu/dish/list?type_id=101").getJSONObject(3);
        assertEquals("2000", dish.getString("price"));
        // Saving the edit without picking a photo keeps the stored photo address.
        assertEquals(url, dish.getJSONArray("pic").getString(0));
        waitFor(() -> ((TextView) row(rights, 2).findViewById(R.id.tv_price)).getText().toString().equals("￥20.00"));

        row(rights, 2).performClick();
        AddDishActivity gone = open(AddDishActivity.class, nextStarted());
        // Delete removes the dish from the backend and from the list, and finishes the edit
        // screen.
        gone.findViewById(R.id.tv_delete).performClick();
        waitFor(gone::isFinishing);
        shows(rights, "宫保鸡丁 水煮鱼 + 回锅肉");
        assertEquals("宫保鸡丁 水煮鱼 回锅肉", names("/v1/merchant/store/menu/dish/list?type_id=101", "title"));
    }

    @Test
    public void aPhotoUploadThatCannotReachTheStorageReportsTheFailure() throws Exception {
        signIn();
        // With leftId and no rightItem, the screen opens to add a dish, as it does from the add
        // row.
        AddDishActivity screen = open(AddDishActivity.class, new Intent().putExtra("leftId", "101"));
        waitFor(() -> ReflectionHelpers.getField(screen, "client") != null && ReflectionHelpers.getField(screen, "sourceKey") != null);
        ((EditText) screen.findViewById(R.id.et_name)).setText("麻婆豆腐");
        ((EditText) screen.findViewById(R.id.et_price)).setText("18.5");
        screen.findViewById(R.id.iv_img).performClick();
        File photo = new File(screen.getFilesDir(), "dish.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, (byte) 0xff, (byte) 0xd9});
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        screen.findViewById(R.id.tv_save).performClick();
        // the storage goes away once it holds the photo, before the app looks the photo up
        stopOnceStored("/v1/dalridex-pic/" + ReflectionHelpers.getField(screen, "sourceKey"));
        // Each failed save shows the toast, and the reset means the second wait can succeed only
        // on a new one.
        waitFor(() -> ShadowToast.showedToast("上传失败，请稍后重试"));
        ShadowToast.reset();
        screen.findViewById(R.id.tv_save).performClick();
        waitFor(() -> ShadowToast.showedToast("上传失败，请稍后重试"));
    }

    @Test
    public void addingAPackageOpensItsScreenWithTitleAndBack() throws Exception {
        signIn();
        PackageSettingActivity settings = open(PackageSettingActivity.class, new Intent());
        settings.findViewById(R.id.tv_add).performClick();
        Intent add = nextStarted();
        assertEquals(AddPackageActivity.class.getName(), add.getComponent().getClassName());
        AddPackageActivity screen = open(AddPackageActivity.class, add);
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
