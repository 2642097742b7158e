package hoyo.com.hoyo_xutils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe :推送的文本消息以对话框形式显示，文本在 "hoyopush" 中（JSON 字符串）
 */
@ContentView(R.layout.activity_global_message_dialog)
public class GlobalMessageDialogActivity extends BaseActivity {

    @ViewInject(R.id.global_message_text)
    private TextView messageText;

    @ViewInject(R.id.global_message_sure)
    private View sure;

    @Override
    protected void initView(Bundle savedInstanceState) {
        String push = getIntent().getStringExtra("hoyopush");
        Object text = push == null ? null : JSON.parse(push);
        messageText.setText(text == null ? "" : text.toString());
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
