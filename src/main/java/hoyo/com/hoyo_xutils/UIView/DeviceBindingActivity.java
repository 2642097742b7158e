/*
 * Shows counts of bound devices (main machines, branch machines and a total), fetched once when
 * the screen is built. initView sets the layout directly, finds the toolbar and three labels, then
 * calls getData. The listener in getData hands a positive-state result to initContent and
 * otherwise shows an error dialog.
 */
package hoyo.com.hoyo_xutils.UIView;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.DeviceBindItem;
import hoyo.com.hoyo_xutils.https.HttpResult;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultListener;
import hoyo.com.hoyo_xutils.https.OnSuccessAndFaultSub;
import hoyo.com.hoyo_xutils.https.OrderInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

public class DeviceBindingActivity extends BaseActivity {
    TextView deviceNum, partNum, mainNum;
    Toolbar toolbar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // With no ContentView annotation, the layout is set here, and it must come before the
        // findViewById calls below.
        setContentView(R.layout.activity_device_binding);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deviceNum = (TextView) findViewById(R.id.dba_device_num);
        partNum = (TextView) findViewById(R.id.dba_part_num);
        mainNum = (TextView) findViewById(R.id.dba_main_num);
        getData();
    }

    private void getData() {

        OrderInterface.getMainBranMachCount(new OnSuccessAndFaultSub<DeviceBindItem>(new OnSuccessAndFaultListener<DeviceBindItem>() {
            @Override
            public void onSuccess(HttpResult<DeviceBindItem> result) {
                // A positive state carries usable data; zero or a negative state shows the
                // server's message instead of filling the labels.
                if (result.getState() > 0) {
                    initContent(result.getData());
                } else {
                    MessageHelper.showMsgDialog(DeviceBindingActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // No response state is available on a fault, so 0 is passed along with the error
                // text.
                NetErrDecode.ShowErrMsgDialog(DeviceBindingActivity.this, 0, errorMsg);
            }
        }));
    }

    private void initContent(DeviceBindItem data) {
        // String.valueOf turns each count into text; passing a bare int to setText would be
        // treated as a resource id instead.
        mainNum.setText(String.valueOf(data.getMainMachine()));
        partNum.setText(String.valueOf(data.getBranchMachine()));
        deviceNum.setText(String.valueOf(data.getTotalCount()));
    }
}
