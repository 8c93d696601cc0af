/*
 * Shows income records in a RecyclerView, one row per IncomeInfoItem with name, amount, time and
 * order number. addItems replaces the adapter's own list but does not notify RecyclerView, so the
 * caller must refresh after calling it. Each bind reads its row straight from that list by
 * position, and the amount string is read as a whole number of hundredths and shown with a plus
 * sign and two decimals.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.IncomeInfoItem;
import com.dalridex.app.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class IncomeInfoAdapter extends RecyclerView.Adapter<IncomeInfoAdapter.MyViewHolder>{
    private Context context;
    private List items;


    class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_bg;//用户头像
        public TextView tv_name;//用户名称
        public TextView tv_paycount;//金额
        public TextView tv_time;//时间
        public TextView tv_orderid;//订单号

        private IncomeInfoAdapter adapter;

        public MyViewHolder(IncomeInfoAdapter a,View itemView) {
            super(itemView);
            adapter = a;
            iv_bg = (ImageView) itemView.findViewById(R.id.income_adapter_item_iv_bg);
            tv_name = (TextView)itemView.findViewById(R.id.income_adapter_item_tv_name);
            tv_paycount = (TextView)itemView.findViewById(R.id.income_adapter_item_tv_paycount);
            tv_time = (TextView) itemView.findViewById(R.id.income_adapter_item_tv_time);
            tv_orderid = (TextView)itemView.findViewById(R.id.income_adapter_item_tv_orderid);

        }
    }

    public IncomeInfoAdapter(Context context) {
        items = new ArrayList();
        this.context = context;
    }

    /**
     * Clears first, so each call replaces the rows rather than appending, and later changes to the
     * passed list do not reach the adapter.
     */
    public void addItems(ArrayList<IncomeInfoItem> items){
        this.items.clear();
        for (IncomeInfoItem item : items){
            this.items.add(item);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.income_info_adapter_item,parent,false);
        MyViewHolder vh = new MyViewHolder(this,view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Every row gets the same drawable resource, which is also passed as both fallback images.
        UIUtils.setNetImg(context,R.mipmap.img_test00,holder.iv_bg,R.mipmap.img_test00,R.mipmap.img_test00,false,false);
        holder.tv_name.setText(((IncomeInfoItem) items.get(position)).getUserName());

        // A value that is not a whole number makes parseInt throw here, during the bind.
        int payCount = Integer.parseInt(((IncomeInfoItem) items.get(position)).getPayCount());
        // Divides by 100 and truncates to two places, e.g. 1234 gives 12.34 and shows "+12.34",
        // and 7 gives "+0.07".
        holder.tv_paycount.setText("+" + new BigDecimal(payCount*1.0/100.0 + "").setScale(2,BigDecimal.ROUND_DOWN).toString());
        holder.tv_time.setText(((IncomeInfoItem) items.get(position)).getCreateAt());
        holder.tv_orderid.setText(((IncomeInfoItem) items.get(position)).getOrderNum());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



}
