/*
 * Holds one month's settlement summary as fastjson parses it in FinancialManagementActivity before
 * it is passed to setInfo. Each field is a double, so any key missing from the response stays 0.0.
 */
package hoyo.com.hoyo_xutils.FinancialManagement;

import java.io.Serializable;

/**
 * 结算信息
 */

class SettlementInfoItem implements Serializable {

    ///// 平均星级
    private double Avg_Star;
    //// 服务系数
    private double Coefficient;
    //// 上月收入
    private double ObtainMoney;
    //// 考核金额
    private double AssessmentMoney;
    //// 应结金额
    private double SettlementMoney;

    public double getAvg_Star() {
        return Avg_Star;
    }

    public void setAvg_Star(double avg_Star) {
        Avg_Star = avg_Star;
    }

    public double getCoefficient() {
        return Coefficient;
    }

    public void setCoefficient(double coefficient) {
        Coefficient = coefficient;
    }

    /**
     * ObtainMoney becomes the activity's money field, the amount passed to the withdraw screen.
     */
    public double getObtainMoney() {
        return ObtainMoney;
    }

    public void setObtainMoney(double obtainMoney) {
        ObtainMoney = obtainMoney;
    }

    public double getAssessmentMoney() {
        return AssessmentMoney;
    }

    public void setAssessmentMoney(double assessmentMoney) {
        AssessmentMoney = assessmentMoney;
    }

    public double getSettlementMoney() {
        return SettlementMoney;
    }

    public void setSettlementMoney(double settlementMoney) {
        SettlementMoney = settlementMoney;
    }
}
