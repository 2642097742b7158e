/*
 * Shows a message to the user in one of two ways: a dialog whose single confirm button closes it,
 * or a short toast centred on the screen.
 */
package hoyo.com.hoyo_xutils.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import hoyo.com.hoyo_xutils.R;

/**
 * Describe :显示信息的封装 弹窗或者 toast
 */
public class MessageHelper {

    //dialog显示信息
    public static void showMsgDialog(Context context, String msg) {
        // Any exception while the dialog is built or shown is swallowed, and nothing is displayed.
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .create();
            alertDialog.setMessage(msg);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
                            .getString(R.string.sure),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    //中间显示的toast信息
    public static void showToastCenter(Context context, String info) {
        Toast t = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        // CENTER gravity with zero offsets puts the toast in the middle of the screen.
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
}
