/*
 * Adapts an xUtils string callback so that both outcomes reach one abstract method,
 * requestSuccess. On success it wraps the raw response text; on failure it wraps a locally built
 * JSON-style string whose state code marks the kind of exception. Subclasses receive the same type
 * either way, so they must check state. Cancellation and completion do nothing here.
 */
package hoyo.com.hoyo_xutils.https;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class HttpCallBack implements Callback.CommonCallback<String>, Serializable {

    /**
     * @param jsonObj 服务器返回的数据；请求出错时为本地构造的错误信息
     */
    public abstract void requestSuccess(NetJsonObject jsonObj);

    public void onSuccess(String result) {
        requestSuccess(new NetJsonObject(result));
    }

    /**
     * Each exception type gets its own state code: HttpException -2, SocketTimeoutException -3,
     * UnknownHostException -4, ConnectException -5 and NullPointerException -6. Anything else gets
     * -1 with a null msg, and data is null in every branch.
     */
    public void onError(Throwable ex, boolean isOnCallback) {
        String errorMessage;

        if (ex instanceof HttpException) {
            HttpException ex1 = (HttpException) ex;
            int errorCode = ex1.getCode();
            String msg = ex1.getMessage();
            String result = ex1.getResult();
            errorMessage = "{\"state\":-2,\"msg\":网络错误,\"data\":null}";
        } else if (ex instanceof SocketTimeoutException) {
            errorMessage = "{\"state\":-3,\"msg\":服务器连接超时,\"data\":null}";
        } else if (ex instanceof UnknownHostException) {
            errorMessage = "{\"state\":-4,\"msg\":无法访问服务器,\"data\":null}";
        } else if (ex instanceof ConnectException) {
            errorMessage = "{\"state\":-5,\"msg\":请求超时,\"data\":null}";
        } else if (ex instanceof NullPointerException) {
            errorMessage = "{\"state\":-6,\"msg\":数据转换异常,\"data\":null}";
        } else {
            errorMessage = "{\"state\":-1,\"msg\":null,\"data\":null}";
        }
        requestSuccess(new NetJsonObject(errorMessage));
    }

    public void onCancelled(Callback.CancelledException cex) {
    }

    public void onFinished() {
    }
}
