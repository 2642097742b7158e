/*
 * Edits up to four fixed extra charges for an order (water, drilling, out-of-area service and
 * non-standard material) and returns them to the caller as a JSON list. initView parses the
 * incoming "ADDCOST" JSON, copies each known item's money into its text field by matching the
 * title, then empties the shared list so it can be refilled on commit. When "WAY" is 1 the fields
 * are read-only, show the amount divided by 100, and no commit menu is created. When it is 0 the
 * commit item rebuilds the list from the non-empty fields and finishes with RESULT_OK and the
 * extra "OTHER_COST".
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.OtherPayItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//#录入材料
@ContentView(R.layout.activity_add_other_cost)
public class AddOtherCostActivity extends BaseActivity {
    /**
     * One reusable item per charge; the titles are fixed in initView and the money is overwritten
     * from the fields on commit.
     */
    private OtherPayItem materialCost, waterCost, serviceCost, kongCost;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.add_cost_water)
    private EditText etWater;
    @ViewInject(R.id.add_cost_kong)
    private EditText etKong;
    @ViewInject(R.id.add_cost_service)
    private EditText etService;
    @ViewInject(R.id.add_cost_material)
    private EditText etMaterial;
    /**
     * Holds the parsed input items during initView, then is cleared and reused as the output list
     * built on commit.
     */
    private List<OtherPayItem> list;
    /**
     * 0 means editable with a commit menu and 1 means view only; any other value leaves the fields
     * editable but creates no menu.
     */
    private int way = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        String costJson = getIntent().getStringExtra("ADDCOST");
        way = getIntent().getIntExtra("WAY", 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts as an empty list when no extra is passed; the later null checks cover the case
        // where parsing yields no list.
        list = new ArrayList<>();
        if (costJson != null) {
            list = JSON.parseArray(costJson, OtherPayItem.class);
        }
        waterCost = new OtherPayItem();
        kongCost = new OtherPayItem();
        serviceCost = new OtherPayItem();
        materialCost = new OtherPayItem();

        waterCost.setTitle("水费");
        kongCost.setTitle("打孔费");
        serviceCost.setTitle("超区域服务费");
        materialCost.setTitle("非标材料费");

        // Titles are matched with contains, so a title such as "预付水费" still fills the water field;
        // items matching none of the four titles are not shown.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getTitle().contains("水费")) {
                    etWater.setText(String.valueOf(list.get(i).getMoney()));
                    // The money is read back from the field just filled, so the item holds the
                    // same value the user sees, e.g. 25.0.
                    waterCost.setMoney(Double.valueOf(etWater.getText().toString().trim()));
                } else if (list.get(i).getTitle().contains("打孔费")) {
                    etKong.setText(String.valueOf(list.get(i).getMoney()));
                    kongCost.setMoney(Double.valueOf(etKong.getText().toString().trim()));
                } else if (list.get(i).getTitle().contains("超区域服务费")) {
                    etService.setText(String.valueOf(list.get(i).getMoney()));
                    serviceCost.setMoney(Double.valueOf(etService.getText().toString().trim()));
                } else if (list.get(i).getTitle().contains("非标材料费")) {
                    etMaterial.setText(String.valueOf(list.get(i).getMoney()));
                    materialCost.setMoney(Double.valueOf(etMaterial.getText().toString().trim()));
                }
            }
        }
        // In view-only mode the fields are disabled and refilled with the stored amount divided by
        // 100, replacing the values set above; for example 1500 is shown as 15.0.
        if (way == 1) {
            etWater.setHint("0");
            etKong.setHint("0");
            etService.setHint("0");
            etMaterial.setHint("0");
            etWater.setEnabled(false);
            etKong.setEnabled(false);
            etService.setEnabled(false);
            etMaterial.setEnabled(false);
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getTitle().contains("水费")) {
                        etWater.setText(String.valueOf(list.get(i).getMoney() / 100.0));
                    } else if (list.get(i).getTitle().contains("打孔费")) {
                        etKong.setText(String.valueOf(list.get(i).getMoney() / 100.0));
                    } else if (list.get(i).getTitle().contains("超区域服务费")) {
                        etService.setText(String.valueOf(list.get(i).getMoney() / 100.0));
                    } else if (list.get(i).getTitle().contains("非标材料费")) {
                        etMaterial.setText(String.valueOf(list.get(i).getMoney() / 100.0));
                    }
                }
            }
        }
        // The list is emptied so that commit sends only what is in the fields when the user
        // confirms, not the items that were passed in.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_commit) {
            // Only fields with non-blank text are added, so an empty field leaves that charge out
            // of the result even if it was present on entry.
            if (!TextUtils.isEmpty(etWater.getText().toString().trim())) {
                waterCost.setMoney(Double.valueOf(etWater.getText().toString().trim()));
                list.add(waterCost);
            }
            if (!TextUtils.isEmpty(etKong.getText().toString().trim())) {
                kongCost.setMoney(Double.valueOf(etKong.getText().toString().trim()));
                list.add(kongCost);
            }
            if (!TextUtils.isEmpty(etService.getText().toString().trim())) {
                serviceCost.setMoney(Double.valueOf(etService.getText().toString().trim()));
                list.add(serviceCost);
            }
            if (!TextUtils.isEmpty(etMaterial.getText().toString().trim())) {
                materialCost.setMoney(Double.valueOf(etMaterial.getText().toString().trim()));
                list.add(materialCost);
            }
            // The caller receives the list as JSON under "OTHER_COST"; if every field is blank
            // this is an empty list.
            Intent intent = new Intent();
            intent.putExtra("OTHER_COST", gson.toJson(list));
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The commit item exists only in editable mode, so view-only mode has no way to commit
        // from this menu.
        if (way == 0) {
            getMenuInflater().inflate(R.menu.menu_commit, menu);
        }
        return true;
    }
}
