/*
 * Shows a vertically paged list of shop videos passed in through the intent, and keeps the shared
 * player manager in step with scrolling and the activity lifecycle. onCreate sets player options,
 * then reads the stored token and the intent extras: the list, the start position and a view flag.
 * initView then builds the RecyclerView with a pager snap helper and a scroll listener. The
 * starting item and each snap target pass their width and height to UIUtils.setVideoType, while
 * scroll events go to ScrollCalculatorHelper. Playback pauses in onPause, resumes in onResume
 * depending on network and a stored preference, and is released in onDestroy.
 */
package com.dalridex.app.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dalridex.app.R;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.video.RecyclerNormalAdapter;
import com.dalridex.app.video.ScrollCalculatorHelper;
import com.jaeger.library.StatusBarUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/* 视频列表播放 */
public class ShopVideoListPlayerActivity extends BaseActivity implements
		OnClickListener {
	private ImageView iv_back; // 返回键
	RecyclerView rv_lists;
	private String userToken;
	private RecyclerNormalAdapter videoAdapter;
	/**
	 * Set true once the list is built; the first onScrolled call clears it and sends one idle
	 * state, so the helper handles the starting item without a user scroll.
	 */
	boolean isFirst;
	private int currItemPos; // 当前项
	ScrollCalculatorHelper scrollCalculatorHelper;
	/**
	 * Raw list that is cast to VideoItem on each access; never null after onCreate, because a
	 * missing extra is replaced with an empty list.
	 */
	List list_videos; // 视频列表
	private boolean isNotView;
	LinearLayoutManager linearLayoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_video_list_activity);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.color_1E1E1E), 0);
		// On the dark bar the status icons stay light, so the light status bar flag is not set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		UILApplication.getInstance().addActivity(this);
		List options = new ArrayList();
		options.add(new VideoOptionModel(4, "packet-buffering", 0));
		options.add(new VideoOptionModel(1, "infbuf", 1));
		options.add(new VideoOptionModel(1, "timeout", 20 * 1000));
		// Options go to the shared GSYVideoManager instance before initView attaches the adapter.
		GSYVideoManager.instance().setOptionModelList(options);
		GSYVideoManager.instance().clearAllDefaultCache(ShopVideoListPlayerActivity.this);
		SharedPreferences pref_login = getSharedPreferences(
				ConstantUtil.SPS_NAME, MODE_PRIVATE);
		// Empty string when no token has been stored.
		userToken = pref_login.getString(ConstantUtil.SPS_TOKEN, "");
		list_videos = this
				.getIntent()
				.getParcelableArrayListExtra(
						"lists");
		currItemPos = this.getIntent().getIntExtra(
				"currItemPos", 0);
		// Defaults to true when the caller omits it, and is passed straight to the adapter.
		isNotView = this.getIntent().getBooleanExtra(
				"isNotView", true);
		if (list_videos == null) {
			list_videos = new ArrayList();
		}
		initView();
	}

	private void initView() {
		this.iv_back = (ImageView) findViewById(R.id.iv_shop_video_list_player_back);
		rv_lists = (RecyclerView) findViewById(R.id.rv_shop_video_list_player_views);
		// Built with the player view id, 0 and the screen height; the scroll listener below is
		// what feeds it.
		scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.video_item_player, 0,
				CommonUtil.getScreenHeight(this));
		// 设置当前选择的视频的type
		if (list_videos.size() > 0 && list_videos.size() > currItemPos) {
			// Both checks keep get() inside the list, so with an empty list or a start position
			// past its end no type is set here.
			UIUtils.setVideoType(
					((VideoItem) list_videos.get(currItemPos)).getWidth(),
					((VideoItem) list_videos.get(currItemPos)).getHeight());
		}
		videoAdapter = new RecyclerNormalAdapter(ShopVideoListPlayerActivity.this, list_videos, false, isNotView);
		linearLayoutManager = new LinearLayoutManager(this);
		rv_lists.setLayoutManager(linearLayoutManager);
		rv_lists.setAdapter(videoAdapter);
		// 滑动监听显示视频
		SnapHelper snapHelper = new PagerSnapHelper() {
			@Override
			public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
				int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
				// No position (-1) and positions beyond the list skip the type update but are still
				// returned unchanged.
				if (targetPosition >= 0 && list_videos.size() > targetPosition) {
					// 设置当前选择的视频的type
					UIUtils.setVideoType(
							((VideoItem) list_videos.get(targetPosition)).getWidth(),
							((VideoItem) list_videos.get(targetPosition)).getHeight());
				}
				return targetPosition;
			}
		};
		snapHelper.attachToRecyclerView(rv_lists);
		// Only positions inside the list are scrolled to; for example, currItemPos 3 with 2 videos
		// leaves the list at the top.
		if (currItemPos < list_videos.size()) {
			rv_lists.scrollToPosition(currItemPos);
		}
		isFirst = true;
		rv_lists.addOnScrollListener(new RecyclerView.OnScrollListener() {
			int firstVisiblePos, lastVisiblePos;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
				lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
				// Visible count is last minus first plus one; for example, positions 2 to 2 after
				// a page snap give 1.
				scrollCalculatorHelper.onScroll(firstVisiblePos, lastVisiblePos, lastVisiblePos - firstVisiblePos + 1);
				if (isFirst) {
					isFirst = false;
					// RecyclerView also calls onScrolled after a layout pass, so this runs once
					// the first page is laid out, even before any touch.
					scrollCalculatorHelper.onScrollStateChanged(rv_lists, RecyclerView.SCROLL_STATE_IDLE);
				}
			}
		});
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shop_video_list_player_back:// 返回
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases all videos of the shared manager when the screen closes.
		GSYVideoManager.releaseAllVideos();
	}

	@Override
	public void onPause() {
		super.onPause();
		GSYVideoManager.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (UIUtils.isWifiNet()) { // wifi的情况不提醒，直接播放
			GSYVideoManager.onResume();
		} else { // 非wifi网络
			SharedPreferences preference = getSharedPreferences(ConstantUtil.SPS_NAME,
					MODE_PRIVATE);
			// A missing key counts as the reminder being on, so off Wi-Fi playback stays paused
			// until the user turns the reminder off.
			boolean isWifiAlert = preference.getBoolean(
					ConstantUtil.SPS_WIFIREMIND, true); // 是否非wifi提醒
			if (isWifiAlert) { // 不播放
			} else { // 播放
				GSYVideoManager.onResume();
			}
		}
	}
}
