/*
 * Serializable record for an uploaded image: ids, image name, URL, type, action, user and order
 * are plain strings. Only getCreateTime does work, turning a stored /Date(millis)/ string into
 * text via DateFromatUtil.format.
 */
package hoyo.com.hoyo_xutils.bean;

import android.text.TextUtils;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.io.Serializable;
import java.util.Date;

public class FinishPicItem implements Serializable {

	private String Id;
	private String ImageName;
	private String ImageUrl;
	private String Type;
	private String Action;
	private String Userid;
	private String Orderid;
	private String CreateTime;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		Action = action;
	}

	public String getUserid() {
		return Userid;
	}

	public void setUserid(String userid) {
		Userid = userid;
	}

	public String getOrderid() {
		return Orderid;
	}

	public void setOrderid(String orderid) {
		Orderid = orderid;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so both give null. Otherwise the text between
	 * index 6 and length-2, which drops "/Date(" and ")/", is parsed as epoch milliseconds. A
	 * parse or index failure is not caught and reaches the caller.
	 */
	public String getCreateTime() {
		String date;
		if (TextUtils.isEmpty(CreateTime))
			return null;
		long time=Long.parseLong(CreateTime.substring(6, CreateTime.length()-2));
		Date d = new Date(time);
		date= DateFromatUtil.format(d);

		return date;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
