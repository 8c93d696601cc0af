/*
 * Records a 3-to-15-second MP4 from the camera and passes the file to the upload screen. The
 * camera is opened in onResume and released in onPause. The preview starts only when both the
 * camera and the surface exist, so whichever of onResume and surfaceCreated runs second starts it.
 * startRecord unlocks the camera for a MediaRecorder, and a one-second Handler tick updates the
 * timer and stops at the cap. stopRecord measures the length, releases the recorder and relocks
 * the camera. It then either deletes a clip that is too short or shows the done icon that opens
 * VideoUploadActivity.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 录制视频: 相机预览, 用系统录像器录 3 到 15 秒的 mp4 (本地视频列表只收 3 到 16 秒), 完成后交给上传页;
 * 也可改选本地视频 (LocalVideoListActivity, isRecord=true).
 */
public class RecordVideoActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    /**
     * Clips shorter than this many milliseconds are deleted in stopRecord.
     */
    private static final long MIN_DURATION = 3000;
    /**
     * The cap in milliseconds: the tick stops recording once elapsed time reaches it, and
     * stopRecord clamps the measured length to it.
     */
    private static final long MAX_DURATION = 15000;

    private SurfaceView sv_preview;
    private ImageView iv_back, iv_start, iv_localvideo, iv_success;
    private TextView tv_time;

    private Camera camera;
    private MediaRecorder mediaRecorder;
    /**
     * Set by the surface callbacks; startPreview checks it because the preview display needs a
     * surface that has been created.
     */
    private boolean isSurfaceReady = false;
    private boolean isRecording = false;
    private long startTime;
    /**
     * Length in ms of the last finished clip, sent to the upload screen as a string.
     */
    private long videoDuration;
    /**
     * Path of the current or last clip; it is null until the first startRecord.
     */
    private String filePath;

    private final Handler timeHandler = new Handler();
    /**
     * Runs about once a second while recording. Ticks are posted one after another, so the elapsed
     * time they see drifts a little past whole seconds, e.g. 15012 ms on the last tick; this is
     * why stopRecord clamps the length to MAX_DURATION.
     */
    private final Runnable timeTick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            showTime(elapsed);
            if (elapsed >= MAX_DURATION) {
                stopRecord();
            } else {
                timeHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_1E1E1E), 0);
        UILApplication.getInstance().addActivity(this);

        sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        iv_localvideo = (ImageView) findViewById(R.id.iv_localvideo);
        iv_success = (ImageView) findViewById(R.id.iv_success);
        tv_time = (TextView) findViewById(R.id.tv_time);

        sv_preview.getHolder().addCallback(this);
        iv_back.setOnClickListener(this);
        iv_start.setOnClickListener(this);
        iv_localvideo.setOnClickListener(this);
        iv_success.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            // Rotates the preview 90 degrees for portrait; the recorder gets the same 90 as its
            // orientation hint.
            camera.setDisplayOrientation(90);
            startPreview();
        } catch (RuntimeException e) {
            camera = null;
            UIUtils.showToast("无法打开相机");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording must stop first, because stopRecord relocks the camera through releaseRecorder
        // and the camera is released just below.
        if (isRecording) {
            stopRecord();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Both onResume and surfaceCreated call this, and whichever runs first returns here
        // without doing anything.
        if (camera == null || !isSurfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(sv_preview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            UIUtils.showToast("无法打开相机");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceReady = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_start:
                // The same icon starts and stops recording, depending on isRecording.
                if (isRecording) {
                    stopRecord();
                } else {
                    startRecord();
                }
                break;
            case R.id.iv_localvideo:
                // The local video list opens only while nothing is being recorded.
                if (!isRecording) {
                    Intent intent = new Intent(this, LocalVideoListActivity.class);
                    intent.putExtra("isRecord", true);
                    startActivity(intent);
                }
                break;
            case R.id.iv_success:
                // The upload screen reads the duration and the hash as strings.
                Intent intent = new Intent(this, VideoUploadActivity.class);
                intent.putExtra("isRecord", true);
                intent.putExtra("filePath", filePath);
                intent.putExtra("videoDuration", videoDuration + "");
                intent.putExtra("videoHash", UIUtils.stringToMD5(filePath));
                startActivity(intent);
                // Finishing means that going back from the upload screen does not return to this
                // recorder.
                finish();
                break;
        }
    }

    private void startRecord() {
        if (camera == null) {
            UIUtils.showToast("无法打开相机");
            return;
        }
        // Saves to the app's own external Movies directory, with the current time in ms as part of
        // the file name.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        filePath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
        // MediaRecorder.setCamera needs the camera unlocked; releaseRecorder locks it again.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        // MediaRecorder needs the sources, then the output format, then the encoders and settings,
        // then the output file, all before prepare; calling them in another order throws
        // IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(640, 480);
        // 2 * 1024 * 1024 = 2,097,152 bits per second.
        mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setOutputFile(filePath);
        mediaRecorder.setPreviewDisplay(sv_preview.getHolder().getSurface());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            UIUtils.showToast("录制失败，请稍后重试");
            return;
        }
        isRecording = true;
        // uptimeMillis measures elapsed time without jumping when the wall clock is changed.
        startTime = SystemClock.uptimeMillis();
        iv_success.setVisibility(View.GONE);
        iv_start.setAlpha(0.5f);
        showTime(0);
        timeHandler.postDelayed(timeTick, 1000);
    }

    private void stopRecord() {
        // Removes any pending tick so that a manual stop is not followed by a second stopRecord
        // from the timer.
        timeHandler.removeCallbacks(timeTick);
        isRecording = false;
        // Elapsed ms capped at 15000, e.g. 15320 gives 15000.
        videoDuration = Math.min(SystemClock.uptimeMillis() - startTime, MAX_DURATION);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
            videoDuration = 0;
        }
        releaseRecorder();
        iv_start.setAlpha(1f);
        // Anything under 3000 ms, including the 0 set when stop() fails, deletes the file and
        // leaves the done icon hidden.
        if (videoDuration < MIN_DURATION) {
            new File(filePath).delete();
            showTime(0);
            UIUtils.showToast("录制时间不能少于3秒");
        } else {
            showTime(videoDuration);
            iv_success.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used after both a failed start and a normal stop; relocking lets the preview and the next
     * startRecord use the camera again.
     */
    private void releaseRecorder() {
        mediaRecorder.release();
        mediaRecorder = null;
        camera.lock();
    }

    private void showTime(long millis) {
        // Formats whole seconds as mm:ss, e.g. 15000 ms gives 00:15 and 75999 ms gives 01:15.
        long seconds = millis / 1000;
        tv_time.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
