/*
 * Holds three string values, app_id, payinfo and trxid, with plain getters and setters; nothing is
 * checked or derived, so each getter returns exactly what was last set, or null.
 */
package hoyo.com.hoyo_xutils.bean;

public class AlipayParamsItem{
    private String app_id;
    private String payinfo;
    private String trxid;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getPayinfo() {
        return payinfo;
    }

    public void setPayinfo(String payinfo) {
        this.payinfo = payinfo;
    }

    public String getTrxid() {
        return trxid;
    }

    public void setTrxid(String trxid) {
        this.trxid = trxid;
    }
}
