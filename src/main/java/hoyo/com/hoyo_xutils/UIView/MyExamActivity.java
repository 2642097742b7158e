/*
 * Shows the user's exam records in a paged list with pull-to-refresh and load-more. The refresh
 * layout calls back into this activity, and both callbacks go through loadOrderList, which posts
 * the current page number. The HTTP callback passes the response to the handler as a LoadOrderData
 * message. The handler reads the isRefresh field set just before that request to decide whether to
 * clear orderList or append to it. It then advances currentPage on success and hands the list to
 * ExamAdapter. initView must run first, since it creates the list and adapter and starts the first
 * refresh.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.ExamItem;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的考试
 */

@ContentView(R.layout.activity_my_exam)
public class MyExamActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    @ViewInject(R.id.mexam_refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.mexam_listview)
    private ListView listView;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Page number sent with the next request. A refresh resets it to 1, and it only goes up after
     * a response with a positive state, so a failed page is asked for again on the next load-more.
     */
    private int currentPage = 1;//当前页码

    /**
     * Holds every page loaded since the last refresh. After the first non-empty load the adapter
     * holds this same list object, so clearing it here also empties the adapter.
     */
    private List<ExamItem> orderList;

    /**
     * The what code for messages sent by loadOrderList's callback; the handler ignores messages
     * with any other code.
     */
    private final int LoadOrderData = 1;
    /**
     * Records which kind of request is outstanding, so the handler knows whether to end refreshing
     * or loading more. Each call to loadOrderList overwrites it.
     */
    private LoadAction isRefresh = LoadAction.Refresh;

    enum LoadAction{
        Refresh,
        Load,
    }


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
        // Must exist before beginRefreshing below, because the handler clears and fills it.
        orderList = new ArrayList<>();
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this,true));
        adapter = new ExamAdapter();
        listView.setAdapter(adapter);
        // Starts the first load through the delegate's begin-refreshing callback, which asks for
        // page 1.
        refreshLayout.beginRefreshing();
    }

    private ExamAdapter adapter;

    /**
     * 刷新时触发的事件
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reset before the request so a pull-to-refresh always asks for the first page.
        currentPage = 1;
        loadOrderList(LoadAction.Refresh);
    }

    /**
     * 刷新订单列表，与加载
     */
    private void loadOrderList(LoadAction isRefresh){
        this.isRefresh = isRefresh;
        // The callback does not touch views itself; it hands the response to the handler created
        // with this activity, which updates the list and views.
        x.http().post(UserInfoInterface.getInstance().getExamination(currentPage), new HttpCallBack(){
            @Override
            public void requestSuccess(NetJsonObject netObject) {
                Message message = new Message();
                message.what = LoadOrderData;
                message.obj = netObject;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 加载更多时触发的事件
     * @param refreshLayout
     * @return
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // currentPage is not changed here, because the handler already advanced it after the
        // previous successful page.
        loadOrderList(LoadAction.Load);
        // Returning true tells the layout a load-more is under way; the handler ends it with
        // endLoadingMore.
        return true;
    }

    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            try {
                if (message.what == LoadOrderData) {
                    // A refresh empties the list before the new page is added, so after pages 1
                    // and 2 a refresh leaves only page 1's items. A load appends to what is there.
                    if(isRefresh.equals(LoadAction.Refresh)){
                        orderList.clear();
                        adapter.notifyDataSetChanged();
                        refreshLayout.endRefreshing();
                    }else if(isRefresh.equals(LoadAction.Load)) {
                        refreshLayout.endLoadingMore();
                    }
                    NetJsonObject netObject = (NetJsonObject) message.obj;
                    if(netObject!=null){
                        if(netObject.getState()>0){
                            // Advanced before parsing, so a page whose body fails to parse is
                            // still counted as fetched.
                            currentPage++;
                            try{
                                // fastjson parses the value string as an array of ExamItem and
                                // appends it. A parse failure is caught below, and its message is
                                // shown as a centred toast.
                                orderList.addAll(JSON.parseArray(netObject.getValue(),ExamItem.class));
                                // When the list is non-empty, the adapter is given the same
                                // reference; an empty result shows a dialog saying there is no
                                // exam information.
                                if(orderList!=null&&orderList.size()>0) {
                                    Log.e("tag", "orderList_size:" + orderList.size());
                                    adapter.loadData(orderList);
                                }else{
                                    MessageHelper.showMsgDialog(MyExamActivity.this,"暂无考试信息!!!");
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                MessageHelper.showToastCenter(getApplicationContext(),e.getMessage());
                            }
                        }else{
                            // Non-positive states other than 0 and -10015 get an error dialog
                            // built from the state and message; those two states pass silently.
                            if(netObject.getState()!=0&&netObject.getState()!=-10015) {
                                NetErrDecode.ShowErrMsgDialog(MyExamActivity.this, netObject.getState(), netObject.getMsg());
                            }
                        }
                    }else{
                        // A null response is reported as state -1 with no message.
                        NetErrDecode.ShowErrMsgDialog(MyExamActivity.this,-1,null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageHelper.showToastCenter(getApplicationContext(), e.getMessage());
            }
            super.handleMessage(message);
        }
    };


    /**
     * Adapter over the exam list. Its list starts empty and is replaced by reference through
     * loadData.
     */
    class ExamAdapter extends BaseAdapter{

        List<ExamItem> list = new ArrayList();

        public ExamAdapter(){
            loadData(list);
        }

        /**
         * Keeps the given reference rather than copying, so later changes to orderList show up
         * after the next notifyDataSetChanged.
         */
        private void loadData(List list){
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ExamItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused; the holder
            // stored as tag is not read back.
            View itemView = LayoutInflater.from(MyExamActivity.this).inflate(R.layout.my_exam_item,null);
            ExamHolder holder = new ExamHolder();
            holder.examDate = itemView.findViewById(R.id.exam_date);
            holder.examScore = itemView.findViewById(R.id.exam_score);
            holder.examPass = itemView.findViewById(R.id.exam_pass);
            holder.examContent = itemView.findViewById(R.id.exam_content);
            itemView.setTag(holder);
            ExamItem item = list.get(position);
            holder.examDate.setText(item.getTestDate());
            holder.examScore.setText(item.getScore()+"分");
            // An isPass value of "1" shows green passed text; any other value shows red not-passed
            // text.
            if(item.getIsPass().equals("1")){
                holder.examPass.setTextColor(getResources().getColor(R.color.green));
                holder.examPass.setText("已通过");
            }else{
                holder.examPass.setTextColor(getResources().getColor(R.color.red));
                holder.examPass.setText("未通过");
            }
            // The subject is inserted into the exam_content format string resource.
            holder.examContent.setText(String.format(getString(R.string.exam_content),item.getSubject()));
            return itemView;
        }

        class ExamHolder{
            TextView examDate;  //考试日期
            TextView examScore; //考试成绩
            TextView examPass;  //考试是否及格
            TextView examContent;   //考试内容
        }

    }

}
