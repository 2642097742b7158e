/*
 * Shows a cancelable dialog with up to two phone numbers. Tapping a number marks it selected,
 * places the call through HoyoApplication.callSevice and dismisses the dialog. A number that is
 * null or empty hides its entry, so with both empty the dialog shows neither entry.
 */
package hoyo.com.hoyo_xutils.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.HoyoApplication;
import hoyo.com.hoyo_xutils.R;

public class DialogUtils {
    public static void createCallDialog(final Context context, final String mobile, final String telphone) {
        final AlertDialog builder = new AlertDialog.Builder(context).create();
        // Inflated with no parent. The row views are looked up on this view, not on the dialog, so
        // the lookups work whether or not the dialog is shown.
        View view = LayoutInflater.from(context).inflate(R.layout.call_engineer, null);
        builder.setView(view);
        builder.setCancelable(true);
        builder.show();
        final TextView userphone= (TextView) view.findViewById(R.id.userphone);
        final TextView clientphone= (TextView) view.findViewById(R.id.clientphone);
        // TextUtils.isEmpty is true for both null and "".
        if (!TextUtils.isEmpty(mobile)){
            userphone.setText(mobile);
            userphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userphone.setSelected(true);
                    // Dismissed only after the call request, so the dialog stays open until the
                    // call has started.
                    HoyoApplication.callSevice(context,mobile);
                    builder.dismiss();
                }
            });
        }else {
            userphone.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(telphone)){
            clientphone.setText(telphone);
            clientphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clientphone.setSelected(true);
                    HoyoApplication.callSevice(context, telphone);
                    builder.dismiss();
                }
            });
        }else {
            clientphone.setVisibility(View.GONE);
        }
    }
}
