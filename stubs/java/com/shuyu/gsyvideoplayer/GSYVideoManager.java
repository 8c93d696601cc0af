// Stand-in for GSYVideoPlayer's GSYVideoManager (library not served): tracks the one player that plays.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

public class GSYVideoManager {
    private static GSYVideoManager videoManager;
    private List<VideoOptionModel> optionModelList;
    private StandardGSYVideoPlayer currentPlayer;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** Kept for the players; the stand-in's VideoView has no player options to apply them to. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    /** The stand-in streams without a cache, so there is nothing to clear. */
    public void clearAllDefaultCache(Context context) {
    }

    /** Makes player the current one, releasing the one that played before. */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.release();
        }
        currentPlayer = player;
    }

    public int getPlayPosition() {
        return currentPlayer == null ? -1 : currentPlayer.getPlayPosition();
    }

    public static void releaseAllVideos() {
        if (instance().currentPlayer != null) {
            instance().currentPlayer.release();
            instance().currentPlayer = null;
        }
    }

    public static void onPause() {
        if (instance().currentPlayer != null) {
            instance().currentPlayer.onVideoPause();
        }
    }

    public static void onResume() {
        if (instance().currentPlayer != null) {
            instance().currentPlayer.onVideoResume();
        }
    }
}
