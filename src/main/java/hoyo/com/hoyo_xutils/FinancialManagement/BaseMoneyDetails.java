package hoyo.com.hoyo_xutils.FinancialManagement;

import java.io.Serializable;

/**
 * 应结明细：工单号、基础价格/调整价格、合计
 */
public class BaseMoneyDetails implements Serializable {

    private String CRMID;
    private double BasePrice;
    private double ModifyPrice;
    private double TotalProce;

    public String getCRMID() {
        return CRMID;
    }

    public void setCRMID(String CRMID) {
        this.CRMID = CRMID;
    }

    public double getBasePrice() {
        return BasePrice;
    }

    public void setBasePrice(double basePrice) {
        BasePrice = basePrice;
    }

    public double getModifyPrice() {
        return ModifyPrice;
    }

    public void setModifyPrice(double modifyPrice) {
        ModifyPrice = modifyPrice;
    }

    public double getTotalProce() {
        return TotalProce;
    }

    public void setTotalProce(double totalProce) {
        TotalProce = totalProce;
    }
}
