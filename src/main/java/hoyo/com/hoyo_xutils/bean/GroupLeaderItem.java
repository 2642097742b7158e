/*
 * Serializable holder for a team leader entry: an int ID plus TeamID and TeamName strings, each
 * with a plain getter and setter and no validation.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

/**
 *组长类
 */
public class GroupLeaderItem implements Serializable{
    private int ID;
    private String TeamID;
    private String TeamName;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTeamID() {
        return TeamID;
    }

    public void setTeamID(String teamID) {
        TeamID = teamID;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }
}
