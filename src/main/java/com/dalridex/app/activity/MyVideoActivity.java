/*
 * Shows the videos listed for the stored user token as a paged list with pull-to-refresh and
 * load-more, and lets rows be deleted. onResume resets paging and calls initData, which builds a
 * request map from the token and page number and hands it to the list model. The model answers
 * through onMyVideoListSuccess or onMyVideoListTokenError, which append rows, stop the running
 * animation and switch between the list and the empty-state views. Gestures only set isRefresh or
 * isLoadMore before calling initData, so these flags carry the gesture through to the reply.
 * Deleting starts with an EventBus event that stores the row index in deletePos and opens a
 * confirm dialog, and the delete model's success callback removes that index.
 */
package com.dalridex.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.MyVideoListAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.MyVideoListItem;
import com.dalridex.app.listener.DeleteMyVideoListener;
import com.dalridex.app.listener.MyVideoListListener;
import com.dalridex.app.model.DeleteMyVideoModel;
import com.dalridex.app.model.MyVideoListModel;
import com.dalridex.app.model.impl.DeleteMyVideoModelImpl;
import com.dalridex.app.model.impl.MyVideoListModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyVideoActivity extends BaseActivity implements OnClickListener, DeleteMyVideoListener, MyVideoListListener {

	/**
	 * Raw list of MyVideoListItem rows built by appending each page; onResume and refresh clear
	 * it, and deletePos indexes into it.
	 */
	private List list_videos;
	private String userToken;

	/**
	 * One-based page number sent to the server: reset to 1 on resume or refresh, incremented
	 * before a load-more request, then overwritten by the page number the list reply reports.
	 */
	private int currentPage = 1;
	/**
	 * Rows requested per page, sent as perPage and compared with each returned page's size to
	 * decide the footer height.
	 */
	private final int PAGECOUNT = 20;

	private MyVideoListModel myVideoListModel;
	private ImageView iv_back;
	
	/**
	 * Spinner made visible in iniView and hidden by the first list reply, a token error or the
	 * offline branch of initData.
	 */
	private LinearLayout ll_loading;
	
	/* 下拉刷新、上拉加载 */
	private RefreshLayout refreshLayout;
	/**
	 * These flags record which gesture started the pending request. The success, token-error and
	 * offline paths clear them and stop the matching animation.
	 */
	boolean isRefresh = false;
	boolean isLoadMore = false;
	
	/* UI */
	private RecyclerView rv_lists;
	private MyVideoListAdapter myVideoListAdapter;
	private ImageView iv_none;
	private TextView tv_none;
	private TextView tv_upload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_video);

		// Tints the status bar; the light-status-bar flag exists only from API 23, hence the
		// version check, and it draws dark icons over the light colour.
		StatusBarUtil.setColor(this, getResources().getColor(R.color.white_color_ccc), 0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
		
		/* 加入Activity动态管理器 */
		UILApplication.getInstance().addActivity(this);

		// Token read once at creation with an empty-string default; every list and delete request
		// sends this value.
		SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
		userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");

		// Both models must exist before onResume triggers the first request, because initData and
		// deleteVideoItem use them directly.
		myVideoListModel = new MyVideoListModelImpl();
		deleteMyVideoModel = new DeleteMyVideoModelImpl();
		list_videos = new ArrayList();
		iniView();

	}

	private void iniView() {

		iv_back = (ImageView) findViewById(R.id.iv_back);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		rv_lists = (RecyclerView) findViewById(R.id.rv_lists);

		iv_none = (ImageView) findViewById(R.id.iv_none);
		tv_none = (TextView) findViewById(R.id.tv_none);
		tv_upload = (TextView) findViewById(R.id.tv_upload);

		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		ll_loading.setVisibility(View.VISIBLE);
		
		ClassicsHeader classicsHeader = new ClassicsHeader(this);
		classicsHeader.setBackgroundColor(Color.rgb(242, 242, 242));
		classicsHeader.setAccentColor(Color.rgb(255, 200, 11));
		refreshLayout.setRefreshHeader(classicsHeader);

		ClassicsFooter classicsFooter = new ClassicsFooter(this);
		classicsFooter.setBackgroundColor(Color.rgb(242, 242, 242));
		classicsFooter.setAccentColor(Color.rgb(255, 200, 11));
		refreshLayout.setRefreshFooter(classicsFooter);

		// 刷新监听器
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				isRefresh = true;
				initData();
			}
		});

		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				isLoadMore = true;
				initData();
			}
		});
		// A near-zero footer height keeps the load-more footer out of sight until a full page
		// arrives and onMyVideoListSuccess raises it.
		refreshLayout.setFooterHeight(0.1f);
		
		// 视频列表
		myVideoListAdapter = new MyVideoListAdapter(this);
		// The adapter receives the activity's own list object; later callbacks pass it again after
		// changing it and then call notifyDataSetChanged.
		myVideoListAdapter.addItems((ArrayList) list_videos);
		rv_lists.setLayoutManager(new LinearLayoutManager(this));
		rv_lists.setItemAnimator(new DefaultItemAnimator());
		rv_lists.setAdapter(myVideoListAdapter);

		// 事件监听
		iv_back.setOnClickListener(this);
		tv_upload.setOnClickListener(this);
		
	}

	/* 获取服务器端数据 */
	final void initData() {
		// Online, the page comes from the flags: refresh goes back to 1, load-more adds one, and
		// neither flag (as after onResume) keeps the current value. Example: after page 1,
		// load-more sends page "2" with perPage "20".
		if (UIUtils.isNetworkAvailable()) {
			
			rv_lists.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
			iv_none.setVisibility(View.GONE);

			if (isRefresh) {
				currentPage = 1;
			}
			
			if (isLoadMore) {
				currentPage += 1;
			}

			Map map = new HashMap();
			map.put("userToken", userToken);
			map.put("page", "" + currentPage);
			map.put("perPage", PAGECOUNT + "");
			myVideoListModel.getVideoList(map, MyVideoActivity.this);
		} else {
			// Offline, no request is sent, so the flags are cleared and the animations are stopped
			// here instead of in a callback; currentPage is untouched because the increment only
			// runs on the online path.
			ll_loading.setVisibility(View.GONE);
			
			if (isRefresh) {
				isRefresh = false;
				refreshLayout.finishRefresh();
			}
			if (isLoadMore) {
				isLoadMore = false;
				refreshLayout.finishLoadmore();
			}
			
			rv_lists.setVisibility(View.GONE);
			tv_none.setVisibility(View.VISIBLE);
			iv_none.setVisibility(View.VISIBLE);
			tv_none.setText("网络繁忙，请稍后再试");
			UIUtils.setNetImg(MyVideoActivity.this, R.drawable.error, iv_none, R.drawable.error, R.drawable.error, false,
					false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_upload:
			// The upload screen opens only when online, with isRecord false, empty path and hash,
			// and duration 1.
			if (UIUtils.isNetworkAvailable()) {
				Intent intent = new Intent(MyVideoActivity.this, VideoUploadActivity.class);
				intent.putExtra("isRecord", false);
				intent.putExtra("filePath", "");
				intent.putExtra("videoDuration", 1);
				intent.putExtra("videoHash", "");
				startActivity(intent);
			} else {
				UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
			}
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so the check avoids a second
		// registration of the same subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the subscriber and dismisses any dialog still open, so neither outlives the
		// activity.
		EventBus.getDefault().unregister(this);

		if (deleteDialog != null) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}
	}
	
	@Subscribe
	public void onEventMainThread(EventItem event) {

		// Only delete events are handled. The position is stored before the dialog opens because
		// onDeleteMyVideoSuccess receives no position and reads deletePos.
		if (event.getMsg().equals("myvideolist_delete")) {
			deletePos = event.getPos();
			showDeleteVideoDialog(event.getId());
		}
	}

	/**
	 * The latest confirm dialog; replaced on each delete event and nulled in onDestroy.
	 */
	Dialog deleteDialog;

	private void showDeleteVideoDialog(final String relateId) {
		// A new dialog is built for each event, and the confirm button captures relateId, so each
		// dialog deletes the id it was opened for.
		deleteDialog = new Dialog(MyVideoActivity.this, R.style.MyDialog);
		deleteDialog.setCanceledOnTouchOutside(true);
		View dialog_view = View.inflate(MyVideoActivity.this, R.layout.dialog_delete_video, null);
		TextView tv_cancel = (TextView) dialog_view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) dialog_view.findViewById(R.id.tv_ok);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				/*
				 * 删除视频
				 */
				deleteVideoItem(relateId);
			}
		});
		deleteDialog.setContentView(dialog_view);
		deleteDialog.show();
	}

	private DeleteMyVideoModel deleteMyVideoModel;
	/**
	 * Index in list_videos of the row awaiting deletion; set from the event and consumed by
	 * onDeleteMyVideoSuccess.
	 */
	private int deletePos = 0;

	final void deleteVideoItem(String relateId) {
		// Sends the token and relateID to the delete model; offline it only shows a toast and the
		// list stays unchanged.
		if (UIUtils.isNetworkAvailable()) {
			Map map = new HashMap();
			map.put("userToken", userToken);
			map.put("relateID", relateId);
			deleteMyVideoModel.deleteMyVideo(map, MyVideoActivity.this);
		} else {
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}

	@Override
	public void onMyVideoListSuccess(List lists, int pageCurrent) {
		// On refresh, the old rows are cleared only once the new page has arrived, so the list
		// stays filled while the request runs.
		ll_loading.setVisibility(View.GONE);
		
		if (isRefresh) {
			list_videos.clear();
			isRefresh = false;
			refreshLayout.finishRefresh();
		}
		
		if (isLoadMore) {
			isLoadMore = false;
			refreshLayout.finishLoadmore();
		}
		
		// The page number from the reply becomes the base for the next load-more increment.
		currentPage = pageCurrent;
		// A null page appends nothing and leaves the footer height as it was.
		if (lists != null) {
			for (Object listItem : lists) {
				list_videos.add((MyVideoListItem) listItem);
			}
			// This compares the size of the page just loaded. For example, a full page of 20 rows
			// shows a 60 footer, while a last page of 12 rows hides it.
			if (lists.size() < PAGECOUNT) {
				refreshLayout.setFooterHeight(0.1f);
			} else {
				refreshLayout.setFooterHeight(60f);
			}
		}
		// This checks the whole list rather than this page, so an empty load-more page after
		// earlier rows still shows the list.
		if (list_videos.size() > 0) {
			rv_lists.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
			iv_none.setVisibility(View.GONE);
		} else {
			rv_lists.setVisibility(View.GONE);
			tv_none.setVisibility(View.VISIBLE);
			iv_none.setVisibility(View.VISIBLE);
			tv_none.setText("朋友，你还没有上传视频哦~");
			UIUtils.setNetImg(MyVideoActivity.this, R.drawable.none, iv_none, R.drawable.none,
					R.drawable.none, false, false);
		}

		// 通知adapter数据有更新
		myVideoListAdapter.addItems((ArrayList) list_videos);
		myVideoListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMyVideoListTokenError() {
		// Stops the spinner and whichever animation is running, then opens login when online or
		// shows a toast when offline.
		ll_loading.setVisibility(View.GONE);
		if (isRefresh) {
			isRefresh = false;
			refreshLayout.finishRefresh();
		}
		if (isLoadMore) {
			isLoadMore = false;
			refreshLayout.finishLoadmore();
		}
		if (UIUtils.isNetworkAvailable()) {
			Intent intent = new Intent(MyVideoActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}
	
	@Override
	public void onDeleteMyVideoSuccess() {
		// deletePos is an int, so remove(int) drops the row by index, namely the row from the last
		// delete event.
		list_videos.remove(deletePos);
		myVideoListAdapter.addItems((ArrayList) list_videos);
		myVideoListAdapter.notifyDataSetChanged();

		// Same visibility switch as the list reply; removing the final row shows the empty state.
		if (list_videos.size() > 0) {
			rv_lists.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
			iv_none.setVisibility(View.GONE);
		} else {
			rv_lists.setVisibility(View.GONE);
			tv_none.setVisibility(View.VISIBLE);
			iv_none.setVisibility(View.VISIBLE);
			tv_none.setText("朋友，你还没有上传视频哦~");
			UIUtils.setNetImg(MyVideoActivity.this, R.drawable.none, iv_none, R.drawable.none,
					R.drawable.none, false, false);
		}
	}
	
	@Override
	public void onDeleteMyVideoTokenError() {
		// Same login-or-toast handling as the list token error; the spinner and flags are not
		// touched because deleting never sets them.
		if (UIUtils.isNetworkAvailable()) {
			Intent intent = new Intent(MyVideoActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from scratch: rows cleared, page set to 1 and both flags false, so
		// initData requests page 1 as a plain load, including after returning from the upload
		// screen.
		list_videos.clear();
		currentPage = 1;
		isRefresh = false;
		isLoadMore = false;
		initData();
	}

	/**
	 * Named form of the refresh listener: holds the activity, sets isRefresh and calls initData,
	 * as the anonymous listener in iniView does.
	 */
	static class RefreshListener implements OnRefreshListener {
		final MyVideoActivity activity;

		RefreshListener(MyVideoActivity myVideoActivity) {
			this.activity = myVideoActivity;
		}

		@Override
		public void onRefresh(RefreshLayout refreshlayout) {
			this.activity.isRefresh = true;
			this.activity.initData();
		}
	}

	/**
	 * Load-more counterpart: sets isLoadMore so initData increments the page before requesting.
	 */
	static class LoadMoreListener implements OnLoadmoreListener {
		final MyVideoActivity activity;

		LoadMoreListener(MyVideoActivity myVideoActivity) {
			this.activity = myVideoActivity;
		}

		@Override
		public void onLoadmore(RefreshLayout refreshlayout) {
			this.activity.isLoadMore = true;
			this.activity.initData();
		}
	}

	/**
	 * Dismisses whatever dialog the activity's deleteDialog field currently holds.
	 */
	static class CancelDeleteClickListener implements View.OnClickListener {
		final MyVideoActivity activity;

		CancelDeleteClickListener(MyVideoActivity myVideoActivity) {
			this.activity = myVideoActivity;
		}

		@Override
		public void onClick(View v) {
			this.activity.deleteDialog.dismiss();
		}
	}

	/**
	 * Keeps the relateId given at construction, dismisses the current dialog and requests deletion
	 * of that id.
	 */
	static class ConfirmDeleteClickListener implements View.OnClickListener {
		final MyVideoActivity activity;
		final String relateId;

		ConfirmDeleteClickListener(MyVideoActivity myVideoActivity, String relateId) {
			this.activity = myVideoActivity;
			this.relateId = relateId;
		}

		@Override
		public void onClick(View v) {
			this.activity.deleteDialog.dismiss();
			this.activity.deleteVideoItem(this.relateId);
		}
	}
}
