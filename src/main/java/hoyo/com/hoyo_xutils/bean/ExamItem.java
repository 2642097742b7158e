/*
 * Serializable exam result: subject, person, department, post, pass text and integer score are
 * kept as given. The two date getters parse a /Date(millis)/ string and return it formatted by
 * DateFromatUtil.formatShortDate.
 */
package hoyo.com.hoyo_xutils.bean;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.io.Serializable;
import java.util.Date;

public class ExamItem implements Serializable {

	private int ID;
	
	private String Subject;
	
	private String UserName;
	
	private String FullName;
	
	private String Department;
	
	private String Post;

	/**
	 * IsPass is text, not a boolean, so callers compare its string value.
	 */
	private String IsPass;
	
	private int Score;
	
	private String TestDate;
	
	private String CreateTime;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public String getDepartment() {
		return Department;
	}

	public void setDepartment(String department) {
		Department = department;
	}

	public String getPost() {
		return Post;
	}

	public void setPost(String post) {
		Post = post;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public String getIsPass() {
		return IsPass;
	}

	public void setIsPass(String isPass) {
		IsPass = isPass;
	}

	/**
	 * Takes characters 6 to length-2, which drops the 6-character "/Date(" and the 2-character
	 * ")/": "/Date(1500000000000)/" yields "1500000000000". There is no try here, so a string
	 * shorter than 8 characters, or content with non-digits such as a time-zone suffix, throws out
	 * of this method.
	 */
	public String getTestDate() {
		if (TestDate==null) {
			return null;
		}
		long date=Long.parseLong(TestDate.substring(6, TestDate.length()-2));
		Date d = new Date(date);
		String str= DateFromatUtil.formatShortDate(d);
		 return str;
	}

	public void setTestDate(String testDate) {
		TestDate = testDate;
	}

	/**
	 * Same slicing and short-date formatting as getTestDate, and it throws the same way on
	 * malformed input.
	 */
	public String getCreateTime() {
		if (CreateTime==null) {
			return null;
		}
		long date=Long.parseLong(CreateTime.substring(6, CreateTime.length()-2));
		Date d = new Date(date);
		String str= DateFromatUtil.formatShortDate(d);
		 return str;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}


}
