/*
 * Lets the user mark any of three inspection findings with checkboxes and returns the choice to
 * the caller. initView reads the earlier result from the "CheckIdentify" extra and checks each box
 * whose keyword appears in it. The done button rebuilds the string from the checked boxes, joined
 * by slashes in a fixed order, and returns it under the same key with RESULT_OK.
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_check_identify)
public class CheckIdentifyActivity extends BaseActivity {

    @ViewInject(R.id.cia_rb_xngz)
    private CheckBox rbXNGZ;
    @ViewInject(R.id.cia_rb_wgxc)
    private CheckBox rbWGXC;
    @ViewInject(R.id.cia_rb_wlps)
    private CheckBox rbWLPS;
    @ViewInject(R.id.cia_btn_done)
    private TextView btnDone;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    private String checkIdentify = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Null when the caller passes no earlier selection, in which case all three boxes start
        // unchecked.
        checkIdentify = getIntent().getStringExtra("CheckIdentify");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Navigation closes the screen without calling setResult, so the caller receives the
        // canceled result and no extra.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (!TextUtils.isEmpty(checkIdentify)) {
            if (checkIdentify.contains("性能")) {
                rbXNGZ.setChecked(true);
            }
            if (checkIdentify.contains("外观")) {
                rbWGXC.setChecked(true);
            }
            if (checkIdentify.contains("物流")) {
                rbWLPS.setChecked(true);
            }

        }

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset so the result reflects only the current checks, and it stays null when no
                // box is checked. For example, checking the first and third boxes gives the first
                // label, a slash, then the third label.
                checkIdentify = null;
                if (rbXNGZ.isChecked()) {
                    checkIdentify = "性能故障";
                }
                if (rbWGXC.isChecked()) {
                    if (TextUtils.isEmpty(checkIdentify)) {
                        checkIdentify = "外观瑕疵";
                    } else {
                        checkIdentify += "/外观瑕疵";
                    }
                }
                if (rbWLPS.isChecked()) {
                    if (TextUtils.isEmpty(checkIdentify)) {
                        checkIdentify = "物流破损";
                    } else {
                        checkIdentify += "/物流破损";
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("CheckIdentify", checkIdentify);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
