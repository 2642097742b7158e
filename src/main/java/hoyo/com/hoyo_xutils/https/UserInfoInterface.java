/*
 * Builds xUtils RequestParams objects, one method per server call, and hands them back unsent for
 * the caller to execute. Each object carries an endpoint address, form body fields and usually
 * timeouts. Most builders read the stored user token through HoyoPerference, using the xUtils
 * application context, at build time. A request built before a token is saved therefore carries
 * whatever value was stored then. Numeric arguments are turned into strings before being added,
 * and the paged calls fix the page size at 10. The class keeps no state besides its single shared
 * instance, so builders can be called in any order.
 */
package hoyo.com.hoyo_xutils.https;

import android.text.TextUtils;
import android.util.Log;

import hoyo.com.hoyo_xutils.HoyoPerference;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Stateless factory of request descriptions. None of its methods does network I/O, which leaves
 * threading and callbacks to whoever sends the returned params.
 */
public class UserInfoInterface {

    /**
     * Lazily created shared instance; the class has no other fields.
     */
    private static UserInfoInterface Instance;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private UserInfoInterface() {

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; with no fields
     * to share, a second instance would behave identically.
     */
    public static UserInfoInterface getInstance() {
        if (Instance == null) {
            Instance = new UserInfoInterface();
        }
        return Instance;
    }

    /**
     * 用途：向服务器发起登录请求
     * 参数：手机号码 手机密码
     */

    public RequestParams login(String phone, String password) {
        // Login is one of the few builders that sends no user token; the body holds only the phone
        // and password.
        RequestParams params = new RequestParams("http://api.example/FamilyAccount/AppLogin");
        // Both timeouts are in milliseconds, so 60000 allows a full minute to connect and another
        // minute to read the response.
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", password);
        return params;
    }

    public RequestParams getCurrentUserInfo() {
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetCurrentUserInfoV2");
        // The token is looked up now, not when the request runs, so building this before the token
        // is stored and sending it later posts the old value.
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        return params;
    }

    /**
     * 用途：更改个人密码
     * 参数：phone 手机号码   code 验证码   password 密码
     */

    public RequestParams resetPwd(String phone, String code, String password) {
        RequestParams params = new RequestParams("http://api.example/FamilyAccount/ResetPassword");
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("password", password);
        return params;
    }

    /**
     * 用途：搜索组织团队
     * 参数：查询字符
     */
    public RequestParams searchGroup(String search) {
        RequestParams params = new RequestParams("http://api.example/Group/QueryTeamList");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        // Only the connect timeout is raised here; the read timeout stays at the library default,
        // unlike the builders that set both.
        params.setConnectTimeout(60000);
        params.addBodyParameter("query", search);
        return params;
    }

    /**
     * 用途：加入组织团队
     * 参数：组织团队ID
     */
    public RequestParams joinGroup(String teamId) {
        RequestParams params = new RequestParams("http://api.example/Group/JoinTeam");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        // The team id is passed as given; this builder does not check it for null or empty values.
        params.addBodyParameter("teamid", teamId);
        return params;
    }

    /**
     * 用途：获取组织列表
     */

    public RequestParams getGroupList(String ID) {


        // Neither a timeout nor a user token is set, so this request runs with library default
        // timeouts and names the group only by the id argument.
        RequestParams params = new RequestParams("http://api.example/Group/GetTeamList");
        params.addBodyParameter("groupid", ID);
        return params;
    }

    /**
     * 用途：获取成员列表
     */
    public RequestParams getMemberList(String str) {
        // The team id goes out under the key teamid with no token, and only the connect timeout is
        // extended.
        RequestParams params = new RequestParams("http://api.example/Group/GetTeamMemberList");
        params.setConnectTimeout(60000);
        params.addBodyParameter("teamid", str);

        return params;
    }

    /**
     * 用途：获取成员详情
     */
    public RequestParams getMemberDetail(String str) {
        RequestParams params = new RequestParams("http://api.example/Group/GetTeamMemberDetails");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        // Details are requested by user id, with the caller's token sent alongside.
        params.addBodyParameter("userid", str);
        return params;
    }

    /**
     * 用途：获取创建组织
     */
    public RequestParams createTeam(String name, String province, String city, String Country, String detailAddress) {
        // The five arguments map one-to-one onto groupname, province, city, country and address,
        // and none of them is checked here.
        RequestParams params = new RequestParams("http://api.example/Group/CreateGroup");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("groupname", name);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("country", Country);
        params.addBodyParameter("address", detailAddress);
        return params;
    }

    /**
     * 用途：获取创建团队
     */

    public RequestParams createGroup(String groupid, String name, String province, String city, String Country, String detailAddress) {
        // Uses the same address fields as createTeam, plus the parent groupid, and sends the name
        // under teamname instead of groupname.
        RequestParams params = new RequestParams("http://api.example/Group/CreateTeam");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("groupid", groupid);
        params.addBodyParameter("teamname", name);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("country", Country);
        params.addBodyParameter("address", detailAddress);
        return params;
    }

    /**
     * 用途：绑定极光标识
     */
    public RequestParams bindJPushNotifyId(String notifyId) {
        RequestParams params = new RequestParams("http://api.example/Command/BingJgNotifyId");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        // Pairs the given notification id with the stored token in a single request; both timeouts
        // are one minute.
        params.addBodyParameter("notifyid", notifyId);
        return params;
    }


    /**
     * 用途：上传实名认证信息
     */
    public RequestParams uploadRealnameAuthinfo(String name, String ID, File front, File back, String inviteID) {
        // Mixes text fields with two File values for the identity card images.
        RequestParams params = new RequestParams("http://api.example/AppInterface/UploadRealnameAuthinfoV2");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("name", name);
        params.addBodyParameter("cardid", ID);
        // The File overload of addBodyParameter is used, so the images are uploaded as file parts
        // rather than text. The files must still exist when the request is actually sent.
        params.addBodyParameter("cardfront", front);
        params.addBodyParameter("cardbehind", back);
        // TextUtils.isEmpty is true for both null and "", so referee is left out entirely when no
        // invite id is given: "A12" adds it, "" does not.
        if (!TextUtils.isEmpty(inviteID)) {
            params.addBodyParameter("referee", inviteID);
        }
        return params;
    }

    /**
     * 用途：注册新用户
     */
    public RequestParams registerHoyo(String phone, String phoneCode, String password) {
        RequestParams params = new RequestParams("http://api.example/AppInterface/AppUserRegisterV2");
        // Registration still sends whatever token is currently stored.
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("code", phoneCode);
        params.addBodyParameter("password", password);
        // The cast picks the String overload of addBodyParameter; a bare null would match more
        // than one overload and fail to compile.
        params.addBodyParameter("yqCode", (String) null);
        return params;
    }

    /**
     * 用途：   获取银行卡列表
     */
    public RequestParams getBankCardList() {
        // Takes no arguments; the account is identified only by the stored token.
        RequestParams params = new RequestParams("http://api.example/Command/GetOwenBindBlankCard");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        return params;
    }

    /**
     * 用途：交易记录
     */

    public RequestParams getOwenMoneyDetails(int index, int moneyType) {
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetOwenMoneyDetails");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        // Only the connect timeout is set here. index and moneytype are sent as decimal strings,
        // so index 2 and moneyType 1 become "2" and "1". pagesize is always "10", so callers page
        // by index alone.
        params.addBodyParameter("index", String.valueOf(index));
        params.addBodyParameter("moneytype", String.valueOf(moneyType));
        params.addBodyParameter("pagesize", String.valueOf(10));
        return params;
    }

    /**
     * 用途：添加银行卡
     */
    public RequestParams bindBankCard(String openingBank, String branchBank, String cardNo, String realName, String phone) {
        RequestParams params = new RequestParams("http://api.example/Command/BindNewBlankCardV2");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        // The card fields are sent under the server's lowercase keys: cardNo goes out as cardid
        // and phone as cardphone.
        params.addBodyParameter("openingbank", openingBank);
        params.addBodyParameter("branchbank", branchBank);
        params.addBodyParameter("cardid", cardNo);
        params.addBodyParameter("realname", realName);
        params.addBodyParameter("cardphone", phone);
        return params;
    }

    /**
     * 用途： 获取上个月的结算信息
     */

    public RequestParams getLastMonthSettlementInfo() {
        // No period argument is taken; the request carries only the token.
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetLastMonthSettlementInfo");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        return params;
    }


    /**
     * 用途：根据日期获取单个月的结算信息
     */
    public RequestParams getSingleMonthSettlementInfo(String time) {
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetSingleMonthSettlementInfo");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        // time is forwarded exactly as the caller formatted it; no date parsing or validation
        // happens here.
        params.addBodyParameter("time", time);
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        return params;
    }


    /**
     * 用途：获取工程人员工程考核明细
     */
    public RequestParams getEngExaminationDetails(String time) {
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetEngExaminationDetails");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        // Same shape as the monthly settlement builder: the token plus the caller's time string,
        // with one-minute timeouts.
        params.addBodyParameter("time", time);
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        return params;
    }

    /**
     * 用途： 获取工程人员每月工程的结算数据
     */
    public RequestParams getEngSettlementDetails(String time) {
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetEngSettlementDetails");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        // Again only the token and the caller's time string; the format of time is left entirely
        // to the caller.
        params.addBodyParameter("time", time);
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        return params;
    }


    /**
     * 用途：提现
     *
     * @param blankCid blankCid
     * @param WDMoney  WDMoney
     */
    public RequestParams withDrawMoney(int blankCid, double WDMoney) {
        RequestParams params = new RequestParams("http://api.example/AppInterface/WithDraw");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        // The int card id is sent as its decimal string under the key blankid.
        params.addBodyParameter("blankid", String.valueOf(blankCid));
        // String.valueOf on a double gives Java's shortest round-trip form, never a fixed
        // two-decimal string. So 100 becomes "100.0", 12.5 becomes "12.5", and 10000000 becomes
        // "1.0E7".
        params.addBodyParameter("WDMoney", String.valueOf(WDMoney));
        return params;
    }

    /**
     * 用途：验证服务编码是否有效
     */

    public RequestParams checkServiceTrain(String recordId) {
        RequestParams params = new RequestParams("http://api.example/AppInterface/CheckServiceTrain");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        // The argument named recordId is sent under the key serviceid.
        params.addBodyParameter("serviceid", recordId);
        return params;
    }

    /**
     * 用途：激活服务编号录入机器信息
     */
    public RequestParams updateServiceTrainMachine(String serviceId, String machineKind, String machineBrand, String userPhone) {
        RequestParams params = new RequestParams("http://api.example/AppInterface/UpdateServiceTrainMachine");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("serviceid", serviceId);
        // Key case is mixed here, lowercase serviceid beside capitalised MachineKind, MachineBrand
        // and UserPhone, and each key must match the server's name exactly.
        params.addBodyParameter("MachineKind", machineKind);
        params.addBodyParameter("MachineBrand", machineBrand);
        params.addBodyParameter("UserPhone", userPhone);
        return params;
    }

    /**
     * 用途：从服务编号获取服务编号的使用记录
     *
     * @param servcieId servcieId
     * @param index     index
     */
    public RequestParams getServiceRecordByServiceTrain(String servcieId, int index) {
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetServiceRecordByServiceTrainV2");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        // The service code travels under servicecode, a different key from the serviceid used by
        // the neighbouring service builders. index goes out as pageindex with a fixed pagesize of
        // "10".
        params.addBodyParameter("servicecode", servcieId);
        params.addBodyParameter("pageindex", String.valueOf(index));
        params.addBodyParameter("pagesize", String.valueOf(10));
        return params;
    }

    /**
     * 用途：获取服务的考核记录
     *
     * @param index index
     */
    public RequestParams getExamination(int index) {
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetExamination");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        // Paged like the service record request: the page index comes from the caller and the page
        // size is fixed at 10.
        params.addBodyParameter("pageindex", String.valueOf(index));
        params.addBodyParameter("pagesize", String.valueOf(10));
        return params;
    }

    /**
     * 用途：删除银行卡
     */
    public RequestParams deleteBankCard(int cid) {
        RequestParams params = new RequestParams("http://api.example/Command/DelOwenBindBlankCard");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        // The int card id becomes its decimal string under cid.
        params.addBodyParameter("cid", String.valueOf(cid));
        return params;
    }

    /**
     * 用途：检测新软件版本信息
     */
    public RequestParams checkNewVersion(int currentVersion) {
        // Sends no token and sets no timeouts, so it can be built before any login. The body holds
        // the version code, the literal platform "android" and the package-style app name.
        RequestParams params = new RequestParams("http://api.example/command/NewVersion");
        params.addBodyParameter("code", String.valueOf(currentVersion));
        params.addBodyParameter("os", "android");
        params.addBodyParameter("appname", "hoyo.com.hoyo_xutils");
        return params;
    }

    /**
     * Builds the team list request from the token alone, with both timeouts at one minute.
     */
    public RequestParams getTeamList(){
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetTeamList");
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        return params;
    }

    /**
     * The int organisation code is sent as its decimal string under OrgID, so 42 becomes "42".
     */
    public RequestParams getTeamMember(int code){
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetTeamMember");
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.addBodyParameter("OrgID",String.valueOf(code));
        // only the address is logged, the body carries the user token
        Log.e("request",params.getUri());
        return params;
    }

    /**
     * Unlike the other OrgID builders, this one takes the id as a String and sends it unchanged.
     */
    public RequestParams getTeamDetails(String Id){
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetTeamDetails");
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.addBodyParameter("OrgID",Id);
        return params;
    }

    /**
     * Uses the same body as getTeamMember, token plus OrgID, but does no logging.
     */
    public RequestParams getAuthority(int code){
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetAuthority");
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.addBodyParameter("OrgID",String.valueOf(code));

        return params;
    }

    /**
     * Has an identical field set to getAuthority; only the endpoint differs.
     */
    public RequestParams getSameLevelTeam(int code){
        RequestParams params = new RequestParams("http://api.example/AppInterface/GetSameLevelTeam");
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
        params.addBodyParameter("OrgID", String.valueOf(code));
        return params;
    }




    /**
     * 注册
     */
    public String register() {
        // Returns a bare address string rather than RequestParams, so the caller must build its
        // own params, body and timeouts around it.
        String address = "http://api.example/FamilyAccount/AppLogin";
        return address;
    }


    /**
     * 用途：发送手机验证码
     */
    public String sentPhoneCode() {
        // Also returns only an address; the phone number and any other fields must be added by the
        // caller.
        String address = "http://api.example/Command/SendPhoneCode";
        return address;
    }
}
