package hoyo.com.hoyo_xutils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.SDKInitializer;
import com.raizlabs.android.dbflow.config.FlowManager;

import hoyo.com.hoyo_xutils.Main.LocationService;

import org.xutils.x;

/**
 * Note: 应用入口，初始化 xUtils 并提供全局 Context 和拨号
 */
public class HoyoApplication extends Application {

    public static Context appContext;

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        x.Ext.init(this);
        FlowManager.init(this);
        SDKInitializer.initialize(this);
        locationService = new LocationService(getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(new UncatchThreadException());
    }

    //拨打电话
    public static void callSevice(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
