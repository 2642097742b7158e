/*
 * Handles JPush broadcasts. For a custom message it wakes the screen and, only when a user token
 * is stored, vibrates, parses the payload and plays a sound or opens a dialog by MessageType. It
 * then appends the message to the JSON list in the "HoyoMsg" preference and broadcasts
 * "ReceiveMessage". For an opened notification it starts a web push screen or MainActivity and
 * then clears all notifications.
 */
package hoyo.com.hoyo_xutils.Jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import hoyo.com.hoyo_xutils.GlobalMessageDialogActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.UIView.HoyoPushActivity;
import hoyo.com.hoyo_xutils.utils.MessageHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context mContent, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            PowerManager pm = (PowerManager) mContent.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken; the lock is released
            // right after, so the ten-minute timeout never holds it.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            //点亮屏幕

            wl.acquire(10 * 60 * 1000L /*10 minutes*/);
            wl.release();
            // Without a stored token the message is dropped: no sound, no storage and no
            // broadcast.
            if (!TextUtils.isEmpty(HoyoPerference.getUserToken(mContent))) {
                //========推送来消息进行震动===========================
                Vibrate(mContent);
                String title="";
                String userid = HoyoPerference.GetValue(mContent, "UserID", null);
                String ringName = HoyoPerference.GetValue(mContent, "HoyoRing", "ring");
                String Message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

                // An empty or unparsable payload, or one with no MessageType, is dropped here.
                HoYoMessage message = HoYoMessage.parse(Message);
                if (message == null) {
                    return;
                }
                title=message.getMessageType();
                // title cannot be null here because parse rejects messages without a type, and a
                // switch on a null String would throw. Types not listed get no sound but are still
                // stored.
                switch (title) {
                    case "ordernotify":

                        // No break follows, so ordernotify also runs the orderrob sound branch.
                        mContent.sendBroadcast(new Intent("RefreshOrderNum"));//广播刷新订单数

                    case "orderrob":
                        try {
                            // True only when ringName is a substring of "order", such as "order"
                            // or "ord"; the default "ring" gives false and plays the default ring.
                            if ("order".contains(ringName)){
                                SoundUtil.playNotify(mContent);//抢单 订单通知

                            }else {
                                SoundUtil.playDefaultRing(mContent);//抢单 订单通知

                            }
                        } catch (Exception ex) {
                            // A sound failure shows a dialog, and processing goes on to store the
                            // message.
                            MessageHelper.showMsgDialog(mContent, "示例应用未设置通知铃声!!!");
                        }
                        break;
                    case "score":
                        try {
                            SoundUtil.playDefaultRing(mContent);//被投诉 被评分
                        } catch (Exception ex) {
                            MessageHelper.showMsgDialog(mContent, "示例应用未设置通知铃声!!!");
                        }
                        break;
                    case "string":
                        try {
                            SoundUtil.playDefaultRing(mContent);//接收到消息
                        } catch (Exception ex) {
                            MessageHelper.showMsgDialog(mContent, "示例应用未设置通知铃声!!!");
                        }
                        try {

                            Intent it = new Intent(mContent, GlobalMessageDialogActivity.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // toJSONString on a String yields a quoted JSON literal, so the text
                            // hi is passed as "hi" with its quotes and escapes.
                            it.putExtra("hoyopush", JSON.toJSONString(message.getMessageCon()));

                            mContent.startActivity(it);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }

                //这里可以添加到消息列表
                try {
                    // 0 is the int default when the payload had no receiver id. If the stored
                    // UserID is null or not a number, parseInt throws, the error is ignored and
                    // the id stays 0.
                    if (message.getRecvUserid() == 0)//消息内部没有接收者ID时，手动添加
                        message.setRecvUserid(Integer.parseInt(userid));
                } catch (Exception e) {
                }

                // The list is read and written through the application context from x.app(). A
                // missing or empty value starts a new list, and 50 is only the starting capacity,
                // not a limit on stored messages.
                List<HoYoMessage> temp = JSON.parseArray(HoyoPerference.GetValue(x.app(), "HoyoMsg", null), HoYoMessage.class);
                if (temp == null || temp.size() == 0) {
                    temp = new ArrayList<>(50);

                }
                temp.add(message);
                try {
                    // Gson writes fields directly, so CreateTime is stored in its pushed form; if
                    // writing fails, the stored list is cleared to an empty string.
                    HoyoPerference.SetValue(x.app(), "HoyoMsg", new Gson().toJson(temp));
                } catch (Exception ex) {
                    HoyoPerference.SetValue(x.app(), "HoyoMsg", "");
                }


                // Sent after the list is saved, so receivers of ReceiveMessage read the new entry.
                mContent.sendBroadcast(new Intent("ReceiveMessage"));//广播消息更新

            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String notifactionMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            if (!TextUtils.isEmpty(HoyoPerference.getUserToken(mContent))) {
                String json = bundle.getString(JPushInterface.EXTRA_ALERT);
                if (json != null && json.contains("http://")) {
                    Intent h5 = new Intent(mContent, HoyoPushActivity.class);
                    h5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mContent.startActivity(h5);
                } else {
                    //打开自定义的Activity
                    Intent i = new Intent(mContent, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("NewOrder", "true");

                    mContent.startActivity(i);
                    // The Handler binds to the looper of the thread running onReceive, and
                    // HasNewOrder goes out 200 ms after MainActivity is asked to start.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent broadcastIntent = new Intent("HasNewOrder");
                            mContent.sendBroadcast(broadcastIntent);

                        }
                    }, 200);
                }
            }
            // Runs for every opened notification, logged in or not.
            JPushInterface.clearAllNotifications(mContent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // 富媒体推送回调不做处理

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra, reading the notification id as an int and the connection flag
        // as a boolean. The JSON extra is expanded into one line per inner key; it is skipped when
        // empty and left out when it is not valid JSON.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //震动
    private void Vibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
    }
}
