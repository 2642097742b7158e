/*
 * Lets the user choose between two alert sounds, stored under the "HoyoRing" key as "ring" or
 * "order". Tapping a button plays that sound at once. The choice is written only when the commit
 * menu item is selected, so leaving any other way discards it.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Jpush.SoundUtil;
import hoyo.com.hoyo_xutils.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_ring)
public class SettingRingActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.sra_rb_sys)
    private RadioButton rbSys;
    @ViewInject(R.id.sra_rb_order)
    private RadioButton rbOrder;

    /**
     * Holds the value read from storage at start-up. It is used only to pick which button starts
     * checked.
     */
    private String lingFile;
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

        rbOrder.setOnClickListener(this);
        rbSys.setOnClickListener(this);

        // When nothing is stored, "ring" is the default. Any stored value containing "ring" checks
        // the system button, and anything else checks the order button, so a stored "order" checks
        // rbOrder.
        lingFile = HoyoPerference.GetValue(this,"HoyoRing","ring");
        if (lingFile.contains("ring")) {
            rbSys.setChecked(true);
        } else {
            rbOrder.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch sets both buttons, so only the tapped one ends up checked, and then plays
        // the matching sound as a preview.
        if (R.id.sra_rb_sys == v.getId()) {
            rbSys.setChecked(true);
            rbOrder.setChecked(false);
            SoundUtil.playDefaultRing(this);
        } else if (R.id.sra_rb_order == v.getId()) {
            rbSys.setChecked(false);
            rbOrder.setChecked(true);
            SoundUtil.playNotify(this);
        }
    }

    /**
     * Saving happens only here: a checked order button stores "order", and anything else stores
     * "ring". The toolbar's back arrow finishes without writing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_commit) {
           if(rbOrder.isChecked()) {
               HoyoPerference.SetValue(this,"HoyoRing","order");
           } else {
               HoyoPerference.SetValue(this,"HoyoRing","ring");
           }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The commit item inflated here is the one onOptionsItemSelected looks for by id.
        getMenuInflater().inflate(R.menu.menu_commit,menu);
        return true;
    }
}
