/*
 * Lets the user view, add, rename, delete and reorder dish categories, then sends the chosen order
 * to the server and opens DishListActivity with the result. onCreate reads the token and store id
 * from shared preferences, seeds list_items with a blank placeholder row and asks
 * DishTitleListModel for the categories. The model callbacks then rewrite list_items and refresh
 * DishTitleAdapter. The placeholder is kept as the last element throughout. Tapping it opens an
 * empty add dialog, long-pressing it never starts a drag, onMove stops other rows moving below it,
 * and the loops that read or send real categories stop one element before the end.
 */
package com.dalridex.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.DishTitleAdapter;
import com.dalridex.app.domain.DishTitleItem;
import com.dalridex.app.listener.DishTitleAddListener;
import com.dalridex.app.listener.DishTitleListListener;
import com.dalridex.app.listener.DishTitleListSortListener;
import com.dalridex.app.listener.OnRecyclerItemClickListener;
import com.dalridex.app.model.DishTitleAddModel;
import com.dalridex.app.model.DishTitleListModel;
import com.dalridex.app.model.DishTitleListSortModel;
import com.dalridex.app.model.impl.DishTitleAddModelImpl;
import com.dalridex.app.model.impl.DishTitleListModelImpl;
import com.dalridex.app.model.impl.DishTitleListSortModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DishTitleActivity extends BaseActivity implements View.OnClickListener,DishTitleAddListener,DishTitleListListener,DishTitleListSortListener{
    private ImageView iv_back;
    private RecyclerView rv_lists;
    private TextView tv_next;
    private LinearLayout ll_loading;

    /**
     * Both are read from shared preferences in onCreate, defaulting to an empty string, and are
     * sent with every request made here.
     */
    private String userToken,storeId;

    private DishTitleListModel dishTitleListModel;
    private DishTitleListSortModel dishTitleListSortModel;
    private DishTitleAddModel dishTitleAddModel;

    DishTitleAdapter dishTitleAdapter;
    /**
     * Raw list of DishTitleItem shared with DishTitleAdapter; its last element is kept as the
     * blank placeholder row, so real categories occupy indices 0 to size-2.
     */
    List list_items;
    ItemTouchHelper itemTouchHelper;

    private void initView(){
        iv_back= (ImageView) findViewById(R.id.iv_back);
        rv_lists=(RecyclerView) findViewById(R.id.rv_dishtitlelists);
        tv_next= (TextView) findViewById(R.id.tv_next);
        ll_loading=(LinearLayout) findViewById(R.id.ll_loading);

        // The loading view stays visible until onDishTitleListSuccess receives a non-null list.
        ll_loading.setVisibility(View.VISIBLE);

        // The adapter holds this same list_items instance, so the in-place changes made elsewhere
        // only need a notify call to show.
        dishTitleAdapter=new DishTitleAdapter(this,list_items);
        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        //设置增加和删除条目的动画
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        //设置适配器
        rv_lists.setAdapter(dishTitleAdapter);

        // Drag-only callback: rows can be reordered but swiping is disabled, and drags start only
        // from onItemLongClick.
        ItemTouchHelper.Callback callback=new ItemTouchHelper.Callback() {
            //首先回调的方法，主要是触发拖动的
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    //如果是Grid布局，则支持上下左右的拖动
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    //如果是列表布局，则支持上下的拖动
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                // Swipe flags are 0, so onSwiped has no work to do.
                return makeMovementFlags(dragFlags, 0);
            }
            //不支持长按拖动
            @Override
            public boolean isLongPressDragEnabled() {
                // Turned off so that onItemLongClick decides when a drag may begin and can refuse
                // it for the placeholder row.
                return false;
            }
            //第二个回调，即内容拖动的逻辑处理，进行数据交换
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

                int srcPos=source.getAdapterPosition();
                int targetPos=target.getAdapterPosition();

                // Dropping onto the last position would push the placeholder up, so the target is
                // pulled back one row. With four categories plus the placeholder (size 5), a
                // target of 4 becomes 3; with size 2 the check 0>0 fails and the target becomes 0.
                if(targetPos==list_items.size()-1){
                    if(list_items.size()-2>0){
                        targetPos=list_items.size()-2;
                    }else {
                        targetPos=0;
                    }
                }
                // Adjacent swaps shift every row between the two positions by one, moving the
                // dragged item while keeping the others in order; moving 0 to 2 swaps (0,1) then
                // (1,2).
                if (srcPos < targetPos) {
                    for (int i = srcPos; i < targetPos; i++) {
                        Collections.swap(list_items, i , i + 1);
                    }
                } else {
                    for (int i = srcPos; i > targetPos; i--) {
                        Collections.swap(list_items, i , i- 1);
                    }
                }
                // Reports the clamped target, matching where the data now sits.
                dishTitleAdapter.notifyItemMoved(srcPos, targetPos);
                return true;
            }
            //第三个回调，当用户动作释放的时候就会调用该方法
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Resets the row background to transparent once the drag ends.
                viewHolder.itemView.setBackgroundColor(0);
            }
            //第四个回调，滑动的时候触发的方法
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
            //第五个回调，选择的item改变的时候的逻辑处理
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(0);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
        };
        itemTouchHelper=new ItemTouchHelper(callback);
        //关联到RecyclerView中
        itemTouchHelper.attachToRecyclerView(rv_lists);
        rv_lists.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_lists) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Tapping a real row opens the dialog in edit mode with that row's id and name;
                // tapping the placeholder at the end opens it empty for adding.
                int position=vh.getLayoutPosition();
                if(position<list_items.size()-1){
                    showAddTitleDialog(true,((DishTitleItem) list_items.get(position)).getId(),((DishTitleItem) list_items.get(position)).getName());
                }else {
                    showAddTitleDialog(false,"","");
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                final int position=vh.getLayoutPosition();
                // The placeholder cannot be dragged, which together with the clamp in onMove keeps
                // it last.
                if(position!=list_items.size()-1){
                    itemTouchHelper.startDrag(vh);
                }
            }
        });

        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    /**
     * Without a network only a toast is shown and the loading view stays up; otherwise the reply
     * arrives in onDishTitleListSuccess or onDishTitleListTokenError.
     */
    private void initData(){
        if(UIUtils.isNetworkAvailable()){
            Map<String,String> map=new HashMap<>();
            map.put("userToken",userToken);
            map.put("store_id",storeId);
            dishTitleListModel.getDishTitleList(map,this);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void saveDishTitleSort(List list){
        // Builds the ids as a bracketed comma list. Ids 5 and 8 give "[5,8,", the substring drops
        // the trailing comma and "]" closes it, giving "[5,8]". The only caller passes a non-empty
        // list, so there is always a comma to drop.
        String title_ids="[";
        for(int i = 0;i<list.size(); i++){
            title_ids=title_ids+((DishTitleItem) list.get(i)).getId()+",";
        }
        title_ids=title_ids.substring(0,title_ids.length()-1);
        title_ids=title_ids+"]";
        Map<String,String> map=new HashMap<>();
        map.put("userToken",userToken);
        // The id order is sent in the "type" field; the reply is handled by
        // onDishTitleListSortSuccess.
        map.put("type",title_ids);
        map.put("store_id",storeId);
        dishTitleListSortModel.getDishTitleListSort(map,this);
    }

    /**
     * Kept as a field so the success callback and onDestroy can dismiss the dialog that is open.
     */
    Dialog addTitleDialog;
    /**
     * Maximum number of characters the category name field accepts.
     */
    int etNum=4;
    /**
     * isupdate switches the dialog between editing an existing category, where the left button
     * deletes, and adding a new one, where it cancels. id and name are only used in edit mode.
     */
    final void showAddTitleDialog(final boolean isupdate,final String id, final String name){
        addTitleDialog=new Dialog(this, R.style.myProgressDialog);
        addTitleDialog.setCanceledOnTouchOutside(true);
        final View view=View.inflate(this,R.layout.dialog_titleadd,null);
        ImageView mIvClose= (ImageView) view.findViewById(R.id.iv_title_close);
        final EditText mEt= (EditText) view.findViewById(R.id.et_title_name);
        UIUtils.setNetImg(this,R.drawable.default_img_dish,mIvClose,R.drawable.default_img_dish,R.drawable.default_img_dish,false,false);
        final TextView mTvLeft= (TextView) view.findViewById(R.id.tv_title_cancel);
        TextView mTvRight= (TextView) view.findViewById(R.id.tv_title_confirm);
        if(isupdate){
            mTvLeft.setText("删除");
            mEt.setText(name);
            // Places the cursor after the prefilled name.
            mEt.setSelection(name.length());
        }else{
            mTvLeft.setText("取消");
            mEt.setText("");
        }
        mEt.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText=s;
            }
            @Override
            public void afterTextChanged(Editable s) {
                selectionStart=mEt.getSelectionStart();
                selectionEnd=mEt.getSelectionEnd();
                //如果文本长度大于限制长度
                if(lastText.length()>etNum){
                    s.delete(selectionStart-1,selectionEnd);
                    int selection=selectionEnd;
                    mEt.setText(s);
                    mEt.setSelection(selection);
                }
            }
        });
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete also requires a non-blank name, since the name is sent with the delete
                // request.
                if(isupdate){
                    String dishtitle = mEt.getText().toString().trim();
                    if(StringUtils.isNotBlank(dishtitle)){
                        deleteDishTitle(id,dishtitle);
                    }else{
                        UIUtils.showToast("请输入分类名称");
                    }
                }else {
                    // In add mode the left button only closes the dialog.
                    addTitleDialog.dismiss();
                }
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dishtitle = mEt.getText().toString().trim();
                if(StringUtils.isNotBlank(dishtitle)){
                    // Both paths leave the dialog open; onDishTitleAddSuccess dismisses it once
                    // the server answers.
                    if(isupdate){
                        updateDishTitle(id,dishtitle);
                    }else {
                        addDishTitle(dishtitle);
                    }
                }else{
                    UIUtils.showToast("请输入分类名称");
                }
            }
        });
        addTitleDialog.setContentView(view);
        addTitleDialog.show();
    }

    final void addDishTitle(String dishtitle){
        if(UIUtils.isNetworkAvailable()){
            Map<String,String> map=new HashMap<>();
            map.put("userToken",userToken);
            map.put("store_id",storeId);
            map.put("name",dishtitle);
            // The empty id is what sets this request apart from updateDishTitle, which sends the
            // same status 1 with an existing id.
            map.put("id","");//add
            map.put("status","1");//1：添加 2：删除
            dishTitleAddModel.getDishTitleAdd(map,this);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
    final void deleteDishTitle(String id,String dishtitle){
        if(UIUtils.isNetworkAvailable()){
            Map<String,String> map=new HashMap<>();
            map.put("userToken",userToken);
            map.put("store_id",storeId);
            map.put("name",dishtitle);
            map.put("id",id);
            // Same request shape as add and update; only status 2 together with the row id marks
            // it as a delete.
            map.put("status","2");//1：添加 2：删除
            dishTitleAddModel.getDishTitleAdd(map,this);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
    final void updateDishTitle(String id,String dishtitle){
        if(UIUtils.isNetworkAvailable()){
            Map<String,String> map=new HashMap<>();
            map.put("userToken",userToken);
            map.put("store_id",storeId);
            map.put("name",dishtitle);
            map.put("id",id);
            map.put("status","1");//1：添加 2：删除
            dishTitleAddModel.getDishTitleAdd(map,this);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_next:
                if(UIUtils.isNetworkAvailable()){
                    // A size above 1 means at least one real category exists besides the
                    // placeholder; the copy leaves the placeholder out of the saved order.
                    if(list_items.size()>1){
                        List list=new ArrayList();
                        for(int i=0;i<list_items.size()-1;i++){
                            list.add(list_items.get(i));
                        }
                        saveDishTitleSort(list);
                    }else{
                        UIUtils.showToast("请先创建菜品");
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishtitle);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.colorPrimary), 0);
        // From Android 6.0 the layout extends under the status bar and its icons are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);

        SharedPreferences sp = this.getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken =sp.getString(ConstantUtil.SPS_TOKEN,"");
        storeId=sp.getString(ConstantUtil.SPS_SHOPID,"");

        dishTitleListModel=new DishTitleListModelImpl();
        dishTitleListSortModel=new DishTitleListSortModelImpl();
        dishTitleAddModel=new DishTitleAddModelImpl();

        // Seeded with only the placeholder before initView, so the adapter starts with a single
        // add row while the real list loads.
        list_items=new ArrayList();
        DishTitleItem placeholder=new DishTitleItem();
        placeholder.setId("0");
        placeholder.setType("1");
        placeholder.setStore_id("0");
        // Overrides the "0" set just above, so the placeholder carries the current store id.
        placeholder.setStore_id(storeId);
        placeholder.setName("");
        list_items.add(placeholder);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if(addTitleDialog!=null){
            addTitleDialog.dismiss();
            addTitleDialog=null;
        }
    }

    @Override
    public void onDishTitleAddSuccess(DishTitleItem dishTitleItem, int saveType) {
        // The dialog is closed on any success, before the list is touched.
        if(addTitleDialog!=null){
            addTitleDialog.dismiss();
        }
        if(dishTitleItem!=null){
            // saveType picks the change: 1 inserts the new item just before the placeholder, 2
            // renames the row with the same id, and 3 removes that row. Each search stops before
            // the placeholder and at the first match, and no match leaves the list as it was.
            // Other saveType values change nothing.
            if(saveType==1){
                list_items.add(list_items.size()-1,dishTitleItem);
                dishTitleAdapter.notifyDataSetChanged();
            }else if(saveType==2){
                for(int i=0;i<list_items.size()-1;i++){
                    if(dishTitleItem.getId().equals(((DishTitleItem) list_items.get(i)).getId())){
                        ((DishTitleItem) list_items.get(i)).setName(dishTitleItem.getName());
                        break;
                    }
                }
                dishTitleAdapter.notifyDataSetChanged();
            }else if(saveType==3){
                for(int i=0;i<list_items.size()-1;i++){
                    if(dishTitleItem.getId().equals(((DishTitleItem) list_items.get(i)).getId())){
                        list_items.remove(i);
                        break;
                    }
                }
                dishTitleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDishTitleAddTokenError() {
        // A token error opens LoginActivity only when the network is up, otherwise it just shows a
        // toast; the list and sort requests below are handled the same way.
        if(UIUtils.isNetworkAvailable()){
            Intent intent=new Intent(this,LoginActivity.class);
            startActivity(intent);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onDishTitleListSortSuccess() {
        // Passes only the real categories, in their current order, to DishListActivity; the cast
        // requires each element to be Parcelable.
        List list=new ArrayList();
        for(int i=0;i<list_items.size()-1;i++){
            list.add(list_items.get(i));
        }
        Intent intent=new Intent(this,DishListActivity.class);
        intent.putParcelableArrayListExtra("leftlists", (ArrayList<? extends Parcelable>) list);
        intent.putExtra("storeId",storeId);
        startActivity(intent);
    }

    @Override
    public void onDishTitleListSortTokenError() {
        if(UIUtils.isNetworkAvailable()){
            Intent intent=new Intent(this,LoginActivity.class);
            startActivity(intent);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onDishTitleListSuccess(List list) {
        // A null list leaves the loading view and the current rows untouched.
        if(list!=null){
            ll_loading.setVisibility(View.GONE);
            list_items.clear();
            for(Object obj:list){
                list_items.add(obj);
            }
            // The placeholder is re-appended after the server rows so it stays last after every
            // reload.
            DishTitleItem placeholder=new DishTitleItem();
            placeholder.setId("0");
            placeholder.setType("1");
            placeholder.setStore_id("0");
            placeholder.setStore_id(storeId);
            placeholder.setName("");
            list_items.add(placeholder);
            dishTitleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDishTitleListTokenError() {
        if(UIUtils.isNetworkAvailable()){
            Intent intent=new Intent(this,LoginActivity.class);
            startActivity(intent);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
