// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * All the backend's state: the seed (parks, spaces, rules, catalogues, texts, config, the demo
 * users) read from seed.json, and everything users make. A reset replaces the whole store.
 * Callers hold the server's lock while they use it.
 */
final class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final long MINUTE = 60000L;
    static final long CODE_VALID_MS = 10 * MINUTE;
    static final int MAX_CARS = 3;

    final String baseUrl;
    final SecureRandom random = new SecureRandom();
    private long nextId = 100001;

    final Map<String, String> config = new LinkedHashMap<String, String>();
    final Map<String, Model.DictEntry> dictionary = new LinkedHashMap<String, Model.DictEntry>();
    final Map<String, List<Model.DictItem>> dictionaryLists = new LinkedHashMap<String, List<Model.DictItem>>();
    final List<Model.Region> regions = new ArrayList<Model.Region>();
    final Map<String, Model.Park> parks = new LinkedHashMap<String, Model.Park>();
    final Map<String, Model.Space> spaces = new LinkedHashMap<String, Model.Space>();
    final Map<String, Model.VipModel> vipModels = new LinkedHashMap<String, Model.VipModel>();
    final Map<String, Model.CouponTemplate> couponTemplates = new LinkedHashMap<String, Model.CouponTemplate>();
    final List<Model.RechargePackage> rechargePackages = new ArrayList<Model.RechargePackage>();
    final List<Model.Banner> banners = new ArrayList<Model.Banner>();
    final List<Model.News> news = new ArrayList<Model.News>();
    final List<Model.PointsRule> pointsRules = new ArrayList<Model.PointsRule>();

    final Map<String, Model.User> users = new LinkedHashMap<String, Model.User>();
    final Map<String, String> tokens = new HashMap<String, String>();
    final List<Model.Car> cars = new ArrayList<Model.Car>();
    final Map<String, Model.SmsCode> smsCodes = new HashMap<String, Model.SmsCode>();
    final Map<String, Model.SmsCode> lastSms = new HashMap<String, Model.SmsCode>();
    final Set<String> favourites = new HashSet<String>();
    final Map<String, Model.Order> orders = new LinkedHashMap<String, Model.Order>();
    final Map<String, Model.Appointment> appointments = new LinkedHashMap<String, Model.Appointment>();
    final Map<String, Model.Bill> bills = new LinkedHashMap<String, Model.Bill>();
    final List<Model.Invoice> invoices = new ArrayList<Model.Invoice>();
    final List<Model.Message> messages = new ArrayList<Model.Message>();
    final Set<String> readMessages = new HashSet<String>();
    final Map<String, Model.Suggestion> suggestions = new LinkedHashMap<String, Model.Suggestion>();
    final List<Model.Complaint> complaints = new ArrayList<Model.Complaint>();
    final List<Model.BrokenReport> brokenReports = new ArrayList<Model.BrokenReport>();
    final List<Model.CarApproval> carApprovals = new ArrayList<Model.CarApproval>();
    final List<Model.VipCard> vipCards = new ArrayList<Model.VipCard>();
    final Map<String, Model.Coupon> coupons = new LinkedHashMap<String, Model.Coupon>();
    final Map<String, Model.StoredFile> files = new HashMap<String, Model.StoredFile>();

    private Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ---- time, money, ids, URLs ----

    long now() {
        return System.currentTimeMillis();
    }

    static String time(long ms) {
        return ms <= 0 ? "" : TIME.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    static String day(long ms) {
        return ms <= 0 ? "" : DAY.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd HH:mm", or a bare day) to epoch ms; -1 when it is none of these. */
    static long parseTime(String s) {
        if (s == null || s.trim().isEmpty()) {
            return -1;
        }
        String t = s.trim();
        try {
            if (t.length() == 10) {
                return LocalDate.parse(t, DAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
            if (t.length() == 16) {
                t = t + ":00";
            }
            return LocalDateTime.parse(t, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    static String yuan(long cents) {
        String sign = cents < 0 ? "-" : "";
        long a = Math.abs(cents);
        return sign + (a / 100) + "." + (a % 100 < 10 ? "0" : "") + (a % 100);
    }

    /** A money text ("12.5", "12.50", 12) to cents; -1 when it is not a number. */
    static long cents(String s) {
        if (s == null || s.trim().isEmpty()) {
            return -1;
        }
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return -1;
        }
    }

    String nextId() {
        return String.valueOf(nextId++);
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A path of this server ("/files/x.png") as an absolute URL; other texts unchanged. */
    String abs(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        return path.startsWith("/") ? baseUrl + path.substring(1) : path;
    }

    /** abs() of each item of a comma-joined list. */
    String absList(String joined) {
        if (joined == null || joined.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : joined.split(",")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : ",").append(abs(item.trim()));
        }
        return sb.toString();
    }

    String config(String key, String def) {
        String v = config.get(key);
        return v == null ? def : v;
    }

    int configInt(String key, int def) {
        try {
            return Integer.parseInt(config(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- passwords and tokens ----

    String hashPassword(String salt, String password) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
            return hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(Model.User u, String password) {
        u.salt = randomHex(16);
        u.passwordHash = hashPassword(u.salt, password);
    }

    boolean checkPassword(Model.User u, String password) {
        return u.passwordHash != null && MessageDigest.isEqual(
                u.passwordHash.getBytes(StandardCharsets.UTF_8),
                hashPassword(u.salt, password).getBytes(StandardCharsets.UTF_8));
    }

    String issueToken(Model.User u) {
        String token = randomHex(24);
        tokens.put(token, u.id);
        return token;
    }

    void revokeTokens(Model.User u) {
        tokens.values().removeIf(id -> id.equals(u.id));
    }

    Model.User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = tokens.get(token.trim());
        return id == null ? null : users.get(id);
    }

    Model.User userByMobile(String mobile) {
        for (Model.User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    String newReferrerCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder("SP");
            for (int i = 0; i < 4; i++) {
                sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            boolean taken = false;
            for (Model.User u : users.values()) {
                taken |= sb.toString().equals(u.referrerCode);
            }
            if (!taken) {
                return sb.toString();
            }
        }
    }

    // ---- cars, parks, spaces ----

    List<Model.Car> carsOf(String userId) {
        List<Model.Car> out = new ArrayList<Model.Car>();
        for (Model.Car c : cars) {
            if (c.userId.equals(userId)) {
                out.add(c);
            }
        }
        return out;
    }

    Model.Car carByPlate(String plate) {
        for (Model.Car c : cars) {
            if (c.plate.equals(plate)) {
                return c;
            }
        }
        return null;
    }

    boolean isMyPlate(Model.User u, String plate) {
        Model.Car c = carByPlate(plate);
        return c != null && c.userId.equals(u.id);
    }

    Set<String> platesOf(String userId) {
        Set<String> out = new HashSet<String>();
        for (Model.Car c : carsOf(userId)) {
            out.add(c.plate);
        }
        return out;
    }

    Model.Park park(String id) throws ApiException {
        Model.Park p = parks.get(id);
        if (p == null) {
            throw ApiException.refuse("停车场不存在");
        }
        return p;
    }

    Model.Space spaceBySeat(String seatNum) {
        for (Model.Space s : spaces.values()) {
            if (s.seatNum.equalsIgnoreCase(seatNum)) {
                return s;
            }
        }
        return null;
    }

    List<Model.Space> spacesOf(String parkId) {
        List<Model.Space> out = new ArrayList<Model.Space>();
        for (Model.Space s : spaces.values()) {
            if (s.parkId.equals(parkId)) {
                out.add(s);
            }
        }
        return out;
    }

    int capacity(Model.Park p) {
        return p.barrier ? p.capacity : spacesOf(p.id).size();
    }

    /** Spaces taken: cars parked now plus bookings that hold a space. */
    int usedSpaces(Model.Park p) {
        int used = 0;
        for (Model.Order o : orders.values()) {
            if (o.parkId.equals(p.id) && o.leaveMs == 0) {
                used++;
            }
        }
        for (Model.Appointment a : appointments.values()) {
            if (a.parkId.equals(p.id) && holdsSpace(a)) {
                used++;
            }
        }
        return Math.min(used, capacity(p));
    }

    int usedChargingSpaces(Model.Park p) {
        int used = 0;
        for (Model.Order o : orders.values()) {
            Model.Space s = spaces.get(o.spaceId);
            if (o.parkId.equals(p.id) && o.leaveMs == 0 && s != null && s.charging) {
                used++;
            }
        }
        return used;
    }

    static boolean holdsSpace(Model.Appointment a) {
        return a.status.equals("1") || a.status.equals("4");
    }

    Model.Order openOrderOfPlate(String plate) {
        for (Model.Order o : orders.values()) {
            if (o.plate.equals(plate) && o.leaveMs == 0) {
                return o;
            }
        }
        return null;
    }

    Model.Order openOrderOnSpace(String spaceId) {
        for (Model.Order o : orders.values()) {
            if (o.spaceId.equals(spaceId) && o.leaveMs == 0) {
                return o;
            }
        }
        return null;
    }

    /** A space of the park that no parked car and no booking holds; null when none is. */
    Model.Space freeSpace(Model.Park p) {
        for (Model.Space s : spacesOf(p.id)) {
            boolean held = openOrderOnSpace(s.id) != null;
            for (Model.Appointment a : appointments.values()) {
                held |= holdsSpace(a) && a.spaceId.equals(s.id);
            }
            if (!held) {
                return s;
            }
        }
        return null;
    }

    Model.VipCard validVipCard(String plate, String parkId, long at) {
        for (Model.VipCard c : vipCards) {
            if (c.plate.equals(plate) && c.parkId.equals(parkId) && c.startMs <= at && at < c.endMs) {
                return c;
            }
        }
        return null;
    }

    String cityName(String cityId) {
        for (Model.Region r : regions) {
            if (r.id.equals(cityId)) {
                return r.name;
            }
        }
        return "";
    }

    /** Lock state of a space with a lock: up while a car stands there unpaid (or past its leave window). */
    boolean lockDown(Model.Order o) {
        Model.Space s = spaces.get(o.spaceId);
        if (s == null || !s.hasLock || o.leaveMs > 0) {
            return true;
        }
        if (o.paidAtMs == 0) {
            return false;
        }
        long t = now();
        Model.Park p = parks.get(o.parkId);
        long windowEnd = o.paidAtMs + (p.rule == null ? 0 : p.rule.outFreeTime) * MINUTE;
        return t >= o.paidAtMs + configInt("lock_lower_ms", 1000) && t < windowEnd;
    }

    // ---- balance, coupons, statement, messages ----

    long balance(String userId) {
        long sum = 0;
        for (Model.Bill b : bills.values()) {
            if (b.userId.equals(userId)) {
                sum += b.balanceDelta;
            }
        }
        return sum;
    }

    boolean couponExpired(Model.Coupon c, long at) {
        return !c.used && c.endMs > 0 && c.endMs <= at;
    }

    boolean couponUsable(Model.Coupon c, long at) {
        return !c.used && !couponExpired(c, at) && c.startMs <= at;
    }

    int usableCoupons(String userId) {
        int n = 0;
        long t = now();
        for (Model.Coupon c : coupons.values()) {
            if (c.userId.equals(userId) && couponUsable(c, t)) {
                n++;
            }
        }
        return n;
    }

    Model.Coupon giveCoupon(String userId, Model.CouponTemplate t) {
        Model.Coupon c = new Model.Coupon();
        c.id = nextId();
        c.userId = userId;
        c.templateId = t.id;
        c.usedHour = t.usedHour;
        c.detail = t.detail;
        c.createMs = now();
        c.startMs = c.createMs;
        c.endMs = t.validDays > 0 ? c.startMs + t.validDays * 24L * 60 * MINUTE : 0;
        c.updateMs = c.createMs;
        coupons.put(c.id, c);
        return c;
    }

    Model.Bill addBill(String userId, String application, String applicationName, String payType,
                       long money, long balanceDelta, Model.Park park) {
        Model.Bill b = new Model.Bill();
        b.id = nextId();
        b.userId = userId;
        b.application = application;
        b.applicationName = applicationName;
        b.payType = payType;
        b.payMoney = money;
        b.balanceDelta = balanceDelta;
        b.payMs = now();
        b.transactionId = "T" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
                .format(Instant.ofEpochMilli(b.payMs).atZone(ZoneId.systemDefault())) + b.id;
        if (park != null) {
            b.parkId = park.id;
            b.parkName = park.name;
        }
        bills.put(b.id, b);
        return b;
    }

    void addMessage(String userId, String messageType, String content) {
        if (userId == null || userId.isEmpty()) {
            return;
        }
        Model.Message m = new Model.Message();
        m.id = nextId();
        m.userId = userId;
        m.messageType = messageType;
        m.content = content;
        m.createMs = now();
        messages.add(m);
    }

    List<Model.Message> messagesOf(String userId) {
        List<Model.Message> out = new ArrayList<Model.Message>();
        for (Model.Message m : messages) {
            if (m.userId.isEmpty() || m.userId.equals(userId)) {
                out.add(m);
            }
        }
        return out;
    }

    /** Bookings that were not entered in time lapse (no refund). */
    void expireAppointments() {
        long t = now();
        long keep = configInt("appointment_keep_minutes", 30) * MINUTE;
        for (Model.Appointment a : appointments.values()) {
            if (holdsSpace(a) && a.appointmentMs + keep < t) {
                a.status = "2";
                a.updateMs = t;
                addMessage(a.userId, "2", "您的车辆" + a.plate + "在" + parks.get(a.parkId).name
                        + "的预约已超时未入场，预约已自动取消");
            }
        }
    }

    // ---- seed ----

    static Store load(String baseUrl) {
        Store s = new Store(baseUrl);
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            s.readSeed(new JsonParser().parse(reader).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    private static String t(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String name, int def) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    private static boolean b(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static long money(JsonObject o, String name) {
        return Math.max(0, cents(t(o, name)));
    }

    private static long seedTime(JsonObject o, String name) {
        return Math.max(0, parseTime(t(o, name)));
    }

    private static Iterable<JsonElement> arr(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private void readSeed(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) {
            config.put(e.getKey(), e.getValue().getAsString());
        }
        int sort = 1;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("dictionary").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            Model.DictEntry d = new Model.DictEntry();
            d.id = t(o, "id");
            d.type = e.getKey();
            d.label = t(o, "label");
            d.value = t(o, "value");
            d.description = t(o, "description");
            d.sort = String.valueOf(sort++);
            dictionary.put(d.type, d);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("dictionaryLists").entrySet()) {
            List<Model.DictItem> items = new ArrayList<Model.DictItem>();
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                Model.DictItem d = new Model.DictItem();
                d.id = t(o, "id");
                d.type = e.getKey();
                d.value = t(o, "value");
                items.add(d);
            }
            dictionaryLists.put(e.getKey(), items);
        }
        for (JsonElement el : arr(seed, "regions")) {
            JsonObject o = el.getAsJsonObject();
            Model.Region r = new Model.Region();
            r.id = t(o, "id");
            r.parentId = t(o, "parentId");
            r.name = t(o, "name");
            r.type = t(o, "type");
            regions.add(r);
        }
        for (JsonElement el : arr(seed, "parks")) {
            readPark(el.getAsJsonObject());
        }
        for (JsonElement el : arr(seed, "couponTemplates")) {
            JsonObject o = el.getAsJsonObject();
            Model.CouponTemplate c = new Model.CouponTemplate();
            c.id = t(o, "id");
            c.usedHour = i(o, "usedHour", 1);
            c.validDays = i(o, "validDays", 0);
            c.detail = t(o, "detail");
            couponTemplates.put(c.id, c);
        }
        for (JsonElement el : arr(seed, "rechargePackages")) {
            JsonObject o = el.getAsJsonObject();
            Model.RechargePackage r = new Model.RechargePackage();
            r.id = t(o, "id");
            r.rechargeMoney = money(o, "rechargeMoney");
            r.couponTemplateId = t(o, "couponTemplateId");
            r.couponCount = i(o, "couponCount", 0);
            rechargePackages.add(r);
        }
        for (JsonElement el : arr(seed, "banners")) {
            JsonObject o = el.getAsJsonObject();
            Model.Banner b = new Model.Banner();
            b.id = t(o, "id");
            b.title = t(o, "title");
            b.imgUrl = t(o, "imgUrl");
            b.hrefUrl = t(o, "hrefUrl");
            b.newsId = t(o, "newsId");
            b.sort = i(o, "sort", 0);
            b.createMs = seedTime(o, "createTime");
            banners.add(b);
        }
        for (JsonElement el : arr(seed, "news")) {
            JsonObject o = el.getAsJsonObject();
            Model.News n = new Model.News();
            n.id = t(o, "id");
            n.title = t(o, "title");
            n.roundup = t(o, "roundup");
            n.imgUrl = t(o, "imgUrl");
            n.content = t(o, "content");
            n.newsType = t(o, "newsType");
            n.top = b(o, "top");
            n.sort = i(o, "sort", 0);
            n.createMs = seedTime(o, "createTime");
            news.add(n);
        }
        for (JsonElement el : arr(seed, "announcements")) {
            JsonObject o = el.getAsJsonObject();
            Model.Message m = new Model.Message();
            m.id = t(o, "id");
            m.userId = "";
            m.messageType = "1";
            m.content = t(o, "content");
            m.createMs = seedTime(o, "createTime");
            messages.add(m);
        }
        for (JsonElement el : arr(seed, "pointsRules")) {
            JsonObject o = el.getAsJsonObject();
            Model.PointsRule r = new Model.PointsRule();
            r.id = t(o, "id");
            r.type = t(o, "type");
            r.remark = t(o, "remark");
            r.sort = t(o, "sort");
            r.configKey = t(o, "configKey");
            pointsRules.add(r);
        }
        for (JsonElement el : arr(seed, "users")) {
            readUser(el.getAsJsonObject());
        }
    }

    private void readPark(JsonObject o) {
        Model.Park p = new Model.Park();
        p.id = t(o, "id");
        p.name = t(o, "parkingName");
        p.address = t(o, "parkingPosition");
        p.cityId = t(o, "cityId");
        p.adcode = t(o, "adcode");
        p.latitude = o.get("latitude").getAsDouble();
        p.longitude = o.get("longitude").getAsDouble();
        p.parkTypeName = t(o, "parkTypeName");
        p.parkingType = t(o, "parkingType");
        p.parkingCode = t(o, "parkingCode");
        p.contactName = t(o, "contactName");
        p.contactNumber = t(o, "contactNumber");
        p.chargingPrice = t(o, "chargingPrice");
        p.barrier = t(o, "gateType").equals("barrier");
        p.capacity = i(o, "capacity", 0);
        p.chargingPileNum = i(o, "chargingPileNum", 0);
        p.bookable = b(o, "bookable");
        p.bookingPrice = money(o, "bookingPrice");
        p.createMs = seedTime(o, "createTime");
        for (JsonElement img : arr(o, "images")) {
            p.images.add(img.getAsString());
        }
        for (JsonElement el : arr(o, "spaces")) {
            JsonObject so = el.getAsJsonObject();
            Model.Space s = new Model.Space();
            s.id = t(so, "spaceId");
            s.parkId = p.id;
            s.seatNum = t(so, "seatNum");
            s.hasLock = b(so, "lock");
            s.charging = b(so, "charging");
            spaces.put(s.id, s);
        }
        JsonObject ro = o.getAsJsonObject("chargeRule");
        if (ro != null) {
            Model.ChargeRule r = new Model.ChargeRule();
            r.chargeName = t(ro, "chargeName");
            r.freeTime = i(ro, "freeTime", 0);
            r.outFreeTime = i(ro, "outFreeTime", 0);
            r.topMoney = money(ro, "topMoney");
            for (JsonElement el : arr(ro, "timeMessage")) {
                r.periods.add(readPeriod(el.getAsJsonObject()));
            }
            p.rule = r;
        }
        for (JsonElement el : arr(o, "vipModels")) {
            JsonObject vo = el.getAsJsonObject();
            Model.VipModel v = new Model.VipModel();
            v.id = t(vo, "id");
            v.parkId = p.id;
            v.title = t(vo, "title");
            v.content = t(vo, "content");
            v.days = i(vo, "days", 30);
            v.originalPrice = money(vo, "originalPrice");
            v.discount = t(vo, "discount");
            v.discountPrice = money(vo, "discountPrice");
            vipModels.put(v.id, v);
        }
        parks.put(p.id, p);
    }

    private static Model.Period readPeriod(JsonObject o) {
        Model.Period p = new Model.Period();
        p.startTime = t(o, "startTime");
        p.endTime = t(o, "endTime");
        p.unitMoney = money(o, "unitMoney");
        p.unitTime = t(o, "unitTime");
        p.limitMoney = t(o, "limitMoney").isEmpty() ? -1 : money(o, "limitMoney");
        for (JsonElement el : arr(o, "list")) {
            p.list.add(readPeriod(el.getAsJsonObject()));
        }
        return p;
    }

    private void readUser(JsonObject o) {
        Model.User u = new Model.User();
        u.id = t(o, "id");
        u.mobile = t(o, "mobile");
        setPassword(u, t(o, "password"));
        u.userName = t(o, "userName");
        u.sex = t(o, "sex");
        u.address = t(o, "address");
        u.headImg = t(o, "headImg");
        u.referrerCode = t(o, "referrerCode");
        u.points = i(o, "points", 0);
        u.createMs = seedTime(o, "createTime");
        users.put(u.id, u);
        for (JsonElement el : arr(o, "cars")) {
            Model.Car c = new Model.Car();
            c.id = nextId();
            c.userId = u.id;
            c.plate = el.getAsString();
            c.createMs = u.createMs;
            cars.add(c);
        }
        for (JsonElement el : arr(o, "coupons")) {
            JsonObject co = el.getAsJsonObject();
            Model.CouponTemplate tpl = couponTemplates.get(t(co, "templateId"));
            Model.Coupon c = new Model.Coupon();
            c.id = nextId();
            c.userId = u.id;
            c.templateId = tpl.id;
            c.usedHour = tpl.usedHour;
            c.detail = tpl.detail;
            c.startMs = seedTime(co, "startTime");
            c.createMs = c.startMs;
            c.endMs = seedTime(co, "endTime");
            c.used = b(co, "used");
            c.updateMs = c.startMs;
            coupons.put(c.id, c);
        }
        for (JsonElement el : arr(o, "bills")) {
            JsonObject bo = el.getAsJsonObject();
            long amount = money(bo, "payMoney");
            boolean income = t(bo, "application").equals("1");
            long delta = income ? amount : t(bo, "payType").equals("balance") ? -amount : 0;
            Model.Bill b = addBill(u.id, t(bo, "application"), t(bo, "applicationName"), t(bo, "payType"),
                    amount, delta, null);
            b.payMs = seedTime(bo, "payTime");
        }
    }
}
