/*
 * Holds one order record as a Serializable bean whose fields are set and read through
 * getter/setter pairs, most of which store or return the value unchanged. Product details sit in a
 * nested Productinfo, which must also be Serializable for the whole object to serialize. Time
 * fields are stored as raw text. getCreateTime and getModifyTime parse a wrapped millisecond count
 * and format it through DateFromatUtil, while getHomeTime and getRobTime only strip the wrapper
 * and return the bare text. getDetailAddr joins the four address parts into one string.
 */
package hoyo.com.hoyo_xutils.bean;

import android.text.TextUtils;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.io.Serializable;
import java.util.Date;

public class OrganizationOrdersItem implements Serializable {
    /**
     * OrgID and MatchOrgID are separate ints with independent setters, and nothing here keeps them
     * in step.
     */
    private int OrgID;
    private String OrderId;
    private String CRMID;
    private String DocumentNo;
    private String ClientName;
    private String ClientMobile;
    private String UserPhone;
    private String ServiceItem;
    private int ServiceType;
    private String Province;
    private String City;
    private String Country;
    private String Address;
    /**
     * Lng and Lat are kept as strings, so a missing coordinate reads as null and any numeric use
     * needs parsing by the caller.
     */
    private String Lng;
    private String Lat;
    private Productinfo productinfo;
    /**
     * CreateTime and ModifyTime are read back only through the parsing getters, so a caller never
     * gets back exactly the text that was set.
     */
    private String CreateTime;
    private String ModifyTime;
    private String RobTime;
    private int ActionType;
    private String HomeTime;
    private String DeviceType;
    private int EngineerId;
    private double Prescription_Appointment;
    private int Prescription_FinishOrder;
    private int CRMCheck;
    private String EngineerName;
    private int MatchOrgID;
    private boolean IsUrges;
    private double OverTime;

    /**
     * isUrges and setUrges read and write the IsUrges field; the accessor names drop the field's
     * leading Is.
     */
    public boolean isUrges() {
        return IsUrges;
    }

    public void setUrges(boolean urges) {
        IsUrges = urges;
    }

    public double getOverTime() {
        return OverTime;
    }

    public void setOverTime(double overTime) {
        OverTime = overTime;
    }


    public void setOrderId(String OrderId){
        this.OrderId=OrderId;
    }

    public String getOrderId(){
        return this.OrderId;
    }

    public void setCRMID(String CRMID){
        this.CRMID=CRMID;
    }

    public String getCRMID(){
        return this.CRMID;
    }

    public void setDocumentNo(String DocumentNo){
        this.DocumentNo=DocumentNo;
    }

    public String getDocumentNo(){
        return this.DocumentNo;
    }

    public void setClientName(String ClientName){
        this.ClientName=ClientName;
    }

    public String getClientName(){
        return this.ClientName;
    }

    public void setClientMobile(String ClientMobile){
        this.ClientMobile=ClientMobile;
    }

    public String getClientMobile(){
        return this.ClientMobile;
    }

    public void setUserPhone(String UserPhone){
        this.UserPhone=UserPhone;
    }

    public String getUserPhone(){
        return this.UserPhone;
    }

    public void setServiceItem(String ServiceItem){
        this.ServiceItem=ServiceItem;
    }

    public String getServiceItem(){
        return this.ServiceItem;
    }

    public void setServiceType(int ServiceType){
        this.ServiceType=ServiceType;
    }

    public int getServiceType(){
        return this.ServiceType;
    }

    public void setProvince(String Province){
        this.Province=Province;
    }

    public String getProvince(){
        return this.Province;
    }

    public void setCity(String City){
        this.City=City;
    }

    public String getCity(){
        return this.City;
    }

    public void setCountry(String Country){
        this.Country=Country;
    }

    public String getCountry(){
        return this.Country;
    }

    public void setAddress(String Address){
        this.Address=Address;
    }

    public String getAddress(){
        return this.Address;
    }

    public void setLng(String Lng){
        this.Lng=Lng;
    }

    public String getLng(){
        return this.Lng;
    }

    public void setLat(String Lat){
        this.Lat=Lat;
    }

    public String getLat(){
        return this.Lat;
    }

    public void setCRMCheck(int CRMCheck){
        this.CRMCheck=CRMCheck;
    }

    public int getCRMCheck(){
        return this.CRMCheck;
    }

    public void setProductinfo(Productinfo Productinfo){
        this.productinfo=Productinfo;
    }

    public Productinfo getProductinfo(){
        return this.productinfo;
    }

    public void setCreateTime(String CreateTime){
        this.CreateTime=CreateTime;
    }

    /**
     * Returns null for null or empty text. Otherwise it drops six leading and two trailing
     * characters, parses what remains with Long.parseLong as epoch milliseconds and formats that
     * Date with DateFromatUtil. For example, "/Date(86400000)/" becomes 86400000 ms, one day after
     * the epoch, before formatting. A middle part that is not a plain long makes parseLong throw
     * NumberFormatException, and the stored text is never changed.
     */
    public String getCreateTime(){
        String timeStr=null;
        if(!TextUtils.isEmpty(CreateTime)){
            long l = Long.parseLong(CreateTime.substring(6, CreateTime.length() - 2));
            timeStr = DateFromatUtil.format(new Date(l));
        }
        return timeStr;
    }

    public void setModifyTime(String ModifyTime){
        this.ModifyTime=ModifyTime;
    }

    /**
     * Applies the same steps as getCreateTime to ModifyTime, with the same null result for null or
     * empty text.
     */
    public String getModifyTime(){
        String timeStr=null;
        if(!TextUtils.isEmpty(ModifyTime)){
            long l = Long.parseLong(ModifyTime.substring(6, ModifyTime.length() - 2));
            timeStr = DateFromatUtil.format(new Date(l));
        }
        return timeStr;
    }

    public void setActionType(int ActionType){
        this.ActionType=ActionType;
    }

    public int getActionType(){
        return this.ActionType;
    }

    public void setHomeTime(String HomeTime){
        this.HomeTime=HomeTime;
    }

    /**
     * Does no parsing or formatting: it only removes the "/Date(" and ")/" markers, so
     * "/Date(86400000)/" returns the text "86400000". Null returns null, but an empty string
     * passes through as an empty string.
     */
    public String getHomeTime(){
        if (HomeTime==null)
            return null;
        return this.HomeTime.replace("/Date(", "").replace(")/","");
    }

    public void setDeviceType(String DeviceType){
        this.DeviceType=DeviceType;
    }

    public String getDeviceType(){
        return this.DeviceType;
    }

    public void setEngineerId(int EngineerId){
        this.EngineerId=EngineerId;
    }

    public int getEngineerId(){
        return this.EngineerId;
    }

    public void setOrgID(int OrgID){
        this.OrgID=OrgID;
    }

    public int getOrgID(){
        return this.OrgID;
    }

    public void setMatchOrgID(int MatchOrgID){
        this.MatchOrgID=MatchOrgID;
    }

    public int getMatchOrgID(){
        return this.MatchOrgID;
    }

    public void setRobTime(String RobTime){
        this.RobTime=RobTime;
    }

    /**
     * Strips the same markers as getHomeTime but returns null for empty text as well as for null.
     * Anything between the markers, such as an offset, stays in the result, so
     * "/Date(86400000+0800)/" gives "86400000+0800".
     */
    public String getRobTime(){
        if (TextUtils.isEmpty(RobTime))
            return null;
        return this.RobTime.replace("/Date(", "").replace(")/","");
    }

    public void setPrescription_Appointment(double Prescription_Appointment){
        this.Prescription_Appointment=Prescription_Appointment;
    }

    public double getPrescription_Appointment(){
        return this.Prescription_Appointment;
    }

    public void setPrescription_FinishOrder(int Prescription_FinishOrder){
        this.Prescription_FinishOrder=Prescription_FinishOrder;
    }

    public int getPrescription_FinishOrder(){
        return this.Prescription_FinishOrder;
    }

    public void setEngineerName(String EngineerName){
        this.EngineerName=EngineerName;
    }

    public String getEngineerName(){
        return this.EngineerName;
    }


    /**
     * Appends province, city, country and address with no separator, skipping each empty part and
     * skipping the city when it equals the province. With Province "P", City "P", Country "C" and
     * Address "A" the result is "PCA". With all four empty it is an empty string, never null.
     */
    public String getDetailAddr(){
        StringBuilder builder=new StringBuilder();
        if (!TextUtils.isEmpty(Province))
            builder.append(Province);
        if (!TextUtils.isEmpty(City)&&!City.equals(Province))
            builder.append(City);
        if (!TextUtils.isEmpty(Country))
            builder.append(Country);
        if (!TextUtils.isEmpty(Address))
            builder.append(Address);
        return builder.toString();
    }
}
