/*
 * Holds one application against a work order and its audit outcome as plain fields with getters
 * and setters. The two time getters convert stored /Date(millis)/ strings through
 * DateFromatUtil.formatLongDate and fall back to the raw text when parsing fails. Every other
 * getter returns its field unchanged.
 */
package hoyo.com.hoyo_xutils.bean;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.util.Date;

public class OrderReviewInfo {
    private int ID; //ID
    private String CRMID; //工单号
    private String Reason; //申请原因
    private int Status; //申请状态（1：待审核，2：审核通过，3：审核不通过）
    private String ApplyTime; // 申请时间
    private String Remark; // 申请备注
    private int OperatorID; // 操作人
    private String OperatorName; // 操作人姓名
    private String LastUpdateTime; // 操作时间
    private String AuditRemark; // 审核备注
    private String AuditFailedReason; //审核不通过原因

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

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

    /**
     * Returns the stored code as is; no mapping from the numeric status to text happens in this
     * class.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Null skips parsing and returns null. For "/Date(1500000000000)/", the markers are removed,
     * and 1500000000000 is read as epoch milliseconds and formatted.
     */
    public String getApplyTime() {
        if (ApplyTime != null) {
            try {
                long time = Long.parseLong(ApplyTime.replace("/Date(", "").replace(")/", ""));
                Date date = new Date(time);
                return DateFromatUtil.formatLongDate(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ApplyTime;
    }

    public void setApplyTime(String applyTime) {
        ApplyTime = applyTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getOperatorID() {
        return OperatorID;
    }

    public void setOperatorID(int operatorID) {
        OperatorID = operatorID;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public String getLastUpdateTime() {
        // Same conversion and fallback as getApplyTime, applied to LastUpdateTime.
        if (LastUpdateTime != null) {
            try {
                long time = Long.parseLong(LastUpdateTime.replace("/Date(", "").replace(")/", ""));
                Date date = new Date(time);
                return DateFromatUtil.formatLongDate(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getAuditRemark() {
        return AuditRemark;
    }

    public void setAuditRemark(String auditRemark) {
        AuditRemark = auditRemark;
    }

    public String getAuditFailedReason() {
        return AuditFailedReason;
    }

    public void setAuditFailedReason(String auditFailedReason) {
        AuditFailedReason = auditFailedReason;
    }
}
