/*
 * Serializable holder for an app version record: id, numeric versioncode, versionname, update
 * text, os, appname, download url, mustupdate flag and update time, all stored and returned as
 * given with no parsing.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

public class CheckVersion implements Serializable {

	private int id;

	/**
	 * An int, unlike versionname, so comparing versions numerically needs no parsing; it reads 0
	 * until set.
	 */
	private int versioncode;

	private String versionname;

	private String updatecon;

	private String os;

	private String appname;

	private String downloadurl;

	/**
	 * An int rather than a boolean, so callers test it against a value themselves; it reads 0
	 * until set.
	 */
	private int mustupdate;

	/**
	 * Returned exactly as stored, without the /Date( stripping that other beans in this package
	 * apply.
	 */
	private String updatetime;



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getUpdatecon() {
		return updatecon;
	}

	public void setUpdatecon(String updatecon) {
		this.updatecon = updatecon;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public int getMustupdate() {
		return mustupdate;
	}

	public void setMustupdate(int mustupdate) {
		this.mustupdate = mustupdate;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
