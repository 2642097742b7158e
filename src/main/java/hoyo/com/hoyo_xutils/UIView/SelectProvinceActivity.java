package hoyo.com.hoyo_xutils.UIView;

import android.os.Bundle;

import hoyo.com.hoyo_xutils.BaseActivity;

/**
 * To be written by its issue: for now only what its callers need to compile.
 */
public class SelectProvinceActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
    }
}
