/*
 * Builds list rows for a list of products, showing each product's title and price. Each row view
 * is inflated once, its two text views are cached in a holder stored as the view's tag, and
 * recycled rows reuse that holder. The adapter owns its own list; setProductList replaces its
 * contents, except when given a null or empty list.
 */
package com.norlalio.payment.google.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevan.mobile.shell.os.android.R;
import com.norlalio.payment.google.beans.Product;
import com.norlalio.util.LogHelper;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {
    private static final String TAG = "ProductAdapter";
    private Context mContext;
    private ArrayList<Product> productList;

    public ProductAdapter(Context context) {
        mContext = context;
        productList = new ArrayList<Product>();
    }

    /**
     * A null or empty list is ignored rather than clearing, so the previous products stay shown.
     * addAll copies the element references, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void setProductList(ArrayList<Product> list) {
        if (list == null || list.isEmpty()) {
            LogHelper.w(TAG, "setProductList, list is null.");
            return;
        }
        if (!productList.isEmpty()) {
            productList.clear();
        }
        productList.addAll(list);
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (productList == null || productList.isEmpty()) {
            LogHelper.w(TAG, "getCount, productList is null.");
        } else {
            ret = productList.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (productList == null || productList.isEmpty()) {
            LogHelper.w(TAG, "getItem, productList is null.");
        } else {
            // A position outside 0 to size-1 throws IndexOutOfBoundsException from ArrayList.
            ret = productList.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setProductList reorders or
        // replaces items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder in its tag, so findViewById runs only for
        // freshly inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.payment_view_product_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Product product = productList.get(position);
        // A null entry leaves a recycled row showing the text of whatever product it held before.
        if (product != null) {
            holder.title.setText(product.title);
            holder.price.setText(product.price);
        }

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView price;
    }

}
