/*
 * Handles JPush callbacks for a logged-in user, where a non-empty user token in HoyoPerference
 * counts as logged in. A custom message wakes the screen and vibrates. It then plays a sound
 * through SoundUtil chosen by its type and may open a dialog. Next it is appended to the message
 * history kept as JSON under the "HoyoMsg" preference, and a "ReceiveMessage" broadcast follows.
 * Tapping a notification opens HoyoPushActivity or MainActivity, and all shown notifications are
 * cleared afterwards. The remaining callbacks are empty or defer to the base receiver.
 */
package hoyo.com.hoyo_xutils.Jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import hoyo.com.hoyo_xutils.GlobalMessageDialogActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.UIView.HoyoPushActivity;
import hoyo.com.hoyo_xutils.utils.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class PushMessageReceiver extends JPushMessageReceiver {

    private final static String TAG = "PushMessageReceiver";

    @Override
    public void onRegister(Context context, String arg1) {
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        //点亮手机屏幕

        PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A dim screen lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired; it is
        // released on the next line rather than held for the 10-minute timeout.
        PowerManager.WakeLock wakeLock4=pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP,"bright");
        wakeLock4.acquire(10*60*1000L /*10 minutes*/);
        wakeLock4.release();

        // Everything below runs only when a user token is stored; without one the message is not
        // sounded, saved or broadcast, though the screen has already been woken.
        if(!TextUtils.isEmpty(HoyoPerference.getUserToken(context))){
            Vibrate(context);
            // userID is null when absent; it is used only to fill in a missing receiver id further
            // down.
            String userID = HoyoPerference.GetValue(context,"UserID",null);
            // HoyoRing selects the sound for order messages and defaults to "ring".
            String setStr = HoyoPerference.GetValue(context,"HoyoRing","ring");

            // A null or unparsable payload, or one with no message type, is dropped here before
            // the switch on its type.
            HoYoMessage msg = HoYoMessage.parse(customMessage.message);
            if (msg == null) {
                return;
            }
            // Types that match no case play no sound but are still stored and broadcast below.
            switch (msg.getMessageType()) {
                // No break: an order notice first asks listeners to refresh the order count, then
                // falls through to the sound handling for a grabbable order.
                case PushMsgType.OrderNotify:
                    context.sendBroadcast(new Intent("RefreshOrderNum"));
                    // 继续执行抢单消息的铃声处理
                case PushMsgType.MessageTypeOrderCanRob:
                    try {
                        // The custom sound plays when setStr is a substring of "order", as with
                        // the value "order"; with the default "ring" the test is false and the
                        // system notification ring plays.
                        if ("order".contains(setStr)) {
                            SoundUtil.playNotify(context);
                        } else {
                            SoundUtil.playDefaultRing(context);
                        }
                    } catch (Exception e) {
                        MessageHelper.showMsgDialog(context, "浩优服务家未设置通知铃声!!!");
                    }
                    break;
                // Score messages always use the system notification ring.
                case PushMsgType.SCORE:
                    try {
                        SoundUtil.playDefaultRing(context);
                    } catch (Exception e) {
                        MessageHelper.showMsgDialog(context, "浩优服务家未设置通知铃声!!!");
                    }
                    break;
                // Text messages sound the default ring and also open GlobalMessageDialogActivity,
                // with the message content re-serialized as JSON in the "hoyopush" extra.
                case PushMsgType.STRING:
                    try {
                        SoundUtil.playDefaultRing(context);
                    } catch (Exception e) {
                        MessageHelper.showMsgDialog(context, "浩优服务家未设置通知铃声!!!");
                    }
                    try {
                        Intent dialog = new Intent(context, GlobalMessageDialogActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's
                        // context, which is not an activity.
                        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.putExtra("hoyopush", JSON.toJSONString(msg.getMessageCon()));
                        context.startActivity(dialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            try {
                // A receiver id of 0 counts as unset and takes the stored UserID; a null or
                // non-numeric UserID throws NumberFormatException, which is swallowed, so the id
                // stays 0.
                if (msg.getRecvUserid() == 0) {
                    msg.setRecvUserid(Integer.parseInt(userID));
                }
            } catch (Exception e) {
            }
            // The history is read with fastjson and written back with Gson; a missing or empty
            // stored list starts a new one, where 50 is only the initial capacity.
            List<HoYoMessage> msgList = JSON.parseArray(HoyoPerference.GetValue(x.app(), "HoyoMsg", null), HoYoMessage.class);
            if (msgList == null || msgList.size() == 0) {
                msgList = new ArrayList<HoYoMessage>(50);
            }
            msgList.add(msg);
            try {
                HoyoPerference.SetValue(x.app(), "HoyoMsg", new Gson().toJson(msgList));
            } catch (Exception e) {
                HoyoPerference.SetValue(x.app(), "HoyoMsg", "");
            }
            // Sent after the save, so a receiver that reads HoyoMsg sees the new entry.
            context.sendBroadcast(new Intent("ReceiveMessage"));

        }




    }

    @Override
    public void onConnected(Context context, boolean arg1) {
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

    @Override
    public void onNotifyMessageOpened(final Context mContent, NotificationMessage arg0) {

        if(!TextUtils.isEmpty(HoyoPerference.getUserToken(mContent))){

            if(arg0.notificationContent != null && arg0.notificationContent.contains("http://")){
                Intent intent = new Intent(mContent, HoyoPushActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContent.startActivity(intent);
            } else {
                Intent intent = new Intent(mContent, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NewOrder","true");
                mContent.startActivity(intent);
                // HasNewOrder is posted 200 ms after the launch request, so it goes out after
                // MainActivity has been asked to start rather than alongside it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mIntent = new Intent("HasNewOrder");
                        mContent.sendBroadcast(mIntent);
                    }
                },200);
            }

        }
        // Runs whether or not a user is logged in, so opening one notification dismisses every
        // shown JPush notification.
        JPushInterface.clearAllNotifications(mContent);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the extra JPush attaches to a notification action button; the actions are only
        // logged here.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    /**
     * The tag, alias, mobile-number and settings callbacks only delegate to JPushMessageReceiver.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
    }

    /**
     * Vibrates once for 500 ms; it is called before parsing, so even a dropped payload vibrates.
     */
    private void Vibrate(Context context) {
        Vibrator vl = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vl.vibrate(500);
    }
}
