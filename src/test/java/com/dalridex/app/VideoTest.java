/*
 * Robolectric tests that drive the video screens from start to finish: the My Videos list with its
 * status icons, long-press delete and player hand-off; uploading a picked local video with a label
 * and a description; and recording. DeviceVideos serves a fixed MediaStore table. deviceVideos
 * fills it with three rows backed by real files, so the tests can check the local list's filter.
 * Most steps chain screens by taking the intent each one started from nextStarted and building the
 * next activity from it; one test instead chooses the video by posting an EventBus event. Tests
 * steer the server by editing the backend's JSON state or stopping it, and then wait for the app's
 * asynchronous result.
 */
package com.dalridex.app;

import static com.dalridex.app.CouponTest.icon;
import static com.dalridex.app.CouponTest.layout;
import static com.dalridex.app.CouponTest.settle;
import static com.dalridex.app.CouponTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.LocalVideoListActivity;
import com.dalridex.app.activity.LocalVideoPlayerActivity;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.MyVideoActivity;
import com.dalridex.app.activity.RecordVideoActivity;
import com.dalridex.app.activity.ShopVideoListPlayerActivity;
import com.dalridex.app.activity.VideoAddLabelActivity;
import com.dalridex.app.activity.VideoUploadActivity;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Videos: my videos, upload of a local video with a label, and recording. */
public class VideoTest extends AppTest {

    /** The device's video library (MediaStore), as the local video list queries it. */
    public static class DeviceVideos extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates sees the rows the test added;
         * it outlives a single test, which is why deviceVideos clears it before adding.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets these twelve columns and all of rows, whatever the projection,
            // selection or sort order. Each row array must therefore list its values in this
            // order: id, title, album, path, artist, display name, MIME type, duration in ms, size
            // in bytes, resolution, width, height.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.DATA, MediaStore.Video.Media.ARTIST,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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
     * Writes a real file of size bytes into the app's files dir, so the upload can read it and the
     * test can compare bytes. Writing the same name again overwrites the earlier file.
     */
    private static File deviceVideo(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) name.length());
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Three videos on the device; only the first is an mp4 over 200000 bytes lasting 3 to 16 s. */
    private static File deviceVideos() throws Exception {
        File ok = deviceVideo("kitchen.mp4", 250000);
        DeviceVideos.rows.clear();
        DeviceVideos.rows.add(new Object[]{11, "kitchen", "", ok.getPath(), "", "kitchen.mp4", "video/mp4", 5000, 250000, "720x1280", 720, 1280});
        // Same size as kitchen but 2000 ms long, so the duration floor drops it.
        DeviceVideos.rows.add(new Object[]{12, "short", "", deviceVideo("short.mp4", 250000).getPath(), "", "short.mp4", "video/mp4", 2000, 250000, "720x1280", 720, 1280});
        // 5000 ms long but only 1000 bytes, so the size floor drops it.
        DeviceVideos.rows.add(new Object[]{13, "small", "", deviceVideo("small.mp4", 1000).getPath(), "", "small.mp4", "video/mp4", 5000, 1000, "720x1280", 720, 1280});
        // Registers the provider under the MediaStore authority, so the local list's queries reach
        // DeviceVideos.
        Robolectric.setupContentProvider(DeviceVideos.class, MediaStore.AUTHORITY);
        return ok;
    }

    /** Opens the local list from intent, checks that only the fitting video shows, and taps it. */
    private static LocalVideoListActivity pickLocal(Intent intent) throws Exception {
        assertEquals(LocalVideoListActivity.class.getName(), intent.getComponent().getClassName());
        LocalVideoListActivity list = Robolectric.buildActivity(LocalVideoListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_lists);
        // Of the three rows, only kitchen passes the filters, so exactly one item is listed.
        assertEquals(1, rv.getAdapter().getItemCount());
        // Without a layout pass the RecyclerView has no child views and getChildAt(0) would be
        // null.
        layout(rv);
        rv.getChildAt(0).performClick();
        // Runs the work the tap posted to the main looper before the list is checked as finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        return list;
    }

    /**
     * Opens upload as My Videos does: not a recording, with an empty path and hash and a duration
     * of 1 (an int here, where the record path passes a String). So no video is chosen yet.
     */
    private static Intent uploadFromMyVideos() {
        return new Intent(RuntimeEnvironment.getApplication(), VideoUploadActivity.class).putExtra("isRecord", false)
                .putExtra("filePath", "").putExtra("videoDuration", 1).putExtra("videoHash", "");
    }

    /**
     * Waits for the server's list to load count rows, then lays it out so the rows exist as
     * children.
     */
    private static RecyclerView myVideos(int count) throws Exception {
        MyVideoActivity my = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        RecyclerView rv = my.findViewById(R.id.rv_lists);
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        layout(rv);
        return rv;
    }

    @Test
    public void myVideosShowStatusesDeleteByLongPressAndPlayAnApprovedOne() throws Exception {
        signIn();
        RecyclerView rv = myVideos(5);
        // Row 0 hides its status icon, while rows 1 and 2 show the not-passed and the under-review
        // icons.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.myvideo_item_iv_status).getVisibility());
        assertEquals(R.drawable.img_myvideo_status_unpass, icon(rv.getChildAt(1).findViewById(R.id.myvideo_item_iv_status)));
        assertEquals(R.drawable.img_myvideo_status_check, icon(rv.getChildAt(2).findViewById(R.id.myvideo_item_iv_status)));

        // A long press on the under-review row opens no dialog; the one on row 1 brings up the
        // delete confirmation.
        rv.getChildAt(2).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        rv.getChildAt(1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming deletes on the server and the list reloads to 4 rows. The old row 2 moves up
        // to index 1, which is the row whose text is checked.
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        layout(rv);
        assertEquals("包间环境", ((TextView) rv.getChildAt(1).findViewById(R.id.myvideo_item_tv_desc)).getText().toString());

        // Row 0's video is played: the tap starts the list player with that video under the
        // "lists" extra.
        rv.getChildAt(0).performClick();
        Intent play = nextStarted();
        assertEquals(ShopVideoListPlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoItem video = (VideoItem) play.getParcelableArrayListExtra("lists").get(0);
        assertTrue(video.getFile().endsWith("/seed7001.mp4"));
        ShopVideoListPlayerActivity player = Robolectric.buildActivity(ShopVideoListPlayerActivity.class, play).setup().get();
        RecyclerView pages = player.findViewById(R.id.rv_shop_video_list_player_views);
        layout(pages);
        // Laying out the player leads to an AlertDialog. Its positive button is pressed, then the
        // looper idles so the first page's player reaches the playing state.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandardGSYVideoPlayer playing = pages.getChildAt(0).findViewById(R.id.video_item_player);
        assertTrue(playing.isInPlayingState());
    }

    /** Lays the list out tall enough for all five rows. */
    private static void layoutAll(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
    }

    @Test
    public void myVideosOpenOnlyApprovedRowsWithTheirOwnVideoAndALongPressOnlyDeletes() throws Exception {
        signIn();
        RecyclerView rv = myVideos(5);
        layoutAll(rv);
        // the fourth row is approved: the player gets that video alone, so at place 0
        rv.getChildAt(3).performClick();
        Intent play = nextStarted();
        assertEquals("7004", ((VideoItem) play.getParcelableArrayListExtra("lists").get(0)).getRelate_id());
        assertEquals(0, play.getIntExtra("currItemPos", -1));

        // a long press on an approved row asks to delete it and opens nothing on release
        View first = rv.getChildAt(0);
        // A hand-built press: DOWN, then the looper idles 1 s, past the long-press timeout, so the
        // long press fires, then UP at the same point. performLongClick would skip the release,
        // and the release is what must not open anything.
        long now = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // every video is turned down: after a pull-down no row opens the player
        ShadowDialog.getLatestDialog().dismiss();
        // Sets video_status to "3" on every video in the backend state; the next load reads the
        // new values.
        for (Object video : backend.state.getJSONArray("videos")) {
            ((JSONObject) video).put("video_status", "3");
        }
        ((RefreshLayout) rv.getRootView().findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> rv.getChildAt(0).findViewById(R.id.myvideo_item_iv_status).getVisibility() == View.VISIBLE);
        layoutAll(rv);
        // layoutAll gave the list room for all five rows, so getChildCount covers every one.
        for (int i = 0; i < rv.getChildCount(); i++) {
            rv.getChildAt(i).performClick();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void expiredTokenOpensLoginAndEndsMyVideosLoadingRefreshAndLoadMore() throws Exception {
        // Stores the token before the screen is built, so its first request uses it; commit writes
        // it synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).edit()
                .putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        MyVideoActivity my = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // The token error starts login and hides the loading view instead of leaving it shown.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, my.findViewById(R.id.ll_loading).getVisibility());
        eachGestureEndsAtATokenError(my.findViewById(R.id.refreshLayout));
    }

    @Test
    public void playerWithoutVideosTakesAFling() {
        ShopVideoListPlayerActivity player = Robolectric.buildActivity(ShopVideoListPlayerActivity.class).setup().get();
        RecyclerView pages = player.findViewById(R.id.rv_shop_video_list_player_views);
        layout(pages);
        // the snap helper finds no target page in an empty list
        pages.fling(0, 8000);
        // There is no assertion: the test passes if handling the fling on an empty list throws
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadLocalVideoWithLabelListsItUnderReview() throws Exception {
        File local = deviceVideos();
        signIn();
        VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class, uploadFromMyVideos()).setup().get();
        // With no video chosen, upload only shows the toast below.
        upload.findViewById(R.id.tv_upload).performClick();
        assertEquals("请选择要上传的视频", toast());

        upload.findViewById(R.id.iv_local).performClick();
        pickLocal(nextStarted());
        // The play button appears only once a video is chosen.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.iv_play).getVisibility());
        upload.findViewById(R.id.iv_play).performClick();
        Intent preview = nextStarted();
        assertEquals(LocalVideoPlayerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(local.getPath(), preview.getStringExtra("selectVideoPath"));
        // Deleting in the preview clears the upload screen's choice and hides its play button, so
        // the video is picked again below.
        Robolectric.buildActivity(LocalVideoPlayerActivity.class, preview).setup().get().findViewById(R.id.tv_delelte).performClick();
        assertEquals(View.GONE, upload.findViewById(R.id.iv_play).getVisibility());
        upload.findViewById(R.id.iv_local).performClick();
        pickLocal(nextStarted());

        upload.findViewById(R.id.rl_label).performClick();
        VideoAddLabelActivity labels = Robolectric.buildActivity(VideoAddLabelActivity.class, nextStarted()).setup().get();
        RecyclerView rv = labels.findViewById(R.id.videoaddlabel_rv_lists);
        layout(rv);
        // The tap on child 3 is sent as raw DOWN and UP events to the RecyclerView itself, so it
        // goes through the list's own touch dispatch rather than a performClick on the child.
        View third = rv.getChildAt(3);
        float x = third.getLeft() + 10;
        float y = third.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The label picked in the label screen is written back to the upload screen, which is
        // still open.
        assertEquals("标签3", ((TextView) upload.findViewById(R.id.tv_labelMsg)).getText().toString());

        EditText desc = upload.findViewById(R.id.et_desc);
        // Fills the description to 150 chars, then inserts one more at the end. The text stays at
        // 150, so the field caps input at 150.
        desc.setText(StringUtils.repeat('a', 150));
        desc.setSelection(150);
        desc.getText().insert(150, "b");
        assertEquals(StringUtils.repeat('a', 150), desc.getText().toString());
        desc.setText("店内环境");
        settle();
        upload.findViewById(R.id.tv_upload).performClick();
        // The upload runs asynchronously, so the test waits for the screen to finish before
        // checking the toast.
        waitFor(upload::isFinishing);
        assertEquals("上传成功", toast());

        // The new video now leads six rows and shows the under-review icon.
        RecyclerView mine = myVideos(6);
        assertEquals("店内环境", ((TextView) mine.getChildAt(0).findViewById(R.id.myvideo_item_tv_desc)).getText().toString());
        assertEquals(R.drawable.img_myvideo_status_check, icon(mine.getChildAt(0).findViewById(R.id.myvideo_item_iv_status)));
        // Reads the new video's sourceKey from the store list API, then checks that the object
        // stored under that key holds the local file's bytes exactly.
        String key = CouponTest.call(backend, "/v1/merchant/video/store/list?token=" + CouponTest.token(), null)
                .getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("sourceKey");
        assertArrayEquals(Files.readAllBytes(local.toPath()), backend.file("/v1/dalridex-video/" + key));
    }

    @Test
    public void uploadThatCannotReachTheStorageReportsTheFailure() throws Exception {
        signIn();
        VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class, uploadFromMyVideos()).setup().get();
        // Reads the screen's private client and sourceKey fields by reflection and waits until
        // both are set, so the upload below starts from a screen that is ready.
        waitFor(() -> ReflectionHelpers.getField(upload, "client") != null && ReflectionHelpers.getField(upload, "sourceKey") != null);
        // Chooses the video by posting a "localvideo_select" EventItem whose hint is the file
        // path, without going through the local list.
        EventItem picked = new EventItem("localvideo_select");
        picked.setHint(deviceVideo("kitchen.mp4", 3000).getPath());
        EventBus.getDefault().post(picked);
        ((EditText) upload.findViewById(R.id.et_desc)).setText("店内环境");
        // With the backend stopped, the storage can't be reached, so the upload click ends in the
        // failure toast that is awaited.
        backend.stop();
        upload.findViewById(R.id.tv_upload).performClick();
        waitFor(() -> "上传失败，请稍后重试".equals(toast()));
    }

    @Test
    public void recordHandsTheFileToUploadAndLocalPathOpensTheListForRecording() throws Exception {
        signIn();
        RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        View start = record.findViewById(R.id.iv_start);
        start.performClick();
        // Stopping after 2 s of looper time is under 3 s, so the recording is rejected with a
        // toast and the success button stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        start.performClick();
        assertEquals("录制时间不能少于3秒", toast());
        assertEquals(View.GONE, record.findViewById(R.id.iv_success).getVisibility());

        start.performClick();
        // After 16 s of looper time the clock reads 00:15. The duration then travels as the String
        // "15000", unlike the int that uploadFromMyVideos passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("00:15", ((TextView) record.findViewById(R.id.tv_time)).getText().toString());
        record.findViewById(R.id.iv_success).performClick();
        Intent upload = nextStarted();
        assertEquals(VideoUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getBooleanExtra("isRecord", false));
        assertEquals("15000", upload.getStringExtra("videoDuration"));
        // The hash is the MD5 helper applied to the path string, not to the file's contents.
        assertEquals(UIUtils.stringToMD5(upload.getStringExtra("filePath")), upload.getStringExtra("videoHash"));
        assertTrue(record.isFinishing());
        VideoUploadActivity recorded = Robolectric.buildActivity(VideoUploadActivity.class, upload).setup().get();
        recorded.findViewById(R.id.iv_play).performClick();
        Intent preview = nextStarted();
        // For a recording the preview hides its delete button, unlike the preview of a locally
        // picked video in the upload test.
        assertEquals(View.GONE, Robolectric.buildActivity(LocalVideoPlayerActivity.class, preview).setup().get().findViewById(R.id.tv_delelte).getVisibility());

        // The record screen's local path opens the list with isRecord set. Picking then hands the
        // file to a new upload screen with the row's 5000 ms duration as a String.
        File local = deviceVideos();
        Robolectric.buildActivity(RecordVideoActivity.class).setup().get().findViewById(R.id.iv_localvideo).performClick();
        Intent list = nextStarted();
        assertTrue(list.getBooleanExtra("isRecord", false));
        pickLocal(list);
        Intent picked = nextStarted();
        assertEquals(VideoUploadActivity.class.getName(), picked.getComponent().getClassName());
        assertTrue(picked.getBooleanExtra("isRecord", false));
        assertEquals(local.getPath(), picked.getStringExtra("filePath"));
        assertEquals("5000", picked.getStringExtra("videoDuration"));
    }
}
