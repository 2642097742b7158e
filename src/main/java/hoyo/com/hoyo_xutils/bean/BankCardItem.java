/*
 * Serializable holder for a bank-card binding record: the identity, bank, card holder and audit
 * fields are stored as given. Only the two time getters do work. They strip a /Date( ... )/
 * wrapper so callers get the bare digits as text, while the stored field keeps the original
 * string.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

public class BankCardItem implements Serializable{
	private int id;
	private String BindTime;
	private int EngineerId;
	private String OpeningBank;
	private String BranchBank;
	private String CardUserName;
	private String CardId;
	private String ReservedPhoneNum;
	private String AuditUserId;
	private int AuditState;
	private String AuditTime;
	public int getAuditState() {
		return AuditState;
	}
	public void setAuditState(int auditState) {
		AuditState = auditState;
	}
	public int getEngineerId() {
		return EngineerId;
	}
	public void setEngineerId(int engineerId) {
		EngineerId = engineerId;
	}
	public String getOpeningBank() {
		return OpeningBank;
	}
	public void setOpeningBank(String openingBank) {
		OpeningBank = openingBank;
	}
	public String getBranchBank() {
		return BranchBank;
	}
	public void setBranchBank(String branchBank) {
		BranchBank = branchBank;
	}
	public String getCardUserName() {
		return CardUserName;
	}
	public void setCardUserName(String cardUserName) {
		CardUserName = cardUserName;
	}
	public String getCardId() {
		return CardId;
	}
	public void setCardId(String cardId) {
		CardId = cardId;
	}
	public String getReservedPhoneNum() {
		return ReservedPhoneNum;
	}
	public void setReservedPhoneNum(String reservedPhoneNum) {
		ReservedPhoneNum = reservedPhoneNum;
	}
	public String getAuditUserId() {
		return AuditUserId;
	}
	public void setAuditUserId(String auditUserId) {
		AuditUserId = auditUserId;
	}
	public void setId(int id ){
		this.id = id;
	}
	public int getId(){
		return id;
	}
	/**
	 * Strips the wrapper without parsing, so "/Date(1500000000000)/" becomes "1500000000000". A
	 * string without the wrapper comes back unchanged, and null is returned early because replace
	 * cannot be called on it.
	 */
	public String getAuditTime() {
		if (AuditTime==null) {
			return AuditTime;
		}
		return AuditTime.replace("/Date(", "").replace(")/", "");
	}
	public void setAuditTime(String auditTime) {
		AuditTime = auditTime;
	}
	/**
	 * Same stripping as getAuditTime, applied to BindTime; the result is still a String, so a
	 * caller must parse it to get a number.
	 */
	public String getBindTime() {
		if (BindTime==null) {
			return BindTime;
		}
		return BindTime.replace("/Date(", "").replace(")/", "");
	}
	public void setBindTime(String bindTime) {
		this.BindTime = bindTime;
	}
}
