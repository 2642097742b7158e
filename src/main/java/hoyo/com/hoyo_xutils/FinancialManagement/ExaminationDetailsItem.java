package hoyo.com.hoyo_xutils.FinancialManagement;

import java.io.Serializable;

/**
 * 考核明细：工单号、考核原因、考核金额
 */
public class ExaminationDetailsItem implements Serializable {

    private String CRMID;
    private String Reason;
    private double Money;

    public String getCRMID() {
        return CRMID;
    }

    public void setCRMID(String CRMID) {
        this.CRMID = CRMID;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }
}
