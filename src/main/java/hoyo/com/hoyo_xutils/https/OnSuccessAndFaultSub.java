/*
 * Forwards each HttpResult of an RxJava stream to the listener's onSuccess, and turns any error
 * into a short Chinese message passed to onFault. When a Context is given, the observer owns a
 * cancelable ProgressDialog. The dialog is shown in onStart and dismissed on error or completion.
 * Cancelling it disposes the subscription, so the listener hears nothing more. Without a Context,
 * progressDialog stays null and every dialog step is skipped.
 */
package hoyo.com.hoyo_xutils.https;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * 请求的订阅者：有 Context 时显示进度框，结果交给 OnSuccessAndFaultListener
 */
public class OnSuccessAndFaultSub<T> extends DisposableObserver<HttpResult<T>> implements ProgressCancelListener {

    private OnSuccessAndFaultListener<T> listener;
    /**
     * Null means either no dialog was asked for or it has already been dismissed, because
     * dismissProgress always clears it.
     */
    private ProgressDialog progressDialog;

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener<T> listener) {
        this.listener = listener;
    }

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener<T> listener, Context context) {
        this(listener, context, "正在加载...");
    }

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener<T> listener, Context context, String message) {
        this.listener = listener;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        // The back key or a tap outside cancels the dialog, and cancelling disposes this observer.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelProgress();
            }
        });
    }

    @Override
    protected void onStart() {
        if (progressDialog != null) {
            try {
                // If show throws, the request still goes on without a dialog, and the null makes
                // the later dismiss a no-op.
                progressDialog.show();
            } catch (Exception e) {
                progressDialog = null;
            }
        }
    }

    @Override
    public void onNext(HttpResult<T> result) {
        // The dialog is left up here and only closed by onComplete or onError.
        listener.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is closed before the message is built, so the listener's onFault runs with no
        // dialog on screen.
        dismissProgress();
        String msg;
        // The mapping is by exception type. HttpException and every unlisted type both give
        // "网络错误", and ConnectException gives "请求超时". These are the same texts NetErrDecode uses
        // for codes -2 to -6.
        if (e instanceof SocketTimeoutException) {
            msg = "服务器连接超时";
        } else if (e instanceof UnknownHostException) {
            msg = "无法访问服务器";
        } else if (e instanceof ConnectException) {
            msg = "请求超时";
        } else if (e instanceof HttpException) {
            msg = "网络错误";
        } else if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            msg = "数据转换异常";
        } else {
            msg = "网络错误";
        }
        listener.onFault(msg);
    }

    @Override
    public void onComplete() {
        dismissProgress();
    }

    @Override
    public void onCancelProgress() {
        // Disposing stops further onNext, onError and onComplete calls from reaching the listener.
        if (!isDisposed()) {
            dispose();
        }
    }

    private void dismissProgress() {
        // The dialog is dismissed only while showing. A failure inside dismiss is swallowed so
        // that an error path cannot throw a second time.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        progressDialog = null;
    }
}
