/*
 * Single-method callback for reacting when a progress dialog is cancelled.
 */
package hoyo.com.hoyo_xutils.https;

/**
 * 对话框取消 回调接口
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
