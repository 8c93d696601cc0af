/*
 * Tests the TV-ad flow: from the information-management menu to the template list, then to the
 * upload screen for a chosen template id. Files for upload are written into the app's cache dir
 * with deterministic bytes, so the copies the backend stored can be compared byte for byte. Images
 * are fed through the picker result and the video through an EventBus event. uploadReady waits
 * until the screen's private storage client and upload names are set before any save. storeAd then
 * reads the submitted ad back from the backend with a separate OkHttpClient.
 */
package com.dalridex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.ADActivity;
import com.dalridex.app.activity.AdUploadActivity;
import com.dalridex.app.activity.InfoManagerActivity;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.ShowImageActivity;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.utils.ConstantUtil;
import java.io.File;
import java.nio.file.Files;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** TV ads: the template from information management, then the ad's video and images uploaded and submitted. */
public class TvAdTest extends AppTest {

    /**
     * Byte i is (i * 31 + name length) truncated to a byte. For "a.jpg" (length 5) the bytes begin
     * 5, 36, 67, so files with different names or sizes differ.
     */
    private static File localFile(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + name.length());
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The store's ad as the backend now answers it. */
    private JSONObject storeAd() throws Exception {
        // Calls the backend synchronously on the test thread, bypassing the app, and returns the
        // response's data object.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).getString(ConstantUtil.SPS_TOKEN, "");
        Request request = new Request.Builder().url(backend.baseUrl() + "/v2/merchant/ad/adinfo?token=" + token).build();
        return JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
    }

    /**
     * Clicks an empty slot, checks that it asked for GET_CONTENT for a result, and feeds back
     * RESULT_OK with the file's Uri, as if the user had picked it.
     */
    private static void pick(Activity upload, int slot, File image) {
        upload.findViewById(slot).performClick();
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** The upload screen for template 302, once its storage client and upload names have arrived. */
    private static AdUploadActivity uploadReady() throws InterruptedException {
        AdUploadActivity upload = Robolectric.buildActivity(AdUploadActivity.class,
                new Intent().putExtra("aditemid", "302")).setup().get();
        // Reads the private fields by reflection. All three must be set before a save can run, so
        // every test starts from a ready screen.
        waitFor(() -> ReflectionHelpers.getField(upload, "client") != null
                && ReflectionHelpers.getField(upload, "uploadVideoName") != null
                && ReflectionHelpers.getField(upload, "imgHost") != null);
        return upload;
    }

    @Test
    public void adEntryShowsFirstTemplateSelectedAndNextOpensUploadWithItsId() throws Exception {
        signIn();
        Activity info = Robolectric.buildActivity(InfoManagerActivity.class).setup().get();
        info.findViewById(R.id.rl_infomanager_ad).performClick();
        Intent templates = nextStarted();
        assertEquals(ADActivity.class.getName(), templates.getComponent().getClassName());

        ADActivity ad = Robolectric.buildActivity(ADActivity.class, templates).setup().get();
        RecyclerView list = ad.findViewById(R.id.rv_lists);
        // Two templates are seeded, and Next with the default selection must pass the first one's
        // id, 301.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ad.findViewById(R.id.tv_next).performClick();
        Intent upload = nextStarted();
        assertEquals(AdUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("301", upload.getStringExtra("aditemid"));
    }

    @Test
    public void nextWithNoTemplatesOpensNothing() throws Exception {
        signIn();
        // The backend's template array is emptied before the screen loads, so the list stays empty
        // and Next has nothing to open.
        backend.state.getJSONArray("adTemplates").clear();
        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        ad.findViewById(R.id.tv_next).performClick();
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void uploadThatCannotReachTheStorageReportsTheFailure() throws Exception {
        signIn();
        AdUploadActivity upload = uploadReady();
        // The video is chosen by posting a localvideo_select event that carries the file path in
        // its hint, as the video picker would.
        EventItem picked = new EventItem("localvideo_select");
        picked.setHint(localFile("ad.mp4", 3000).getPath());
        EventBus.getDefault().post(picked);
        upload.findViewById(R.id.tv_save).performClick();
        // the storage goes away once it holds the video, before the app looks the video up
        stopOnceStored("/v1/dalridex-video/" + ReflectionHelpers.getField(upload, "uploadVideoName"));
        waitFor(() -> "上传失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The toast record is cleared so that the second wait is satisfied only by a new toast
        // from the second save.
        ShadowToast.reset();
        upload.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "上传失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adEntryWithRefusedTokenOpensLogin() throws Exception {
        // No signIn here: only an expired token is stored, so the ad entry's check is refused.
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantUtil.SPS_NAME, 0).edit()
                .putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        Robolectric.buildActivity(InfoManagerActivity.class).setup().get().findViewById(R.id.rl_infomanager_ad).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void uploadSendsVideoAndKeptImagesToStorageAndSubmitsTheStoreAd() throws Exception {
        signIn();
        AdUploadActivity upload = uploadReady();

        // Saving before any video is chosen must show a toast and upload nothing.
        upload.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "请选择要上传的视频".equals(ShadowToast.getTextOfLatestToast()));

        File[] images = {localFile("a.jpg", 3000), localFile("b.jpg", 4000), localFile("c.jpg", 5000)};
        pick(upload, R.id.ll_none1, images[0]);
        pick(upload, R.id.ll_none2, images[1]);
        pick(upload, R.id.ll_none3, images[2]);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.iv_img3).getVisibility());

        // Tapping the second image opens the viewer at page index 1 with all paths in slot order.
        // The viewer's title shows index + 1 over the count, which is 2/3.
        upload.findViewById(R.id.iv_img2).performClick();
        Intent viewer = shadowOf(upload).getNextStartedActivity();
        assertEquals(1, viewer.getIntExtra("currentPage", -1));
        assertEquals(images[2].getPath(), viewer.getStringArrayListExtra("items").get(2));
        Activity show = Robolectric.buildActivity(ShowImageActivity.class, viewer).setup().get();
        assertEquals("2/3", ((TextView) show.findViewById(R.id.img_title)).getText().toString());

        // Closing the first image shifts the remaining images forward: the third slot becomes
        // empty again, and b and c now fill slots 1 and 2.
        upload.findViewById(R.id.iv_close1).performClick();
        assertEquals(View.GONE, upload.findViewById(R.id.iv_img3).getVisibility());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.ll_none3).getVisibility());

        // A 300000-byte video, larger than the 3000-byte one used in the failure test.
        File video = localFile("ad.mp4", 300000);
        EventItem picked = new EventItem("localvideo_select");
        picked.setHint(video.getPath());
        EventBus.getDefault().post(picked);
        upload.findViewById(R.id.tv_save).performClick();

        waitFor(() -> upload.isFinishing() && "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject ad = storeAd();
        assertEquals("302", ad.getString("template_id"));
        String videoKey = ReflectionHelpers.getField(upload, "uploadVideoName");
        // The submitted ad's first video entry must be the video host followed by the key the file
        // was stored under.
        assertEquals(ReflectionHelpers.getField(upload, "videoHost") + videoKey,
                ad.getJSONObject("store_content").getJSONArray("v1_video").getString(0));
        assertArrayEquals(Files.readAllBytes(video.toPath()), backend.file("/v1/dalridex-video/" + videoKey));
        // After the shift, upload name 1 holds b.jpg and name 2 holds c.jpg, while nothing is
        // stored under name 3.
        assertArrayEquals(Files.readAllBytes(images[1].toPath()),
                backend.file("/v1/dalridex-pic/" + ReflectionHelpers.getField(upload, "uploadImgName1")));
        assertArrayEquals(Files.readAllBytes(images[2].toPath()),
                backend.file("/v1/dalridex-pic/" + ReflectionHelpers.getField(upload, "uploadImgName2")));
        assertNull(backend.file("/v1/dalridex-pic/" + ReflectionHelpers.getField(upload, "uploadImgName3")));
    }
}
