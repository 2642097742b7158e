/*
 * Package-private Serializable member record in which most fields are plain properties. JoinTime
 * and AuditTime are filled from /Date(millis)/ strings and kept as long epoch milliseconds. Their
 * setters take a String while their getters return a long, so reading and writing use different
 * types.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

/**
 *组员类
 */
class GroupMemberItem implements Serializable{
    private int id;
    private String GroupID;
    private String TeamID;
    private int EngineerID;
    private int State;
    private int AuditUser;
    private long AuditTime;
    private boolean IsEnable;

    private String Scope;//员工管辖范围
    private String PartnerType;//员工类型
    /**
     * Starts at 0, which is also what a failed parse stores, so 0 means either not set or
     * unreadable.
     */
    private long JoinTime = 0;//师傅加入时间


    /**
     * Strips the wrapper and parses the digits, so "/Date(1500000000000)/" stores 1500000000000L.
     * Null input throws NullPointerException inside the try. Like a bad number, that ends with the
     * stack trace printed and 0 stored.
     */
    public void setJoinTime(String joinTime) {
        try {
            this.JoinTime = Long.parseLong(joinTime.replace("/Date(", "").replace(")/", ""));
        } catch (Exception e) {
            e.printStackTrace();
            this.JoinTime=0;
        }
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getTeamID() {
        return TeamID;
    }

    public void setTeamID(String teamID) {
        TeamID = teamID;
    }

    public String getScope() {
        return Scope;
    }

    public void setScope(String scope) {
        Scope = scope;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {

        this.id = id;
    }

    public int getEngineerID() {
        return EngineerID;
    }

    public void setEngineerID(int engineerID) {
        EngineerID = engineerID;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getAuditUser() {
        return AuditUser;
    }

    public void setAuditUser(int auditUser) {
        AuditUser = auditUser;
    }

    public String getPartnerType() {
        return PartnerType;
    }

    public void setPartnerType(String partnerType) {
        PartnerType = partnerType;
    }

    public long getJoinTime() {
        return JoinTime;
    }

    public long getAuditTime() {
        return AuditTime;
    }

    /**
     * Same parsing and fallback to 0 as setJoinTime; AuditTime has no initializer, but a long
     * field already defaults to 0.
     */
    public void setAuditTime(String auditTime) {
        try {
            this.AuditTime = Long.parseLong(auditTime.replace("/Date(", "").replace(")/", ""));
        } catch (Exception e) {
            e.printStackTrace();
            this.AuditTime = 0;
        }
    }

    public boolean getIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(boolean isEnable) {
        IsEnable = isEnable;
    }
}
