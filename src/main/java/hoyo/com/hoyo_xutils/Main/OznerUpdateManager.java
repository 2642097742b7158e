/*
 * Checks whether a newer app version exists and offers it. checkUpdate posts the installed
 * versionCode and tells the optional listener false before the request and true once a success
 * callback arrives. The reply is parsed into CheckVersion, and a dialog appears only when the
 * server's versioncode is higher than the installed one. The dialog's update button opens the
 * download URL in a browser. A mandatory update (mustupdate 1) makes the dialog non-cancelable
 * with no cancel button. The listener must be set before checkUpdate to see the false state.
 */
package hoyo.com.hoyo_xutils.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.CheckVersion;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.MessageHelper;

import org.xutils.x;

/**
 * 检查新版本：有新版本时提示更新，下载地址交给浏览器打开
 */
public class OznerUpdateManager {

    /**
     * Lets a caller show or hide a busy indicator around the check.
     */
    public interface CheckVersionListener {
        /**
         * @param state false 正在检查，true 检查结束
         */
        void CheckVersionState(boolean state);
    }

    private final Context context;
    /**
     * 为 true 时（用户手动检查）没有新版本或检查失败也提示
     */
    private final boolean showResult;
    /**
     * Optional; setState does nothing while it is null.
     */
    private CheckVersionListener listener;

    public OznerUpdateManager(Context context, boolean showResult) {
        this.context = context;
        this.showResult = showResult;
    }

    public void setCheckVersionListener(CheckVersionListener listener) {
        this.listener = listener;
    }

    /**
     * Each call sends a new request; there is no guard against overlapping checks.
     */
    public void checkUpdate() {
        setState(false);
        x.http().post(UserInfoInterface.getInstance().checkNewVersion(getVersionCode()), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject result) {
                setState(true);
                CheckVersion version = null;
                // Only a positive state is parsed; a parse exception is printed and leaves version
                // null, which then counts as "no update".
                if (result.getState() > 0) {
                    try {
                        version = JSON.parseObject(result.getValue(), CheckVersion.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Example: server versioncode 12 against installed 11 shows the dialog; 11 against
                // 11 falls to the toast branch.
                if (version != null && version.getVersioncode() > getVersionCode()) {
                    showUpdate(version);
                } else if (showResult) {
                    // State 0 or above reads as "already latest", even when the state was positive
                    // but parsing failed; only a negative state reads as a failed check.
                    MessageHelper.showToastCenter(context, result.getState() >= 0 ? "已是最新版本" : "检查更新失败");
                }
            }
        });
    }

    private void setState(boolean state) {
        if (listener != null) {
            listener.CheckVersionState(state);
        }
    }

    /**
     * Returns 0 if the package lookup fails, so any positive server versioncode then counts as
     * newer.
     */
    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showUpdate(final CheckVersion version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + version.getVersionname())
                .setMessage(version.getUpdatecon())
                .setCancelable(version.getMustupdate() != 1)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW hands the URL to whatever app handles it, normally a
                        // browser; nothing is downloaded here.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getDownloadurl())));
                    }
                });
        // Mandatory updates get no negative button, so the positive button is the only way to act
        // on the dialog.
        if (version.getMustupdate() != 1) {
            builder.setNegativeButton(context.getString(R.string.soft_update_cancel), null);
        }
        builder.show();
    }
}
