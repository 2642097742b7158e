/*
 * Feeds a ListView from a SparseArray of selected products, in ascending key order. Each row shows
 * the product's name, ID, price and count. The array belongs to the caller and is read on every
 * call, so edits show after notifyDataSetChanged. The add and remove buttons call the hosting
 * SelectProductActivity's handlerCarNum2 with 1 or 0 and the row position. The Context must
 * therefore be that activity.
 */
package hoyo.com.hoyo_xutils.shopcar.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.ProductItem;
import hoyo.com.hoyo_xutils.shopcar.SelectProductActivity;

/**
 * 购物车底部弹层里已选商品的列表，加减数量交给 SelectProductActivity.handlerCarNum2
 */
public class ProductAdapter extends BaseAdapter {
    private final Context context;
    private final ProductListAdapter productListAdapter;
    private final SparseArray<ProductItem> selectList;

    public ProductAdapter(Context context, ProductListAdapter productListAdapter, SparseArray<ProductItem> selectList) {
        this.context = context;
        this.productListAdapter = productListAdapter;
        this.selectList = selectList;
    }

    @Override
    public int getCount() {
        // A position is an index into the SparseArray's key order, so position 0 is the smallest
        // key, not the first product added.
        return selectList.size();
    }

    @Override
    public Object getItem(int position) {
        return selectList.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the SparseArray key, so it stays the same for a product even when its position
        // changes.
        return selectList.keyAt(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are safe because every text, visibility and click listener is set again
        // below for the current item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_right_listview, parent, false);
        }
        ProductItem item = selectList.valueAt(position);
        ((TextView) convertView.findViewById(R.id.tv_product_name)).setText(item.getCompanyName());
        ((TextView) convertView.findViewById(R.id.tv_product_no)).setText(item.getProductID());
        ((TextView) convertView.findViewById(R.id.tv_product_price)).setText("￥" + item.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_acount)).setText(String.valueOf(item.getProductNum()));
        // The count and remove button are forced visible whatever the layout's default is.
        convertView.findViewById(R.id.tv_acount).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.iv_remove).setVisibility(View.VISIBLE);
        // A fresh listener replaces the old one on each bind, so a recycled row never reports the
        // position of the item it showed before.
        convertView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectProductActivity) context).handlerCarNum2(1, position);
            }
        });
        convertView.findViewById(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectProductActivity) context).handlerCarNum2(0, position);
            }
        });
        return convertView;
    }
}
