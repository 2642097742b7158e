/*
 * Lets the user pick a province, then a city, then an optional district from a three-level JSON
 * asset, and returns them as the province, city and country extras. One list and one names buffer
 * are reused at every level. Which of province and city are still null tells onItemClick and
 * onBackPressed the current depth, so a tap drills down and Back goes up one level. A city with no
 * districts finishes at once with country set to null.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择省、市、区：依次选择后返回 province、city、country
 */
@ContentView(R.layout.activity_select_province)
public class SelectProvinceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.sp_listview)
    private ListView listView;

    /**
     * Parsed once in initView. Each element is an object with a name and a cities array, and each
     * city holds a name and an area array of plain strings.
     */
    private JSONArray provinces;/*省市区Json数据*/
    private JSONArray cities;
    private String province, city;
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setTitle("选择地区");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        provinces = JSON.parseArray(getJson(this, "china_cities_three_level.json"));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        show(provinces, "name");
    }

    /**
     * With a null key the array is read as plain strings, as district arrays are. Otherwise the
     * key is read from each object. The list scrolls back to the top so a new level does not open
     * at the old scroll position.
     */
    private void show(JSONArray array, String key) {
        names.clear();
        for (int i = 0; i < array.size(); i++) {
            names.add(key == null ? array.getString(i) : array.getJSONObject(i).getString(key));
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping position 2 at the top level stores names[2] as the province, keeps that
        // province's cities array and lists the city names.
        if (province == null) {
            province = names.get(position);
            cities = provinces.getJSONObject(position).getJSONArray("cities");
            show(cities, "name");
        } else if (city == null) {
            city = names.get(position);
            JSONArray areas = cities.getJSONObject(position).getJSONArray("area");
            // A city with a missing or empty area array ends the selection with country null.
            if (areas == null || areas.isEmpty()) {
                finishWith(null);
            } else {
                show(areas, null);
            }
        } else {
            finishWith(names.get(position));
        }
    }

    private void finishWith(String country) {
        Intent data = new Intent();
        data.putExtra("province", province);
        data.putExtra("city", city);
        data.putExtra("country", country);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // 返回上一级，省一级时关闭
        if (city != null) {
            // The cities field still holds the current province's cities, so the city list can be
            // shown again without reparsing.
            city = null;
            show(cities, "name");
        } else if (province != null) {
            province = null;
            show(provinces, "name");
        } else {
            super.onBackPressed();
        }
    }
}
