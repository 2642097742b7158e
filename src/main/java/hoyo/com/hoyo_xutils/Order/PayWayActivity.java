/*
 * Lets the user pick one of four payment ways with radio buttons and returns the choice to the
 * caller as a long code. The code in the incoming PAYWAY extra checks the matching button first.
 * The first change of selection then puts the chosen code in a PAYWAY extra, sets RESULT_OK and
 * closes the screen.
 */
package hoyo.com.hoyo_xutils.Order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_way)
public class PayWayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.pay_way_wx)
    private RadioButton radioButtonWx;
    @ViewInject(R.id.pay_way_coin)
    private RadioButton radioButtonCoin;
    @ViewInject(R.id.pay_way_pos)
    private RadioButton radioButtonPos;
    @ViewInject(R.id.pay_way_nopay)
    private RadioButton radioButtonNoPay;

    /**
     * Code sent by the caller; it is 0 when the extra is missing, which matches no button, so none
     * is checked.
     */
    private long payWay;

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        payWay=intent.getLongExtra("PAYWAY", 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // These four codes must match those written in onCheckedChanged, because the caller's
        // value is compared with them. The change listener is attached only after this check, so
        // checking the caller's button does not itself return a result and close the screen.
        if (payWay== 124020040L){
            radioButtonCoin.setChecked(true);
        }else if (payWay==124010020L){
            radioButtonWx.setChecked(true);
        }else if (payWay==124010001L){
            radioButtonPos.setChecked(true);
        }else if (payWay==124010040L){
            radioButtonNoPay.setChecked(true);
        }
        ((RadioGroup) findViewById(R.id.pay_way_rg)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        Intent intent=new Intent();
        // An id outside the four cases adds no extra to the intent, yet RESULT_OK is still set.
        switch (i){
            case R.id.pay_way_coin:
                intent.putExtra("PAYWAY",124020040L);
                break;
            case R.id.pay_way_nopay:
                intent.putExtra("PAYWAY",124010040L);
                break;
            case R.id.pay_way_pos:
                intent.putExtra("PAYWAY",124010001L);
                break;
            case R.id.pay_way_wx:
                intent.putExtra("PAYWAY",124010020L);
                break;
        }setResult(RESULT_OK,intent);
        finish();
    }
}
