/*
 * Groups payment-method codes as public static long constants. The class has no state or methods,
 * so callers can only compare codes against these values.
 */
package hoyo.com.hoyo_xutils.bean;

public class PayWay {

    /**
     * POS支付
     */
    public static final long PosZhiFu = 124010001;

    /**
     * 微信支付
     */
    public static final long WeixinZhifu = 124010020;

    /**
     * 无需支付
     */
    public static final long WuxuZhifu = 124010040;

    /**
     * 现金支付
     */
    public static final long XianJinZhifu = 124020040;

    /**
     * 扫码支付
     */
    public static final long ScanZhiFu = 124050040;

    /**
     * 到付
     */
    public static final long DFZhiFu = 124060040;

}
