/*
 * Wraps a server reply as state, msg and a typed data payload. The class offers only getters, and
 * nothing in it assigns the fields.
 */
package hoyo.com.hoyo_xutils.https;

/**
 * 服务器返回的统一格式 {state, msg, data}
 */
public class HttpResult<T> {

    private int state;
    private String msg;
    private T data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Example: state 1, msg "ok" and null data give "HttpResult{state=1, msg=ok, data=null}".
        return "HttpResult{state=" + state + ", msg=" + msg + ", data=" + data + "}";
    }
}
