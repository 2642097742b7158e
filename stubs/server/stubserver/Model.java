// Stand-in server for the app's backend: the in-memory data it keeps, loaded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Model {

    public static final int POOL = 130000002, GRABBED = 130000006, BOOKED = 130000007, DONE = 130000008;
    public static final long PAID = 128010020L, UNPAID = 128000010L, PAY_REVIEW = 128000020L;

    public static class User {
        public int id, teamId, position, sex;
        public String phone, password, realname, areacode, secondcode, province, city, country, address, headimgurl, grade;
        public boolean canRob = true, canTransmit = true, transferBanned;
        public long balance, income, expenditure; // cents
        public String avgstar = "5.0";
        public String notifyId; // push registration id bound by BingJgNotifyId
    }

    public static class Team {
        public int id, leaderId, groupId, state = 1; // state 0: waiting for audit
        public String code, name, partnerType, province, city, country, address;
        public List<Integer> applicants = new ArrayList<>();
    }

    public static class Master {
        public String masterNo, userName, clientName, clientMobile, userPhone, tel, areaCode, province, city, country, address, lng, lat;
        public long createTime, robTime, homeTime, updateTime;
        public int engineerId, orgId, matchOrgId, billState, applyState, actionType;
        public double prescriptionAppointment, prescriptionFinish; // hours allowed to book and to finish
        public List<Visit> visits = new ArrayList<>();
    }

    public static class Visit {
        public int userId, actionType;
        public String remark, way;
        public long homeTime, createTime;
    }

    public static class Money {
        public String title, validity, paykind, imgurl;
        public double money; // cents
        public long paystate = UNPAID;
        public boolean cancled;
    }

    public static class Child {
        public String crmid, masterNo, orderId, documentNo, documentNumber, serviceType, commentRemark, productName, productModel,
                productNumber, companyName, describe, sendWay, imei, inventoryInfo, expressCompName, expiration, payTitle;
        public int serviceItem, serviceTypeValue, repairType, engineerId, billState, cancelAuditStatus, appSource, proNetType,
                companyId, blGuaranteeState;
        public boolean isCharge, isTransfer, isUrges, isRejectByDLS;
        public long createTime, finishTime, payWay;
        public String rejectReason, posImage, companion, noServiceRemark, storageTime;
        public int isNeedStorage = -1;
        public long companionTime;
        public Cancel cancel;
        public List<Money> moneylist = new ArrayList<>();
        public JsonObject finishInfo;
        public List<String> calls = new ArrayList<>();
    }

    public static class Cancel {
        public int id;
        public String reason, remark, auditRemark, auditFailedReason;
        public long applyTime, lastUpdateTime;
    }

    public static class Card {
        public int id, engineerId, auditState = 1;
        public String openingBank, branchBank, cardUserName, cardId, phone;
        public long bindTime;
    }

    public static class Withdrawal {
        public int id, engineerId, cardId;
        public long cents, time;
        public String state = "等待审核";
    }

    public static class Settlement {
        public int engineerId;
        public String month; // yyyyMM
        public double avgStar, coefficient, obtainMoney, assessmentMoney, settlementMoney;
        public List<Map<String, Object>> details = new ArrayList<>(), assessments = new ArrayList<>();
    }

    public static class Exam {
        public int id, engineerId, score;
        public String subject, department, post, isPass;
        public long testDate;
    }

    public static class Product {
        public int id;
        public String code, name, unit, imageId;
        public double price;
    }

    public static class Quota {
        public String areacode, secondcode, machineTypeId;
        public int monthLimit, used;
    }

    public static class Trade {
        public String areacode, secondcode, machineTypeId, machineTypeName, subTypeName, userName, cardUid, remark;
        public int amount, engineerId;
        public long time;
    }

    public static class WaterLimit {
        public int id, limitType, rechargeType, isDisposition, applyState, engineerId;
        public String billNo, customerName, proSid, proName, crmid, imei, secondCode, areaCode;
        public long finishTime;
        public boolean submitted;
    }

    public static class Device {
        public String mobile, deviceId, setJson, userJson, deviceJson;
        public List<Map<String, Object>> updates = new ArrayList<>(), repairs = new ArrayList<>();
    }

    public List<User> users = new ArrayList<>();
    public List<Team> teams = new ArrayList<>();
    public List<Master> masters = new ArrayList<>();
    public List<Child> children = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    public List<Settlement> settlements = new ArrayList<>();
    public List<Exam> exams = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public Map<String, List<String>> faultTypes = new HashMap<>(); // "" -> level 1, "a" -> level 2, "a/b" -> level 3
    public Map<String, List<String>> cancelReasons = new HashMap<>(); // service item code or "" -> texts
    public List<Map<String, String>> machineTypes = new ArrayList<>(), subMachineTypes = new ArrayList<>();
    /** The newest release of the app, answered to the update check. */
    public Map<String, Object> release = new HashMap<>();
    public List<Quota> quotas = new ArrayList<>();
    public List<Trade> trades = new ArrayList<>();
    public List<WaterLimit> waterLimits = new ArrayList<>();
    public List<Device> devices = new ArrayList<>();
    public Map<String, String> imeiNetTypes = new HashMap<>(); // IMEI -> network type of a networked machine
    public Map<String, String> serviceTrains = new HashMap<>(); // service code -> phone, "" while unused
    public List<String> images = new ArrayList<>(); // seeded picture paths, drawn as placeholders
    public int nextId = 5000;

    public transient Map<String, Integer> tokens = new HashMap<>();
    public transient Map<String, String> smsCodes = new HashMap<>();
    public transient Map<String, byte[]> files = new HashMap<>();
    public transient Map<String, String> trades3rd = new HashMap<>(); // pay trxid -> CRMID

    /** Reads the seed; times under 10^8 in it are minutes from now. */
    static Model load() {
        Model m = new Gson().fromJson(new InputStreamReader(Model.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Model.class);
        m.tokens = new HashMap<>();
        m.smsCodes = new HashMap<>();
        m.files = new HashMap<>();
        m.trades3rd = new HashMap<>();
        long now = System.currentTimeMillis();
        for (Master o : m.masters) {
            o.createTime = rel(o.createTime, now);
            o.robTime = rel(o.robTime, now);
            o.homeTime = rel(o.homeTime, now);
            o.updateTime = o.createTime;
            for (Visit v : o.visits) {
                v.homeTime = rel(v.homeTime, now);
                v.createTime = rel(v.createTime, now);
            }
        }
        for (Child c : m.children) {
            c.createTime = rel(c.createTime, now);
            c.finishTime = rel(c.finishTime, now);
            if (c.cancel != null) {
                c.cancel.applyTime = rel(c.cancel.applyTime, now);
                c.cancel.lastUpdateTime = rel(c.cancel.lastUpdateTime, now);
            }
        }
        for (Trade t : m.trades) {
            t.time = rel(t.time, now);
        }
        for (Settlement s : m.settlements) {
            if (s.month.startsWith("-")) {
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.add(java.util.Calendar.MONTH, Integer.parseInt(s.month));
                s.month = new java.text.SimpleDateFormat("yyyyMM").format(cal.getTime());
            }
        }
        for (int i = 0; i < m.images.size(); i++) {
            m.files.put(m.images.get(i), placeholder(0x3070B0 + i * 0x101010));
        }
        for (Exam e : m.exams) {
            e.testDate = rel(e.testDate, now);
        }
        for (WaterLimit w : m.waterLimits) {
            w.finishTime = rel(w.finishTime, now);
        }
        for (Card c : m.cards) {
            c.bindTime = rel(c.bindTime, now);
        }
        return m;
    }

    /** A plain square picture in one colour, standing in for a seeded photo. */
    private static byte[] placeholder(int rgb) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    img.setRGB(x, y, rgb & 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long rel(long t, long now) {
        return t == 0 || Math.abs(t) > 100000000L ? t : now + t * 60000L;
    }

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public Team team(int id) {
        for (Team t : teams) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    public Master master(String no) {
        for (Master o : masters) {
            if (o.masterNo.equals(no)) {
                return o;
            }
        }
        return null;
    }

    public Child child(String crmid) {
        for (Child c : children) {
            if (c.crmid.equals(crmid)) {
                return c;
            }
        }
        return null;
    }

    public List<Child> childrenOf(String masterNo) {
        List<Child> list = new ArrayList<>();
        for (Child c : children) {
            if (c.masterNo.equals(masterNo)) {
                list.add(c);
            }
        }
        return list;
    }

    public static boolean finished(Child c) {
        return c.billState >= DONE && c.billState <= 130000015 && c.billState != 130000009;
    }

    /** Unpaid money of an order in cents: lines neither paid, under review nor struck off. */
    public static long unpaid(Child c) {
        long sum = 0;
        for (Money line : c.moneylist) {
            if (!line.cancled && line.paystate != PAID && line.paystate != PAY_REVIEW) {
                sum += Math.round(line.money);
            }
        }
        return sum;
    }

    public static boolean waitingPay(Child c) {
        return finished(c) && unpaid(c) > 0;
    }

    /** A master is done once all its children are; its engineer then sees it in the done list. */
    public void settle(Master o) {
        List<Child> list = childrenOf(o.masterNo);
        boolean all = !list.isEmpty();
        for (Child c : list) {
            all &= finished(c);
        }
        if (all) {
            o.billState = DONE;
        }
        o.updateTime = System.currentTimeMillis();
    }
}
