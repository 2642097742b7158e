package hoyo.com.hoyo_xutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import hoyo.com.hoyo_xutils.bean.UserInfo;

/**
 * Note: 本地保存的登录信息和设置
 */
public class HoyoPerference {

    private static final String NAME = "HoyoPerference";
    private static final String USER_TOKEN = "UserToken";
    private static final String USER_INFO = "UserInfo";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String GetValue(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void SetValue(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    //为null时表示未登录
    public static String getUserToken(Context context) {
        return GetValue(context, USER_TOKEN, null);
    }

    public static void setUserToken(Context context, String token) {
        SetValue(context, USER_TOKEN, token);
    }

    public static UserInfo getUserInfo(Context context) {
        String json = GetValue(context, USER_INFO, null);
        return json == null ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
    }

    public static void setUserInfo(Context context, UserInfo userInfo) {
        SetValue(context, USER_INFO, userInfo == null ? null : new Gson().toJson(userInfo));
    }
}
