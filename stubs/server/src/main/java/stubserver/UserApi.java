// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** Accounts (codes, registration, login, passwords, profile), cars, points and referrals (park-service-user). */
final class UserApi {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern PLATE = Pattern.compile(
            "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]");

    private UserApi() {
    }

    static void register(BackendServer server) {
        String p = "park-service-user/park/userLogin/";
        server.route(p + "sendCode", false, UserApi::sendCode);
        server.route(p + "checkVerificationCodeAndPassword", false, UserApi::checkCode);
        server.route(p + "register", false, UserApi::registerUser);
        server.route(p + "login", false, UserApi::login);
        server.route(p + "getBackPassword", false, UserApi::getBackPassword);
        server.route(p + "updatePassword", true, UserApi::updatePassword);
        server.route(p + "getUserInfo", true, (s, r) -> userInfoVo(s, r.user));
        server.route(p + "updateUserInfo", true, UserApi::updateUserInfo);
        server.route(p + "getDefaultHeadImgList", true, UserApi::defaultHeadImgs);
        server.route("park-service-user/parkingCar/selectCarInfoByUserId", true, UserApi::myCars);
        server.route("park-service-user/parkingCar/insertUserCar", true, UserApi::insertUserCar);
        server.route("park-service-user/parkingCar/untyingUserCarByUser", true, UserApi::untieCar);
        server.route("park-service-user/parkingCar/insertCarApprovalInfo", true, UserApi::insertCarApproval);
        server.route("park-service-user/openOrCloseNoPwdPay", true, UserApi::noPwdPay);
        server.route("park-service-user/getPointsRule", true, UserApi::pointsRule);
        server.route("park-service-user/signGivePoints", true, UserApi::signIn);
        server.route("park-service-user/selectShareUserList", true, UserApi::shareUsers);
        server.route("park-service-user/selectUserReferInfo", true, UserApi::referInfo);
    }

    /** The profile as UserInfoVo, with the balance, points and coupon count as they are now. */
    static Map<String, Object> userInfoVo(Store s, Model.User u) {
        return Vo.map(
                "id", u.id,
                "mobile", u.mobile,
                "userName", u.userName,
                "headImg", s.abs(u.headImg),
                "sex", u.sex,
                "address", u.address,
                "finance", Store.yuan(s.balance(u.id)),
                "points", String.valueOf(u.points),
                "couponCount", String.valueOf(s.usableCoupons(u.id)),
                "isSecretFree", u.isSecretFree,
                "referrerCode", u.referrerCode,
                "createTime", Store.time(u.createMs));
    }

    private static String mobile(Req r) throws ApiException {
        String mobile = r.str("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            throw ApiException.refuse("请输入正确的手机号");
        }
        return mobile;
    }

    private static void checkPasswordFormat(String password) throws ApiException {
        if (password.length() < 6 || password.length() > 20) {
            throw ApiException.refuse("密码长度为6-20位");
        }
    }

    // ---- codes and accounts ----

    private static Object sendCode(Store s, Req r) throws ApiException {
        String mobile = mobile(r);
        String purpose = r.str("codeType");
        boolean known = s.userByMobile(mobile) != null;
        if (purpose.equals("register")) {
            if (known) {
                throw ApiException.refuse("该手机号已注册，请直接登录");
            }
        } else if (purpose.equals("login") || purpose.equals("forgetPassword")) {
            if (!known) {
                throw ApiException.refuse("该手机号尚未注册");
            }
        } else {
            throw ApiException.refuse("验证码类型不正确");
        }
        Model.SmsCode c = new Model.SmsCode();
        c.mobile = mobile;
        c.purpose = purpose;
        c.code = s.randomDigits(4);
        c.sentMs = s.now();
        s.smsCodes.put(mobile + "|" + purpose, c);
        s.lastSms.put(mobile, c);
        System.out.println("[sms] " + mobile + " " + purpose + " code " + c.code);
        return Vo.map();
    }

    private static Model.SmsCode liveCode(Store s, String mobile, String purpose, String code) {
        Model.SmsCode c = s.smsCodes.get(mobile + "|" + purpose);
        if (c == null || !c.code.equals(code) || c.sentMs + Store.CODE_VALID_MS < s.now()) {
            return null;
        }
        return c;
    }

    /** Checks a code (register or password recovery) and, when given, a new password; the code stays valid. */
    private static Object checkCode(Store s, Req r) throws ApiException {
        String mobile = mobile(r);
        String code = r.str("code");
        if (liveCode(s, mobile, "register", code) == null && liveCode(s, mobile, "forgetPassword", code) == null) {
            throw ApiException.refuse("验证码错误或已过期");
        }
        String password = r.str("password");
        if (!password.isEmpty()) {
            checkPasswordFormat(password);
        }
        return Vo.map();
    }

    private static void consume(Store s, String mobile, String purpose, String code) throws ApiException {
        if (liveCode(s, mobile, purpose, code) == null) {
            throw ApiException.refuse("验证码错误或已过期");
        }
        s.smsCodes.remove(mobile + "|" + purpose);
    }

    private static Object registerUser(Store s, Req r) throws ApiException {
        String mobile = mobile(r);
        if (s.userByMobile(mobile) != null) {
            throw ApiException.refuse("该手机号已注册，请直接登录");
        }
        String password = r.str("password");
        checkPasswordFormat(password);
        String userName = r.str("userName");
        if (userName.isEmpty()) {
            throw ApiException.refuse("请输入姓名");
        }
        String sex = r.str("sex");
        if (!sex.equals("1") && !sex.equals("0")) {
            throw ApiException.refuse("请选择性别");
        }
        Model.User inviter = null;
        String referrer = r.str("referrer");
        if (!referrer.isEmpty()) {
            for (Model.User u : s.users.values()) {
                if (referrer.equalsIgnoreCase(u.referrerCode)) {
                    inviter = u;
                }
            }
            if (inviter == null) {
                throw ApiException.refuse("推荐码不存在");
            }
        }
        consume(s, mobile, "register", r.str("code"));
        Model.User u = new Model.User();
        u.id = s.nextId();
        u.mobile = mobile;
        s.setPassword(u, password);
        u.userName = userName;
        u.sex = sex;
        u.address = r.str("address");
        u.referrerCode = s.newReferrerCode();
        u.createMs = s.now();
        s.users.put(u.id, u);
        if (inviter != null) {
            u.referrerId = inviter.id;
            rewardInviter(s, inviter, u);
        }
        s.addMessage(u.id, "4", "欢迎使用智慧停车，绑定车辆后即可查询停车订单、在线缴费");
        return Vo.map("token", s.issueToken(u), "userInfo", userInfoVo(s, u), "userType", "1");
    }

    /** The inviter gets the referral coupons and points, up to shareMaxCount invitations. */
    private static void rewardInviter(Store s, Model.User inviter, Model.User invited) {
        int invitedBefore = 0;
        for (Model.User x : s.users.values()) {
            if (x != invited && x.referrerId.equals(inviter.id)) {
                invitedBefore++;
            }
        }
        if (invitedBefore >= s.configInt("share_max_count", 0)) {
            return;
        }
        Model.CouponTemplate t = s.couponTemplates.get(s.config("refer_coupon_template", ""));
        int count = s.configInt("give_coupon_count", 0);
        for (int i = 0; t != null && i < count; i++) {
            s.giveCoupon(inviter.id, t);
        }
        inviter.points += s.configInt("refer_points", 0);
        s.addMessage(inviter.id, "4", "您邀请的好友" + invited.userName + "已注册，奖励已发放");
    }

    private static Object login(Store s, Req r) throws ApiException {
        String mobile = mobile(r);
        Model.User u = s.userByMobile(mobile);
        if (r.str("loginType").equals("1")) {
            if (u == null) {
                throw ApiException.refuse("该手机号尚未注册");
            }
            consume(s, mobile, "login", r.str("code"));
        } else if (u == null || !s.checkPassword(u, r.str("password"))) {
            throw ApiException.refuse("手机号或密码错误");
        }
        return Vo.map("token", s.issueToken(u), "userInfo", userInfoVo(s, u), "userType", "1");
    }

    private static Object getBackPassword(Store s, Req r) throws ApiException {
        String mobile = mobile(r);
        Model.User u = s.userByMobile(mobile);
        if (u == null) {
            throw ApiException.refuse("该手机号尚未注册");
        }
        String password = r.str("password");
        checkPasswordFormat(password);
        consume(s, mobile, "forgetPassword", r.str("code"));
        s.setPassword(u, password);
        s.revokeTokens(u);
        return Vo.map();
    }

    private static Object updatePassword(Store s, Req r) throws ApiException {
        if (!s.checkPassword(r.user, r.str("oldPassword"))) {
            throw ApiException.refuse("原密码不正确");
        }
        String password = r.str("password");
        checkPasswordFormat(password);
        s.setPassword(r.user, password);
        s.revokeTokens(r.user);
        return Vo.map();
    }

    private static Object updateUserInfo(Store s, Req r) throws ApiException {
        String userName = r.str("userName");
        if (userName.isEmpty()) {
            throw ApiException.refuse("名字不能为空");
        }
        String sex = r.str("sex");
        if (!sex.isEmpty() && !sex.equals("1") && !sex.equals("0")) {
            throw ApiException.refuse("性别不正确");
        }
        r.user.userName = userName;
        if (!sex.isEmpty()) {
            r.user.sex = sex;
        }
        r.user.address = r.str("address");
        r.user.headImg = r.str("headImg");
        return Vo.map();
    }

    private static Object defaultHeadImgs(Store s, Req r) {
        List<String> urls = new ArrayList<String>();
        for (String path : s.config("default_head_imgs", "").split(",")) {
            if (!path.trim().isEmpty()) {
                urls.add(s.abs(path.trim()));
            }
        }
        return Vo.list(urls);
    }

    // ---- cars ----

    private static Object myCars(Store s, Req r) {
        List<Object> list = new ArrayList<Object>();
        boolean first = true;
        for (Model.Car c : s.carsOf(r.user.id)) {
            list.add(Vo.map(
                    "createTime", Store.time(c.createMs),
                    "id", c.id,
                    "isDefault", first ? "1" : "0",
                    "isInsensate", r.user.isSecretFree,
                    "plate", c.plate,
                    "status", "1",
                    "updateTime", Store.time(c.createMs),
                    "userId", c.userId,
                    "vin", ""));
            first = false;
        }
        return Vo.list(list);
    }

    static String plate(Req r) throws ApiException {
        String plate = r.str("plate").toUpperCase();
        if (!PLATE.matcher(plate).matches()) {
            throw ApiException.refuse("车牌号不正确");
        }
        return plate;
    }

    private static Object insertUserCar(Store s, Req r) throws ApiException {
        String plate = plate(r);
        Model.Car bound = s.carByPlate(plate);
        if (bound != null && !bound.userId.equals(r.user.id)) {
            throw new ApiException("402", "您输入的车牌号已被他人绑定");
        }
        if (bound != null) {
            throw ApiException.refuse("您已绑定该车牌");
        }
        if (s.carsOf(r.user.id).size() >= Store.MAX_CARS) {
            throw ApiException.refuse("最多绑定" + Store.MAX_CARS + "辆车");
        }
        Model.Car c = new Model.Car();
        c.id = s.nextId();
        c.userId = r.user.id;
        c.plate = plate;
        c.createMs = s.now();
        s.cars.add(c);
        return Vo.map("id", c.id, "plate", plate);
    }

    private static Object untieCar(Store s, Req r) throws ApiException {
        String plate = plate(r);
        Model.Car c = s.carByPlate(plate);
        if (c == null || !c.userId.equals(r.user.id)) {
            throw ApiException.refuse("您未绑定该车牌");
        }
        if (OrderApi.unpaidCount(s, plate) > 0) {
            throw ApiException.refuse("该车牌有欠费信息,不允许解绑");
        }
        s.cars.remove(c);
        return Vo.map();
    }

    /** A plate bound by someone else: an appeal with the driving licence photo, open until approved. */
    private static Object insertCarApproval(Store s, Req r) throws ApiException {
        String plate = plate(r);
        String img = r.str("drivingLicenseImg");
        if (img.isEmpty()) {
            throw ApiException.refuse("请上传你的行驶证");
        }
        if (s.isMyPlate(r.user, plate)) {
            throw ApiException.refuse("您已绑定该车牌");
        }
        for (Model.CarApproval a : s.carApprovals) {
            if (a.userId.equals(r.user.id) && a.plate.equals(plate) && a.status.equals("0")) {
                throw ApiException.refuse("该车牌的申诉正在审核中");
            }
        }
        Model.CarApproval a = new Model.CarApproval();
        a.id = s.nextId();
        a.userId = r.user.id;
        a.plate = plate;
        a.drivingLicenseImg = img;
        a.createMs = s.now();
        s.carApprovals.add(a);
        return Vo.map("id", a.id);
    }

    private static Object noPwdPay(Store s, Req r) throws ApiException {
        int status = r.integer(-1, "status");
        if (status != 0 && status != 1) {
            throw ApiException.refuse("参数不正确");
        }
        if (status == 1) {
            long min = Store.cents(s.config("balance_min", "0"));
            if (s.balance(r.user.id) < min) {
                throw ApiException.refuse("余额需要大于" + s.config("balance_min", "0") + "元");
            }
        }
        r.user.isSecretFree = String.valueOf(status);
        return Vo.map();
    }

    // ---- points and referrals ----

    private static Object pointsRule(Store s, Req r) {
        List<Object> rules = new ArrayList<Object>();
        for (Model.PointsRule p : s.pointsRules) {
            rules.add(Vo.map(
                    "count", s.config(p.configKey, "0"),
                    "createTime", "",
                    "id", p.id,
                    "remark", p.remark,
                    "sort", p.sort,
                    "type", p.type));
        }
        return Vo.map(
                "rule", rules,
                "signPoints", s.config("sign_points", "0"),
                "todaySign", r.user.lastSignDay.equals(Store.day(s.now())));
    }

    private static Object signIn(Store s, Req r) throws ApiException {
        String today = Store.day(s.now());
        if (r.user.lastSignDay.equals(today)) {
            throw ApiException.refuse("今日已签到");
        }
        int points = s.configInt("sign_points", 0);
        r.user.lastSignDay = today;
        r.user.points += points;
        return Vo.map("points", String.valueOf(points));
    }

    private static Object shareUsers(Store s, Req r) {
        List<Object> list = new ArrayList<Object>();
        for (Model.User u : s.users.values()) {
            if (u.referrerId.equals(r.user.id)) {
                list.add(Vo.map(
                        "id", u.id,
                        "mobile", u.mobile.substring(0, 3) + "****" + u.mobile.substring(7),
                        "userName", u.userName,
                        "headImg", s.abs(u.headImg),
                        "sex", u.sex,
                        "address", "",
                        "finance", "0.00",
                        "points", "0",
                        "couponCount", "0",
                        "isSecretFree", "0",
                        "referrerCode", "",
                        "createTime", Store.time(u.createMs)));
            }
        }
        return Vo.list(list);
    }

    private static Object referInfo(Store s, Req r) {
        int invited = 0;
        for (Model.User u : s.users.values()) {
            if (u.referrerId.equals(r.user.id)) {
                invited++;
            }
        }
        int max = s.configInt("share_max_count", 0);
        return Vo.map(
                "contentDesc", s.config("share_content_desc", ""),
                "giveCouponCount", s.config("give_coupon_count", "0"),
                "referrerCode", r.user.referrerCode,
                "referrerCount", String.valueOf(invited),
                "shareMaxCount", String.valueOf(max),
                "surplusShareCount", String.valueOf(Math.max(0, max - invited)),
                "shareUrl", s.abs(s.config("share_url", "")) + "?referrer=" + r.user.referrerCode);
    }
}
