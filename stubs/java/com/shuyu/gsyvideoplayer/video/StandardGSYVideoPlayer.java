// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (library not served): a VideoView under a cover, tap to play/pause.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/**
 * Plays mUrl in a platform VideoView under an optional cover, and a tap starts, pauses or resumes
 * it. It registers with GSYVideoManager, so starting one player releases the one before. Unlike
 * the library, it draws no controls, title or progress bar. A finished video that does not loop is
 * released, and its cover shows again.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    protected VideoView mVideoView;
    protected View mThumbImageView;
    protected String mUrl;
    protected int mPlayPosition = -1;
    protected boolean mLooping;
    protected boolean mInPlayingState;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                scaleVideo(mp.getVideoWidth(), mp.getVideoHeight());
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mLooping) {
                    mVideoView.start();
                } else {
                    release();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mInPlayingState) {
                    startPlayLogic();
                } else if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
            }
        });
    }

    /** SCREEN_TYPE_FULL: the VideoView (which keeps the aspect ratio) is made big enough to cover the player. */
    protected void scaleVideo(int videoWidth, int videoHeight) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_FULL && videoWidth > 0 && videoHeight > 0) {
            float scale = Math.max((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
            lp.width = (int) (videoWidth * scale);
            lp.height = (int) (videoHeight * scale);
        }
        mVideoView.setLayoutParams(lp);
    }

    /**
     * cacheWithPlay and title are ignored here, since this player neither caches nor shows a
     * title.
     */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
    }

    /** The cover shown over the video while it is not playing. */
    public void setThumbImageView(View view) {
        if (mThumbImageView != null) {
            removeView(mThumbImageView);
        }
        mThumbImageView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isInPlayingState() {
        return mInPlayingState;
    }

    public void startPlayLogic() {
        GSYVideoManager.instance().setCurrentPlayer(this);
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
        mInPlayingState = true;
        if (mThumbImageView != null) {
            mThumbImageView.setVisibility(GONE);
        }
    }

    public void onVideoPause() {
        mVideoView.pause();
    }

    public void onVideoResume() {
        if (mInPlayingState) {
            mVideoView.start();
        }
    }

    public void release() {
        mVideoView.stopPlayback();
        mInPlayingState = false;
        if (mThumbImageView != null) {
            mThumbImageView.setVisibility(VISIBLE);
        }
    }
}
