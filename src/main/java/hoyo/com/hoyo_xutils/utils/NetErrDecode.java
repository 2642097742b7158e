/*
 * Shows a message dialog through MessageHelper. An empty message, or the literal text "null", is
 * replaced by a text chosen from the state code.
 */
package hoyo.com.hoyo_xutils.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Describe :按错误码显示错误信息
 */
public class NetErrDecode {

    public static void ShowErrMsgDialog(Context context, int state, String msg) {
        // A non-empty message from the caller always wins over the code table.
        if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
            // Codes -2 to -6 give the same texts OnSuccessAndFaultSub uses for the matching
            // exception types. Any other code, such as 500, shows "操作失败(500)".
            switch (state) {
                case -10015:
                    msg = "登录已失效，请重新登录";
                    break;
                case -2:
                    msg = "网络错误";
                    break;
                case -3:
                    msg = "服务器连接超时";
                    break;
                case -4:
                    msg = "无法访问服务器";
                    break;
                case -5:
                    msg = "请求超时";
                    break;
                case -6:
                    msg = "数据转换异常";
                    break;
                default:
                    msg = "操作失败(" + state + ")";
                    break;
            }
        }
        MessageHelper.showMsgDialog(context, msg);
    }
}
