/*
 * Binds a list of products to rows that show name, price and number, with add and remove buttons
 * for each row. The context must be the hosting SelectProductActivity, because each click casts it
 * to that type. Counts are read from, and changed through, that activity: handlerCarNum gets 1 on
 * add and 0 on remove, and the add click also starts a flying image through setAnim. Whether a row
 * shows its count comes from the map given to refreshSelectList, keyed by product ID. That map
 * starts null, so refreshSelectList must run before any row is drawn.
 */
package hoyo.com.hoyo_xutils.shopcar.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.ProductItem;
import hoyo.com.hoyo_xutils.shopcar.SelectProductActivity;
import hoyo.com.hoyo_xutils.shopcar.bean.ProductListItem;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    /**
     * Cast to SelectProductActivity in every click handler, so any other Context fails with a
     * ClassCastException on the first click.
     */
    private final Context context;
    private List<ProductListItem> list;
    /**
     * Keyed by ProductListItem ID. A missing key means the product has no selected count. Holds
     * the caller's map by reference.
     */
    private SparseArray<ProductItem> selectList;
    public ProductListAdapter(Context context) {
        this.context=context;
        list=new ArrayList<>();
    }
    public void loadData(List<ProductListItem> list){
        // Keeps the caller's list by reference. Later changes to it show only after another
        // notifyDataSetChanged.
        this.list=list;
        this.notifyDataSetChanged();
    }
    /**
     * Does not call notifyDataSetChanged, so visible rows pick up the new map only when they are
     * next rebound.
     */
    public void refreshSelectList(SparseArray<ProductItem> list){
        selectList=list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the ID, so IDs are not stable across reloads.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder holder=null;
        // A recycled row already holds its view references in the tag, so views are inflated and
        // looked up only once per row view.
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_right_listview, null);
            holder=new Viewholder(  );
            holder.tv_product_name= (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_price= (TextView)convertView.findViewById(R.id.tv_product_price);
            holder.tv_product_no= (TextView)convertView.findViewById(R.id.tv_product_no);
            holder.iv_add= (ImageView)convertView.findViewById(R.id.iv_add);
            holder.iv_remove= (ImageView)convertView.findViewById(R.id.iv_remove);
            holder.tv_acount= (TextView)convertView.findViewById(R.id.tv_acount);
            convertView.setTag( holder);
        } else {
            holder= (Viewholder) convertView.getTag();
        }
        holder.tv_product_name.setText(list.get(position).getName());
        // Concatenating the double keeps Java's default formatting, for example 12.5 shows as
        // ￥12.5.
        holder.tv_product_price.setText("￥"+list.get( position ).getPJPrice());
        holder.tv_product_no.setText( list.get( position ).getPjNo());
        if (list.get(position)!=null){
            // INVISIBLE hides the count and remove button but keeps their space, so the row layout
            // does not shift.
            if (selectList.get(list.get(position).getID())==null){
                holder.tv_acount.setVisibility(View.INVISIBLE);
                holder.iv_remove.setVisibility(View.INVISIBLE);
            }else {
                holder.tv_acount.setVisibility(View.VISIBLE);
                holder.iv_remove.setVisibility(View.VISIBLE);
                // Shows the product count stored in the selection map for this ID.
                holder.tv_acount.setText(String.valueOf(selectList.get(list.get(position).getID()).getProductNum()));
            }
        }
        // Anonymous listeners need a final reference. Each bind replaces the listeners, so they
        // always use the current position.
        final Viewholder finalHolder = holder;
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否小于等于0

             if (((SelectProductActivity)context).getSelectedItemCountById(list.get(position).getID())<1){
                 // Checked before handlerCarNum adds one. A count below 1 means this is the first
                 // add, so the remove button animates in and the count appears.
                 finalHolder.iv_remove.setAnimation(getShowAnimation());
                 finalHolder.iv_remove.setVisibility(View.VISIBLE);
                 finalHolder.tv_acount.setVisibility(View.VISIBLE);
             }

                //在SelectProductActivity操作数据   adapter个数加1
                ((SelectProductActivity)context).handlerCarNum(1,list.get(position));
                // Only logs the add button's window coordinates.
                int[] location = new int[2];
                finalHolder.iv_add.getLocationInWindow(location);
                for (int i : location) {
                    Log.i("fyg",String.valueOf(i));
                }
                // The clicked view's window coordinates are the start point for the flying image
                // in setAnim.
                int[] loc=new int[2];
                v.getLocationInWindow(loc);
                // A fresh ImageView is made for each click, so overlapping clicks each get their
                // own flying image.
                ImageView iv=new ImageView(context);
                iv.setImageResource(R.drawable.number);
                ((SelectProductActivity)context).setAnim(iv,loc);
            }
        });
        holder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the decrement further down, so a value of 1 means this removal
                // brings the count to zero.
                int count=((SelectProductActivity)context).getSelectedItemCountById(list.get(position).getID());
                Log.i("fyg","iv_remove"+count);
                // GONE, unlike the INVISIBLE used when binding, also frees the space of the hidden
                // views.
                if (count<2){
                    finalHolder.iv_remove.setAnimation(getHiddenAnimation());
                    finalHolder.iv_remove.setVisibility(View.GONE);
                    finalHolder.tv_acount.setVisibility(View.GONE);
                }
                ((SelectProductActivity)context).handlerCarNum(0,list.get(position));
            }
        });
        return convertView;
    }

    /**
     * 显示动画
     */
    private Animation getShowAnimation() {
        // true makes all three parts share one interpolator. The 500 ms duration set below covers
        // every part.
        AnimationSet set = new AnimationSet(true);

        // Two full turns about the view's own centre.
        RotateAnimation rotate = new RotateAnimation(0,720,Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        // Slides in from two view widths to the right, to the view's resting place.
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,2, Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,0);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /**
     * 隐藏的动画
     */
    private Animation getHiddenAnimation() {
        // The reverse of the show animation: the same spin, sliding two widths right while fading
        // out.
        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0,720,Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,2,Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,0);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }
    /**
     * Caches the view lookups for a row view. It is stored as that view's tag.
     */
    class Viewholder{
        TextView tv_product_name,tv_product_price,tv_product_no,tv_acount;
        ImageView iv_remove,iv_add;

    }
}
