/*
 * Lets the user browse a paged, searchable product list, build a cart of chosen products, and hand
 * that cart back to the calling screen. A starting cart can arrive as a JSON array in the
 * "SELECT_PRODUCT" extra; it is stored in selectedList, keyed by numeric product ID, and that same
 * map object is given to both list adapters. Every quantity change goes through update, which
 * recomputes the count and total from the map and refreshes both adapters. Pull-to-refresh and
 * load-more call OrderInterface.getProductList, and successful responses pass through handler,
 * which ends the indicator and then replaces or appends the page. Pressing commit serializes the
 * cart back into the same extra with RESULT_OK.
 */
package hoyo.com.hoyo_xutils.shopcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.ProductItem;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.shopcar.adapter.ProductAdapter;
import hoyo.com.hoyo_xutils.shopcar.adapter.ProductListAdapter;
import hoyo.com.hoyo_xutils.shopcar.bean.ProductListItem;
import hoyo.com.hoyo_xutils.shopcar.view.BottomSheetLayout;
import hoyo.com.hoyo_xutils.shopcar.view.MyListView;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_product)
public class SelectProductActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,
        AdapterView.OnItemClickListener {

    /**
     * Decides which indicator a finished request ends, and whether a successful page replaces
     * productList or is appended to it.
     */
    enum LoadAction {
        Refresh,
        LoadMore
    }

    private ListView lv_good;
    private TextView tv_count;
    private TextView tv_totle_money;
    private ImageView iv_car;
    private RelativeLayout ll_shopcar;
    @ViewInject(R.id.select_product_commit)
    private TextView tvCommit;

    private ViewGroup anim_mask_layout;// 动画层

    private BottomSheetLayout bottomSheetLayout;
    private ProductListAdapter productListAdapter;
    private ProductAdapter productAdapter;
    private View bottomSheet;

    /**
     * The cart, keyed by numeric product ID. Each value holds a quantity and a unit price. Entries
     * are removed rather than kept at zero, so size() counts distinct products.
     */
    private SparseArray<ProductItem> selectedList;

    /**
     * Seeded from the incoming cart in initView and overwritten with a fresh sum on every update.
     */
    private Double totleMoney = 0.0;

    /**
     * Created in initView and always formats to two decimals, e.g. 12.5 becomes "12.50".
     */
    private static DecimalFormat df;

    private BGARefreshLayout mRefreshLayout;

    private final List<ProductListItem> productList = new ArrayList<>();

    /**
     * Stays null until the search box is first edited; it is sent to the service as the category
     * name.
     */
    private String searcheValue=null;
    /**
     * Page to request next. A refresh resets it to 1, and only a response with state > 0 advances
     * it, so a failed page is asked for again with the same index.
     */
    private int currIndex;

    /**
     * Action of the latest request, read later by handler. If a refresh and a load-more overlap,
     * the handler sees only the one started last.
     */
    private LoadAction mloadAction = LoadAction.Refresh;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    private final int LoadDataNet = 2;

    @ViewInject(R.id.select_product_search)
    private EditText etSearch;

    /**
     * Holds the parsed starting cart; it is only read inside initView.
     */
    private List<ProductItem> list;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Opens a detail dialog for the tapped product, taking name, number, price and image from
        // productList at the same position.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(getLayoutInflater().inflate(R.layout.selelct_product_details,null));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The dialog's views can only be found after show(), because show() creates the dialog's
        // content from the inflated layout.
        ImageView  imgBig = (ImageView) dialog.findViewById(R.id.product_big_img);
        TextView tvName = (TextView) dialog.findViewById(R.id.tv_name);
        TextView tvNo = (TextView) dialog.findViewById(R.id.tv_no);
        TextView tvPrice = (TextView) dialog.findViewById(R.id.tv_price);

        // Image source: an empty ID shows the default icon; an ID starting with "http" is loaded
        // as-is; anything else is treated as a path after the fixed host prefix. Glide falls back
        // to the default icon if loading fails.
        if(TextUtils.isEmpty(productList.get(position).getImageId())){
            imgBig.setImageResource(R.mipmap.icon_default_product);
        }else{
            if(productList.get(position).getImageId().startsWith("http")){
                Glide.with(this).load(productList.get(position).getImageId()).fitCenter()
                        .error(R.mipmap.icon_default_product).into(imgBig);
            }else{
                Glide.with(this).load("http://shop.example"+productList.get(position).getImageId())
                        .fitCenter().error(R.mipmap.icon_default_product).into(imgBig);
            }
        }

        tvName.setText(productList.get(position).getName());
        tvNo.setText(productList.get(position).getPjNo());
        // The price goes through df, so 8 shows as "￥8.00".
        tvPrice.setText("￥"+df.format(productList.get(position).getPJPrice()));

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String productJson =  getIntent().getStringExtra("SELECT_PRODUCT");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectProductActivity.this.finish();
            }
        });

        mRefreshLayout = (BGARefreshLayout) getViewById(R.id.select_product_refreshlayout);

        bottomSheetLayout = (BottomSheetLayout) getViewById(R.id.bottomSheetLayout);
        lv_good = (ListView) findViewById(R.id.select_product_lv_products);
        iv_car = (ImageView) getViewById(R.id.iv_car);
        tv_count = (TextView) findViewById(R.id.select_product_total_count);
        tv_totle_money = (TextView) findViewById(R.id.select_product_totle_money);
        ll_shopcar = (RelativeLayout) findViewById(R.id.select_product_ll_shopcar);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the trimmed text as the search value and empties the list.
                // Starting a refresh then calls onBGARefreshLayoutBeginRefreshing, which reloads
                // from page 1 with the new value.
                searcheValue = s.toString().trim();
                productList.clear();
                productListAdapter.loadData(productList);
                mRefreshLayout.beginRefreshing();
            }
        });

        selectedList = new SparseArray<ProductItem>();
        list = new ArrayList<ProductItem>();

        df = new DecimalFormat("0.00");
        productListAdapter = new ProductListAdapter(this);

        // Seeds the cart from the caller's JSON. Integer.valueOf throws if a product ID is not
        // numeric. Example: items 2×5.0 and 1×3.5 give count 3 and a total of ￥13.50. Without the
        // extra, the count shows 0 and the total label keeps its layout text.
        if(productJson!=null){
            list = JSON.parseArray(productJson, ProductItem.class);
            int count = 0;
            if(list!= null &&list.size()!=0){
                for (int i = 0; i < list.size(); i++) {
                    ProductItem productItem = list.get(i);
                    selectedList.append(Integer.valueOf(productItem.getProductID()),productItem);
                    count += productItem.getProductNum();
                    totleMoney += productItem.getPrice()*productItem.getProductNum();
                }
            }
            tv_totle_money.setText("￥"+df.format(totleMoney));
            tv_count.setText(String.format(getString(R.string.product_count), count));
        }else{
            tv_count.setText(String.format(getString(R.string.product_count), 0));
        }

        // The list adapter gets the same selectedList object, so cart changes made here reach it
        // once it is notified.
        productListAdapter.refreshSelectList(selectedList);
        lv_good.setOnItemClickListener(this);
        lv_good.setAdapter(productListAdapter);
        ll_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });

        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Starts the first page load as soon as the screen is set up.
        mRefreshLayout.beginRefreshing();
        // The commit button uses this activity as its listener, which routes taps to onClick
        // below.
        tvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class still gets every click; only the commit button is handled here.
        super.onClick(v);
        if(v.getId() == R.id.select_product_commit){
            // Copies cart entries in SparseArray key order, which is ascending product ID. The
            // result is serialized with the inherited gson under the same extra name the screen
            // reads at startup, so the caller can pass it back next time.
            Intent intent = new Intent();
            List<ProductItem> selectProduct = new ArrayList<>();
            for(int i=0;i<selectedList.size();i++){
                selectProduct.add(selectedList.get(selectedList.keyAt(i)));
            }
            intent.putExtra("SELECT_PRODUCT",gson.toJson(selectProduct));
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    /**
     * Toggles the cart sheet: a showing sheet is dismissed, and a hidden sheet opens only if the
     * cart has items. The sheet view is rebuilt on every call.
     */
    private void showBottomSheet() {
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() != 0) {
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }
        }
    }

    private View createBottomSheetView() {
        // The decor view is passed as parent only so the layout's root params resolve. With
        // attachToRoot false, the view is not added to the decor view.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_bottom_sheet,
                        (ViewGroup) getWindow().getDecorView(), false);
        MyListView listView = (MyListView) view.findViewById(R.id.lv_product);
        TextView clearTV = (TextView) view.findViewById(R.id.clear);
        clearTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCart();
            }
        });
        // Each new sheet gets a new ProductAdapter over the same cart map and list adapter,
        // replacing the one update notifies.
        productAdapter = new ProductAdapter(this,productListAdapter,selectedList);
        listView.setAdapter(productAdapter);

        return view;
    }

    private void clearCart() {
        // update sees an empty map afterwards and closes the sheet if it is showing.
        selectedList.clear();
        update(true);
    }

    /**
     * Returns the cart quantity for a product ID, or 0 when it is not in the cart.
     */
    public int getSelectedItemCountById(int key){
        ProductItem productItem = selectedList.get(key);
        if(productItem == null) {
            return 0;
        }
        return productItem.getProductNum();
    }

    public void handlerCarNum(int action,ProductListItem productListItem){
        // Action 0 removes one unit and action 1 adds one; any other value only refreshes the
        // totals. Removing the last unit deletes the entry, and a product not in the cart is
        // ignored on removal.
        if(action ==0) {
            ProductItem productItem = selectedList.get(productListItem.getID());
            if(productItem != null) {
                if(productItem.getProductNum() < 2) {
                    selectedList.remove(productListItem.getID());
                }else{
                    productItem.setProductNum(productItem.getProductNum() - 1);
                }
            }
        }else if(action ==1){
            ProductItem productItem = selectedList.get(productListItem.getID());
            if(productItem == null) {
                // A new entry starts at quantity 1 and stores the product name through
                // setCompanyName and the unit price from getPJPrice. SparseArray.append falls back
                // to a normal put when the key is not the largest.
                productItem = new ProductItem();
                productItem.setProductID(String.valueOf(productListItem.getID()));
                productItem.setProductNum(1);
                productItem.setCompanyName(productListItem.getName());
                productItem.setPrice(productListItem.getPJPrice());
                selectedList.append(productListItem.getID(), productItem);
            }else{
                productItem.setProductNum(productItem.getProductNum() + 1);
            }
        }
        update(true);
    }

    public void handlerCarNum2(int action,int position){

        // Same as handlerCarNum, but the entry is chosen by its position in the map's sorted key
        // order. Removing an entry shifts every later position down by one.
        if(action ==0) {
            ProductItem productItem = selectedList
                    .get(selectedList.keyAt(position));
            if(productItem != null) {
                if(productItem.getProductNum() < 2) {
                    selectedList.remove(selectedList.keyAt(position));
                }else{
                    productItem.setProductNum(productItem.getProductNum() - 1);
                }
            }
        }else if(action ==1){
            ProductItem productItem = selectedList
                    .get(selectedList.keyAt(position));
            if(productItem != null) {
                productItem.setProductNum(productItem.getProductNum() + 1);
            }
        }
        update(true);
    }

    private void update(boolean total) {
        // Recomputes count and money from scratch instead of adjusting them. Example: 3×2.50 and
        // 1×4.00 give count 4 and money 11.0, shown as "￥11.00".
        int count = 0;
        double money = 0;

        ProductItem testItem;
        for (int i = 0,j = selectedList.size(); i < j; i++) {
            testItem = selectedList.valueAt(i);
            count += testItem.getProductNum();
            money += testItem.getProductNum() * testItem.getPrice();
        }
        totleMoney = money;
        tv_totle_money.setText("￥"+df.format(money));
        tv_count.setText(String.format(getString(R.string.product_count), count));
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }

        if (productListAdapter != null) {
            productListAdapter.notifyDataSetChanged();
        }
        // Closes the open sheet once its last item is gone, so an empty cart sheet never stays on
        // screen.
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
    }

    // 创建动画层
    private ViewGroup createAnimLayout() {
        // Adds a full-screen transparent LinearLayout to the window's decor view as a layer for
        // the flying view. Each call adds a new layer.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(linearParams);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view at the given window x and y by setting them as left and top margins inside
     * the LinearLayout layer.
     */
    private View addViewToAnimLayout(ViewGroup vg, View view,
            int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * @param  v 动画
     * @param  startLocation 初始动画坐标
     */
    public void setAnim(final View v, int[] startLocation) {
        // The view is added to the new layer first; then its margins are set to the start point,
        // so it is drawn where the animation begins.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);
        final View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);

        ImageView ball = iv_car;
        final int[] endLocation = new int[2];
        ball.getLocationInWindow(endLocation);

        // Horizontal travel ends 40 px from the layer's left edge whatever the start, e.g. startX
        // 300 gives endX −260. Vertical travel ends at the cart icon's window y.
        int endX = 0 - startLocation[0] + 40;
        int endY = endLocation[1] - startLocation[1];

        // X moves at a constant speed while Y accelerates, so the view follows a curve that falls
        // faster near the end.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationY.setFillAfter(true);

        // setDuration on the set overrides both children, so both moves last 800 ms. With
        // fillAfter false on the set, the view is hidden at the end instead of staying at the
        // cart.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
        });
    }

    private void loadMaterialData(int pageindex,String categoryName,final LoadAction action){
        // The action is stored before the request so handler knows how to finish it. Successful
        // results are posted to handler, whose handleMessage runs on the thread that created this
        // activity.
        mloadAction = action;
        OrderInterface.getProductList(categoryName, pageindex, new OnSuccessAndFaultSub<List<ProductListItem>>(new OnSuccessAndFaultListener<List<ProductListItem>>() {
            @Override
            public void onSuccess(HttpResult<List<ProductListItem>> result) {
                Message mss = new Message();
                mss.what = LoadDataNet;
                mss.obj = result;
                handler.sendMessage(mss);
            }

            // Network faults are shown here and end this request's refresh or load-more
            // indicator; currIndex is left as it was.
            @Override
            public void onFault(String errorMsg) {
                NetErrDecode.ShowErrMsgDialog(SelectProductActivity.this,-1,errorMsg);
                if(action.equals(LoadAction.Refresh)){
                    mRefreshLayout.endRefreshing();
                }else {
                    mRefreshLayout.endLoadingMore();
                }
            }
        }));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always asks for page 1 again.
        currIndex = 1;
        loadMaterialData(currIndex,searcheValue,LoadAction.Refresh);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Asks for the current page with the current search value. Returning true tells the layout
        // a load is under way until endLoadingMore is called.
        loadMaterialData(currIndex,searcheValue,LoadAction.LoadMore);
        return true;
    }

    /**
     * Ends the matching indicator before reading the result, so it closes even on an error state.
     * A state above 0 advances the page even if the data is empty. Empty data leaves productList
     * unchanged, even on refresh. Refresh replaces the list and load-more appends to it.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                if (msg.what == LoadDataNet){
                    if(mloadAction.equals(LoadAction.Refresh)){
                        mRefreshLayout.endRefreshing();
                    }else {
                        mRefreshLayout.endLoadingMore();
                    }
                    HttpResult<List<ProductListItem>> result = (HttpResult<List<ProductListItem>>) msg.obj;
                    if(result!=null){
                        if(result.getState()>0){
                            currIndex++;
                            List<ProductListItem> tempList = result.getData();
                            if(tempList!=null&& tempList.size()>0){
                                if(mloadAction.equals(LoadAction.LoadMore)){
                                    productList.addAll(tempList);
                                    productListAdapter.loadData(productList);
                                }else{
                                    productList.clear();
                                    productList.addAll(tempList);
                                    productListAdapter.loadData(productList);
                                }
                            }
                        }else {
                            // A non-positive state shows an error dialog, except -10015, which
                            // sends a "NeedReLogin" broadcast and closes this screen.
                            if(result.getState()!=-10015){
                                NetErrDecode.ShowErrMsgDialog(SelectProductActivity.this,result.getState(),result.getMsg());
                            }else {
                                Intent intent = new Intent("NeedReLogin");
                                sendBroadcast(intent);
                                SelectProductActivity.this.finish();
                            }


                        }
                    }
                }
            }catch (Exception e){
                // Any exception here, such as a cast failure on msg.obj, is printed and not
                // rethrown.
                e.printStackTrace();
            }
        }
    };
}
