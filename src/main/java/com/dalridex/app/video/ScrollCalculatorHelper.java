/*
 * Decides which list video to auto-play and when to stop playback as a RecyclerView scrolls. The
 * caller forwards scroll-state changes and visible-range updates. When scrolling settles to idle,
 * playVideo walks the attached children in child order and starts the first player view (found by
 * playId) that is fully visible with its vertical centre between rangeTop and rangeBottom on
 * screen. onScroll releases all videos once the manager's play position leaves the visible index
 * range. On a non-WiFi network, starting goes through a confirmation dialog unless the reminder
 * was switched off in shared preferences.
 */
package com.dalridex.app.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

// 列表滑动停止时播放完整可见的视频，滑出可见范围的视频释放
public class ScrollCalculatorHelper {
    /**
     * View id looked up inside each row to find its video player.
     */
    private int playId;
    /**
     * Screen-coordinate band, in pixels as returned by getLocationOnScreen, that a player's
     * vertical centre must fall within to be auto-played.
     */
    private int rangeTop;
    private int rangeBottom;

    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view);
        }
    }

    public void onScroll(int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        int playPosition = GSYVideoManager.instance().getPlayPosition();
        // Only a non-negative position outside firstVisibleItem..lastVisibleItem triggers a
        // release. For example, item 2 playing while items 4 to 7 are visible releases all videos.
        if (playPosition >= 0 && (playPosition < firstVisibleItem || playPosition > lastVisibleItem)) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    private void playVideo(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        // Iterates attached children only, so i is a child index, not an adapter position.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View player = layoutManager.getChildAt(i).findViewById(playId);
            if (!(player instanceof StandardGSYVideoPlayer)) {
                continue;
            }
            Rect rect = new Rect();
            // A fully shown player yields rect.top 0 and rect.bottom equal to its height. A 300 px
            // player with 40 px clipped at the top gives top 40 and is skipped.
            player.getLocalVisibleRect(rect);
            int[] location = new int[2];
            player.getLocationOnScreen(location);
            // A player at screen y 500 with height 300 has centre 650, which is accepted when the
            // range is 400..900.
            int center = location[1] + player.getHeight() / 2;
            // 完整可见且中心在范围内
            if (rect.top == 0 && rect.bottom == player.getHeight() && center >= rangeTop && center <= rangeBottom) {
                if (!((StandardGSYVideoPlayer) player).isInPlayingState()) {
                    startPlay((StandardGSYVideoPlayer) player);
                }
                // Returns at the first qualifying player even if it is already playing, so at most
                // one start happens per idle event.
                return;
            }
        }
    }

    private void startPlay(final StandardGSYVideoPlayer player) {
        final SharedPreferences preference = player.getContext().getSharedPreferences(ConstantUtil.SPS_NAME,
                Context.MODE_PRIVATE);
        // Plays immediately on WiFi, or when the reminder preference is false. The preference
        // defaults to true when absent.
        if (UIUtils.isWifiNet() || !preference.getBoolean(ConstantUtil.SPS_WIFIREMIND, true)) {
            player.startPlayLogic();
            return;
        }
        // 非wifi网络提醒
        new AlertDialog.Builder(player.getContext())
                .setMessage("当前为非WiFi网络，播放将消耗手机流量，是否继续播放？")
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        player.startPlayLogic();
                    }
                })
                .setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storing false makes the check above skip the dialog on later starts. The
                        // cancel button has no listener, so choosing it plays nothing.
                        preference.edit().putBoolean(ConstantUtil.SPS_WIFIREMIND, false).apply();
                        player.startPlayLogic();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
