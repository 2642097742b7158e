/*
 * Serializable row of a water-limit listing; HttpApi returns lists of it from
 * teamLeaderDetailWater and selectLimitApplyList. Each coded int field (LimitType, RechargeType,
 * IsDispositon, ApplyState) sits beside a matching Text field for display, and nothing here keeps
 * the two consistent. The finish time is the only value transformed on read; every other getter
 * returns what was stored.
 */
package hoyo.com.hoyo_xutils.bean;

import android.text.TextUtils;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 用水限量申请
 */
public class WaterManagerItem implements Serializable {
    private int ID;
    private String BillNo;
    private String CustomerName;
    private String ProSID;
    private String ProName;
    private int LimitType;
    private String LimitTypeText;
    private int RechargeType;
    private String RechargeTypeText;
    private int IsDispositon;//1:是否调配 0:否
    private String IsDispositonText;
    private int ApplyState; //申请状态：0：提交申请  1：初审通过 2：终审通过 3：拒绝申请
    private String ApplyStateText;
    private String CRMID;
    private String FinshOrderTime;
    private String MachineIMEI;
    private String EngineerNo; //工程师编号
    private String EngineerName; //工程师名字

    public String getEngineerNo() {
        return EngineerNo;
    }

    public void setEngineerNo(String engineerNo) {
        EngineerNo = engineerNo;
    }

    public String getEngineerName() {
        return EngineerName;
    }

    public void setEngineerName(String engineerName) {
        EngineerName = engineerName;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getProSID() {
        return ProSID;
    }

    public void setProSID(String proSID) {
        ProSID = proSID;
    }

    public String getProName() {
        return ProName;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public int getLimitType() {
        return LimitType;
    }

    public void setLimitType(int limitType) {
        LimitType = limitType;
    }

    public String getLimitTypeText() {
        return LimitTypeText;
    }

    public void setLimitTypeText(String limitTypeText) {
        LimitTypeText = limitTypeText;
    }

    public int getRechargeType() {
        return RechargeType;
    }

    public void setRechargeType(int rechargeType) {
        RechargeType = rechargeType;
    }

    public String getRechargeTypeText() {
        return RechargeTypeText;
    }

    public void setRechargeTypeText(String rechargeTypeText) {
        RechargeTypeText = rechargeTypeText;
    }

    public int getIsDispositon() {
        return IsDispositon;
    }

    public void setIsDispositon(int isDispositon) {
        IsDispositon = isDispositon;
    }

    public String getIsDispositonText() {
        return IsDispositonText;
    }

    public void setIsDispositonText(String isDispositonText) {
        IsDispositonText = isDispositonText;
    }

    public int getApplyState() {
        return ApplyState;
    }

    public void setApplyState(int applyState) {
        ApplyState = applyState;
    }

    public String getApplyStateText() {
        return ApplyStateText;
    }

    public void setApplyStateText(String applyStateText) {
        ApplyStateText = applyStateText;
    }

    public String getCRMID() {
        return CRMID;
    }

    public void setCRMID(String CRMID) {
        this.CRMID = CRMID;
    }

    /**
     * Returns a short date text, not the stored value. The string must look like
     * "/Date(<millis>)/": six leading and two trailing characters are dropped and the rest is
     * parsed as epoch milliseconds, so "/Date(123)/" yields "123", a date 123 ms after the epoch.
     * Null or empty gives null. Any other shape makes substring or parseLong throw out of this
     * getter, for example a non-empty string under eight characters or digits followed by an
     * offset.
     */
    public String getFinshOrderTime() {
        if (!TextUtils.isEmpty(FinshOrderTime)) {
            // 去掉 "/Date(" 前缀和 ")/" 后缀，取毫秒时间戳
            long time = Long.parseLong(FinshOrderTime.substring(6, FinshOrderTime.length() - 2));
            return DateFromatUtil.formatShortDate(new Date(time));
        }
        return null;
    }

    /**
     * Stores the raw text unchanged, so a value set here and read back through the getter comes
     * out reformatted. An unparseable value fails only when the getter runs, not here.
     */
    public void setFinshOrderTime(String finshOrderTime) {
        FinshOrderTime = finshOrderTime;
    }

    public String getMachineIMEI() {
        return MachineIMEI;
    }

    public void setMachineIMEI(String machineIMEI) {
        MachineIMEI = machineIMEI;
    }
}
