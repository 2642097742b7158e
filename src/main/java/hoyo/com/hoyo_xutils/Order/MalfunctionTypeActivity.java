/*
 * Three-level fault type picker whose levels are fetched from the server through
 * OrderInterface.getYMFaultType(parent, level). Level one loads on start; picking a level-one item
 * requests level two with that item as parent, and picking a level-two item requests level three.
 * firstTypes caches level one, while listTypes is shared by levels two and three, and the step
 * field tells initContent which of the three lists to show. The header TextViews hold the current
 * choice or the "请选择" placeholder. btn_done joins the chosen levels with "/" and returns them as
 * the "MType" result; an incoming "MType" of the same form prefills the headers.
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_malfunction_type)
public class MalfunctionTypeActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Level headers showing the chosen value or the "请选择" placeholder; the _hx views are shown or
     * hidden alongside them.
     */
    private TextView tvFirst, tvSec, tvThird;
    private TextView tvFirst_hx,tvSec_hx,tvThird_hx;

    private List<String> firstTypes;
    /**
     * Holds whichever of level two or level three was fetched last; secAdapter and thirdAdapter
     * can both end up pointing at this same list.
     */
    private List<String> listTypes;

    private MyAdapter firstAdapter;
    private ListView lvFirst;
    private MyAdapter secAdapter;
    private ListView lvSec;
    private MyAdapter thirdAdapter;
    private ListView lvThird;

    /**
     * Level most recently requested (1, 2 or 3); initContent decides from it which list to show.
     */
    private int step = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MalfunctionTypeActivity.this.finish();
            }
        });
        String oldType = getIntent().getStringExtra("MType");

        lvFirst = (ListView) findViewById(R.id.mta_lv_first);
        lvSec = (ListView) findViewById(R.id.mta_lv_sec);
        lvThird = (ListView) findViewById(R.id.mta_lv_third);

        tvFirst = (TextView) findViewById(R.id.mta_first_level);
        tvFirst_hx = (TextView) findViewById(R.id.tv_first_hx);
        tvSec = (TextView) findViewById(R.id.mta_sec_level);
        tvSec_hx = (TextView) findViewById(R.id.tv_sec_hx);
        tvThird = (TextView) findViewById(R.id.mta_third_level);
        tvThird_hx = (TextView) findViewById(R.id.tv_third_hx);
        firstAdapter = new MyAdapter();
        secAdapter = new MyAdapter();
        thirdAdapter = new MyAdapter();

        lvFirst.setAdapter(firstAdapter);
        lvSec.setAdapter(secAdapter);
        lvThird.setAdapter(thirdAdapter);

        firstTypes = new ArrayList<>();

        listTypes = new ArrayList<>();


        // 获取一级数据
        getData("", "1");

        // Prefill from a previous result: "A/B/C" shows A, B and C and requests level three under
        // "B", while "A/B" shows A and B and requests level two under "A". The level-one request
        // above has already been sent, so its reply arrives while step is 2 or 3.
        if(!TextUtils.isEmpty(oldType)&&oldType.contains("/")) {
            String[] typeArr = oldType.split("/");
            tvFirst.setText(typeArr[0]);
            tvFirst_hx.setVisibility(View.GONE);
            tvSec.setText(typeArr[1]);
            tvSec.setVisibility(View.VISIBLE);
            if (typeArr.length == 3) {
                getData(typeArr[1], "3");
                tvThird.setText(typeArr[2]);
            } else {
                getData(typeArr[0], "2");
            }
        }
        setOnItemClick();
        tvFirst.setOnClickListener(this);
        tvSec.setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    /**
     * parent is the chosen item of the level above, or empty for level one; step is the level
     * number sent as a string.
     */
    private void getData(String parent, final String step) {
        // Set when the request is made, not when it answers. If several requests are in flight,
        // each level-2 or level-3 reply is drawn as whatever level was requested last.
        this.step = Integer.valueOf(step);
        OrderInterface.getYMFaultType(parent, step, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<List<String>>() {
            @Override
            public void onSuccess(HttpResult<List<String>> result) {
                // Only a non-null result with a positive state counts; otherwise the reply is
                // silently ignored and the lists stay as they were.
                if (null != result && result.getState() > 0) {
                    List<String> data = result.getData();
                    if ("1".equals(step)) {
                        // Appended, not replaced: level one is requested once per screen and
                        // reused when the user returns to it.
                        firstTypes.addAll(data);
                        // When a level-two or level-three request was issued after this one, as in
                        // the prefill, the level-one list is only loaded into its adapter and the
                        // visible list is left alone.
                        if (MalfunctionTypeActivity.this.step != 1) {
                            firstAdapter.loadData(firstTypes);
                            return;
                        }
                    } else {
                        listTypes.clear();
                        listTypes.addAll(data);
                    }
                    initContent();
                }
            }

            @Override
            public void onFault(String message) {
                MessageHelper.showMsgDialog(MalfunctionTypeActivity.this, message);
            }
        }, this, "正在获取数据..."));
    }

    /**
     * Shows exactly one of the three lists according to step and loads its data.
     */
    private void initContent() {
        Log.e("list", JSON.toJSONString(listTypes));
        if (1 == step) {
            lvFirst.setVisibility(View.VISIBLE);
            firstAdapter.loadData(firstTypes);
            lvSec.setVisibility(View.GONE);
            lvThird.setVisibility(View.GONE);
        } else if (2 == step) {
            secAdapter.loadData(listTypes);
            lvFirst.setVisibility(View.GONE);
            lvSec.setVisibility(View.VISIBLE);
            lvThird.setVisibility(View.GONE);
        } else if (3 == step) {
            thirdAdapter.loadData(listTypes);
            lvFirst.setVisibility(View.GONE);
            lvSec.setVisibility(View.GONE);
            lvThird.setVisibility(View.VISIBLE);
            // An empty level three hides the third header, so the selection can end at level two.
            if (null != listTypes && listTypes.size() > 0) {
                tvThird.setVisibility(View.VISIBLE);
            } else {
                tvThird.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                // "请选择" is the placeholder text, so a header still showing it means that level was
                // never chosen.
                if("请选择".equals(tvFirst.getText().toString().trim())){
                    MessageHelper.showMsgDialog(this,"请选择一级故障类型");
                    return;
                }
                String fullType = tvFirst.getText().toString().trim();
                if("请选择".equals(tvSec.getText().toString().trim())){
                    MessageHelper.showMsgDialog(this,"请选择二级故障类型");
                    return;
                }
                fullType += "/" + tvSec.getText().toString().trim();
                // The third level is optional: with level three unset, "A" and "B" give "A/B";
                // with "C" chosen they give "A/B/C".
                if (!"请选择".equals(tvThird.getText().toString().trim())) {
                    fullType += "/" + tvThird.getText().toString().trim();
                }
                Intent intent = new Intent();
                intent.putExtra("MType", fullType);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Returns to level one using the cached firstTypes without a new request, and hides
            // everything below it.
            case R.id.mta_first_level:
                lvSec.setVisibility(View.GONE);
                lvThird.setVisibility(View.GONE);
                tvThird.setVisibility(View.GONE);
                tvThird_hx.setVisibility(View.GONE);
                tvSec.setVisibility(View.GONE);
                tvSec_hx.setVisibility(View.GONE);
                lvFirst.setVisibility(View.VISIBLE);
                listTypes.clear();
                firstAdapter.loadData(firstTypes);
                break;
            case R.id.mta_sec_level:
                tvThird.setVisibility(View.GONE);
                tvThird_hx.setVisibility(View.GONE);
                lvFirst.setVisibility(View.GONE);
                lvSec.setVisibility(View.VISIBLE);
                lvThird.setVisibility(View.GONE);
                // Clearing the list that secAdapter renders blanks lvSec until the new level-two
                // reply arrives.
                listTypes.clear();
                secAdapter.notifyDataSetChanged();
                // Level two is fetched again with the current level-one text as parent.
                getData(tvFirst.getText().toString().trim(), "2");
                break;
        }
    }
    private void setOnItemClick() {
        lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tvFirst.setText(firstTypes.get(i));
                tvFirst_hx.setVisibility(View.INVISIBLE);
                tvFirst.setVisibility(View.VISIBLE);
                tvSec.setVisibility(View.VISIBLE);
                tvSec.setText("请选择");
                tvSec_hx.setVisibility(View.VISIBLE);
                lvSec.setVisibility(View.VISIBLE);
                getData(firstTypes.get(i), "2");
            }
        });
        lvSec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // While lvSec is clickable, listTypes holds the level-two items.
                tvSec.setText(listTypes.get(i));
                tvSec_hx.setVisibility(View.GONE);
                // Resets the third header to the placeholder, so a level-three value from an
                // earlier branch is not returned.
                tvThird.setText("请选择");
                getData(listTypes.get(i), "3");
            }
        });
        lvThird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // At this point listTypes holds the level-three items fetched for the chosen
                // level-two value.
                tvThird.setText(listTypes.get(i));
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
        /**
         * Stores whatever list loadData receives rather than copying it; getCount treats a null
         * list as empty.
         */
        private List<String> datasList = new ArrayList<>();

        public void loadData(List<String> datasList) {
            this.datasList = datasList;
            MyAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return null == datasList ? 0 : datasList.size();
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
            ViewHold hold = new ViewHold();
            // Recycled rows keep their holder in the view tag, so inflating and lookup happen only
            // for new rows.
            if (null == view) {
                view = LayoutInflater.from(MalfunctionTypeActivity.this).inflate(R.layout.sel_city_list_item, null);
                hold.tv_item = (TextView) view.findViewById(R.id.tv_city);
                view.setTag(hold);
            } else {
                hold = (ViewHold) view.getTag();
            }
            try {
                hold.tv_item.setText(datasList.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class ViewHold {
            TextView tv_item;
        }
    }
}
