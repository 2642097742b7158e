/*
 * Callback contract for showing UI that matches a network change given as an int.
 */
package hoyo.com.hoyo_xutils.BroadcastReceiver;

/**
 * 说明：网络改变调展示相应ui
 */
public interface  NetEvevt {
    public void onNetChange(int netMobile);
}
