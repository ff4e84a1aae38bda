// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Parking orders, records, the lock, the statement and invoices (park-service-order). */
final class OrderApi {

    private OrderApi() {
    }

    static void register(BackendServer server) {
        String p = "park-service-order/";
        server.route(p + "userOrder/selectCarInfoNewByUserId", true, OrderApi::myCarsNow);
        server.route(p + "order/selectParkingOrderDetail", true, OrderApi::findOpenOrder);
        server.route(p + "order/selectOrderDetail", true, OrderApi::orderDetail);
        server.route(p + "order/selectOrderOutFreeTime", true, OrderApi::leaveTime);
        server.route(p + "order/getLockState", true, OrderApi::lockState);
        server.route(p + "userOrder/selectParkingRecordRoad", true, OrderApi::roadRecords);
        server.route(p + "userOrder/selectParkingRecord", true, OrderApi::records);
        server.route(p + "userOrder/selectPlateAllOrderCount", true, OrderApi::plateUnpaidCount);
        server.route(p + "userOrder/selectUserPayBill", true, OrderApi::statement);
        server.route(p + "parkingInvoice/selectPayRecord", true, OrderApi::invoiceable);
        server.route(p + "parkingInvoice/insertParkingInvoice", true, OrderApi::insertInvoice);
        server.route(p + "parkingInvoice/selectMyInvoiceRecord", true, OrderApi::myInvoices);
    }

    /** Orders not settled: parked and unpaid (or past the leave window), or left owing. */
    static boolean unpaid(Store s, Model.Order o) {
        if (o.leaveMs == 0) {
            return o.paidAtMs == 0 || Fees.due(s, o, 0) > 0;
        }
        return Fees.due(s, o, 0) > 0;
    }

    static int unpaidCount(Store s, String plate) {
        int n = 0;
        for (Model.Order o : s.orders.values()) {
            if (o.plate.equals(plate) && unpaid(s, o)) {
                n++;
            }
        }
        return n;
    }

    static Model.Order order(Store s, String id) throws ApiException {
        Model.Order o = s.orders.get(id);
        if (o == null) {
            throw ApiException.refuse("订单不存在");
        }
        return o;
    }

    private static String plateColor(String plate) {
        return plate.length() == 8 ? "绿色" : "蓝色";
    }

    static Map<String, Object> orderInfoVo(Store s, Model.Order o) {
        Model.Park p = s.parks.get(o.parkId);
        Model.User owner = s.users.get(o.userId);
        long freeLeft = Fees.freeLeft(s, o);
        return Vo.map(
                "advancePayment", Store.yuan(o.paid),
                "appointmentEndTime", "",
                "appointmentStartTime", "",
                "createTime", Store.time(o.enterMs),
                "enterTime", Store.time(o.enterMs),
                "leaveTime", Store.time(o.leaveMs),
                "id", o.id,
                "inPic", s.abs(o.inPic),
                "locationIdIn", o.spaceId,
                "parkId", p.id,
                "parkingName", p.name,
                "parkingType", p.parkingType,
                "payAmount", Store.yuan(o.paid),
                "payTime", Store.time(o.paidAtMs),
                "plate", o.plate,
                "plateColor", plateColor(o.plate),
                "seatNum", o.seatNum,
                "spaceId", o.spaceId,
                "updateTime", Store.time(o.updateMs),
                "userId", o.userId,
                "userMobile", owner == null ? "" : owner.mobile,
                "userName", owner == null ? "" : owner.userName,
                "type", freeLeft > 0 ? "1" : "0",
                "parkName", p.name,
                "freeTime", freeLeft);
    }

    /** ParkingRecord of an order: arrearsAmount is what it still owes. */
    static Map<String, Object> recordVo(Store s, Model.Order o) {
        Model.Park p = s.parks.get(o.parkId);
        return Vo.map(
                "arrearsAmount", Store.yuan(Fees.due(s, o, 0)),
                "enterTime", Store.time(o.enterMs),
                "id", o.id,
                "latitude", String.valueOf(p.latitude),
                "leaveTime", Store.time(o.leaveMs),
                "longitude", String.valueOf(p.longitude),
                "parkId", p.id,
                "parkName", p.name,
                "payAmount", Store.yuan(o.paid),
                "plate", o.plate,
                "plateColor", plateColor(o.plate),
                "inPic", s.abs(o.inPic),
                "outPic", s.abs(o.outPic));
    }

    private static Map<String, Object> carItemVo(Store s, String id, String plate, Model.Park p, String seatNum,
                                                 long enterMs, long leaveMs, String inPic, long appointmentMs) {
        long keep = s.configInt("appointment_keep_minutes", 30) * Store.MINUTE;
        return Vo.map(
                "appointmentStartTime", appointmentMs > 0 ? Store.time(appointmentMs + keep) : "",
                "enterTime", Store.time(enterMs),
                "appointmentTime", Store.time(appointmentMs),
                "id", id,
                "inPic", s.abs(inPic),
                "latitude", p.latitude,
                "leaveTime", Store.time(leaveMs),
                "longitude", p.longitude,
                "parkingName", p.name,
                "plate", plate,
                "seatNum", seatNum);
    }

    /** The home card: my cars parked now, booked but not in yet, and left owing. */
    private static Object myCarsNow(Store s, Req r) {
        Set<String> plates = s.platesOf(r.user.id);
        List<Object> current = new ArrayList<Object>();
        List<Object> unpaid = new ArrayList<Object>();
        List<Object> booked = new ArrayList<Object>();
        for (Model.Order o : s.orders.values()) {
            if (!plates.contains(o.plate)) {
                continue;
            }
            Model.Park p = s.parks.get(o.parkId);
            if (o.leaveMs == 0) {
                current.add(carItemVo(s, o.id, o.plate, p, o.seatNum, o.enterMs, 0, o.inPic, 0));
            } else if (Fees.due(s, o, 0) > 0) {
                unpaid.add(carItemVo(s, o.id, o.plate, p, o.seatNum, o.enterMs, o.leaveMs, o.inPic, 0));
            }
        }
        for (Model.Appointment a : s.appointments.values()) {
            if (a.userId.equals(r.user.id) && Store.holdsSpace(a)) {
                Model.Space space = s.spaces.get(a.spaceId);
                booked.add(carItemVo(s, a.id, a.plate, s.parks.get(a.parkId), space == null ? "" : space.seatNum,
                        0, 0, "", a.appointmentMs));
            }
        }
        return Vo.map("appointmentNotInStopCars", booked, "unPayStopCars", unpaid, "currentStopCars", current);
    }

    /** The car parked now, found by plate, by the seat number (typed, or the QR text on the space) or by order id. */
    private static Object findOpenOrder(Store s, Req r) throws ApiException {
        Model.Order found = null;
        String plate = r.str("plate").toUpperCase();
        String seat = r.str("seatNum", "orderCode");
        String orderId = r.str("orderId");
        if (!plate.isEmpty()) {
            found = s.openOrderOfPlate(plate);
        } else if (!seat.isEmpty()) {
            Model.Space space = s.spaceBySeat(seat);
            found = space == null ? null : s.openOrderOnSpace(space.id);
        } else if (!orderId.isEmpty()) {
            found = s.orders.get(orderId);
            if (found == null || found.leaveMs > 0) {
                Model.Space space = s.spaceBySeat(orderId);
                found = space == null ? null : s.openOrderOnSpace(space.id);
            }
        }
        if (found == null) {
            throw ApiException.refuse("未查询到停车订单");
        }
        Model.Park p = s.parks.get(found.parkId);
        return Vo.map(
                "orderInDTO", orderInfoVo(s, found),
                "orderParkDetailVO", ParkApi.orderParkDetailVo(s, p, s.spaces.get(found.spaceId)));
    }

    /** A usable coupon of this user by its id; null for "", "0". */
    static Model.Coupon coupon(Store s, Model.User u, String couponId) throws ApiException {
        if (couponId.isEmpty() || couponId.equals("0")) {
            return null;
        }
        Model.Coupon c = s.coupons.get(couponId);
        if (c == null || !c.userId.equals(u.id) || !s.couponUsable(c, s.now())) {
            throw ApiException.refuse("优惠券不可用");
        }
        return c;
    }

    private static Object orderDetail(Store s, Req r) throws ApiException {
        Model.Order o = order(s, r.str("id", "orderId"));
        Model.Coupon c = coupon(s, r.user, r.str("couponId"));
        long total = Fees.due(s, o, 0);
        long pay = c == null ? total : Fees.due(s, o, c.usedHour);
        List<Object> arrears = new ArrayList<Object>();
        for (Model.Order other : s.orders.values()) {
            if (other != o && other.plate.equals(o.plate) && other.leaveMs > 0 && Fees.due(s, other, 0) > 0) {
                arrears.add(recordVo(s, other));
            }
        }
        return Vo.map(
                "orderInfo", orderInfoVo(s, o),
                "payMoney", Store.yuan(pay),
                "discountMoney", Store.yuan(total - pay),
                "totalMoney", Store.yuan(total),
                "arrearsList", arrears);
    }

    /** The leave window left after payment; type "1" when the space has a lock to watch. */
    private static Object leaveTime(Store s, Req r) {
        Model.Order o = s.orders.get(r.str("orderId"));
        if (o == null) {
            return Vo.map("freeTime", 0L, "type", "0");
        }
        Model.Space space = s.spaces.get(o.spaceId);
        return Vo.map("freeTime", Fees.leaveLeft(s, o), "type", space != null && space.hasLock ? "1" : "0");
    }

    private static Object lockState(Store s, Req r) throws ApiException {
        String id = r.str("orderId");
        if (s.appointments.containsKey(id)) {
            return Vo.map("code", "200");
        }
        return Vo.map("code", s.lockDown(order(s, id)) ? "200" : "201");
    }

    /** The trajectory: my plate's orders of a day (either may be empty = any). */
    private static Object roadRecords(Store s, Req r) throws ApiException {
        String plate = r.str("plate").toUpperCase();
        Set<String> plates = s.platesOf(r.user.id);
        if (!plate.isEmpty() && !plates.contains(plate)) {
            throw ApiException.refuse("您未绑定该车牌");
        }
        String day = r.str("startTime");
        long dayStart = day.isEmpty() ? -1 : Store.parseTime(day.length() > 10 ? day.substring(0, 10) : day);
        if (!day.isEmpty() && dayStart < 0) {
            throw ApiException.refuse("日期格式不正确");
        }
        List<Object> list = new ArrayList<Object>();
        for (Model.Order o : sortedOrders(s)) {
            if (!plates.contains(o.plate) || (!plate.isEmpty() && !plate.equals(o.plate))) {
                continue;
            }
            long end = o.leaveMs > 0 ? o.leaveMs : s.now();
            if (dayStart >= 0 && (end < dayStart || o.enterMs >= dayStart + 24 * 60 * Store.MINUTE)) {
                continue;
            }
            Model.Park p = s.parks.get(o.parkId);
            list.add(Vo.map(
                    "arrearsAmount", Store.yuan(Fees.due(s, o, 0)),
                    "enterTime", Store.time(o.enterMs),
                    "id", o.id,
                    "inPic", s.abs(o.inPic),
                    "latitude", String.valueOf(p.latitude),
                    "leaveTime", Store.time(o.leaveMs),
                    "longitude", String.valueOf(p.longitude),
                    "outPic", s.abs(o.outPic),
                    "parkId", p.id,
                    "parkName", p.name,
                    "payAmount", (int) Math.round(o.paid / 100.0),
                    "parkingPosition", p.address,
                    "plate", o.plate,
                    "status", o.leaveMs > 0 ? "0" : "1",
                    "plateColor", plateColor(o.plate)));
        }
        return Vo.list(list);
    }

    /** Orders, newest entry first. */
    private static List<Model.Order> sortedOrders(Store s) {
        List<Model.Order> list = new ArrayList<Model.Order>(s.orders.values());
        Collections.sort(list, Comparator.comparingLong((Model.Order o) -> o.enterMs).reversed());
        return list;
    }

    /** My finished records; selectType "1" = only those still owing. */
    private static Object records(Store s, Req r) throws ApiException {
        boolean unpaidOnly = r.str("selectType").equals("1");
        Set<String> plates = s.platesOf(r.user.id);
        List<Model.Order> mine = new ArrayList<Model.Order>();
        for (Model.Order o : s.orders.values()) {
            if (plates.contains(o.plate) && o.leaveMs > 0 && (!unpaidOnly || Fees.due(s, o, 0) > 0)) {
                mine.add(o);
            }
        }
        Collections.sort(mine, Comparator.comparingLong((Model.Order o) -> o.leaveMs).reversed());
        List<Object> vos = new ArrayList<Object>();
        for (Model.Order o : mine) {
            vos.add(recordVo(s, o));
        }
        return Vo.page(vos, r.page(), r.pageSize());
    }

    private static Object plateUnpaidCount(Store s, Req r) throws ApiException {
        return Vo.map("count", String.valueOf(unpaidCount(s, UserApi.plate(r))));
    }

    private static String payTypeName(String payType) {
        if (payType.equals("balance")) {
            return "余额";
        }
        return payType.equals("app") ? "微信" : payType.equals("ali") ? "支付宝" : payType;
    }

    private static List<Model.Bill> myBills(Store s, Model.User u) {
        List<Model.Bill> mine = new ArrayList<Model.Bill>();
        for (Model.Bill b : s.bills.values()) {
            if (b.userId.equals(u.id)) {
                mine.add(b);
            }
        }
        Collections.sort(mine, Comparator.comparingLong((Model.Bill b) -> b.payMs).reversed());
        return mine;
    }

    /** The statement: recharges and refunds ("1", +) and payments. */
    private static Object statement(Store s, Req r) throws ApiException {
        List<Object> vos = new ArrayList<Object>();
        for (Model.Bill b : myBills(s, r.user)) {
            vos.add(Vo.map(
                    "application", b.application,
                    "applicationName", b.applicationName,
                    "id", b.id,
                    "payMoney", Store.yuan(b.payMoney),
                    "payTime", Store.time(b.payMs),
                    "payType", b.payType,
                    "payTypeName", payTypeName(b.payType),
                    "pointNum", "0",
                    "refundMoney", Store.yuan(b.refundMoney)));
        }
        return Vo.page(vos, r.page(), r.pageSize());
    }

    private static boolean invoiceable(Model.Bill b) {
        return !b.application.equals("1") && !b.invoiced && b.refundMoney == 0 && b.payMoney > 0;
    }

    /** My payments not yet invoiced; count is how many there are. */
    private static Object invoiceable(Store s, Req r) throws ApiException {
        List<Object> vos = new ArrayList<Object>();
        for (Model.Bill b : myBills(s, r.user)) {
            if (invoiceable(b)) {
                vos.add(Vo.map(
                        "application", b.application,
                        "id", b.id,
                        "parkId", b.parkId,
                        "parkName", b.parkName,
                        "payAmount", Store.yuan(b.payMoney),
                        "payTime", Store.time(b.payMs),
                        "payType", b.payType,
                        "transactionId", b.transactionId,
                        "userName", r.user.userName));
            }
        }
        return Vo.page(vos, r.page(), r.pageSize());
    }

    private static Object insertInvoice(Store s, Req r) throws ApiException {
        String type = r.str("type");
        if (!type.equals("0") && !type.equals("1")) {
            throw ApiException.refuse("发票类型不正确");
        }
        if (type.equals("0") && r.str("dutyParagraph").isEmpty()) {
            throw ApiException.refuse("税号不能为空");
        }
        if (r.str("head").isEmpty()) {
            throw ApiException.refuse("抬头不能为空");
        }
        if (!r.str("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiException.refuse("邮箱格式不正确");
        }
        List<String> ids = r.strList("incomeId");
        if (ids.isEmpty()) {
            throw ApiException.refuse("请选择开票记录");
        }
        Model.Invoice inv = new Model.Invoice();
        for (String id : ids) {
            Model.Bill b = s.bills.get(id);
            if (b == null || !b.userId.equals(r.user.id) || !invoiceable(b) || inv.billIds.contains(id)) {
                throw ApiException.refuse("缴费记录不存在或已开票");
            }
            inv.billIds.add(id);
            inv.amount += b.payMoney;
        }
        for (String id : ids) {
            s.bills.get(id).invoiced = true;
        }
        inv.id = s.nextId();
        inv.userId = r.user.id;
        inv.type = type;
        inv.head = r.str("head");
        inv.dutyParagraph = r.str("dutyParagraph");
        inv.email = r.str("email");
        inv.mark = r.str("mark");
        inv.bank = r.str("bank");
        inv.cardNumber = r.str("cardNumber");
        inv.phone = r.str("phone");
        inv.createMs = s.now();
        s.invoices.add(inv);
        return Vo.map("id", inv.id, "amount", Store.yuan(inv.amount));
    }

    private static Object myInvoices(Store s, Req r) throws ApiException {
        List<Object> vos = new ArrayList<Object>();
        for (int i = s.invoices.size() - 1; i >= 0; i--) {
            Model.Invoice inv = s.invoices.get(i);
            if (inv.userId.equals(r.user.id)) {
                vos.add(Vo.map(
                        "amount", Store.yuan(inv.amount),
                        "createTime", Store.time(inv.createMs),
                        "email", inv.email,
                        "head", inv.head));
            }
        }
        return Vo.page(vos, r.page(), r.pageSize());
    }
}
