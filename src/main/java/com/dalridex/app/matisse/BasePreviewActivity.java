/*
 * Base screen for swiping through media previews. It applies the selection spec's theme and
 * orientation, connects a ViewPager to a PreviewPagerAdapter and shows a position and size caption
 * for the current page. onPageSelected stores the page in previousPosition before it calls
 * showItem. showItem builds its caption from that field rather than from the item, so any other
 * caller must set previousPosition first.
 */
package com.dalridex.app.matisse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalridex.app.R;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.adapter.PreviewPagerAdapter;

import java.util.Locale;

// 图片预览（左右滑动）
public class BasePreviewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    protected ViewPager mPager;
    protected PreviewPagerAdapter adapter;
    protected TextView tv_size;
    protected int previousPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so the theme is applied before the window and views
        // are built; a themeId of 0 keeps the activity's declared theme.
        SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        // Without a selection spec the subclass closes the screen.
        if (!spec.hasInited) {
            // Returning here skips setContentView, so mPager, tv_size and adapter stay null.
            return;
        }
        setContentView(R.layout.activity_base_preview);
        setRequestedOrientation(spec.orientation);
        mPager = (ViewPager) findViewById(R.id.vp_base_preview);
        tv_size = (TextView) findViewById(R.id.tv_base_preview_size);
        adapter = new PreviewPagerAdapter();
        mPager.setAdapter(adapter);
        mPager.addOnPageChangeListener(this);
        findViewById(R.id.tv_base_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        previousPosition = position;
        showItem(adapter.getMediaItem(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** 显示当前项的序号和大小 */
    protected void showItem(Item item) {
        // Example: previousPosition 2, five pages and a size of 3145728 bytes give "3/5  3.0M";
        // while previousPosition is still -1 the count reads "0/5".
        String text = (previousPosition + 1) + "/" + adapter.getCount();
        if (item.size > 0) {
            text += String.format(Locale.CHINA, "  %.1fM", item.size / 1024f / 1024f);
        }
        tv_size.setText(text);
    }
}
