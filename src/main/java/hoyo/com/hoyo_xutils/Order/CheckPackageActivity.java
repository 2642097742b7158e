/*
 * Lets the user mark which parts of a package are damaged, using four check boxes, and returns the
 * choice to the calling screen. On open, it reads the "CheckPackage" string extra and pre-checks
 * each box whose keyword appears in it. Tapping the done button rebuilds that string from the
 * checked boxes, joined by "/", and returns it with RESULT_OK. The toolbar back arrow finishes
 * without setting a result. The checkPackage field first holds the incoming value and is then
 * overwritten with the outgoing one.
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

@ContentView(R.layout.activity_check_package)
public class CheckPackageActivity extends BaseActivity{
    @Override
    protected void initView(Bundle savedInstanceState) {
        // This is null when the caller passed no extra; the isEmpty guard below covers that case.
        checkPackage = getIntent().getStringExtra("CheckPackage");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each keyword check is an independent substring match, so a combined value such as two
        // labels joined by "/" checks both boxes. Each keyword is contained in the label written
        // back below, so a returned value reopens with the same boxes checked.
        if(!TextUtils.isEmpty(checkPackage)){
            if(checkPackage.contains("纸箱")){rbZX.setChecked(true);}
            if(checkPackage.contains("泡沫")){rbPM.setChecked(true);}
            if(checkPackage.contains("说明书")){rbBook.setChecked(true);}
            if(checkPackage.contains("配件")){rbPJ.setChecked(true);}
        }

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset so the result depends only on the boxes checked now; if none is checked,
                // null is put into the result extra.
                checkPackage = null;
                if(rbZX.isChecked()){checkPackage = "纸箱缺损"; }
                // The first checked label starts the string and each later one is appended after
                // "/"; for example, foam plus accessories gives the two labels with one slash
                // between them, and no leading slash.
                if(rbPM.isChecked()){
                    if(TextUtils.isEmpty(checkPackage))
                        checkPackage = "泡沫缺损";
                    else
                        checkPackage += "/泡沫缺损";
                }
                if(rbBook.isChecked()){
                    if(TextUtils.isEmpty(checkPackage))
                        checkPackage = "说明书缺损";
                    else
                        checkPackage += "/说明书缺损";
                }
                if(rbPJ.isChecked()){
                    if(TextUtils.isEmpty(checkPackage))
                        checkPackage = "相关配件缺损";
                    else
                        checkPackage += "/相关配件缺损";
                }
                // The caller receives this intent in its activity-result callback under the same
                // "CheckPackage" key that was read at startup.
                Intent intent = new Intent();
                intent.putExtra("CheckPackage",checkPackage);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @ViewInject(R.id.cpa_rb_zxqs)
    private CheckBox rbZX;
    @ViewInject(R.id.cpa_rb_pm)
    private CheckBox rbPM;
    @ViewInject(R.id.cpa_rb_book)
    private CheckBox rbBook;
    @ViewInject(R.id.cpa_rb_pj)
    private CheckBox rbPJ;
    @ViewInject(R.id.cpa_btn_done)
    private TextView btnDone;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Shared by both listeners: it holds the incoming extra until the done button overwrites it.
     */
    private String checkPackage=null;
}
