/*
 * Pairs a team id with its name through plain getters and setters.
 */
package hoyo.com.hoyo_xutils.bean;

/**
 * 搜索到的小组（Group/QueryTeamList）
 */
public class GroupListItem {
    private String teamId;
    private String teamName;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
