// Stand-in for lib_zxing's CaptureActivity: there is no camera scanner; it returns the text its intent's "result_string" extra supplies, or nothing.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(CodeUtils.RESULT_STRING);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, text);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        }
        finish();
    }
}
