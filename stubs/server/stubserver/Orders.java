// Stand-in server for the app's backend: order lists, rob, booking, dispatch, transfer, finish, cancel, payment, team dashboard, water limits.
package stubserver;

import static stubserver.Model.BOOKED;
import static stubserver.Model.DONE;
import static stubserver.Model.GRABBED;
import static stubserver.Model.PAID;
import static stubserver.Model.PAY_REVIEW;
import static stubserver.Model.POOL;
import static stubserver.Model.finished;
import static stubserver.Model.unpaid;
import static stubserver.StubServer.date;
import static stubserver.StubServer.map;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Model.Child;
import stubserver.Model.Master;
import stubserver.Model.Money;
import stubserver.Model.User;
import stubserver.StubServer.Api;
import stubserver.StubServer.Call;
import stubserver.StubServer.Fault;

class Orders {

    static final long ROB_MINUTES = 60;
    private static final String[] ITEMS = {"", "退机", "换货", "移机", "充水", "整改", "新安装", "维修维护", "换芯", "送货", "水质检测",
            "现场勘测", "清洁消毒", "拆机维护", "充水+清洁", "鉴定服务"};

    static void register(Map<String, Api> r) {
        r.put("/appinterface/getorderlistmast", Orders::masterList);
        r.put("/appinterface/getorderlistchildinserv", Orders::inService);
        r.put("/appinterface/getorderlistv2", Orders::finishedList);
        r.put("/appinterface/getorderlistcount", Orders::badges);
        r.put("/appinterface/getordermaststate", Orders::masterState);
        r.put("/appinterface/getorderstate", c -> {
            c.user();
            return child(c).billState;
        });
        r.put("/appinterface/getorderdetailmast", Orders::masterDetails);
        r.put("/appinterface/getorderlistchilbymastno", Orders::childrenOfMaster);
        r.put("/appinterface/roborderv3", Orders::rob);
        r.put("/appinterface/submithometimemast", Orders::book);
        r.put("/appinterface/gethometimelistmaster", Orders::visits);
        r.put("/appinterface/ordermastassignmyservall", Orders::assignToMe);
        r.put("/appinterface/ordermastassignengiall", Orders::assign);
        r.put("/appinterface/ordermaststart", Orders::signIn);
        r.put("/appinterface/transferordermast", Orders::transferMaster);
        r.put("/appinterface/transferorderbyengv2", Orders::transferChild);
        r.put("/appinterface/getorderlistmasttripapply", Orders::tripList);
        r.put("/appinterface/getorderdetailmasttripapply", Orders::tripDetails);
        r.put("/appinterface/ordermasttripapply", Orders::tripApply);
        r.put("/appinterface/getorderdetailsv2", Orders::details);
        r.put("/appinterface/iscanfinishorder", c -> {
            canFinish(c.user(), child(c), c.m);
            return reply(1, "可以完成", null);
        });
        r.put("/appinterface/noservicefinshorderv2", Orders::noService);
        r.put("/appinterface/finshorderv3", Orders::finish);
        r.put("/appinterface/recordcallmsg", Orders::recordCall);
        r.put("/appinterface/gdx_getlastinfo", Orders::companion);
        r.put("/appinterface/gdx_moreeng_submit", Orders::submitCompanion);
        r.put("/appinterface/getordercancelreason", Orders::cancelReasons);
        r.put("/appinterface/engcancelorder", Orders::cancel);
        r.put("/appinterface/getcanceldetails", Orders::cancelDetails);
        r.put("/appinterface/isnettrue", Orders::isNetTrue);
        r.put("/appinterface/isapplynewtrue", Orders::isApplyNewTrue);
        r.put("/appinterface/isreturntrue", Orders::isReturnTrue);
        r.put("/appinterface/get_ym_fault_type", Orders::faultTypes);
        r.put("/command/getpricetablebycrm", Orders::products);
        r.put("/appinterface/getordermoney", Orders::money);
        r.put("/appinterface/payordermoney", Orders::pay);
        r.put("/appinterface/aliapppay", Orders::aliPay);
        r.put("/appinterface/appgetorderpaystatus", Orders::payStatus);
        r.put("/alipay/page", c -> new StubServer.Raw("<html><body><script>location.href='alipays://platformapi/startapp?appId=20000067&trxid="
                + c.p("trxid") + "';</script></body></html>", "text/html; charset=utf-8"));
        r.put("/appinterface/posupimg", c -> posSlip(c, false));
        r.put("/appinterface/reuploadposimg", c -> posSlip(c, true));
        r.put("/appinterface/getpayimgrejectinfo", Orders::rejectInfo);
        r.put("/appinterface/getordershouldpaymoney", Orders::shouldPay);
        r.put("/appinterface/wechatappprepay", Orders::weChatPrePay);
        r.put("/appinterface/getengineerbyleader", Orders::engineersOfLeader);
        r.put("/appinterface/getorganizationorderscount", Orders::teamCounts);
        r.put("/appinterface/getorganizationorders", Orders::teamOrders);
        r.put("/appinterface/getmainbranmachcount", Orders::machineCount);
        r.put("/appinterface/selectlimitapplylist", Orders::limitApplies);
        r.put("/appinterface/teamleaderdetailwater", Orders::teamWater);
        r.put("/appinterface/submitlimitapply", Orders::submitLimit);
    }

    // ---- lookups and access ----

    static Master master(Call c) {
        Master o = c.m.master(c.need("MasterNo", "订单号"));
        if (o == null) {
            throw new Fault(-1001, "订单不存在");
        }
        return o;
    }

    static Child child(Call c) {
        String id = c.p("CRMID") != null ? c.p("CRMID") : c.p("orderid");
        Child ch = id == null ? null : c.m.child(id.trim());
        if (ch == null) {
            throw new Fault(-1001, "订单不存在");
        }
        return ch;
    }

    /** Pool orders are open to all; others to their engineer, their master's engineer and the team leader. */
    static boolean visible(Model m, User u, Master o) {
        if (o.billState == POOL || o.engineerId == u.id) {
            return true;
        }
        for (Child ch : m.childrenOf(o.masterNo)) {
            if (ch.engineerId == u.id) {
                return true;
            }
        }
        Model.Team t = m.team(o.orgId);
        return t != null && t.leaderId == u.id;
    }

    static Master mine(Call c) {
        User u = c.user();
        Master o = master(c);
        if (o.engineerId != u.id) {
            throw new Fault(-1001, "该订单不属于你");
        }
        return o;
    }

    static Child myChild(Call c) {
        User u = c.user();
        Child ch = child(c);
        if (ch.engineerId != u.id) {
            throw new Fault(-1001, "该工单不属于你");
        }
        return ch;
    }

    static String name(Model m, int id) {
        User u = m.user(id);
        return u == null ? "" : u.realname;
    }

    static String itemText(Child ch) {
        int i = ch.serviceItem - 123000000;
        String text = i > 0 && i < ITEMS.length ? ITEMS[i] : "其他";
        if (i == 6 && ch.commentRemark != null && ch.commentRemark.contains("换")) {
            return "换机安装";
        }
        if (i == 7 && ch.serviceTypeValue == 414) {
            return "主动维护";
        }
        return i == 7 && ch.repairType == 887 ? "上门充水" : text;
    }

    static boolean matches(String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        for (String f : fields) {
            if (f != null && f.contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    static Map<String, Object> productInfo(Child ch) {
        return map("CompanyID", ch.companyId, "CompanyName", ch.companyName, "ProductNumber", ch.productNumber,
                "ProductModel", ch.productModel, "ProductName", ch.productName, "Image", null, "ProductKind", itemText(ch));
    }

    // ---- lists ----

    private static boolean inList(Model m, User u, Master o, int type) {
        List<Child> list = m.childrenOf(o.masterNo);
        int done = 0;
        for (Child ch : list) {
            done += finished(ch) ? 1 : 0;
        }
        switch (type) {
            case 1:
                return o.billState == POOL && o.engineerId == 0 && (o.matchOrgId == 0 || o.matchOrgId == u.teamId);
            case 2:
                return o.engineerId == u.id && o.billState == GRABBED;
            case 3:
                return o.engineerId == u.id && o.homeTime > 0 && o.billState != DONE;
            case 4:
                return o.engineerId == u.id && done > 0;
            case 5:
                return o.engineerId == u.id && o.billState != POOL && done < list.size();
            default:
                return false;
        }
    }

    private static Object masterList(Call c) {
        User u = c.user();
        int type = c.i("DataType", 1);
        if (type == 1 && !u.canRob) {
            return reply(-1, "您没有抢单权限", null);
        }
        List<Object> list = new ArrayList<>();
        List<Master> sorted = new ArrayList<>(c.m.masters);
        sorted.sort(Comparator.comparingLong((Master o) -> type == 4 ? o.updateTime : o.createTime).reversed());
        for (Master o : sorted) {
            if (inList(c.m, u, o, type) && matches(c.p("KeyWord"), o.masterNo, o.userName, o.clientMobile, o.userPhone, o.address)) {
                list.add(masterItem(c.m, o));
            }
        }
        return page(list, c.i("PageIndex", 1), c.i("PageSize", 10));
    }

    static Map<String, Object> masterItem(Model m, Master o) {
        List<Child> list = m.childrenOf(o.masterNo);
        int done = 0, owing = 0, cancel = 0;
        for (Child ch : list) {
            done += finished(ch) ? 1 : 0;
            owing += unpaid(ch) > 0 ? 1 : 0;
            cancel = Math.max(cancel, ch.cancelAuditStatus);
        }
        return map("ChildCountBLGuarOther", owing, "MasterNo", o.masterNo, "UserName", o.userName, "ClientMobile", o.clientMobile,
                "UserPhone", o.userPhone, "Province", o.province, "City", o.city, "Country", o.country, "Address", o.address,
                "CreateTime", date(o.createTime), "UpdateDate", date(o.updateTime), "RobTime", date(o.robTime), "HomeTime", date(o.homeTime),
                "AlreadyFinishCount", done, "BillState", o.billState, "CancelAuditStatus", cancel,
                "Prescription_Appointment", o.prescriptionAppointment, "Prescription_FinishOrder", o.prescriptionFinish,
                "OrgID", o.orgId, "MatchOrgID", o.matchOrgId, "EngineerId", o.engineerId, "TotalCount", list.size(),
                "TotalCountNoSucc", list.size() - done, "ActionType", o.actionType);
    }

    private static boolean servingNow(Model m, User u, Child ch) {
        Master o = m.master(ch.masterNo);
        return ch.engineerId == u.id && !finished(ch) && o != null && o.homeTime > 0;
    }

    private static Object inService(Call c) {
        User u = c.user();
        String item = c.p("ServiceItem");
        List<Object> list = new ArrayList<>();
        for (Child ch : c.m.children) {
            Master o = c.m.master(ch.masterNo);
            if (!servingNow(c.m, u, ch) || !matches(c.p("KeyWord"), ch.crmid, ch.masterNo, o.clientName, o.userName, o.clientMobile, o.address)) {
                continue;
            }
            if (item != null && !item.isEmpty() && !itemText(ch).contains(item) && !item.contains(itemText(ch)) && !item.equals("" + ch.serviceItem)) {
                continue;
            }
            list.add(map("IsNew", ch.isTransfer, "MasterNo", ch.masterNo, "CRMID", ch.crmid, "ClientName", o.clientName,
                    "ServiceItem", itemText(ch), "HomeTime", date(o.homeTime), "ProductModel", ch.productModel, "ProductName", ch.productName,
                    "Province", o.province, "City", o.city, "Country", o.country, "Address", o.address,
                    "CancelAuditStatus", ch.cancelAuditStatus, "IsUrges", ch.isUrges, "Prescription_FinishOrder", o.prescriptionFinish,
                    "IsTransfer", ch.isTransfer, "IsCharge", ch.isCharge, "BLGuaranteeState", ch.blGuaranteeState));
        }
        return page(list, c.i("PageIndex", 1), c.i("PageSize", 10));
    }

    static Map<String, Object> childItem(Model m, Child ch) {
        Master o = m.master(ch.masterNo);
        return map("ActionType", o.actionType, "CRMID", ch.crmid, "ClientName", o.clientName, "ClientMobile", o.clientMobile,
                "UserPhone", o.userPhone, "ServiceItem", String.valueOf(ch.serviceItem), "City", o.city, "Province", o.province,
                "Country", o.country, "Address", o.address, "Lng", o.lng, "Lat", o.lat, "productinfo", productInfo(ch),
                "CreateTime", date(ch.createTime), "Prescription_Appointment", o.prescriptionAppointment,
                "Prescription_FinishOrder", o.prescriptionFinish, "HomeTime", date(o.homeTime), "IsUrges", ch.isUrges,
                "OrgID", String.valueOf(o.orgId), "RobTime", date(o.robTime), "IsTransfer", ch.isTransfer,
                "IsRejectByDLS", ch.isRejectByDLS, "CancelAuditStatus", ch.cancelAuditStatus);
    }

    private static Object finishedList(Call c) {
        User u = c.user();
        boolean done = "已完成".equals(c.p("actiontype"));
        String item = c.p("ServiceItem");
        List<Child> found = new ArrayList<>();
        for (Child ch : c.m.children) {
            boolean owing = Model.waitingPay(ch) || (finished(ch) && ch.isRejectByDLS);
            if (ch.engineerId == u.id && finished(ch) && done != owing
                    && (item == null || item.isEmpty() || item.equals("" + ch.serviceItem) || item.equals(itemText(ch)))
                    && matches(c.p("Keyword"), ch.crmid, ch.masterNo, c.m.master(ch.masterNo).clientName, c.m.master(ch.masterNo).clientMobile)) {
                found.add(ch);
            }
        }
        found.sort(Comparator.comparingLong((Child ch) -> ch.finishTime).reversed());
        List<Object> list = new ArrayList<>();
        for (Child ch : page(found, c.i("pageindex", 1), c.i("pagesize", 10))) {
            list.add(childItem(c.m, ch));
        }
        return list;
    }

    private static Object badges(Call c) {
        User u = c.user();
        int serving = 0, owing = 0, untreated = 0, reserved = 0;
        for (Child ch : c.m.children) {
            serving += servingNow(c.m, u, ch) ? 1 : 0;
            owing += ch.engineerId == u.id && Model.waitingPay(ch) ? 1 : 0;
        }
        for (Master o : c.m.masters) {
            untreated += inList(c.m, u, o, 2) ? 1 : 0;
            reserved += inList(c.m, u, o, 3) ? 1 : 0;
        }
        return map("InServCount", serving, "UnPayCount", owing, "Untreated", untreated, "Reserved", reserved);
    }

    private static Object masterState(Call c) {
        c.user();
        Master o = master(c);
        boolean expired = o.billState == POOL && System.currentTimeMillis() > o.createTime + ROB_MINUTES * 60000;
        return reply(1, expired ? "过期" : stateText(o.billState), o.billState);
    }

    static String stateText(int state) {
        switch (state) {
            case POOL:
                return "待抢单";
            case GRABBED:
                return "待预约";
            case BOOKED:
                return "已预约";
            case DONE:
                return "已完成";
            default:
                return "已处理";
        }
    }

    // ---- master orders ----

    private static Object masterDetails(Call c) {
        User u = c.user();
        Master o = master(c);
        if (!visible(c.m, u, o)) {
            return reply(-1001, "该订单已被他人处理", null);
        }
        List<Child> list = c.m.childrenOf(o.masterNo);
        int open = 0;
        for (Child ch : list) {
            open += finished(ch) ? 0 : 1;
        }
        return map("MasterNo", o.masterNo, "OrgID", o.orgId, "TotalCount", list.size(), "TotalCountNoFinish", open,
                "UserName", o.userName, "ClientName", o.clientName, "ClientMobile", o.clientMobile, "Tel", o.tel, "AreaCode", o.areaCode,
                "Province", o.province, "City", o.city, "Country", o.country, "Address", o.address,
                "DetailAddr", o.province + o.city + o.country + o.address, "HomeTime", date(o.homeTime),
                "MasterEngineer", name(c.m, o.engineerId), "BillState", o.billState);
    }

    private static Object childrenOfMaster(Call c) {
        User u = c.user();
        Master o = master(c);
        if (!visible(c.m, u, o)) {
            return reply(-1001, "该订单已被他人处理", null);
        }
        List<Object> list = new ArrayList<>();
        int n = 0;
        for (Child ch : c.m.childrenOf(o.masterNo)) {
            list.add(map("CRMID", ch.crmid, "Number", String.valueOf(++n), "ServiceItem", itemText(ch), "ServiceItemInt", ch.serviceItem,
                    "CreateTime", date(ch.createTime), "ProductModel", ch.productModel, "EngiName", name(c.m, ch.engineerId),
                    "BillState", ch.billState, "CancelAuditStatus", ch.cancelAuditStatus, "IsCharge", ch.isCharge,
                    "EngineerId", ch.engineerId, "EngineerName", name(c.m, ch.engineerId), "MasterNo", ch.masterNo));
        }
        return page(list, c.i("PageIndex", 1), c.i("PageSize", 10));
    }

    private static Object rob(Call c) {
        User u = c.user();
        String no = c.need("MasterNo", "订单号");
        Child byChild = c.m.child(no);
        Master o = byChild != null ? c.m.master(byChild.masterNo) : c.m.master(no);
        if (o == null) {
            return reply(-1, "订单不存在", null);
        }
        if (!u.canRob) {
            return reply(-1, "您没有抢单权限", null);
        }
        if (o.billState != POOL || o.engineerId != 0) {
            return reply(-1, "手慢了，该订单已被抢", null);
        }
        if (System.currentTimeMillis() > o.createTime + ROB_MINUTES * 60000) {
            return reply(-1, "该订单已过期", null);
        }
        o.engineerId = u.id;
        o.orgId = u.teamId;
        o.robTime = System.currentTimeMillis();
        o.billState = GRABBED;
        o.updateTime = o.robTime;
        for (Child ch : c.m.childrenOf(o.masterNo)) {
            ch.engineerId = u.id;
            ch.billState = GRABBED;
        }
        return reply(1, "抢单成功", null);
    }

    private static Object book(Call c) {
        User u = c.user();
        Master o = mine(c);
        String action = c.need("ActionType", "预约类型");
        String reason = c.need("ApplyReason", "预约说明");
        if (o.billState == DONE) {
            return reply(-1001, "该订单已完成", null);
        }
        Model.Visit v = new Model.Visit();
        v.userId = u.id;
        v.remark = reason;
        v.createTime = System.currentTimeMillis();
        if ("NoTimeAppointment".equals(action)) {
            v.actionType = 3;
            v.way = "未约到时间";
        } else if ("Appointment".equals(action) || "ChangeTimeAppointment".equals(action)) {
            long when = StubServer.parseDate(c.need("HomeTime", "上门时间"));
            v.actionType = "Appointment".equals(action) ? 1 : 2;
            v.way = "Appointment".equals(action) ? "预约" : "改约";
            v.homeTime = when;
            o.homeTime = when;
            if (o.billState == GRABBED) {
                o.billState = BOOKED;
                for (Child ch : c.m.childrenOf(o.masterNo)) {
                    ch.billState = ch.billState == GRABBED ? BOOKED : ch.billState;
                }
            }
        } else {
            return reply(-1, "预约类型不正确", null);
        }
        o.visits.add(v);
        o.updateTime = v.createTime;
        return reply(1, v.actionType == 3 ? "已记录" : "预约成功", null);
    }

    private static Object visits(Call c) {
        User u = c.user();
        Master o = master(c);
        if (!visible(c.m, u, o)) {
            return reply(-1001, "该订单已被他人处理", null);
        }
        List<Object> list = new ArrayList<>();
        for (int i = o.visits.size() - 1; i >= 0; i--) {
            Model.Visit v = o.visits.get(i);
            list.add(map("UserId", v.userId, "MasterNo", o.masterNo, "Company", name(c.m, v.userId), "HomeTime", date(v.homeTime),
                    "Remark", v.remark, "Way", v.way, "CreateTime", date(v.createTime), "ActionType", v.actionType));
        }
        return list.isEmpty() ? reply(0, "暂无预约记录", list) : list;
    }

    private static Object assignToMe(Call c) {
        User u = c.user();
        Master o = mine(c);
        for (Child ch : c.m.childrenOf(o.masterNo)) {
            if (!finished(ch)) {
                ch.engineerId = u.id;
                ch.isTransfer = false;
            }
        }
        return reply(1, "派单成功", null);
    }

    private static Object assign(Call c) {
        User u = c.user();
        Master o = mine(c);
        JsonArray plan;
        try {
            plan = JsonParser.parseString(c.need("OrderEngineers", "派单信息")).getAsJsonArray();
        } catch (RuntimeException e) {
            return reply(-1, "派单信息格式不正确", null);
        }
        for (int pass = 0; pass < 2; pass++) { // check everything first, then change
            for (JsonElement e : plan) {
                JsonObject one = e.getAsJsonObject();
                User to = c.m.user(one.get("EngineerId").getAsInt());
                if (to == null || to.teamId != u.teamId) {
                    return reply(-1, "工程师不在本小组", null);
                }
                for (JsonElement id : one.getAsJsonArray("CRMIDS")) {
                    Child ch = c.m.child(id.getAsString());
                    if (ch == null || !ch.masterNo.equals(o.masterNo) || finished(ch)) {
                        return reply(-1, "工单" + id.getAsString() + "不能派单", null);
                    }
                    if (pass == 1) {
                        ch.engineerId = to.id;
                        ch.isTransfer = false;
                    }
                }
            }
        }
        return reply(1, "派单成功", null);
    }

    private static Object signIn(Call c) {
        User u = c.user();
        Master o = mine(c);
        Model.Visit v = new Model.Visit();
        v.userId = u.id;
        v.way = "签到";
        v.remark = "签到";
        v.actionType = 4;
        v.createTime = System.currentTimeMillis();
        o.visits.add(v);
        return reply(1, "签到成功", null);
    }

    private static User receiver(Call c, User from) {
        User to = c.m.user(c.i("ReceiveEngID", -1));
        if (to == null) {
            throw new Fault(-1, "接收人不存在");
        }
        if (to.id == from.id) {
            throw new Fault(-1, "不能转给自己");
        }
        if (to.teamId != c.i("OrgID", -1)) {
            throw new Fault(-1, "接收人不在该小组");
        }
        return to;
    }

    private static Object transferMaster(Call c) {
        User u = c.user();
        Master o = mine(c);
        User to = receiver(c, u);
        o.engineerId = to.id;
        o.orgId = to.teamId;
        for (Child ch : c.m.childrenOf(o.masterNo)) {
            if (!finished(ch)) {
                ch.engineerId = to.id;
                ch.isTransfer = true;
            }
        }
        return reply(1, "转单成功", null);
    }

    private static Object transferChild(Call c) {
        User u = c.user();
        Child ch = myChild(c);
        User to = receiver(c, u);
        if (finished(ch)) {
            return reply(-1, "该工单已经结单", null);
        }
        ch.engineerId = to.id;
        ch.isTransfer = true;
        return reply(1, "转单成功", null);
    }

    private static Object tripList(Call c) {
        User u = c.user();
        List<Object> list = new ArrayList<>();
        for (Master o : c.m.masters) {
            if (o.engineerId == u.id && o.homeTime > 0 && o.billState != DONE
                    && matches(c.p("KeyWord"), o.masterNo, o.userName, o.clientMobile, o.address)) {
                list.add(map("MasterNo", o.masterNo, "UserName", o.userName, "Province", o.province, "City", o.city,
                        "Country", o.country, "Address", o.address, "HomeTime", date(o.homeTime), "BillState", o.billState,
                        "ApplyState", o.applyState));
            }
        }
        return page(list, c.i("PageIndex", 1), c.i("PageSize", 10));
    }

    private static Object tripDetails(Call c) {
        User u = c.user();
        Master o = master(c);
        if (!visible(c.m, u, o)) {
            return reply(-1001, "该订单已被他人处理", null);
        }
        List<String> engineers = new ArrayList<>();
        List<Child> list = c.m.childrenOf(o.masterNo);
        for (Child ch : list) {
            if (ch.engineerId != 0 && !engineers.contains(name(c.m, ch.engineerId))) {
                engineers.add(name(c.m, ch.engineerId));
            }
        }
        return map("ApplyState", o.applyState, "OrgID", o.orgId, "MatchOrgID", o.matchOrgId, "MasterNo", o.masterNo,
                "UserName", o.userName, "ClientName", o.clientName, "ClientMobile", o.clientMobile, "Province", o.province,
                "City", o.city, "Country", o.country, "Address", o.address, "CreateTime", date(o.createTime),
                "HomeTime", date(o.homeTime == 0 ? o.createTime : o.homeTime), "MasterEngineer", name(c.m, o.engineerId),
                "TotalCount", list.size(), "BillState", o.billState, "ChildEngineers", engineers);
    }

    private static Object tripApply(Call c) {
        Master o = mine(c);
        if (o.applyState == 1) {
            return reply(-1, "该订单已申请出差", null);
        }
        if (o.homeTime == 0) {
            return reply(-1, "请先预约上门时间", null);
        }
        o.applyState = 1;
        return reply(1, "出差申请已提交", null);
    }

    // ---- work orders ----

    static Map<String, Object> orderDetails(Model m, Child ch) {
        Master o = m.master(ch.masterNo);
        long total = 0;
        for (Money line : ch.moneylist) {
            total += line.cancled ? 0 : Math.round(line.money);
        }
        return map("AppSource", ch.appSource, "AreaCode", o.areaCode, "ExpressCompName", ch.expressCompName,
                "ServiceExpirationTime", ch.expiration, "CreateDate", date(ch.createTime), "CancelAuditStatus", ch.cancelAuditStatus,
                "MasterNo", o.masterNo, "EngiNameChild", name(m, ch.engineerId), "EngiNameMaster", name(m, o.engineerId),
                "OrgID", o.orgId, "OrderId", ch.orderId, "CRMID", ch.crmid, "DocumentNo", ch.documentNo,
                "DocumentNumber", ch.documentNumber, "UserName", o.userName, "ServiceItem", String.valueOf(ch.serviceItem),
                "ClientName", o.clientName, "ClientMobile", o.clientMobile, "UserPhone", o.userPhone, "Province", o.province,
                "City", o.city, "Country", o.country, "Address", o.address, "HomeTime", o.homeTime == 0 ? null : date(o.homeTime),
                "productinfo", productInfo(ch), "Describe", ch.describe, "PayState", unpaid(ch) == 0 ? PAID : Model.UNPAID,
                "PayTitle", ch.payTitle, "Money", Accounts.yuan(total), "RepairType", ch.repairType, "NewName", null,
                "NewContact", null, "NewTel", null, "NewMobile", null, "PayMoney", unpaid(ch), "PayWay", ch.payWay,
                "CommentRemark", ch.commentRemark, "ProNetType", ch.proNetType, "InventoryInfo", ch.inventoryInfo,
                "ServiceType", ch.serviceType, "DesAddress", null, "IsCharge", ch.isCharge, "SendWay", ch.sendWay,
                "ServiceTypeValue", ch.serviceTypeValue);
    }

    private static Object details(Call c) {
        User u = c.user();
        Child ch = child(c);
        Master o = c.m.master(ch.masterNo);
        if (ch.engineerId != u.id && !visible(c.m, u, o)) {
            return reply(-1001, "该订单已被他人处理", null);
        }
        return map("OrderInfo", orderDetails(c.m, ch), "FinishInfo", ch.finishInfo);
    }

    static void canFinish(User u, Child ch, Model m) {
        if (finished(ch)) {
            throw new Fault(-1, "该订单已经结单");
        }
        if (ch.engineerId != u.id) {
            throw new Fault(-1001, "该工单不属于你");
        }
        if (ch.cancelAuditStatus == 1) {
            throw new Fault(-1, "该工单正在取消审核中");
        }
        if (m.master(ch.masterNo).homeTime == 0) {
            throw new Fault(-1, "请先预约上门时间");
        }
    }

    private static Object noService(Call c) {
        User u = c.user();
        Child ch = child(c);
        canFinish(u, ch, c.m);
        int service = c.i("service", 0);
        if (service != 130000012 && service != 130000014) {
            return reply(-1, "无服务类型不正确", null);
        }
        ch.billState = service;
        ch.noServiceRemark = c.p("remark");
        ch.isNeedStorage = c.i("IsNeedStorage", -1);
        ch.storageTime = c.p("StorageTime");
        ch.finishTime = System.currentTimeMillis();
        c.m.settle(c.m.master(ch.masterNo));
        return reply(1, "提交成功，等待审核", null);
    }

    private static Object finish(Call c) {
        User u = c.user();
        JsonObject info;
        try {
            info = JsonParser.parseString(c.need("orderFinishInfo", "完成信息")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(-1, "完成信息格式不正确", null);
        }
        Child ch = c.m.child(Accounts.str(info, "CRMID") == null ? "" : Accounts.str(info, "CRMID"));
        if (ch == null) {
            return reply(-1001, "订单不存在", null);
        }
        if (finished(ch)) {
            return reply(-1, "该订单已经结单，请勿重复提交", null);
        }
        canFinish(u, ch, c.m);
        if (c.files.isEmpty()) {
            return reply(-1, "请上传服务照片", null);
        }
        JsonArray images = new JsonArray();
        for (Map.Entry<String, StubServer.Upload> f : c.files.entrySet()) {
            JsonObject pic = new JsonObject();
            pic.addProperty("Id", String.valueOf(c.m.nextId));
            pic.addProperty("ImageName", f.getKey());
            pic.addProperty("ImageUrl", StubServer.store(c.m, ch.crmid, f.getValue()));
            pic.addProperty("Type", "1");
            pic.addProperty("Action", "FinishOrder");
            pic.addProperty("Userid", String.valueOf(u.id));
            pic.addProperty("Orderid", ch.crmid);
            pic.addProperty("CreateTime", date(System.currentTimeMillis()));
            images.add(pic);
        }
        info.add("Images", images);
        Master o = c.m.master(ch.masterNo);
        info.addProperty("MasterNo", o.masterNo);
        info.addProperty("EngiNameMaster", name(c.m, o.engineerId));
        if (info.has("moneylist") && info.get("moneylist").isJsonArray()) {
            ch.moneylist = StubServer.gson().fromJson(info.get("moneylist"), new TypeToken<List<Money>>() { }.getType());
        }
        info.add("moneylist", StubServer.gson().toJsonTree(ch.moneylist));
        ch.finishInfo = info;
        ch.imei = Accounts.str(info, "IMEI") == null || Accounts.str(info, "IMEI").isEmpty() ? ch.imei : Accounts.str(info, "IMEI");
        ch.billState = DONE;
        ch.finishTime = System.currentTimeMillis();
        ch.isTransfer = false;
        c.m.settle(o);
        long owing = unpaid(ch);
        return owing > 0 ? reply(2, "结单成功，请收取费用" + Accounts.yuan(owing) + "元", null) : reply(1, "结单成功", null);
    }

    private static Object recordCall(Call c) {
        c.user();
        Child ch = child(c);
        ch.calls.add(c.p("CallTime"));
        return reply(1, "已记录", null);
    }

    private static Object companion(Call c) {
        c.user();
        Child ch = child(c);
        if (ch.companion == null) {
            return reply(0, "暂无同行人信息", null);
        }
        return map("ID", 1, "EngID", ch.engineerId, "CRMID", ch.crmid, "Remark", ch.companion, "CreateTime", date(ch.companionTime), "Type", 1);
    }

    private static Object submitCompanion(Call c) {
        Child ch = myChild(c);
        ch.companion = c.need("remark", "同行人信息");
        ch.companionTime = System.currentTimeMillis();
        return reply(1, "提交成功", null);
    }

    private static Object cancelReasons(Call c) {
        c.user();
        String item = c.p("serviceitem") == null ? "" : c.p("serviceitem");
        List<String> texts = c.m.cancelReasons.getOrDefault(item, c.m.cancelReasons.getOrDefault("", new ArrayList<>()));
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            list.add(map("ID", i + 1, "ServiceItem", item.matches("\\d+") ? Integer.parseInt(item) : 0, "Text", texts.get(i),
                    "CreateTime", "", "Type", 1));
        }
        return list;
    }

    private static Object cancel(Call c) {
        Child ch = myChild(c);
        if (ch.cancelAuditStatus == 1 || ch.cancelAuditStatus == 2) {
            return reply(-1, "已提交取消申请，请等待审核", null);
        }
        if (ch.cancelAuditStatus == 3) {
            return reply(-1, "取消申请已被驳回，不能再次申请", null);
        }
        if (finished(ch)) {
            return reply(-1, "该订单已经结单", null);
        }
        Model.Cancel k = new Model.Cancel();
        k.id = c.m.nextId++;
        k.reason = c.p("CancelReason");
        k.remark = c.p("remark");
        k.applyTime = System.currentTimeMillis();
        k.lastUpdateTime = k.applyTime;
        ch.cancel = k;
        ch.cancelAuditStatus = 1;
        return reply(1, "取消申请已提交，等待审核", ch.crmid);
    }

    private static Object cancelDetails(Call c) {
        c.user();
        Child ch = child(c);
        Model.Cancel k = ch.cancel;
        if (k == null) {
            return reply(-1, "该工单没有取消申请", null);
        }
        return map("ID", k.id, "CRMID", ch.crmid, "Reason", k.reason, "Status", ch.cancelAuditStatus, "ApplyTime", date(k.applyTime),
                "Remark", k.remark, "OperatorID", 0, "OperatorName", ch.cancelAuditStatus == 3 ? "客服" : "",
                "LastUpdateTime", date(k.lastUpdateTime), "AuditRemark", k.auditRemark, "AuditFailedReason", k.auditFailedReason);
    }

    // ---- machine checks and catalogues ----

    private static Object isNetTrue(Call c) {
        c.user();
        String net = c.m.imeiNetTypes.get(c.need("IMEI", "IMEI"));
        if (net == null) {
            return reply(1, "设备未联网，请检查网络", 0);
        }
        boolean ok = c.i("NetType", 0) == 0 || net.equals(c.p("NetType"));
        return reply(1, ok ? "设备已联网" : "设备联网方式不符", ok ? 1 : 0);
    }

    private static Object isApplyNewTrue(Call c) {
        c.user();
        String imei = c.need("IMEI", "IMEI"), bill = c.need("BillNo", "开户单号");
        String right = "";
        for (Child ch : c.m.children) {
            if (imei.equals(ch.imei) && ch.documentNumber != null) {
                right = ch.documentNumber;
            }
        }
        return right.isEmpty() || right.equals(bill) ? reply(1, "校验通过", bill) : reply(-1, "IMEI与开户单号不符，", right);
    }

    private static Object isReturnTrue(Call c) {
        c.user();
        String imei = c.need("IMEI", "IMEI");
        boolean known = c.m.imeiNetTypes.containsKey(imei);
        for (Child ch : c.m.children) {
            known |= imei.equals(ch.imei);
        }
        return known ? reply(1, "校验通过", 1) : reply(-1, "旧机IMEI不存在", 0);
    }

    private static Object faultTypes(Call c) {
        c.user();
        String key = c.p("key") == null ? "" : c.p("key");
        List<String> list = c.m.faultTypes.get("1".equals(c.p("step")) ? "" : key);
        return list == null ? new ArrayList<>() : list;
    }

    private static Object products(Call c) {
        c.user();
        List<Object> list = new ArrayList<>();
        for (Model.Product p : c.m.products) {
            if (matches(c.p("search"), p.name, p.code)) {
                list.add(map("ID", p.id, "PJCode", p.code, "Name", p.name, "DW", p.unit, "PJPrice", p.price, "ProductsID", String.valueOf(p.id),
                        "PjNo", p.code, "K3Pj", p.code, "imageId", p.imageId));
            }
        }
        return page(list, c.i("Pageindex", 1), c.i("Pagesize", 30));
    }

    // ---- payment ----

    private static Object money(Call c) {
        c.user();
        Child ch = child(c);
        boolean all = true;
        for (Money line : ch.moneylist) {
            all &= line.cancled || line.paystate == PAID;
        }
        return map("CRMID", ch.crmid, "PayMode", String.valueOf(ch.payWay), "PayState", String.valueOf(all ? PAID : Model.UNPAID),
                "moneylist", ch.moneylist);
    }

    private static Child owing(Call c) {
        Child ch = myChild(c);
        long due = unpaid(ch);
        if (due == 0) {
            throw new Fault(-1, "该订单没有待支付的费用");
        }
        if (c.p("trxamt") != null && c.i("trxamt", -1) != due) {
            throw new Fault(-1, "支付金额与应付金额" + Accounts.yuan(due) + "元不符");
        }
        return ch;
    }

    private static void markPaid(Child ch, long state, String payModel) {
        for (Money line : ch.moneylist) {
            if (!line.cancled && line.paystate != PAID) {
                line.paystate = state;
            }
        }
        try {
            ch.payWay = Long.parseLong(payModel);
        } catch (RuntimeException ignored) {
            // keep the last pay way
        }
    }

    private static Object pay(Call c) {
        Child ch = owing(c);
        if ("124050040".equals(c.p("PayModel")) && (c.p("authcode") == null || c.p("authcode").isEmpty())) {
            return reply(-1, "付款码不能为空", null);
        }
        long due = unpaid(ch);
        markPaid(ch, PAID, c.p("PayModel"));
        return reply(1, "收款成功，共" + Accounts.yuan(due) + "元", null);
    }

    private static Object aliPay(Call c) {
        Child ch = owing(c);
        String trxid = "T" + (c.m.nextId++);
        c.m.trades3rd.put(trxid, ch.crmid);
        return map("app_id", "stub-alipay", "payinfo", "http://pay.example/AliPay/Page?trxid=" + trxid, "trxid", trxid);
    }

    private static Object payStatus(Call c) {
        c.user();
        Child ch = child(c);
        boolean paid = unpaid(ch) == 0;
        return reply(1, paid ? "已支付" : "未支付", paid ? 1 : 0);
    }

    private static Object posSlip(Call c, boolean again) {
        Child ch = myChild(c);
        StubServer.Upload slip = c.files.get("OrderEng");
        if (slip == null) {
            return reply(-1, "请上传POS单据照片", null);
        }
        if (again != ch.isRejectByDLS) {
            return reply(-1, again ? "该订单的POS单据没有被驳回" : "该订单的POS单据已被驳回，请重新上传", null);
        }
        if (!again && unpaid(ch) == 0) {
            return reply(-1, "该订单没有待支付的费用", null);
        }
        ch.posImage = StubServer.store(c.m, "pos_" + ch.crmid, slip);
        ch.isRejectByDLS = false;
        ch.rejectReason = null;
        markPaid(ch, PAY_REVIEW, again ? String.valueOf(ch.payWay) : c.p("PayModel"));
        return reply(1, "上传成功，等待审核", ch.posImage);
    }

    private static Object rejectInfo(Call c) {
        c.user();
        Child ch = child(c);
        if (!ch.isRejectByDLS) {
            return reply(-1, "该订单的POS单据没有被驳回", null);
        }
        return map("RejectReason", ch.rejectReason == null ? "" : ch.rejectReason);
    }

    private static Object shouldPay(Call c) {
        Child ch;
        try {
            c.user();
            ch = child(c);
        } catch (Fault f) {
            return new StubServer.Raw(map("state", f.state, "msg", f.getMessage(), "data", null), "application/json");
        }
        List<Object> lines = new ArrayList<>();
        for (Money line : ch.moneylist) {
            if (!line.cancled && line.paystate != PAID && line.paystate != PAY_REVIEW) {
                lines.add(map("PayTitle", line.title, "Money", Math.round(line.money)));
            }
        }
        String title = ch.payTitle == null ? itemText(ch) + "服务费" : ch.payTitle;
        return new StubServer.Raw(map("state", 1, "msg", "成功", "PayTitle", title, "PayMoney", String.valueOf(unpaid(ch)), "data", lines),
                "application/json");
    }

    private static Object weChatPrePay(Call c) {
        c.user();
        Child ch = child(c);
        if (unpaid(ch) == 0) {
            return reply(-1, "该订单没有待支付的费用", null);
        }
        String prepay = "wx" + (c.m.nextId++);
        c.m.trades3rd.put(prepay, ch.crmid);
        return map("partnerid", "stub-partner", "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    // ---- team leader dashboard ----

    private static Model.Team ledTeam(Call c, User u) {
        Model.Team t = c.m.team(u.teamId);
        if (t == null || t.leaderId != u.id) {
            throw new Fault(-1, "您不是团队长");
        }
        return t;
    }

    private static Object engineersOfLeader(Call c) {
        User u = c.user();
        Model.Team t = ledTeam(c, u);
        List<Object> list = new ArrayList<>();
        for (User e : c.m.users) {
            if (e.teamId == t.id) {
                list.add(map("UserID", e.id, "UserName", e.realname, "GradeName", e.grade, "Headimgurl", e.headimgurl, "Position", e.position));
            }
        }
        return list;
    }

    private static boolean inCategory(Model m, Child ch, int type) {
        Master o = m.master(ch.masterNo);
        switch (type) {
            case 1:
                return true;
            case 2:
                return overtime(o, ch) > 0;
            case 3:
                return ch.isUrges;
            case 4:
                return o.matchOrgId != 0 && o.matchOrgId != o.orgId;
            default:
                return false;
        }
    }

    private static double overtime(Master o, Child ch) {
        return Math.max(0, (System.currentTimeMillis() - ch.createTime) / 1000.0 - o.prescriptionFinish * 3600);
    }

    private static List<Child> teamOpen(Call c, String engineerKey) {
        Model.Team t = ledTeam(c, c.user());
        int only = c.i(engineerKey, 0);
        List<Child> list = new ArrayList<>();
        for (Child ch : c.m.children) {
            User e = c.m.user(ch.engineerId);
            if (e != null && e.teamId == t.id && !finished(ch) && (only == 0 || ch.engineerId == only)) {
                list.add(ch);
            }
        }
        return list;
    }

    private static Object teamCounts(Call c) {
        List<Child> open = teamOpen(c, "EngineerID");
        List<Integer> counts = new ArrayList<>();
        for (int type = 1; type <= 4; type++) {
            int n = 0;
            for (Child ch : open) {
                n += inCategory(c.m, ch, type) ? 1 : 0;
            }
            counts.add(n);
        }
        return counts;
    }

    private static Object teamOrders(Call c) {
        int type = c.i("actiontype", 1);
        List<Object> list = new ArrayList<>();
        for (Child ch : teamOpen(c, "EngineerID")) {
            if (!inCategory(c.m, ch, type)) {
                continue;
            }
            Master o = c.m.master(ch.masterNo);
            list.add(map("OrgID", o.orgId, "OrderId", ch.orderId, "CRMID", ch.crmid, "DocumentNo", ch.documentNo,
                    "ClientName", o.clientName, "ClientMobile", o.clientMobile, "UserPhone", o.userPhone,
                    "ServiceItem", String.valueOf(ch.serviceItem), "ServiceType", ch.serviceTypeValue, "Province", o.province,
                    "City", o.city, "Country", o.country, "Address", o.address, "Lng", o.lng, "Lat", o.lat, "productinfo", productInfo(ch),
                    "CreateTime", date(ch.createTime), "ModifyTime", date(o.updateTime), "RobTime", date(o.robTime),
                    "ActionType", o.actionType, "HomeTime", date(o.homeTime), "DeviceType", ch.productModel,
                    "EngineerId", ch.engineerId, "Prescription_Appointment", o.prescriptionAppointment,
                    "Prescription_FinishOrder", (int) o.prescriptionFinish, "CRMCheck", 0, "EngineerName", name(c.m, ch.engineerId),
                    "MatchOrgID", o.matchOrgId, "IsUrges", ch.isUrges, "OverTime", overtime(o, ch)));
        }
        return page(list, c.i("pageindex", 1), c.i("pagesize", 10));
    }

    private static Object machineCount(Call c) {
        User u = c.user();
        int main = 0, branch = 0;
        for (Child ch : c.m.children) {
            User e = c.m.user(ch.engineerId);
            if (e != null && e.teamId == u.teamId && finished(ch) && ch.serviceItem == 123000006) {
                if (ch.productName != null && ch.productName.contains("子机")) {
                    branch++;
                } else {
                    main++;
                }
            }
        }
        return map("MainMachine", main, "BranchMachine", branch, "TotalCount", main + branch);
    }

    // ---- water-usage limits ----

    private static Map<String, Object> limitItem(Model m, Model.WaterLimit w) {
        return map("ID", w.id, "BillNo", w.billNo, "CustomerName", w.customerName, "ProSID", w.proSid, "ProName", w.proName,
                "LimitType", w.limitType, "LimitTypeText", w.limitType == 1 ? "指定限量" : "重置限量",
                "RechargeType", w.rechargeType, "RechargeTypeText", w.rechargeType == 1 ? "按月充值" : "一次充值",
                "IsDispositon", w.isDisposition, "IsDispositonText", w.isDisposition == 1 ? "已处理" : "未处理",
                "ApplyState", w.applyState, "ApplyStateText", w.applyState == 1 ? "已申请" : "未申请", "CRMID", w.crmid,
                "FinshOrderTime", date(w.finishTime), "MachineIMEI", w.imei, "EngineerNo", String.valueOf(w.engineerId),
                "EngineerName", name(m, w.engineerId));
    }

    private static Object limitApplies(Call c) {
        User u = c.user();
        String engineer = c.p("EngineerCode") == null ? String.valueOf(u.id) : c.p("EngineerCode");
        boolean submitted = c.i("IsSubmit", 1) == 1;
        List<Object> list = new ArrayList<>();
        for (Model.WaterLimit w : c.m.waterLimits) {
            if (String.valueOf(w.engineerId).equals(engineer) && w.submitted == submitted) {
                list.add(limitItem(c.m, w));
            }
        }
        return page(list, c.i("Pageindex", 1), c.i("Pagesize", 10));
    }

    private static Object teamWater(Call c) {
        c.user();
        String second = c.need("SecondCode", "二级中心");
        long from = StubServer.parseDate(c.p("DateStart")), to = StubServer.parseDate(c.p("DateEnd"));
        List<Object> list = new ArrayList<>();
        for (Model.WaterLimit w : c.m.waterLimits) {
            if (second.equals(w.secondCode) && (from == 0 || w.finishTime >= from) && (to == 0 || w.finishTime < to + 86400000L)) {
                list.add(limitItem(c.m, w));
            }
        }
        return page(list, c.i("PageIndex", 1), c.i("PageSize", 10));
    }

    private static Object submitLimit(Call c) {
        User u = c.user();
        int id = c.i("ID", -1);
        for (Model.WaterLimit w : c.m.waterLimits) {
            if (w.id == id && w.engineerId == u.id) {
                if (w.submitted) {
                    return reply(-1, "该记录已提交申请", null);
                }
                w.submitted = true;
                w.applyState = 1;
                w.areaCode = c.p("AreaCode");
                w.secondCode = c.p("SecondCode");
                w.imei = c.need("MachineIMEI", "机器编码");
                return reply(1, "申请已提交", null);
            }
        }
        return reply(-1, "记录不存在", null);
    }
}
