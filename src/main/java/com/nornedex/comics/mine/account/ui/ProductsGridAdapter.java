/*
 * Backs an AdapterView with a list of ProductPojo entries, inflating one account_item_product row
 * per entry and filling in its name and icon. The list comes only through setData, so the grid
 * stays empty until that is called.
 */
package com.nornedex.comics.mine.account.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nornedex.comics.R;
import com.jalmelio.account.pojo.ProductPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the other products that take the same account: icon and name of each.
 */
public class ProductsGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProductPojo> mData = new ArrayList<>();

    public ProductsGridAdapter(Context context) {
        mContext = context;
    }

    /**
     * Callers redraw with notifyDataSetChanged afterwards. A null list empties the grid.
     */
    public void setData(List<ProductPojo> data) {
        // The given list is kept, not copied, so later changes by the caller show on the next
        // redraw.
        mData = data == null ? new ArrayList<ProductPojo>() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ProductPojo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; name and icon are set again below, so nothing from
        // the previous item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.account_item_product, parent, false);
        }
        ProductPojo product = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.account_product_iv_icon);
        TextView name = (TextView) convertView.findViewById(R.id.account_product_tv_name);
        name.setText(product.name);
        // Glide shows the default icon while loading and if loading fails; on a recycled row it
        // replaces the earlier request for this icon view.
        Glide.with(mContext)
                .load(product.iconUrl)
                .placeholder(R.drawable.account_product_icon_default)
                .error(R.drawable.account_product_icon_default)
                .into(icon);
        return convertView;
    }
}
