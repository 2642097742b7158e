/*
 * Serializable visit record whose two time fields each have two getter pairs. getHomeTime and
 * getCreateTime return the stored text. getHometime and getCreatetime turn a /Date(millis)/ string
 * into formatted text through DateFromatUtil.format. Both setters of a pair write the same field,
 * so either spelling fills it.
 */
package hoyo.com.hoyo_xutils.bean;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.io.Serializable;
import java.util.Date;

/*
 * 上门记录
 */
public class BesuchHistoryItem implements Serializable{
	private int UserId;
	private String MasterNo;
	private String Company;
	private String HomeTime;
	private String Remark;
	private String Way;
	private String CreateTime;
	private int ActionType;

	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getMasterNo() {
		return MasterNo;
	}
	public void setMasterNo(String masterNo) {
		MasterNo = masterNo;
	}
	public String getCompany() {
		return Company;
	}
	public void setCompany(String company) {
		Company = company;
	}
	public String getHomeTime() {
		return HomeTime;
	}
	public void setHomeTime(String homeTime) {
		HomeTime = homeTime;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getWay() {
		return Way;
	}
	public void setWay(String way) {
		Way = way;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getActionType() {
		return ActionType;
	}

	public void setActionType(int actionType) {
		ActionType = actionType;
	}
	public void setHometime(String homeTime) {
		HomeTime = homeTime;
	}
	
	/**
	 * Strips the wrapper, parses the rest as epoch milliseconds and formats it: "/Date(0)/" gives
	 * "0", then new Date(0L), then the formatted text. If parsing fails, as for
	 * "/Date(123+0800)/", the stack trace is printed and the raw stored string is returned
	 * instead.
	 */
	public String getHometime() {
		if (HomeTime==null) {
			return HomeTime;
		}
		try {
			String str = HomeTime.replace("/Date(", "").replace(")/", "");
			long date=Long.parseLong(str);
			Date d = new Date(date);
			return DateFromatUtil.format(d);

		} catch (Exception e) {
			
			e.printStackTrace();
		}
			
		return HomeTime;
	}
	
	public void setCreatetime(String createTime) {
		CreateTime = createTime;
	}
	
	/**
	 * Same conversion and raw-string fallback as getHometime, applied to CreateTime.
	 */
	public String getCreatetime() {
		if (CreateTime==null) {
			return CreateTime;
		}
		try {
			String str = CreateTime.replace("/Date(", "").replace(")/", "");
			long date=Long.parseLong(str);
			Date d = new Date(date);
			return DateFromatUtil.format(d);

		} catch (Exception e) {
			
			e.printStackTrace();
		}
			
		return CreateTime;
	}
}
