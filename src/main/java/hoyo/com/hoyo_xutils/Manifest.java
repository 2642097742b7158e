/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package hoyo.com.hoyo_xutils;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="hoyo.com.hoyo_xutils.permission.JPUSH_MESSAGE";
    }
}
