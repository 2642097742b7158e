/*
 * Lets the user build a list of fault reason and solution pairs and return it to the caller. Pairs
 * already chosen arrive as a JSON array in the "MFIX" extra, parsed with fastjson. Each pair is
 * stored in selectRS as one "reason : solution" string and shown in lv_test. The catalogue of
 * reasons, each with its own solutions, is read from troubleSolution.json with gson. Tapping
 * iv_add opens a bottom dialog that lists the reasons, then the chosen reason's solutions, and
 * appends the picked pair. btn_done splits every string back into a ReasonSolution and returns the
 * list as JSON under the same "MFIX" key.
 */
package hoyo.com.hoyo_xutils.Order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.DefineViews.UIZListView;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.ReasonSolution;
import hoyo.com.hoyo_xutils.bean.TroubleItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_malfunction_fix)
public class MalfunctionFixActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Dialog views; they are looked up again each time showListView opens a new dialog.
     */
    private TextView tv_gz,tv_gz_hx,tv_bf,tv_bf_hx;
    private ListView lv_gzyy,lv_bf;
    private UIZListView lv_test;
    /**
     * Holds the solutions of the reason last picked in the dialog; adapterBf renders this same
     * list.
     */
    private List<String> listBf;
    private List<String> listGz;
    private ImageView iv_add;
    private String troubleJson;
    private MyAdapter adapter,adapterBf,adapterTest;
    private List<TroubleItem> troubleList;
    /**
     * Shared state for the whole screen: adapterTest renders this list directly, the dialog
     * appends to it, row minus icons remove from it, and btn_done reads it.
     */
    private List<String> selectRS;
    private List<ReasonSolution> list;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MalfunctionFixActivity.this.finish();
            }
        });
        String rs = getIntent().getStringExtra("MFIX");//上个页面的故障、方案

        // adapter lists reasons and adapterBf lists solutions, both without the minus icon;
        // adapterTest shows the selected pairs with the minus icon so they can be removed.
        adapter = new MyAdapter(MalfunctionFixActivity.this,false);
        adapterBf = new MyAdapter(MalfunctionFixActivity.this,false);
        adapterTest = new MyAdapter(MalfunctionFixActivity.this,true);

        listBf = new ArrayList<>();
        list = new ArrayList<>();
        listGz = new ArrayList<>();
        selectRS = new ArrayList<>();

        lv_test = (UIZListView) findViewById(R.id.lv_test);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        troubleJson = getJson(this, "troubleSolution.json");
        Type type = new TypeToken<List<TroubleItem>>(){}.getType();
        List<TroubleItem> troubleItems = gson.fromJson(troubleJson,type);
        // troubleList is only assigned when the parsed catalogue has items; showListView iterates
        // it.
        if(!troubleItems.isEmpty()&troubleItems.size()>0) troubleList = troubleItems;
        if(rs!=null){
            List<ReasonSolution> reasonSolutions = JSON.parseArray(rs,ReasonSolution.class);
            if(reasonSolutions!=null)
                for (ReasonSolution rss:reasonSolutions){
                    // A reason "R" with solution "S" becomes the string "R : S", the same shape
                    // the dialog produces, so btn_done can split both kinds alike.
                    selectRS.add(rss.getReason()+" : "+rss.getSolution());
                }
            if(!selectRS.isEmpty()&&selectRS.size()!=0){
                adapterTest.loadData(selectRS);
                lv_test.setAdapter(adapterTest);
            }
        }

        iv_add.setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_add:
                showListView();
                break;
            case R.id.btn_done:
                for(int i = 0;i<selectRS.size();i++){
                    // Every entry is built with the " : " separator, so rs[0] is the reason and
                    // rs[1] the solution; a reason that itself contained " : " would be cut at its
                    // first occurrence.
                    String[] rs = selectRS.get(i).split(" : ");
                    ReasonSolution rstemp = new ReasonSolution();
                    rstemp.setReason(rs[0]);
                    rstemp.setSolution(rs[1]);
                    list.add(rstemp);
                }
                Intent intent = new Intent();
                // Serialised with gson under the same "MFIX" key the screen was started with, so
                // the caller can feed the result back in on the next visit.
                intent.putExtra("MFIX",gson.toJson(list));
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    private void showListView() {
        // A new dialog is built on every tap, stretched to the full display width and anchored to
        // the bottom of the screen.
        final Dialog airDialog = new Dialog(MalfunctionFixActivity.this, R.style.dialog_style);
        airDialog.setContentView(R.layout.malfunction_list);
        airDialog.getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = airDialog.getWindow()
                .getAttributes();
        p.width = d.getWidth();
        Window dialogWindow = airDialog.getWindow();
        dialogWindow.setAttributes(p);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        airDialog.show();
        lv_gzyy = (ListView) airDialog.findViewById(R.id.lv_gzyy);
        lv_bf = (ListView) airDialog.findViewById(R.id.lv_bf);
        tv_bf = (TextView) airDialog.findViewById(R.id.tv_bf);
        tv_bf_hx = (TextView) airDialog.findViewById(R.id.tv_bf_hx);
        tv_gz = (TextView) airDialog.findViewById(R.id.tv_gz);
        tv_gz_hx = (TextView) airDialog.findViewById(R.id.tv_gz_hx);
        lv_gzyy.setAdapter(adapter);
        lv_bf.setAdapter(adapterBf);
        lv_test.setAdapter(adapterTest);
        // Cleared first so reopening the dialog does not add the reasons a second time.
        listGz.clear();
        for(int i = 0;i<troubleList.size();i++){
            listGz.add(i,troubleList.get(i).getMargin());
            // The adapter keeps a reference to listGz, so loading it inside the loop leaves it
            // showing the full list once the loop ends.
            adapter.loadData(listGz);
        }

        //故障原因点击事件
        lv_gzyy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i in listGz is also position i in troubleList, because listGz was
                // filled in the same order; setBfList relies on that.
                tv_gz.setText(listGz.get(i));
                tv_gz_hx.setVisibility(View.INVISIBLE);
                tv_gz.setTextColor(Color.CYAN);
                tv_bf.setVisibility(View.VISIBLE);
                tv_bf_hx.setVisibility(View.VISIBLE);
                lv_bf.setVisibility(View.VISIBLE);
                // The reason list is swapped out for the solution list inside the same dialog.
                lv_gzyy.setVisibility(View.GONE);
                setBfList(airDialog,i);
            }
        });
    }

    private void setBfList(final Dialog airDialog, int i) {
        // The adapter is handed the item's own subres list, not a copy.
        listBf = troubleList.get(i).getSubres();
        adapterBf.loadData(listBf);
        lv_bf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // tv_gz holds the reason picked in the first step, so the stored entry pairs it
                // with this solution, e.g. "R : S".
                selectRS.add(tv_gz.getText().toString().trim()+" : "+listBf.get(i));
                adapterTest.loadData(selectRS);
                airDialog.cancel();
                airDialog.dismiss();
            }
        });
    }

    /**
     * One row adapter for all three lists; isShow decides whether the row's minus icon is made
     * visible.
     */
    private class MyAdapter extends BaseAdapter{

        private List datasList = new ArrayList();
        private final LayoutInflater inflater;
        final boolean isShow;

        public MyAdapter(Context context,boolean isShow){
            inflater = LayoutInflater.from(context);
            this.isShow = isShow;
        }

        /**
         * Keeps the passed list itself, so later changes to that list appear after the next
         * notifyDataSetChanged.
         */
        public void loadData(List datasList){
            this.datasList = datasList;
            MyAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datasList.size();
        }

        @Override
        public Object getItem(int i) {
            return datasList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view is ignored.
            ViewHold hold = new ViewHold();
            View view2 = inflater.inflate(R.layout.team_servicearea_item, null, false);
            hold.tv_item = (TextView) view2.findViewById(R.id.tv_area);
            hold.iv_minus = (ImageView) view2.findViewById(R.id.iv_minus);
            if(isShow)hold.iv_minus.setVisibility(View.VISIBLE);
            view2.setTag(hold);
            hold.tv_item.setText(datasList.get(i).toString());
            //为项中的控件绑定事件
            hold.iv_minus.setOnClickListener(new MyClickListener(i));
            return view2;
        }
        class MyClickListener implements View.OnClickListener {
            final int position;

            public MyClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Removes the entry at the row's position from selectRS; lv_test rows map one to
                // one onto selectRS, because adapterTest renders that list.
                selectRS.remove(position);
                adapterTest.loadData(selectRS);
            }
        }

        class ViewHold{
            private TextView tv_item;
            ImageView iv_minus;
        }
    }
}
