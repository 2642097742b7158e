/*
 * Serializable bean for one team member: user id, user name, grade name, head image string and an
 * integer position. All fields have plain accessors and no validation.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

public class TeamMemberItem implements Serializable {

    /**
     * GradeName : 管理员
     * Position : 7
     */

    private int UserID;
    private String UserName;
    private String GradeName;
    private String Headimgurl;
    /**
     * Position is an int with no range check, and this class neither sorts nor compares members by
     * it.
     */
    private int Position;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String GradeName) {
        this.GradeName = GradeName;
    }

    public String getHeadimgurl() {
        return Headimgurl;
    }

    public void setHeadimgurl(String Headimgurl) {
        this.Headimgurl = Headimgurl;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int Position) {
        this.Position = Position;
    }
}
