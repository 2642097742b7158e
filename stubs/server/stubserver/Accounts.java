// Stand-in server for the app's backend: accounts, profile, SMS codes, money, bank cards, exams, teams, NFC quotas, device hosts.
package stubserver;

import static stubserver.StubServer.date;
import static stubserver.StubServer.map;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stubserver.Model.Card;
import stubserver.Model.Team;
import stubserver.Model.User;
import stubserver.StubServer.Api;
import stubserver.StubServer.Call;
import stubserver.StubServer.Fault;

class Accounts {

    private static final Random RANDOM = new Random();

    static void register(Map<String, Api> r) {
        r.put("/familyaccount/applogin", Accounts::login);
        r.put("/appinterface/getcurrentuserinfov2", Accounts::userInfo);
        r.put("/familyaccount/resetpassword", Accounts::resetPassword);
        r.put("/command/sendphonecode", Accounts::sendCode);
        r.put("/appinterface/appuserregisterv2", Accounts::registerUser);
        r.put("/appinterface/uploadrealnameauthinfov2", Accounts::realName);
        r.put("/familyaccount/updateuserinfo", Accounts::updateUser);
        r.put("/command/bingjgnotifyid", Accounts::bindNotifyId);
        r.put("/command/newversion", c -> reply(1, "", StubServer.state().release));
        r.put("/appinterface/getlastmonthsettlementinfo", c -> settlementInfo(c, StubServer.month(lastMonth())));
        r.put("/appinterface/getsinglemonthsettlementinfo", c -> settlementInfo(c, c.need("time", "月份")));
        r.put("/appinterface/getengsettlementdetails", c -> settlement(c, c.need("time", "月份")).details);
        r.put("/appinterface/getengexaminationdetails", c -> settlement(c, c.need("time", "月份")).assessments);
        r.put("/command/getowenbindblankcard", Accounts::cards);
        r.put("/command/bindnewblankcardv2", Accounts::bindCard);
        r.put("/command/delowenbindblankcard", Accounts::deleteCard);
        r.put("/appinterface/withdraw", Accounts::withdraw);
        r.put("/appinterface/getowenmoneydetails", Accounts::moneyDetails);
        r.put("/appinterface/getexamination", Accounts::exams);
        r.put("/group/queryteamlist", Accounts::searchTeams);
        r.put("/group/jointeam", Accounts::joinTeam);
        r.put("/appinterface/getteamdetails", Accounts::teamDetails);
        r.put("/group/getteammemberdetails", Accounts::memberDetails);
        r.put("/group/creategroup", c -> createTeam(c, 0, c.need("groupname", "名称")));
        r.put("/group/createteam", c -> createTeam(c, c.i("groupid", 0), c.need("teamname", "名称")));
        r.put("/appinterface/getteammember", Accounts::teamMembers);
        r.put("/group/getteammemberlist", c -> members(c.m, c.i("teamid", 0), 0));
        r.put("/appinterface/getauthority", Accounts::authority);
        r.put("/appinterface/getsamelevelteam", Accounts::sameLevelTeams);
        r.put("/group/getteamlist", c -> teamList(c.m, c.i("groupid", 0)));
        r.put("/appinterface/getteamlist", c -> teamList(c.m, teamOf(c.m, c.user()).groupId));
        r.put("/nfc/getmachinetypelist", c -> {
            c.user();
            return c.m.machineTypes;
        });
        r.put("/nfc/getsubmachinetypelist", c -> {
            c.user();
            return c.m.subMachineTypes;
        });
        r.put("/nfc/submachinetype_getsubtypebymain", Accounts::subTypesOf);
        r.put("/nfc/getlimitmonthamountsumbymachinetype", Accounts::quotaLeft);
        r.put("/nfc/getmonthwateramountsum", Accounts::monthWater);
        r.put("/nfc/inserttraderecord", Accounts::trade);
        r.put("/nfc/nfclimitwater_todls", Accounts::refillRequest);
        r.put("/appinterface/checkservicetrain", Accounts::checkServiceTrain);
        r.put("/appinterface/updateservicetrainmachine", Accounts::activateServiceTrain);
        r.put("/appinterface/getservicerecordbyservicetrainv2", Accounts::serviceTrainRecords);
        r.put("/familyservice/handlers/deviceappservicegetinfohandler.ashx", Accounts::deviceInfo);
        r.put("/familyservice/handlers/deviceappserviceaddhandlers.ashx", Accounts::saveDevice);
        r.put("/static/teamagreement.html", c -> new StubServer.Raw("<html><head><meta charset=\"utf-8\"></head><body><h3>服务协议</h3>"
                + "<p>工程师注册后按平台规则接单、服务并结算。</p></body></html>", "text/html; charset=utf-8"));
        // The uploaded image is ignored and bank_cards is always empty, so no card is ever read;
        // the real OCR service returns the cards it recognizes.
        r.put("/cardpp/v1/ocrbankcard", c -> new StubServer.Raw(map("request_id", UUID.randomUUID().toString(),
                "bank_cards", new ArrayList<>(), "time_used", 1), "application/json"));
    }

    // ---- accounts and profile ----

    private static Object login(Call c) {
        User u = c.m.userByPhone(c.need("phone", "手机号"));
        if (u == null) {
            return reply(-1, "该手机号未注册", null);
        }
        if (!u.password.equals(c.p("password"))) {
            return reply(-1, "账号或密码错误", null);
        }
        return reply(1, newToken(c.m, u), String.valueOf(u.id));
    }

    private static String newToken(Model m, User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        m.tokens.put(token, u.id);
        return token;
    }

    static Map<String, Object> userInfo(Model m, User u) {
        int done = 0, waiting = 0;
        long dayStart = System.currentTimeMillis() / 86400000L * 86400000L;
        for (Model.Child ch : m.children) {
            if (ch.engineerId == u.id && Model.finished(ch) && ch.finishTime >= dayStart) {
                done++;
            } else if (ch.engineerId == u.id && !Model.finished(ch)) {
                waiting++;
            }
        }
        return map("areacode", u.areacode, "secondcode", u.secondcode, "userid", String.valueOf(u.id), "sex", String.valueOf(u.sex),
                "realname", u.realname, "teamid", String.valueOf(u.teamId), "headimgurl", u.headimgurl, "mobile", u.phone,
                "city", u.city, "province", u.province, "country", u.country, "finishOrderCount", done, "waitOrderCount", waiting,
                "ExpenditureMoney", yuan(u.expenditure), "IncomeMoney", yuan(u.income), "avgstar", u.avgstar,
                "iscanrob", u.canRob, "iscantransmit", u.canTransmit, "Position", u.position,
                "UrlApprMallQR", "http://service.example/img/qr.png", "UrlApprMallQRThumb", "http://service.example/img/qr.png");
    }

    private static Object userInfo(Call c) {
        User u = c.user();
        boolean hasCard = false;
        for (Card card : c.m.cards) {
            hasCard |= card.engineerId == u.id;
        }
        return hasCard ? userInfo(c.m, u) : reply(2, "您还没有绑定银行卡，请先绑定银行卡", userInfo(c.m, u));
    }

    static String yuan(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    private static void checkCode(Call c, String phone) {
        String code = c.m.smsCodes.get(phone);
        if (code == null || !code.equals(c.p("code"))) {
            throw new Fault(-1, "验证码错误");
        }
        c.m.smsCodes.remove(phone);
    }

    private static Object resetPassword(Call c) {
        String phone = c.need("phone", "手机号");
        User u = c.m.userByPhone(phone);
        if (u == null) {
            return reply(-1, "该手机号未注册", null);
        }
        checkCode(c, phone);
        u.password = c.need("password", "密码");
        return reply(1, "密码修改成功", null);
    }

    private static Object sendCode(Call c) {
        String phone = c.need("mobile", "手机号");
        if (!phone.matches("1\\d{10}")) {
            return reply(-1, "手机号格式不正确", null);
        }
        boolean known = c.m.userByPhone(phone) != null;
        if ("register".equals(c.p("order")) && known) {
            return reply(-1, "该手机号已注册", null);
        }
        if (!"register".equals(c.p("order")) && !known) {
            return reply(-1, "该手机号未注册", null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        c.m.smsCodes.put(phone, code);
        // No text message goes out here; the code is only printed to the server's console, where a
        // tester reads it to finish registering or resetting a password.
        System.out.println("stub server SMS to " + phone + ": " + code);
        return reply(1, "验证码已发送", null);
    }

    private static Object registerUser(Call c) {
        String phone = c.need("mobile", "手机号");
        if (c.m.userByPhone(phone) != null) {
            return reply(-1, "该手机号已注册", null);
        }
        checkCode(c, phone);
        User u = new User();
        u.id = c.m.nextId++;
        u.phone = phone;
        u.password = c.need("password", "密码");
        u.areacode = "4401";
        u.secondcode = "440101";
        c.m.users.add(u);
        return reply(1, newToken(c.m, u), String.valueOf(u.id));
    }

    private static Object realName(Call c) {
        User u = c.user();
        u.realname = c.need("name", "姓名");
        for (StubServer.Upload f : c.files.values()) {
            StubServer.store(c.m, "idcard" + u.id, f);
        }
        return reply(1, "提交成功，等待审核", null);
    }

    private static Object updateUser(Call c) {
        User u = c.user();
        if (c.files.containsKey("headImg")) {
            u.headimgurl = StubServer.store(c.m, "head" + u.id, c.files.get("headImg"));
        } else if (c.p("sex") != null) {
            u.sex = c.i("sex", 3);
        } else if (c.p("province") != null) {
            u.province = c.p("province");
            u.city = c.p("city");
            u.country = c.p("country");
        } else {
            return reply(-1, "没有要修改的信息", null);
        }
        return reply(1, "修改成功", u.headimgurl);
    }

    private static Object bindNotifyId(Call c) {
        User u = c.user();
        if ("loginout".equals(c.p("notifyid"))) {
            c.m.tokens.remove(c.p("usertoken"));
            return reply(1, "已退出登录", null);
        }
        u.notifyId = c.p("notifyid");
        return reply(1, "绑定成功", u.id);
    }

    // ---- money, cards, exams ----

    private static long lastMonth() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.add(java.util.Calendar.MONTH, -1);
        return cal.getTimeInMillis();
    }

    private static Model.Settlement settlement(Call c, String month) {
        User u = c.user();
        for (Model.Settlement s : c.m.settlements) {
            if (s.engineerId == u.id && s.month.equals(month)) {
                return s;
            }
        }
        Model.Settlement none = new Model.Settlement();
        none.engineerId = u.id;
        none.month = month;
        return none;
    }

    private static Object settlementInfo(Call c, String month) {
        Model.Settlement s = settlement(c, month);
        if (s.details.isEmpty() && s.settlementMoney == 0) {
            return reply(0, month + "暂无结算信息", null);
        }
        return map("Avg_Star", s.avgStar, "Coefficient", s.coefficient, "ObtainMoney", s.obtainMoney,
                "AssessmentMoney", s.assessmentMoney, "SettlementMoney", s.settlementMoney);
    }

    private static Object cards(Call c) {
        User u = c.user();
        List<Object> list = new ArrayList<>();
        for (Card k : c.m.cards) {
            if (k.engineerId == u.id) {
                list.add(map("id", k.id, "BindTime", date(k.bindTime), "EngineerId", k.engineerId, "OpeningBank", k.openingBank,
                        "BranchBank", k.branchBank, "CardUserName", k.cardUserName, "CardId", k.cardId, "ReservedPhoneNum", k.phone,
                        "AuditUserId", "", "AuditState", k.auditState, "AuditTime", date(k.bindTime)));
            }
        }
        return list;
    }

    private static Object bindCard(Call c) {
        User u = c.user();
        String no = c.need("cardid", "银行卡号").replace(" ", "");
        if (!no.matches("\\d{16,19}")) {
            return reply(-1, "银行卡号不正确", null);
        }
        if (!c.need("cardphone", "预留手机号").matches("1\\d{10}")) {
            return reply(-1, "预留手机号不正确", null);
        }
        for (Card k : c.m.cards) {
            if (k.cardId.equals(no)) {
                return reply(-1, "该银行卡已绑定", null);
            }
        }
        Card k = new Card();
        k.id = c.m.nextId++;
        k.engineerId = u.id;
        k.openingBank = c.need("openingbank", "开户行");
        k.branchBank = c.p("branchbank");
        k.cardId = no;
        k.cardUserName = c.p("realname") == null ? u.realname : c.p("realname");
        k.phone = c.p("cardphone");
        k.bindTime = System.currentTimeMillis();
        c.m.cards.add(k);
        return reply(1, "绑定银行卡成功", k.id);
    }

    private static Object deleteCard(Call c) {
        User u = c.user();
        int id = c.i("cid", -1);
        boolean gone = c.m.cards.removeIf(k -> k.id == id && k.engineerId == u.id);
        return gone ? reply(1, "删除成功", null) : reply(-1, "银行卡不存在", null);
    }

    private static Object withdraw(Call c) {
        User u = c.user();
        int cardId = c.i("blankid", -1);
        Card card = null;
        for (Card k : c.m.cards) {
            if (k.id == cardId && k.engineerId == u.id) {
                card = k;
            }
        }
        if (card == null) {
            return reply(-1, "请先绑定银行卡", null);
        }
        long cents;
        try {
            cents = Math.round(Double.parseDouble(c.need("WDMoney", "提现金额")) * 100);
        } catch (NumberFormatException e) {
            return reply(-1, "提现金额不正确", null);
        }
        if (cents <= 0) {
            return reply(-1, "提现金额必须大于0", null);
        }
        if (cents > u.balance) {
            return reply(-1, "可提现余额不足", null);
        }
        u.balance -= cents;
        u.expenditure += cents;
        Model.Withdrawal w = new Model.Withdrawal();
        w.id = c.m.nextId++;
        w.engineerId = u.id;
        w.cardId = card.id;
        w.cents = cents;
        w.time = System.currentTimeMillis();
        c.m.withdrawals.add(w);
        return reply(1, "提现申请成功，等待审核", w.id);
    }

    private static Object moneyDetails(Call c) {
        User u = c.user();
        List<Object> list = new ArrayList<>();
        for (int i = c.m.withdrawals.size() - 1; i >= 0; i--) {
            Model.Withdrawal w = c.m.withdrawals.get(i);
            if (w.engineerId == u.id) {
                list.add(map("ID", w.id, "Money", w.cents, "MoneyType", 2, "Remark", "提现", "State", w.state, "CreateTime", date(w.time)));
            }
        }
        return page(list, c.i("index", 1), c.i("pagesize", 10));
    }

    private static Object exams(Call c) {
        User u = c.user();
        List<Object> list = new ArrayList<>();
        for (Model.Exam e : c.m.exams) {
            if (e.engineerId == u.id) {
                list.add(map("ID", String.valueOf(e.id), "Subject", e.subject, "UserName", u.phone, "FullName", u.realname,
                        "Department", e.department, "Post", e.post, "IsPass", e.isPass, "Score", e.score,
                        "TestDate", date(e.testDate), "CreateTime", date(e.testDate)));
            }
        }
        return page(list, c.i("pageindex", 1), c.i("pagesize", 10));
    }

    // ---- teams ----

    static Team teamOf(Model m, User u) {
        Team t = m.team(u.teamId);
        if (t == null) {
            throw new Fault(-1, "您还没有加入小组");
        }
        return t;
    }

    private static List<Object> areas(String province, String city, String country, String address) {
        List<Object> list = new ArrayList<>();
        list.add(map("ProvinceName", province, "CityName", city, "AreaName", country,
                "province", province, "city", city, "country", country, "address", address));
        return list;
    }

    private static Object searchTeams(Call c) {
        c.user();
        String q = c.p("query") == null ? "" : c.p("query").trim();
        List<Object> list = new ArrayList<>();
        for (Team t : c.m.teams) {
            if (t.state == 1 && (t.name.contains(q) || String.valueOf(t.code).contains(q))) {
                list.add(map("TeamId", String.valueOf(t.id), "TeamName", t.name));
            }
        }
        return list;
    }

    private static Object joinTeam(Call c) {
        User u = c.user();
        Team t = c.m.team(c.i("teamid", -1));
        if (t == null || t.state != 1) {
            return reply(-1, "小组不存在", null);
        }
        if (u.teamId == t.id) {
            return reply(-1, "您已经是该小组成员", null);
        }
        if (t.applicants.contains(u.id)) {
            return reply(-1, "您已申请加入该小组，请等待审核", null);
        }
        t.applicants.add(u.id);
        return reply(1, "申请加入小组成功，等待审核", null);
    }

    private static Object teamDetails(Call c) {
        c.user();
        Team t = c.m.team(c.i("OrgID", -1));
        if (t == null) {
            return reply(-1, "小组不存在", null);
        }
        User leader = c.m.user(t.leaderId);
        String leaderName = leader == null ? "" : leader.realname, leaderPhone = leader == null ? "" : leader.phone;
        return map("GroupName", t.name, "GroupId", String.valueOf(t.id), "LeaderName", leaderName, "LeaderPhone", leaderPhone,
                "PartnerType", t.partnerType, "teamname", t.name, "teamid", String.valueOf(t.id), "leadername", leaderName,
                "mobile", leaderPhone, "partnertype", t.partnerType,
                "servicearea", t.province == null ? null : areas(t.province, t.city, t.country, t.address));
    }

    private static Object memberDetails(Call c) {
        c.user();
        User u = c.m.user(c.i("userid", -1));
        if (u == null) {
            return reply(-1, "成员不存在", null);
        }
        return map("userid", u.id, "realname", u.realname, "mobile", u.phone, "headimgurl", u.headimgurl,
                "servicearea", areas(u.province, u.city, u.country, u.address));
    }

    private static Object createTeam(Call c, int groupId, String name) {
        User u = c.user();
        for (Team t : c.m.teams) {
            if (t.name.equals(name)) {
                return reply(-1, "该名称已存在", null);
            }
        }
        Team t = new Team();
        t.id = c.m.nextId++;
        t.code = "T" + t.id;
        t.name = name;
        t.leaderId = u.id;
        t.groupId = groupId == 0 ? t.id : groupId;
        t.state = 0;
        t.partnerType = groupId == 0 ? "团队" : "小组";
        t.province = c.p("province");
        t.city = c.p("city");
        t.country = c.p("country");
        t.address = c.p("address");
        c.m.teams.add(t);
        return reply(1, groupId == 0 ? "创建团队申请成功，等待审核" : "创建小组申请成功，等待审核", t.id);
    }

    private static List<Object> members(Model m, int teamId, int except) {
        List<Object> list = new ArrayList<>();
        for (User u : m.users) {
            if (u.teamId == teamId && u.id != except) {
                list.add(map("UserID", u.id, "UserName", u.realname, "GradeName", u.grade, "Headimgurl", u.headimgurl, "Position", u.position));
            }
        }
        return list;
    }

    private static Object teamMembers(Call c) {
        User u = c.user();
        int org = c.i("OrgID", -1);
        List<Object> list = members(c.m, org <= 0 ? u.teamId : org, u.id);
        return list.isEmpty() ? reply(0, "小组中没有其他成员", list) : list;
    }

    private static Object authority(Call c) {
        User u = c.user();
        Team mine = c.m.team(u.teamId);
        if (u.transferBanned) {
            return reply(5, "您在小组中已经被禁用转单权限", null);
        }
        if (mine == null || c.i("OrgID", -1) != u.teamId) {
            return reply(4, "订单不在你所在的小组下，无转单权限!", null);
        }
        if (mine.leaderId == u.id && !sameLevel(c.m, mine).isEmpty()) {
            return reply(2, "可转给本组成员或其他小组", null);
        }
        return reply(3, "可转给本组成员", null);
    }

    private static List<Team> sameLevel(Model m, Team t) {
        List<Team> list = new ArrayList<>();
        for (Team o : m.teams) {
            if (o.groupId == t.groupId && o.id != t.id && o.state == 1) {
                list.add(o);
            }
        }
        return list;
    }

    private static Object sameLevelTeams(Call c) {
        c.user();
        Team t = c.m.team(c.i("OrgID", -1));
        if (t == null) {
            return reply(-1, "小组不存在", null);
        }
        List<Object> list = new ArrayList<>();
        for (Team o : sameLevel(c.m, t)) {
            User leader = c.m.user(o.leaderId);
            list.add(map("ID", o.id, "TeamID", o.code, "TeamName", o.name, "UserID", o.leaderId, "RealName", leader == null ? "" : leader.realname,
                    "GradeName", leader == null ? "" : leader.grade, "headimgurl", leader == null ? null : leader.headimgurl));
        }
        return list;
    }

    private static Object teamList(Model m, int groupId) {
        List<Object> list = new ArrayList<>();
        for (Team t : m.teams) {
            if (t.groupId == groupId && t.state == 1) {
                list.add(map("ID", t.id, "TeamID", t.code, "TeamName", t.name));
            }
        }
        return list;
    }

    // ---- NFC water cards ----

    private static Object subTypesOf(Call c) {
        c.user();
        List<Object> list = new ArrayList<>();
        for (Map<String, String> s : c.m.subMachineTypes) {
            if (s.get("MachineTypeName").equals(c.p("MachineTypeName"))) {
                list.add(s);
            }
        }
        return list;
    }

    private static Model.Quota quota(Call c, String type) {
        for (Model.Quota q : c.m.quotas) {
            if (q.areacode.equals(c.p("centerID")) && q.secondcode.equals(c.p("secondCenterId")) && q.machineTypeId.equals(type)) {
                return q;
            }
        }
        throw new Fault(-1, "该机型本月没有用水额度");
    }

    private static int used(Model m, String area, String second, String type) {
        String month = StubServer.month(System.currentTimeMillis());
        int sum = 0;
        for (Model.Trade t : m.trades) {
            if (t.remark == null && t.areacode.equals(area) && t.secondcode.equals(second)
                    && (type == null || t.machineTypeId.equals(type)) && StubServer.month(t.time).equals(month)) {
                sum += t.amount;
            }
        }
        return sum;
    }

    private static Object quotaLeft(Call c) {
        c.user();
        Model.Quota q = quota(c, c.p("machineTypeId"));
        return q.monthLimit - used(c.m, q.areacode, q.secondcode, q.machineTypeId);
    }

    private static Object monthWater(Call c) {
        c.user();
        return used(c.m, c.need("centerID", "中心"), c.need("secondCenterId", "二级中心"), null);
    }

    private static Model.Trade newTrade(Call c, String prefix) {
        Model.Trade t = new Model.Trade();
        t.areacode = c.p(prefix + "centerID");
        t.secondcode = c.p(prefix + "secondCenterId");
        t.machineTypeId = c.p(prefix.isEmpty() ? "machineTypeId" : "new_machineTypeID");
        t.machineTypeName = c.p(prefix + "machineTypeName");
        t.subTypeName = c.p(prefix + "SubMachineTypeName");
        t.userName = c.p(prefix + "userName");
        t.cardUid = c.p(prefix + "CardUID");
        t.engineerId = c.user().id;
        t.time = System.currentTimeMillis();
        try {
            t.amount = Integer.parseInt(c.need(prefix + "amount", "水量"));
        } catch (NumberFormatException e) {
            throw new Fault(-1, "水量不正确");
        }
        return t;
    }

    private static Object trade(Call c) {
        Model.Trade t = newTrade(c, "");
        Model.Quota q = quota(c, t.machineTypeId);
        int left = q.monthLimit - used(c.m, t.areacode, t.secondcode, t.machineTypeId);
        if (t.amount <= 0 || t.amount > left) {
            return reply(-1, "本月剩余额度不足，剩余" + left, left);
        }
        c.m.trades.add(t);
        return reply(1, "交易记录已保存", left - t.amount);
    }

    private static Object refillRequest(Call c) {
        Model.Trade t = newTrade(c, "new_");
        t.remark = c.p("new_Remark") + ";" + c.p("new_Infomation");
        c.m.trades.add(t);
        return reply(1, "补水申请已提交", null);
    }

    // ---- service-train codes ----

    private static Object serviceTrainCheck(String id, String phone) {
        return map("id", 0, "ServiceId", id, "SubmitUser", "", "MachineKind", "", "MachineBrand", "", "UserPhone", phone, "UpdateTime", "");
    }

    private static Object checkServiceTrain(Call c) {
        c.user();
        String id = c.need("serviceid", "服务编码");
        String phone = c.m.serviceTrains.get(id);
        if (phone == null) {
            return reply(-1, "服务编码不存在", null);
        }
        return phone.isEmpty() ? serviceTrainCheck(id, phone) : reply(-2, "该服务编码已激活", serviceTrainCheck(id, phone));
    }

    private static Object activateServiceTrain(Call c) {
        c.user();
        String id = c.need("serviceid", "服务编码");
        if (!"".equals(c.m.serviceTrains.get(id))) {
            return reply(-1, "服务编码不存在或已激活", null);
        }
        c.m.serviceTrains.put(id, c.need("UserPhone", "用户电话"));
        return reply(1, "激活成功", null);
    }

    private static Object serviceTrainRecords(Call c) {
        c.user();
        String code = c.need("servicecode", "服务编码");
        List<Object> list = new ArrayList<>();
        for (Model.Child ch : c.m.children) {
            if (ch.finishInfo != null && ch.finishInfo.has("ServiceCode") && code.equals(ch.finishInfo.get("ServiceCode").getAsString())) {
                list.add(map("CRMID", ch.crmid, "ServiceItem", ch.serviceItem, "FinishTime", date(ch.finishTime)));
            }
        }
        return page(list, c.i("pageindex", 1), c.i("pagesize", 10));
    }

    // ---- water-service host (no envelope) ----

    private static Model.Device device(Model m, String id) {
        for (Model.Device d : m.devices) {
            if (d.deviceId.equals(id)) {
                return d;
            }
        }
        Model.Device d = new Model.Device();
        d.deviceId = id;
        m.devices.add(d);
        return d;
    }

    private static Object deviceInfo(Call c) {
        Model.Device d = device(c.m, c.p("deviceId") == null ? "" : c.p("deviceId"));
        return new StubServer.Raw(map("SetJson", d.setJson == null ? "[]" : d.setJson, "UpdateJson", d.updates, "RepairJson", d.repairs),
                "application/json");
    }

    private static Object saveDevice(Call c) {
        JsonObject data;
        try {
            data = JsonParser.parseString(c.need("data", "data")).getAsJsonObject();
        } catch (Exception e) {
            return new StubServer.Raw(map("IsSuccessed", 0, "ResultMessage", "数据格式不正确"), "application/json");
        }
        String id = null;
        for (String k : new String[]{"setJson", "updateJson", "repairJson"}) {
            JsonElement list = data.get(k);
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : (JsonArray) list) {
                    if (e.getAsJsonObject().has("deviceID")) {
                        id = e.getAsJsonObject().get("deviceID").getAsString();
                    }
                }
            }
        }
        if (id == null) {
            return new StubServer.Raw(map("IsSuccessed", 0, "ResultMessage", "没有设备信息"), "application/json");
        }
        Model.Device d = device(c.m, id);
        d.userJson = String.valueOf(data.get("userJson"));
        d.deviceJson = String.valueOf(data.get("deviceJson"));
        if (data.has("setJson")) {
            d.setJson = data.get("setJson").toString();
        }
        for (JsonElement e : data.has("updateJson") ? data.getAsJsonArray("updateJson") : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            d.updates.add(map("Id", c.m.nextId++, "DeviceID", id, "FilterUpdateTime", str(o, "filterUpdateTime"), "FilterID", str(o, "filterID")));
        }
        for (JsonElement e : data.has("repairJson") ? data.getAsJsonArray("repairJson") : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            d.repairs.add(map("Id", c.m.nextId++, "DeviceID", id, "RepairTime", str(o, "repairTime"), "RepairContent", str(o, "repairContent")));
        }
        return new StubServer.Raw(map("IsSuccessed", 1, "ResultMessage", "保存成功"), "application/json");
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
