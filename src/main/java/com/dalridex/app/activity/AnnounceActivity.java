/*
 * Lets a store edit its announcement and reuse past ones. onCreate reads the stored token and
 * creates four models, then initView fetches the current text and the history. The success
 * callbacks fill the views or reload both, and each token-error callback leads to toLogin. Every
 * request map comes fresh from tokenParams and carries userToken.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.AnnounceHistoryItem;
import com.dalridex.app.listener.AnnounceHistoryListener;
import com.dalridex.app.listener.AnnounceInfoListener;
import com.dalridex.app.listener.UpdateAnnounceListener;
import com.dalridex.app.listener.UseAnnounceHistoryListener;
import com.dalridex.app.model.AnnounceHistoryModel;
import com.dalridex.app.model.AnnounceInfoModel;
import com.dalridex.app.model.UpdateAnnounceModel;
import com.dalridex.app.model.UseAnnounceHistoryModel;
import com.dalridex.app.model.impl.AnnounceHistoryModelImpl;
import com.dalridex.app.model.impl.AnnounceInfoModelImpl;
import com.dalridex.app.model.impl.UpdateAnnounceModelImpl;
import com.dalridex.app.model.impl.UseAnnounceHistoryModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店公告: 显示并修改当前公告, 列出历史公告, 可重新使用其中一条
 */
public class AnnounceActivity extends BaseActivity implements View.OnClickListener, AnnounceInfoListener,
        UpdateAnnounceListener, AnnounceHistoryListener, UseAnnounceHistoryListener {

    private ImageView iv_back;
    private EditText et_content;
    private TextView tv_submit;
    private RecyclerView rv_history;
    private HistoryAdapter historyAdapter;

    /**
     * Read once in onCreate; empty when none is stored.
     */
    private String userToken;
    private AnnounceInfoModel announceInfoModel;
    private UpdateAnnounceModel updateAnnounceModel;
    private AnnounceHistoryModel announceHistoryModel;
    private UseAnnounceHistoryModel useAnnounceHistoryModel;

    /**
     * Binds views and listeners, then starts the first load, so the models must exist before this
     * runs.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.announce_iv_back);
        et_content = (EditText) findViewById(R.id.announce_et_content);
        tv_submit = (TextView) findViewById(R.id.announce_tv_submit);
        rv_history = (RecyclerView) findViewById(R.id.announce_rv_history);
        historyAdapter = new HistoryAdapter();
        // The adapter is attached before any data arrives; onAnnounceHistorySuccess fills it
        // later.
        rv_history.setLayoutManager(new LinearLayoutManager(this));
        rv_history.setAdapter(historyAdapter);

        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        loadAnnounce();
    }

    /** 当前公告与历史公告 */
    private void loadAnnounce() {
        // The two requests are independent, and each answers through its own callback.
        if (UIUtils.isNetworkAvailable()) {
            announceInfoModel.getAnnounceInfo(tokenParams(), this);
            announceHistoryModel.getAnnounceHistoryList(tokenParams(), this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private Map<String, String> tokenParams() {
        // A new map per call, so keys added for one request never reach another.
        Map<String, String> params = new HashMap<>();
        params.put("userToken", userToken);
        return params;
    }

    @Override
    public void onClick(View v) {
        // Back and submit are the only views registered with this listener.
        switch (v.getId()) {
            case R.id.announce_iv_back:
                onBackPressed();
                break;
            case R.id.announce_tv_submit:
                if (UIUtils.isNetworkAvailable()) {
                    Map<String, String> params = tokenParams();
                    // Sent as typed, untrimmed and without a check for empty text.
                    params.put("newNotice", et_content.getText().toString());
                    updateAnnounceModel.updateAnnounce(params, this);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    /** 重新使用一条历史公告 */
    private void useHistory(AnnounceHistoryItem item) {
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> params = tokenParams();
            // Only the item's id is sent; the result is seen through the reload in
            // onUseAnnounceHistorySuccess.
            params.put("id", item.getId());
            useAnnounceHistoryModel.useAnnounceHistory(params, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce);
        // Status bar in the top background color; from M on the flags ask for dark icons and a
        // layout under the bar.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.top_background), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        // Defaults to an empty token when none is saved, and requests still go out with it.
        userToken = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");
        // The models are created before initView because initView already calls loadAnnounce.
        announceInfoModel = new AnnounceInfoModelImpl();
        updateAnnounceModel = new UpdateAnnounceModelImpl();
        announceHistoryModel = new AnnounceHistoryModelImpl();
        useAnnounceHistoryModel = new UseAnnounceHistoryModelImpl();
        initView();
    }

    @Override
    public void onAnnounceInfoSuccess(String announcement) {
        et_content.setText(announcement);
        // Moves the cursor after the loaded text, so editing goes on at its end.
        et_content.setSelection(et_content.getText().length());
    }

    @Override
    public void onAnnounceHistorySuccess(List list) {
        // The raw list replaces the old one; onBindViewHolder casts each entry to
        // AnnounceHistoryItem.
        historyAdapter.items = list;
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateAnnounceSuccess() {
        UIUtils.showToast("公告已发布");
        // Reloads both the current text and the history after publishing.
        loadAnnounce();
    }

    @Override
    public void onUseAnnounceHistorySuccess() {
        UIUtils.showToast("公告已更换");
        // Reloads both views after the switch.
        loadAnnounce();
    }

    @Override
    public void onAnnounceInfoTokenError() {
        toLogin();
    }

    @Override
    public void onUpdateAnnounceTokenError() {
        toLogin();
    }

    @Override
    public void onAnnounceHistoryTokenError() {
        toLogin();
    }

    @Override
    public void onUseAnnounceHistoryTokenError() {
        toLogin();
    }

    /** 令牌失效时，有网络则跳转登录页面 */
    private void toLogin() {
        // Opens login without finishing this screen; offline, only the toast appears.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /** 历史公告列表: 时间、内容、"使用" */
    private class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
        /**
         * Starts empty, so the list shows no rows before the first response.
         */
        private List items = new ArrayList();

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated against the list as parent but not attached, as RecyclerView
            // requires.
            return new MyViewHolder(LayoutInflater.from(AnnounceActivity.this).inflate(R.layout.activity_announcehistory_recyitem, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final AnnounceHistoryItem item = (AnnounceHistoryItem) items.get(position);
            holder.tv_time.setText(item.getTime());
            holder.tv_content.setText(item.getAnnouncement());
            // A new listener on every bind captures this row's item, so a recycled holder acts on
            // the item it now shows.
            holder.tv_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    useHistory(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_time, tv_content, tv_use;

            /**
             * Looks up the three row views once per holder, not on every bind.
             */
            MyViewHolder(View itemView) {
                super(itemView);
                tv_time = (TextView) itemView.findViewById(R.id.announcehistory_item_tv_time);
                tv_content = (TextView) itemView.findViewById(R.id.announcehistory_item_tv_content);
                tv_use = (TextView) itemView.findViewById(R.id.announcehistory_item_tv_use);
            }
        }
    }
}
