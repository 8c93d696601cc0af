/*
 * Full-screen image viewer that pages through image URLs from the intent, starting at a given
 * index. initView writes the "n/total" title, builds one dot per image in a hidden bottom bar, and
 * attaches MyPagerAdapter. The adapter creates a zoomable TouchImageView per page and loads the
 * URL into it. onPageSelected keeps currentPage, the dots and the title in step with the pager and
 * resets zoom on the pager's child pages. Tapping an image or the back button closes the screen.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.TouchImageView;
import com.jaeger.library.StatusBarUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/* 图片查看大图 */
public class ShowImageActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {
	private ImageView iv_back; // 返回键
	/**
	 * Strings read from the "items" extra; its size sets the page count, the dot count and the
	 * title total.
	 */
	List items; // 图片集合
	private LinearLayout ll_bottom; // 底部背景
	private TextView tv_title; // 顶部标题
	/**
	 * Index of the selected page; it also marks which dot is shown as selected.
	 */
	private int currentPage; // 当前项
	private ViewPager vp_imgs; // 主图浏览
	private ImageView[] tips; // 底部
	private MyPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_showimage_activity);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.color_191919), 0);
		// On the dark bar the status icons stay light, so the light status bar flag is not set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		UILApplication.getInstance().addActivity(this);
		Intent intent = this.getIntent();
		items = intent.getStringArrayListExtra("items");
		currentPage = intent.getIntExtra("currentPage", 0);
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.show_back);
		vp_imgs = (ViewPager) findViewById(R.id.show_img_gallery_vp);
		ll_bottom = (LinearLayout) findViewById(R.id.bottom); // 底部的点
		tv_title = (TextView) findViewById(R.id.img_title); // 标题
		ll_bottom.setVisibility(View.GONE);
		// The title is one-based, and the addition happens before the string is joined:
		// currentPage 0 with 5 images shows 1/5.
		tv_title.setText(currentPage + 1 + "/" + items.size());
		// Dots must exist before the page listener is added, because onPageSelected indexes tips.
		initPointView();
		pagerAdapter = new MyPagerAdapter(this);
		vp_imgs.setAdapter(pagerAdapter);
		// Runs before the listener is attached, so the start page does not go through
		// onPageSelected; initPointView has already marked its dot.
		vp_imgs.setCurrentItem(currentPage);
		vp_imgs.addOnPageChangeListener(this);
		iv_back.setOnClickListener(this);
	}


	/* 设置底部小点 */
	private void initPointView() {
		tips = new ImageView[items.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView img_tip = new ImageView(this);
			img_tip.setLayoutParams(new LayoutParams(UIUtils.dip2px(4),
					UIUtils.dip2px(4)));
			tips[i] = img_tip;
			// Only the dot at the starting index gets the selected drawable.
			if (i == currentPage) {
				img_tip.setImageResource(R.drawable.ic_point_selected);
			} else {
				img_tip.setImageResource(R.drawable.ic_point_disable);
			}
			// These 6dp params, with 4dp margins on each side, replace the 4dp params set on the
			// view, because addView applies them.
			LayoutParams params = new LayoutParams(UIUtils.dip2px(6), UIUtils.dip2px(6));
			params.leftMargin = UIUtils.dip2px(4);
			params.rightMargin = UIUtils.dip2px(4);
			ll_bottom.addView(img_tip, params);
		}
	}

	class MyPagerAdapter extends PagerAdapter {
		final ShowImageActivity activity;

		MyPagerAdapter(ShowImageActivity activity) {
			this.activity = activity;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object passed in is the view that instantiateItem returned, so it can be removed
			// directly.
			container.removeView((View) object);
		}

		public int getCount() {
			return items.size();
		}

		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView img = new TouchImageView(getApplicationContext());
			img.setMaxZoom(2.5f);
			// A blank entry leaves the page empty, but the page still closes the screen on a tap.
			if (StringUtils.isNotBlank((String) items.get(position))) {
				UIUtils.setNetImg2TouchImage(activity, (String) items.get(position), img);
			}
			// 点击图片返回
			img.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
                    activity.onBackPressed();
                }

            });
			container.addView(img);
			return img;
		}

		public boolean isViewFromObject(View view, Object object) {
			// Matches because instantiateItem returns the view itself as its key.
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.show_back: // 返回键
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Deselects the old dot before currentPage moves; going from page 1 to page 2 greys
		// tips[1], marks tips[2] and sets the title to 3/n.
		tips[currentPage].setImageResource(R.drawable.ic_point_disable);
		currentPage = position;
		tips[position].setImageResource(R.drawable.ic_point_selected);
		tv_title.setText(currentPage + 1 + "/" + items.size());
		// Every page the pager currently holds as a child is reset to zoom 1, so a page left
		// zoomed in shows at normal size when the user returns to it.
		int childCount = vp_imgs.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View itemView = vp_imgs.getChildAt(i);
			if (itemView != null) {
				try {
					if (itemView instanceof TouchImageView) {
						TouchImageView img = (TouchImageView) itemView;
						img.setZoom(1);// 重置Zoom
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

}
