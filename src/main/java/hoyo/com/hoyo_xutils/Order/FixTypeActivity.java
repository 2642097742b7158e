/*
 * Lets the user pick a repair type from a radio group, returning the choice to the caller right
 * away. The incoming FIX_TYPE, counted from 1, pre-selects the matching child of the group. Any
 * later selection sends back that child's 1-based position as FIX_TYPE with RESULT_OK and closes
 * the screen.
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 维修类型选择：传入的 FIX_TYPE 预先选中，选择后以 int 型 FIX_TYPE 返回（1、3 需要新旧 IMEI）
 */
@ContentView(R.layout.activity_fix_type)
public class FixTypeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.fix_type_rg)
    private RadioGroup radioGroup;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 0 when the caller passes nothing, which leaves every button unchecked.
        int fixType = getIntent().getIntExtra("FIX_TYPE", 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // FIX_TYPE n maps to child index n - 1; values below 1 or above the child count are
        // ignored. Every child of the group is assumed to be a RadioButton.
        if (fixType > 0 && fixType <= radioGroup.getChildCount()) {
            ((RadioButton) radioGroup.getChildAt(fixType - 1)).setChecked(true);
        }
        // Attached only after pre-selection, so setChecked above does not fire onCheckedChanged
        // and close the screen at once.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Intent intent = new Intent();
        // Example: checking the third child gives index 2, so FIX_TYPE 3 is returned.
        intent.putExtra("FIX_TYPE", group.indexOfChild(group.findViewById(checkedId)) + 1);
        setResult(RESULT_OK, intent);
        finish();
    }
}
