package hoyo.com.hoyo_xutils.Order;

import android.os.Bundle;

import hoyo.com.hoyo_xutils.BaseActivity;

/**
 * To be written by its issue: for now only what its callers need to compile.
 */
public class MasterOrderActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
    }
}
