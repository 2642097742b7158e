/*
 * Serializable cost summary for one CRMID, holding pay mode and pay state as strings plus a list
 * of OtherPayItem entries.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;
import java.util.List;

public class OrderCostItem implements Serializable {
    private String CRMID;
    private String PayMode;
    private String PayState;
    private List<OtherPayItem> moneylist;

    public String getCRMID() {
        return CRMID;
    }

    public void setCRMID(String CRMID) {
        this.CRMID = CRMID;
    }

    public String getPayMode() {
        return PayMode;
    }

    public void setPayMode(String payMode) {
        PayMode = payMode;
    }

    public String getPayState() {
        return PayState;
    }

    public void setPayState(String payState) {
        PayState = payState;
    }

    /**
     * Returns the stored list reference itself, so changes made through it affect this object; on
     * a new object it is null until setMoneylist is called.
     */
    public List<OtherPayItem> getMoneylist() {
        return moneylist;
    }

    public void setMoneylist(List<OtherPayItem> moneylist) {
        this.moneylist = moneylist;
    }
}
