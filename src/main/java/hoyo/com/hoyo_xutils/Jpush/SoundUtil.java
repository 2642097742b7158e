/*
 * Plays one of two notification sounds, a bundled raw resource or the system default notification
 * ring. Each Ringtone is kept in a static field, so it is looked up once and reused. Each play
 * method first stops both sounds, so at most one plays at a time and a repeat call restarts it.
 */
package hoyo.com.hoyo_xutils.Jpush;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.utils.MessageHelper;

public class SoundUtil {

    /**
     * 自定义通知铃声
     */
    private static Ringtone ring;

    /**
     * 系统默认通知铃声
     */
    private static Ringtone defRing;

    /**
     * Loads R.raw.notify through an android.resource URI on first use; if getRingtone returns
     * null, nothing plays and the lookup is retried on the next call.
     */
    public static void playNotify(Context context) {
        if (ring == null) {
            ring = RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify));
        }
        if (defRing != null && defRing.isPlaying()) {
            defRing.stop();
        }
        if (ring != null && ring.isPlaying()) {
            ring.stop();
        }
        if (ring != null) {
            ring.setVolume(0.7f);
            ring.play();
        }
    }

    public static void playDefaultRing(Context context) {
        if (defRing == null) {
            defRing = RingtoneManager.getRingtone(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
        }
        if (ring != null && ring.isPlaying()) {
            ring.stop();
        }
        if (defRing != null && defRing.isPlaying()) {
            defRing.stop();
        }
        // setVolume and play are guarded, so a failure here shows a dialog saying the system
        // notification ring is silent instead of throwing to the caller.
        if (defRing != null) {
            try{
                defRing.setVolume(0.7f);
                defRing.play();
            } catch (Exception e) {
                MessageHelper.showMsgDialog(context, "你的系统通知铃声是无铃声");
            }
        }
    }

}
