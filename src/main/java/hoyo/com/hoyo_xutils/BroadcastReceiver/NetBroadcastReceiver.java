package hoyo.com.hoyo_xutils.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 说明：监听网络变化，把新的网络状态交给 NetEvevt
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private final NetEvevt evevt;

    public NetBroadcastReceiver(NetEvevt evevt) {
        this.evevt = evevt;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 注册时收到的粘性广播不是网络变化
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && !isInitialStickyBroadcast()) {
            evevt.onNetChange(NetUtils.getNetWorkState(context));
        }
    }
}
