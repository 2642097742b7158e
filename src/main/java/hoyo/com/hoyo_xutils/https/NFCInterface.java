/*
 * Builds xUtils RequestParams for the NFC endpoints of the service and returns them unsent, so the
 * caller chooses how to run each request. Every method sets 60-second connect and read timeouts
 * and adds the usertoken read through HoyoPerference with x.app(). It then adds that call's form
 * fields. The two methods that write records also turn off xUtils retries. Lookups cover machine
 * types, sub-types, monthly limits and monthly water totals.
 */
package hoyo.com.hoyo_xutils.https;

import hoyo.com.hoyo_xutils.HoyoPerference;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class NFCInterface {

    private static NFCInterface Instance;

    private NFCInterface() {
    }

    public static NFCInterface getInstance() {
        if (Instance == null) {
            Instance = new NFCInterface();
        }
        return Instance;
    }

    public RequestParams getMechineTypeList() {
        RequestParams params = new RequestParams("http://service-api.example/Nfc/GetMachineTypeList");
        // 60 * 1000 is in milliseconds, which is 60 seconds, the same limit HttpMethods uses for
        // OkHttp.
        params.setConnectTimeout(60 * 1000);
        params.setReadTimeout(60 * 1000);
        // The token is read again on each call, so a token saved after login is picked up without
        // rebuilding the singleton.
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        return params;
    }

    public RequestParams getSubMachineTypeList() {
        RequestParams params = new RequestParams("http://service-api.example/Nfc/GetSubMachineTypeList");
        params.setConnectTimeout(60 * 1000);
        params.setReadTimeout(60 * 1000);
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        return params;
    }

    /**
     * 当前月水累计限制值
     *
     * @param centerID
     * @param second_Center
     * @param Main_MachineTypeID
     */
    public RequestParams getLimitMonthAmountSumByMachineType(String centerID, String second_Center, String Main_MachineTypeID) {
        RequestParams params = new RequestParams("http://service-api.example/Nfc/GetLimitMonthAmountSumByMachineType");
        params.setConnectTimeout(60 * 1000);
        params.setReadTimeout(60 * 1000);
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        // The parameter second_Center is sent under the key secondCenterId and Main_MachineTypeID
        // under machineTypeId, so the server-side names differ from the Java names.
        params.addBodyParameter("centerID", centerID);
        params.addBodyParameter("secondCenterId", second_Center);
        params.addBodyParameter("machineTypeId", Main_MachineTypeID);
        return params;
    }

    /**
     * 获取本月累计用水量
     *
     * @param centerID
     * @param second_Center
     */
    public RequestParams getMonthWaterAmountSum(String centerID, String second_Center) {
        RequestParams params = new RequestParams("http://service-api.example/Nfc/GetMonthWaterAmountSum");
        params.setConnectTimeout(60 * 1000);
        params.setReadTimeout(60 * 1000);
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.addBodyParameter("centerID", centerID);
        params.addBodyParameter("secondCenterId", second_Center);
        return params;
    }

    /**
     * 插入交易记录
     */
    public RequestParams insertTradeRecord(String centerID, String secondCenterId, String machineTypeId, String name, String type, String username, int water_ml, int totals, int leftwaterAmount, String cardUid) {
        RequestParams params = new RequestParams("http://service-api.example/Nfc/InsertTradeRecord");
        params.setConnectTimeout(60 * 1000);
        params.setReadTimeout(60 * 1000);
        // With zero retries xUtils sends this insert at most once per call, even when the request
        // fails or times out.
        params.setMaxRetryCount(0);
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.addBodyParameter("centerID", centerID);
        params.addBodyParameter("secondCenterId", secondCenterId);
        params.addBodyParameter("machineTypeId", machineTypeId);
        params.addBodyParameter("machineTypeName", name);
        params.addBodyParameter("SubMachineTypeName", type);
        params.addBodyParameter("userName", username);
        params.addBodyParameter("CardUID", cardUid);
        // The int arguments are turned into decimal strings by concatenation, so water_ml 500,
        // totals 1200 and leftwaterAmount 800 are sent as "500", "1200" and "800".
        params.addBodyParameter("amount", water_ml + "");
        params.addBodyParameter("AccumulatedTotal", totals + ""); //累计已用
        params.addBodyParameter("leftwaterAmount", leftwaterAmount + "");//剩余额度
        return params;
    }

    /**
     * 制卡失败请求补水
     */
    public RequestParams limitWater_ToDLS(String centerID, String second_CenterId, String machineTypeId, String machineTypeName2, String subMachineTypeName, String userName, String water_ml, String code, String cardUid) {
        // Every field here carries a new_ prefix, unlike the other endpoints, and water_ml is
        // already a String, so it is sent as the caller gives it.
        RequestParams params = new RequestParams("http://service-api.example/Nfc/NFCLimitWater_ToDLS");
        params.setConnectTimeout(60 * 1000);
        params.setReadTimeout(60 * 1000);
        // Retries are off for the same reason as in insertTradeRecord: one call sends the top-up
        // request at most once.
        params.setMaxRetryCount(0);
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.addBodyParameter("new_centerID", centerID);
        params.addBodyParameter("new_secondCenterId", second_CenterId);
        params.addBodyParameter("new_machineTypeID", machineTypeId);
        params.addBodyParameter("new_machineTypeName", machineTypeName2);
        params.addBodyParameter("new_SubMachineTypeName", subMachineTypeName);
        params.addBodyParameter("new_userName", userName);
        params.addBodyParameter("new_CardUID", cardUid);
        params.addBodyParameter("new_amount", water_ml);
        // The remark is a fixed text. The caller's code goes into new_Infomation, so the failure
        // detail travels in that field.
        params.addBodyParameter("new_Remark", "制卡失败请求补水");
        params.addBodyParameter("new_Infomation", code);
        return params;
    }

    /**
     * Sends the main type by name, not by ID, in the MachineTypeName field.
     */
    public RequestParams subMachineType_GetSubTypeByMain(String MachineTypeName) {
        RequestParams params = new RequestParams("http://service-api.example/Nfc/SubMachineType_GetSubTypeByMain");
        params.setConnectTimeout(60 * 1000);
        params.setReadTimeout(60 * 1000);
        params.addBodyParameter("usertoken", HoyoPerference.getUserToken(x.app()));
        params.addBodyParameter("MachineTypeName", MachineTypeName);
        return params;
    }
}
