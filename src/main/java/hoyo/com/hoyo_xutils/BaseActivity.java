package hoyo.com.hoyo_xutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Note: 所有界面的基类，注入 xUtils 视图后调用 initView
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Gson gson = new Gson();

    protected ImageOptions options = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.icon_default_headimage)
            .setFailureDrawableId(R.mipmap.icon_default_headimage)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    //当前是否有可用网络
    public boolean inspectNet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    //读取 assets 下的文本文件
    public String getJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
