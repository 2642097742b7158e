/*
 * Holds a team member's real name, head image URL, partnertype and engineerid. Being Serializable
 * lets it travel as an Intent or Bundle extra.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

/**
 * 小组成员
 */
public class MemberListItem implements Serializable {
    private String realname;
    private String headimgurl;
    private String partnertype;
    /**
     * A primitive int, so an unset id reads as 0 rather than null.
     */
    private int engineerid;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getPartnertype() {
        return partnertype;
    }

    public void setPartnertype(String partnertype) {
        this.partnertype = partnertype;
    }

    public int getEngineerid() {
        return engineerid;
    }

    public void setEngineerid(int engineerid) {
        this.engineerid = engineerid;
    }
}
