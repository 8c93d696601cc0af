/*
 * Opens a preview of the items handed over in the launching intent, filling the inherited adapter
 * with them and showing the first one, after styling the status bar dark.
 */
package com.dalridex.app.matisse;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalridex.app.R;
import com.dalridex.app.utils.UILApplication;
import com.jaeger.library.StatusBarUtil;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.List;

/**
 * Activity to preview selected items.
 */
public class SelectedPreviewActivity extends BasePreviewActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the shared selection spec is not initialised, the activity reports a cancelled result
        // and closes before it reads any intent extras.
        if (!SelectionSpec.getInstance().hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        //设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black_333), 0);
        // On the dark bar the status icons stay light, so the light status bar flag is not set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This replaces all system UI flags with layout-fullscreen, so on API 23 and later the
            // content may draw under the status bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("extra_default_bundle");
        List<Item> selected = bundle.getParcelableArrayList("state_selection");
        adapter.addAll(selected);
        adapter.notifyDataSetChanged();
        previousPosition = 0;
        // The bundle list must hold at least one item; previousPosition 0 matches this first item
        // being shown.
        Item item = selected.get(0);
        showItem(item);
    }
}
