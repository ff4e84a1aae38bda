// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Payments (park-service-order/pay). "balance" pays for real and settles at once; "app" (WeChat)
 * and "ali" (Alipay) answer the data those SDKs take and stay unpaid, since their services are not
 * here.
 */
final class PayApi {

    private static KeyPair alipayKey;

    private PayApi() {
    }

    static void register(BackendServer server) {
        server.route("park-service-order/pay/payOrder", true, PayApi::pay);
        server.route("park-service-order/pay/createQrCode", true, PayApi::buyVip);
    }

    private static Object pay(Store s, Req r) throws ApiException {
        String payType = r.str("payType");
        if (!payType.equals("balance") && !payType.equals("app") && !payType.equals("ali")) {
            throw ApiException.refuse("请选择支付方式");
        }
        List<String> ids = r.strList("orderIds", "chargingTypes");
        if (ids.isEmpty()) {
            return recharge(s, r, payType);
        }
        if (r.str("application").equals("0")) {
            return payAppointment(s, r, payType, ids);
        }
        return payOrders(s, r, payType, ids);
    }

    private static void checkBalance(Store s, Model.User u, long amount) throws ApiException {
        if (s.balance(u.id) < amount) {
            throw ApiException.refuse("余额不足，请先充值");
        }
    }

    /** PayVO of a settled balance payment: nothing for an SDK. */
    private static Map<String, Object> settled() {
        return Vo.map("resultInfo", "", "appId", "", "nonceStr", "", "partnerId", "", "prepayId", "", "sign", "",
                "timeStamp", "");
    }

    private static Object payOrders(Store s, Req r, String payType, List<String> ids) throws ApiException {
        Model.Coupon coupon = OrderApi.coupon(s, r.user, r.str("couponId", "couponUuid"));
        if (coupon != null && ids.size() > 1) {
            throw ApiException.refuse("优惠券仅限单笔订单使用");
        }
        List<Model.Order> list = new ArrayList<Model.Order>();
        long total = 0;
        for (String id : ids) {
            Model.Order o = OrderApi.order(s, id);
            if (list.contains(o)) {
                continue;
            }
            if (!OrderApi.unpaid(s, o)) {
                throw ApiException.refuse("订单已支付");
            }
            list.add(o);
            total += Fees.due(s, o, coupon == null ? 0 : coupon.usedHour);
        }
        if (!payType.equals("balance")) {
            return pending(s, payType, total, "停车缴费");
        }
        checkBalance(s, r.user, total);
        long now = s.now();
        for (Model.Order o : list) {
            long full = Fees.charged(s, o, 0);
            long amount = Fees.due(s, o, coupon == null ? 0 : coupon.usedHour);
            Model.Park p = s.parks.get(o.parkId);
            o.settled = full;
            o.paid += amount;
            o.updateMs = now;
            if (o.leaveMs == 0) {
                o.paidAtMs = now;
            }
            if (amount > 0) {
                s.addBill(r.user.id, "2", "停车缴费", "balance", amount, -amount, p);
            }
            s.addMessage(r.user.id, "2", "您的车辆" + o.plate + "在" + p.name + "的停车费" + Store.yuan(amount) + "元已支付"
                    + (o.leaveMs == 0 && p.rule != null ? "，请在" + p.rule.outFreeTime + "分钟内离场" : ""));
        }
        if (coupon != null) {
            coupon.used = true;
            coupon.usedOrderId = list.get(0).id;
            coupon.updateMs = now;
        }
        return settled();
    }

    private static Object payAppointment(Store s, Req r, String payType, List<String> ids) throws ApiException {
        Model.Appointment a = s.appointments.get(ids.get(0));
        if (a == null || !a.userId.equals(r.user.id)) {
            throw ApiException.refuse("预约不存在");
        }
        if (!a.status.equals("1")) {
            throw ApiException.refuse("该预约无需支付");
        }
        if (!payType.equals("balance")) {
            return pending(s, payType, a.payMoney, "车位预约");
        }
        checkBalance(s, r.user, a.payMoney);
        Model.Park p = s.parks.get(a.parkId);
        a.billId = s.addBill(r.user.id, "3", "车位预约", "balance", a.payMoney, -a.payMoney, p).id;
        a.status = "4";
        a.paidAtMs = s.now();
        a.updateMs = a.paidAtMs;
        s.addMessage(r.user.id, "2", "您在" + p.name + "的车位预约（" + a.plate + "，" + Store.time(a.appointmentMs)
                + "）已支付，请按时入场");
        return settled();
    }

    private static Object recharge(Store s, Req r, String payType) throws ApiException {
        long amount = Store.cents(r.str("recharge", "trueAmount"));
        if (amount <= 0) {
            throw ApiException.refuse("请选择金额和输入金额");
        }
        if (payType.equals("balance")) {
            throw ApiException.refuse("充值请选择微信或支付宝");
        }
        return pending(s, payType, amount, "余额充值");
    }

    /** VIP card: bought or renewed for a plate at a park (renewal extends from the card's end). */
    private static Object buyVip(Store s, Req r) throws ApiException {
        String plate = UserApi.plate(r);
        if (!s.isMyPlate(r.user, plate)) {
            throw ApiException.refuse("请先绑定该车牌");
        }
        Model.VipModel model = s.vipModels.get(r.str("modelId"));
        if (model == null) {
            throw ApiException.refuse("请选择会员套餐");
        }
        Model.Park p = s.park(r.str("parkId"));
        if (!model.parkId.equals(p.id)) {
            throw ApiException.refuse("该套餐不属于此停车场");
        }
        String payment = r.str("payment");
        if (payment.equals("1")) {
            return pending(s, "ali", model.discountPrice, "月卡");
        }
        if (payment.equals("2")) {
            return pending(s, "app", model.discountPrice, "月卡");
        }
        if (!payment.equals("3")) {
            throw ApiException.refuse("请选择支付方式");
        }
        checkBalance(s, r.user, model.discountPrice);
        long now = s.now();
        Model.VipCard card = null;
        for (Model.VipCard c : s.vipCards) {
            if (c.plate.equals(plate) && c.parkId.equals(p.id) && c.userId.equals(r.user.id)) {
                card = c;
            }
        }
        long days = model.days * 24L * 60 * Store.MINUTE;
        if (card == null) {
            card = new Model.VipCard();
            card.id = s.nextId();
            card.userId = r.user.id;
            card.plate = plate;
            card.parkId = p.id;
            card.startMs = now;
            card.endMs = now + days;
            s.vipCards.add(card);
        } else {
            if (card.endMs < now) {
                card.startMs = now;
            }
            card.endMs = Math.max(now, card.endMs) + days;
        }
        card.title = model.title;
        card.city = r.str("city").isEmpty() ? s.cityName(p.cityId) : r.str("city");
        s.addBill(r.user.id, "4", "月卡", "balance", model.discountPrice, -model.discountPrice, p);
        s.addMessage(r.user.id, "2", "您的车辆" + plate + "已开通" + p.name + model.title + "，有效期至" + Store.time(card.endMs));
        return settled();
    }

    /** A payment handed to WeChat ("app") or Alipay ("ali"): the data their SDK takes, under a new trade number. */
    private static Object pending(Store s, String payType, long amount, String subject) throws ApiException {
        if (amount <= 0) {
            throw ApiException.refuse("支付金额为0，请使用余额支付");
        }
        String tradeNo = s.nextId();
        return payType.equals("app") ? weChatPrepay(s, tradeNo) : alipayOrder(s, tradeNo, amount, subject);
    }

    /** WeChat app payment (APP pay): the signed fields of PayReq, package "Sign=WXPay". */
    private static Map<String, Object> weChatPrepay(Store s, String tradeNo) {
        long now = s.now();
        String appId = s.config("wechat_app_id", "");
        String partnerId = s.config("wechat_partner_id", "");
        // The prepay id is built here from the local time, random hex and the trade number. WeChat
        // issues prepay ids only from its own unified-order call, so the SDK is handed an id that
        // WeChat has no order for, and the payment cannot go through as it would against WeChat.
        String prepayId = "wx" + DateTimeFormatter.ofPattern("ddHHmmss")
                .format(Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault())) + s.randomHex(12) + tradeNo;
        String nonce = s.randomHex(16);
        String timeStamp = String.valueOf(now / 1000);
        String signed = "appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partnerId
                + "&prepayid=" + prepayId + "&timestamp=" + timeStamp + "&key=" + s.config("wechat_api_key", "");
        return Vo.map("resultInfo", "", "appId", appId, "nonceStr", nonce, "partnerId", partnerId,
                "prepayId", prepayId, "sign", Store.md5(signed).toUpperCase(), "timeStamp", timeStamp);
    }

    /** Alipay app payment (alipay.trade.app.pay): the order string, signed RSA2 with this server's key. */
    private static Map<String, Object> alipayOrder(Store s, String tradeNo, long amount, String subject) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("app_id", s.config("alipay_app_id", ""));
        params.put("biz_content", "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + Store.yuan(amount)
                + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"timeout_express\":\"30m\"}");
        params.put("charset", "utf-8");
        params.put("format", "JSON");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", Store.time(s.now()));
        params.put("version", "1.0");
        StringBuilder plain = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                encoded.append(encoded.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(alipayKey().getPrivate());
            signer.update(plain.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(signer.sign());
            encoded.append("&sign=").append(URLEncoder.encode(sign, "UTF-8"));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return Vo.map("resultInfo", encoded.toString(), "appId", "", "nonceStr", "", "partnerId", "", "prepayId", "",
                "sign", "", "timeStamp", "");
    }

    /**
     * The RSA key pair is made in memory on the first call and kept only in this static field, so
     * each server start signs with a new key. Alipay checks the sign against the public key
     * registered for the app id, and this key is not registered there, so Alipay rejects the order
     * string.
     */
    private static synchronized KeyPair alipayKey() throws GeneralSecurityException {
        if (alipayKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            alipayKey = g.generateKeyPair();
        }
        return alipayKey;
    }
}
