/*
 * Serializable bean for one team role entry: a numeric ID, a team ID and name, a user id, a real
 * name, a grade name and a head image string. Every accessor stores or returns its field
 * unchanged, so int fields read 0 and strings read null until set.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

public class TeamLeaderItem implements Serializable{

    /**
     * ID : 4
     * TeamID : RL00000064
     * GradeName : 管理员
     */

    private int ID;
    /**
     * TeamID is text while ID and UserID are ints, so a value with a letter prefix, like the
     * sample above, fits only here.
     */
    private String TeamID;
    private String TeamName;
    private int UserID;
    private String RealName;
    private String GradeName;
    private String headimgurl;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTeamID() {
        return TeamID;
    }

    public void setTeamID(String TeamID) {
        this.TeamID = TeamID;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String TeamName) {
        this.TeamName = TeamName;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String GradeName) {
        this.GradeName = GradeName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
