/*
 * Holds a team's details: name, id, leader name, mobile, partnertype and the list of
 * BaseServiceAreas it covers. All fields are plain getter and setter pairs with no checks.
 */
package hoyo.com.hoyo_xutils.bean;

import java.util.List;

/**
 * 小组详情（AppInterface/GetTeamDetails）
 */
public class GroupDetailItem {
    private String teamname;
    private String teamid;
    private String leadername;
    private String mobile;
    private String partnertype;
    /**
     * Stays null until set. The setter keeps the given list reference as it is, so later changes
     * to that list show through the getter.
     */
    private List<BaseServiceAreas> servicearea;

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getTeamid() {
        return teamid;
    }

    public void setTeamid(String teamid) {
        this.teamid = teamid;
    }

    public String getLeadername() {
        return leadername;
    }

    public void setLeadername(String leadername) {
        this.leadername = leadername;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPartnertype() {
        return partnertype;
    }

    public void setPartnertype(String partnertype) {
        this.partnertype = partnertype;
    }

    public List<BaseServiceAreas> getServicearea() {
        return servicearea;
    }

    public void setServicearea(List<BaseServiceAreas> servicearea) {
        this.servicearea = servicearea;
    }
}
