/*
 * Shows the appointment history for one master order and is shared by the renewal and reschedule
 * records. initView reads the order from the "OrderItem" JSON extra and requests the history for
 * its master number. A successful response stores the list in historyList and signals the handler,
 * which passes it to the adapter on the main thread. A null list hides the ListView and shows the
 * no-order notice instead. If the extra cannot be parsed, the exception is printed, no request is
 * made and the adapter stays empty.
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.Main.MotherOrderDetailsItem;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.BesuchHistoryItem;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 续约 预约改约历史共用
 */
@ContentView(R.layout.activity_besuch_history)
public class BesuchHistoryActivity extends BaseActivity {

    private BesuchAdapter mAdapter;
    private ListView lv_history;
    private MotherOrderDetailsItem orderItem;
    private List<BesuchHistoryItem> historyList;
    @ViewInject(R.id.rl_noorder_notice)
    private RelativeLayout rl_notice;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_history = getViewById(R.id.lv_history);
        mAdapter = new BesuchAdapter(this);
        lv_history.setAdapter(mAdapter);
        historyList = new ArrayList<>();
        // Parsing and the request share one try block, so a bad or missing extra skips the request
        // instead of crashing the page.
        try {
            orderItem = JSON.parseObject(getIntent().getStringExtra("OrderItem"), MotherOrderDetailsItem.class);
            initHistoryData(orderItem.getMasterNo());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initHistoryData(String orderId) {
        OnSuccessAndFaultSub onSuccAndFaultGetTS = new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<List<BesuchHistoryItem>>() {
            @Override
            public void onSuccess(HttpResult<List<BesuchHistoryItem>> fromJson) {
                if (fromJson != null) {
                    // A state above zero means success; a negative state shows the server message
                    // in a dialog, and a state of zero is ignored.
                    if (fromJson.getState() > 0) {
                        historyList = fromJson.getData();
                        // The data reaches the views through the handler rather than being applied
                        // here.
                        handler.sendEmptyMessage(LoadDataCom);
                    } else if (fromJson.getState() != 0) {
                        NetErrDecode.ShowErrMsgDialog(BesuchHistoryActivity.this, fromJson.getState(), fromJson.getMsg());
                    }
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, this);
        OrderInterface.getHomeTimeList(orderId, onSuccAndFaultGetTS);
    }


    /**
     * Plain ListView adapter over history rows; it starts empty until reloadData supplies the
     * fetched list.
     */
    class BesuchAdapter extends BaseAdapter {
        private List<BesuchHistoryItem> datalist;
        private final LayoutInflater mInflater;

        public BesuchAdapter(Context ctx) {
            this.mInflater = LayoutInflater.from(ctx);
            datalist = new ArrayList<>();
        }

        /**
         * Keeps the given list by reference and redraws; callers must not pass null, because
         * getCount calls size on it.
         */
        public void reloadData(List<BesuchHistoryItem> data) {
            this.datalist = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on every call but is replaced by the tagged one when a
            // recycled row comes in, so each row view looks up its children only once.
            BesuchHolder holder = new BesuchHolder();
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.besuch_history_list_item, null);
                holder.tv_orderID = (TextView) convertView.findViewById(R.id.tv_orderID);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                convertView.setTag(holder);
            } else {
                holder = (BesuchHolder) convertView.getTag();
            }
            BesuchHistoryItem item = datalist.get(position);
            holder.tv_orderID.setText(item.getMasterNo());
            // A missing home time shows "无", so a recycled row never keeps the previous row's
            // time.
            if (item.getHometime() != null) holder.tv_time.setText(item.getHometime());
            else
                holder.tv_time.setText("无");

            holder.tv_remark.setText(item.getRemark());
            return convertView;
        }

        class BesuchHolder {
            public TextView tv_orderID;
            public TextView tv_time;
            public TextView tv_remark;
        }
    }

    //刷新数据成功
    private final int LoadDataCom = 1;
    private final int DialogHide = 2;

    /**
     * Created as a field on the main thread, so handleMessage runs there and may update views; it
     * acts only on LoadDataCom.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LoadDataCom) {
                if (historyList != null) {
                    mAdapter.reloadData(historyList);
                    rl_notice.setVisibility(View.GONE);
                    lv_history.setVisibility(View.VISIBLE);
                } else {
                    lv_history.setVisibility(View.GONE);
                    rl_notice.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
