/*
 * Supplies ListView rows for the dishes in an order. Each row shows a MenuRightItem's image, name,
 * price converted from fen to yuan, and quantity. Rows are recycled, with each row's ViewHolder
 * kept in its tag, so the views are looked up only once per inflated row.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.R;
import com.dalridex.app.domain.MenuRightItem;
import com.dalridex.app.utils.UIUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 订单已点菜品列表适配器
 */
public class DishInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw List; every element must be a MenuRightItem, or getView throws ClassCastException.
     */
    private List items;

    public DishInfoAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is available to reuse; a recycled row already carries
        // its ViewHolder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_dishcertain_recyitem, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuRightItem item = (MenuRightItem) items.get(position);
        UIUtils.setNetImg(context, item.getImg(), holder.iv_img, -1, -1, false, false);
        holder.tv_name.setText(item.getName());
        // The price is in fen, shown in yuan with two decimals, e.g. "1999" gives "￥19.99".
        int fen = Integer.parseInt(item.getPrice());
        // fen * 1.0 / 100 gives a double, e.g. 500 gives 5.0. setScale(2, DOWN) pads that to 5.00
        // and cuts off extra digits instead of rounding them.
        holder.tv_price.setText("￥" + new BigDecimal("" + fen * 1.0 / 100).setScale(2, RoundingMode.DOWN).toString());
        // The quantity is shown after an "x", e.g. x2.
        holder.tv_num.setText("x" + item.getSelectNum());
        return convertView;
    }

    class ViewHolder {
        public ImageView iv_img;
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_num;

        public ViewHolder(View itemView) {
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
