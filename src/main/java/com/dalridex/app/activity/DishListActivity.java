/*
 * Lets the user manage the dishes of one store. A left list of categories arrives through the
 * launching intent, and the right list holds the dishes of the selected category, loaded through a
 * list model. The right list ends with a placeholder item of type "0" that serves as the add cell,
 * and dragging is limited to the rows above it. Before switching category, or when save is tapped,
 * the current right-hand order is sent through the sort model; its callback then marks the new
 * category and reloads. Dish taps and online toggles arrive as EventBus messages, registered in
 * onStart and unregistered in onDestroy.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.adapter.DishListLeftAdapter;
import com.dalridex.app.adapter.DishListRightAdapter;
import com.dalridex.app.domain.DishItem;
import com.dalridex.app.domain.DishTitleItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.DishItemAddListener;
import com.dalridex.app.listener.DishItemListListener;
import com.dalridex.app.listener.DishItemListSortListener;
import com.dalridex.app.listener.OnDishListItemClickListener;
import com.dalridex.app.listener.OnRecyclerItemClickListener;
import com.dalridex.app.model.DishItemAddModel;
import com.dalridex.app.model.DishItemListModel;
import com.dalridex.app.model.DishItemListSortModel;
import com.dalridex.app.model.impl.DishItemAddModelImpl;
import com.dalridex.app.model.impl.DishItemListModelImpl;
import com.dalridex.app.model.impl.DishItemListSortModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the callback for all three models: each request passes this, and its result arrives in
 * one of the success or token-error methods below.
 */
public class DishListActivity extends BaseActivity implements View.OnClickListener, DishItemAddListener,
        DishItemListListener ,DishItemListSortListener{
    private ImageView iv_back;
    private TextView tv_save;
    private RecyclerView rv_lefts,rv_rights;
    private DishListLeftAdapter leftAdapter;
    DishListRightAdapter rightAdapter;
    /**
     * Raw lists: list_lefts holds DishTitleItem and list_rights holds DishItem. Both are handed to
     * their adapters in initView, and the code here changes them in place and then calls a notify
     * method on the adapter.
     */
    List list_lefts,list_rights;
    /**
     * Read from shared preferences in onCreate, with the empty string when absent, and put into
     * every request map built here.
     */
    private String userToken;
    /**
     * Read from the "storeId" intent extra and sent only with sort requests.
     */
    private String storeId;//当前店铺id
    private DishItemAddModel dishItemAddModel;
    private DishItemListModel dishItemListModel;
    private DishItemListSortModel dishItemListSortModel;

    /**
     * rightItem is null when the add cell was tapped and the chosen dish otherwise. The selected
     * category id goes along as "leftId".
     */
    private void addDishItem(DishItem rightItem){
        Intent it = new Intent(this,AddDishActivity.class);
        it.putExtra("rightItem",rightItem);
        it.putExtra("leftId",getSelectLeftTypeId());
        startActivity(it);
    }


    /**
     * 获取添加位置
     * @return
     */
    final int getListRightBotPos(){
        // Returns the index of the first placeholder row (type "0"), or 0 if none is found. After
        // the descending sort the placeholder sits after every dish of larger type, so three such
        // dishes put it at 3.
        int rightBotPos = 0;
        for (int i = 0; i < list_rights.size(); i++) {
            if(((DishItem)list_rights.get(i)).getType().equals("0")){
                rightBotPos = i;
                break;
            }
        }
        return rightBotPos;
    }
    /**
     * 获取当前选中大项目id
     * @return
     */
    private String getSelectLeftTypeId() {
        // Falls back to "0" when no category has isSelect "true", for example when the intent
        // brought no categories.
        String id = "0";
        for (int i = 0; i < list_lefts.size(); i++) {
            if(((DishTitleItem)list_lefts.get(i)).getIsSelect().equals("true")){
                id = ((DishTitleItem)list_lefts.get(i)).getId();
                break;
            }
        }
        return id;
    }

    private void initTypeDishList(String left_id){
        if (UIUtils.isNetworkAvailable()){
            Map map = new HashMap();
            map.put("userToken",userToken);
            map.put("type_id",left_id);
            // The result arrives in onDishItemListSuccess or onDishItemListTokenError.
            dishItemListModel.getDishItemList(map, this);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
    private void initView() {
        /**头布局**/
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_save = (TextView) findViewById(R.id.tv_save);


        /**********菜品内容框*************/
        rv_lefts = (RecyclerView) findViewById(R.id.rv_lefts);
        rv_rights = (RecyclerView) findViewById(R.id.rv_rights);
        leftAdapter = new DishListLeftAdapter(this,list_lefts);
        rv_lefts.setItemAnimator(new DefaultItemAnimator());
        rv_lefts.setLayoutManager(new LinearLayoutManager(this));
        rv_lefts.setAdapter(leftAdapter);

        rightAdapter = new DishListRightAdapter(this,list_rights);
        rv_rights.setItemAnimator(new DefaultItemAnimator());
        rv_rights.setLayoutManager(new LinearLayoutManager(this));
        rv_rights.setAdapter(rightAdapter);

        //大项目左侧选择事件
        rv_lefts.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_lefts) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int pos = vh.getLayoutPosition();
                // A category click first saves the current right-hand order. Selection and reload
                // happen afterwards, in the sort callback or directly in saveDishListSort when
                // only the placeholder is present.
                if(pos<list_lefts.size()){
                    saveDishListSort(list_rights,false,pos);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });

        /***右侧子目录长点拖动事件***/
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging is switched off here. Drags are started by hand in the
                // long-click listener below, so the add cell and anything after it can't be picked
                // up.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // rv_rights uses a LinearLayoutManager, so only up and down apply. The swipe flags
                // of 0 disable swiping, which is why onSwiped is empty.
                int dragFlags;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {//网格
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {//列表
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(dragFlags, 0);
            }

            /**
             * 拖动后调用 从fromPosition 移动到 toPosition
             * @param recyclerView
             * @param viewHolder
             * @param target
             * @return
             */
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                /**拖动时置底**/
                int rightbotpos = getListRightBotPos();
                // Keeps dishes above the add cell. With dishes at 0 to 2 and the placeholder at 3,
                // a drop onto 3 becomes 2. With the placeholder at 0 or 1, the target becomes 0.
                if(toPosition>=rightbotpos){
                    toPosition = rightbotpos - 1>0?rightbotpos-1:0;
                }
                // Adjacent swaps shift every row between the two positions by one place, which
                // matches the move that notifyItemMoved animates. A single swap would instead
                // exchange only the two end rows.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(list_rights, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(list_rights, i, i - 1);
                    }
                }
                // Reports the clamped toPosition so the adapter matches list_rights.
                rightAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }


            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Clears the row background whenever a drag or swipe becomes active; clearView
                // does the same when it ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        };

        // Stored in the field so the long-click listener below can call startDrag.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv_rights);
        //子目录右侧长点拖拽事件
        rv_rights.addOnItemTouchListener(new OnDishListItemClickListener(rv_rights) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                int pos = vh.getLayoutPosition();
                int bottomPos = getListRightBotPos();
                // Only rows above the placeholder may be dragged; a long press on the add cell
                // does nothing.
                if(pos<bottomPos){
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
        tv_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * 对右侧商品种类排序
     */
    private void listRightsSortByType(){
        // Sorts by numeric type, largest first. Collections.sort is stable, so rows of equal type
        // keep their loaded order. With types 2, 1 and 0, the type-0 placeholder lands last.
        // parseInt throws NumberFormatException on a non-numeric type.
        Collections.sort(list_rights, new Comparator<DishItem>() {
            @Override
            public int compare(DishItem o1, DishItem o2) {
                int t1 = Integer.parseInt(o1.getType());
                int t2 = Integer.parseInt(o2.getType());
                return t2-t1;
            }
        });
    }

    /**
     *
     * @param dishItems 保存的右侧菜单数据
     * @param issave    是否是保存
     * @param leftPos   保存成功后设置当前左侧选中,如果为保存leftPos值无参考值
     */
    final void saveDishListSort(List dishItems,boolean issave,int leftPos){
        // A list of size 1 holds only the placeholder, so no request is sent and the result is
        // applied locally in the else branch.
        if(dishItems.size()>1){
            String type = "[";
            for (int i = 0; i < dishItems.size(); i++) {
                // Placeholder rows are left out. Dishes with ids 12 and 7 plus the placeholder
                // build "[12,7,", and cutting the last character then gives "[12,7]".
                if(!((DishItem)dishItems.get(i)).getType().equals("0")){
                    type += ((DishItem)dishItems.get(i)).getId()+",";
                }
            }
            type = type.substring(0,type.length()-1)+"]";
            Map map = new HashMap();
            map.put("userToken",userToken);
            map.put("type",type);//type 字符串存储 [id,id,id]
            map.put("store_id",storeId);
            map.put("type_id",getSelectLeftTypeId());
            // Both flags go into the map as strings. onDishItemListSortSuccess takes an issave
            // flag and a leftpos string, and uses them to choose between the save toast and
            // switching category.
            map.put("issave",issave+"");
            map.put("leftPos",leftPos+"");
            dishItemListSortModel.getDishItemListSort(map,this);
        }else{
            if(issave){//保存
                UIUtils.showToast("保存成功");
            }else{//左侧选中点击事件
                // Same steps as onDishItemListSortSuccess: exactly one category is marked "true",
                // the left adapter is redrawn and that category's dishes are loaded. A position
                // out of range changes nothing.
                if(leftPos<list_lefts.size()){
                    for (int i = 0; i < list_lefts.size(); i++) {
                        if(i==leftPos){
                            ((DishTitleItem)list_lefts.get(i)).setIsSelect("true");
                        }else{
                            ((DishTitleItem)list_lefts.get(i)).setIsSelect("false");
                        }
                    }
                    leftAdapter.notifyDataSetChanged();
                    initTypeDishList(((DishTitleItem)list_lefts.get(leftPos)).getId());
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_save:
                if(UIUtils.isNetworkAvailable()){
                    // The 0 for leftPos is not used on the save path.
                    saveDishListSort(list_rights,true,0);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }
    ItemTouchHelper itemTouchHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishlist);
        // Colours the status bar. On API 23 and above the layout also extends under it and
        // switches to dark status-bar icons.
        StatusBarUtil.setColor(DishListActivity.this, getResources().getColor(R.color.color_tab_bg), 0);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        // Registers this activity with the application object.
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE);
        userToken = sp.getString(ConstantUtil.SPS_TOKEN,"");

        dishItemListModel = new DishItemListModelImpl();
        dishItemAddModel = new DishItemAddModelImpl();
        dishItemListSortModel = new DishItemListSortModelImpl();

        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeId");
        // Categories come as a parcelable list. A missing extra becomes an empty list, so the
        // loops and size checks that follow still work.
        list_lefts = intent.getParcelableArrayListExtra("leftlists");
        if(list_lefts==null){
            list_lefts = new ArrayList<>();
        }
        // The first category starts selected, and its id is used for the initial load below.
        for (int i = 0; i < list_lefts.size(); i++) {
            if(i==0){
                ((DishTitleItem)list_lefts.get(i)).setIsSelect("true");
            }else{
                ((DishTitleItem)list_lefts.get(i)).setIsSelect("false");
            }
        }

        list_rights = new ArrayList();

        // The right list starts with only the placeholder. getListRightBotPos then returns 0, and
        // a tap there opens the add screen before any dishes load.
        DishItem dishItem = new DishItem();//占满最后一行
        dishItem.setId("0");
        dishItem.setName("");
        dishItem.setImg("");
        dishItem.setPrice("");
        dishItem.setType("0");
        list_rights.add(dishItem);
        initView();
        // With no categories nothing is loaded, and the right list keeps only the placeholder.
        if(!list_lefts.isEmpty()){
            initTypeDishList(((DishTitleItem)list_lefts.get(0)).getId());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventItem event) {
        // Messages are told apart by their string. A refresh reloads whichever category is
        // currently selected.
        if(event.getMsg().equals("dishupdate_refresh")){//更新菜品列表
            initTypeDishList(getSelectLeftTypeId());
        }else if(event.getMsg().equals("dishlist_right_click")){//右侧 RecyclerView item 单击事件
            int pos = event.getPos();
            int rightbotpos = getListRightBotPos();
            // Rows above the placeholder open the dish for editing, the placeholder itself opens
            // an empty add screen, and positions after it are ignored.
            if(pos<rightbotpos){//商品项目单击
                if(pos<list_rights.size()){
                    addDishItem((DishItem)list_rights.get(pos));
                }
            }else if(pos==rightbotpos){//添加商品
                addDishItem(null);
            }
        }else if(event.getMsg().equals("dishlist_right_online")){//上下线单击事件
            int pos = event.getPos();
            // Positions beyond the list are ignored.
            if(pos<list_rights.size()){
                updateDishOnLine((DishItem)list_rights.get(pos));
            }
        }
    }
    /**上下线事件**/
    private void updateDishOnLine(DishItem dishItem){
        // Flips a dish online or offline by sending its current fields through the add model with
        // the opposite status. A status other than "1" or "0" leaves the status key out of the
        // map.
        Map map = new HashMap();

        map.put("userToken",userToken);
        map.put("title",dishItem.getName());
        map.put("type_id",dishItem.getType_id());
        map.put("id",dishItem.getId());
        if(dishItem.getStatus().equals("1")){//在线->下线
            map.put("status","0");
        }else if(dishItem.getStatus().equals("0")){//下线->在线
            map.put("status","1");
        }
        map.put("price",dishItem.getPrice());
        map.put("url",dishItem.getImg());
        dishItemAddModel.getDishItemAdd(map,this);
    }

    @Override
    public void onDishItemAddSuccess(DishItem dishItem, int type) {//上下线成功
        // Reloads the selected category after the status change.
        initTypeDishList(getSelectLeftTypeId());
    }

    @Override
    public void onDishItemAddTokenError() {//上下线失败token 过期 需重新登录
        // Opens the login screen only when the network is up; otherwise it just shows the offline
        // toast.
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity returns to the foreground, while unregistering
        // happens only in onDestroy. EventBus throws if the same subscriber registers twice, hence
        // the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onDishItemListSuccess(List dishItemList) {//返回右侧子项目DishItems 分类
        // A null result leaves the list as it was. Otherwise the contents are replaced, a fresh
        // placeholder is appended, and the sort moves it behind the dishes before redrawing.
        if(dishItemList!=null){
            list_rights.clear();
            for(Object dishItem : dishItemList){
                list_rights.add(dishItem);
            }

            DishItem dishItem = new DishItem();//占满最后一行
            dishItem.setId("0");
            dishItem.setName("");
            dishItem.setImg("");
            dishItem.setPrice("1");
            dishItem.setSort("1");
            dishItem.setType_id("");
            dishItem.setStore_id("");
            dishItem.setStatus("");
            dishItem.setVersion("");
            dishItem.setType("0");
            list_rights.add(dishItem);
            listRightsSortByType();
            rightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDishItemListTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onDishItemListSortSuccess(boolean issave,String leftpos) {
        if(issave){//保存
            UIUtils.showToast("保存成功");
        }else{//左侧点击 对右侧子商品项目重新刷新
            // leftpos comes back as a string. A position outside the category list leaves the
            // selection and the right list unchanged.
            int pos = Integer.parseInt(leftpos);
            if(pos<list_lefts.size()){
                for (int i = 0; i < list_lefts.size(); i++) {
                    if(i==pos){
                        ((DishTitleItem)list_lefts.get(i)).setIsSelect("true");
                    }else{
                        ((DishTitleItem)list_lefts.get(i)).setIsSelect("false");
                    }
                }
                leftAdapter.notifyDataSetChanged();
                initTypeDishList(((DishTitleItem)list_lefts.get(pos)).getId());
            }
        }
    }

    @Override
    public void onDishItemListSortTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
