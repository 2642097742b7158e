/*
 * Callback pair: onSuccess gets the parsed result, onFault a state code.
 */
package hoyo.com.hoyo_xutils.https;

/**
 * 成功、后台返回错误
 */
public interface OnSuccessAndFaultListener<T> {

    void onSuccess(HttpResult<T> t);

    void onFault(String stateCode);
}
