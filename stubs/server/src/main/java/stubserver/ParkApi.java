// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The region tree, parking lots, favourites, charge rules, VIP models and cards, and bookings (park-service-park). */
final class ParkApi {

    private static final double EARTH_RADIUS_KM = 6371.0088;

    private ParkApi() {
    }

    static void register(BackendServer server) {
        String p = "park-service-park/";
        server.route(p + "parkAddress/getChildCity", true, ParkApi::childCity);
        server.route(p + "parkAddress/getChildCityPark", true, ParkApi::childCityPark);
        server.route(p + "parkArea/findNearbyParkingArea", true, (s, r) -> nearby(s, r, true));
        server.route(p + "parkArea/findNearbyParkingAreaNoPage", true, (s, r) -> nearby(s, r, false));
        server.route(p + "parkArea/selectParkingAreaById", true, ParkApi::parkById);
        server.route(p + "parkArea/parkFavouriteManage", true, ParkApi::favourite);
        server.route(p + "parkArea/selectFavouriteArea", true, ParkApi::favourites);
        server.route(p + "parkArea/getParkInfoBySeatNum", true, ParkApi::parkBySeat);
        server.route(p + "charge/selectParkChargeRule", true, ParkApi::chargeRules);
        server.route(p + "vip/selectParkVipModelList", true, ParkApi::vipModels);
        server.route(p + "vip/selectUserVipCard", true, ParkApi::vipCards);
        server.route(p + "parkingAppointment/selectParkingAppointmentList", true, ParkApi::bookableParks);
        server.route("park-service-order/order/selectOrderDetailByTime", true, ParkApi::quote);
        server.route(p + "parkingAppointment/insertParkingAppointment", true, ParkApi::book);
        server.route(p + "parkingAppointment/selectMyAppointment", true, ParkApi::myAppointments);
        server.route(p + "parkingAppointment/cancelAppointment", true, ParkApi::cancel);
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---- regions ----

    private static Object childCity(Store s, Req r) {
        String id = r.str("id").isEmpty() ? "99999" : r.str("id");
        List<Object> list = new ArrayList<Object>();
        for (Model.Region region : s.regions) {
            if (region.parentId.equals(id)) {
                list.add(Vo.map("id", region.id, "name", region.name, "type", region.type));
            }
        }
        return Vo.list(list);
    }

    private static Object childCityPark(Store s, Req r) {
        List<Object> list = new ArrayList<Object>();
        for (Model.Park p : s.parks.values()) {
            if (p.cityId.equals(r.str("id"))) {
                list.add(Vo.map("id", p.id, "name", p.name, "type", "3"));
            }
        }
        return Vo.list(list);
    }

    // ---- parks ----

    /** NearbyParkingAreaVo (and, with images, ParkingAreaDetailsVo) of a park for this user. */
    static Map<String, Object> parkVo(Store s, Model.Park p, Model.User u) {
        int total = s.capacity(p);
        int used = s.usedSpaces(p);
        return Vo.map(
                "chargingPileNum", p.chargingPileNum,
                "chargingPrice", p.chargingPrice,
                "contactName", p.contactName,
                "contactNumber", p.contactNumber,
                "cooperationType", 1,
                "createTime", Store.time(p.createMs),
                "favouriteStatus", s.favourites.contains(u.id + "|" + p.id) ? "0" : "1",
                "id", p.id,
                "isDelete", 0,
                "isLinkageCharge", 0,
                "latitude", p.latitude,
                "longitude", p.longitude,
                "parkTypeName", p.parkTypeName,
                "parkingChargeSpacesUsed", s.usedChargingSpaces(p),
                "parkingCode", p.parkingCode,
                "parkingName", p.name,
                "parkingPosition", p.address,
                "parkingSpacesNum", total,
                "parkingSpacesUsed", used,
                "parkingType", p.parkingType,
                "saturation", total == 0 ? 0 : used * 100 / total,
                "status", "1",
                "updateTime", Store.time(p.createMs));
    }

    private static Object nearby(Store s, Req r, boolean paged) throws ApiException {
        Double lat = r.number("latitude");
        Double lng = r.number("longitude");
        if (lat == null || lng == null) {
            throw ApiException.refuse("缺少定位信息");
        }
        double radius = r.number("differDistance") == null ? 6 : r.number("differDistance");
        List<Model.Park> found = new ArrayList<Model.Park>();
        for (Model.Park p : s.parks.values()) {
            if (distanceKm(lat, lng, p.latitude, p.longitude) <= radius) {
                found.add(p);
            }
        }
        Collections.sort(found, Comparator.comparingDouble(p -> distanceKm(lat, lng, p.latitude, p.longitude)));
        List<Object> vos = new ArrayList<Object>();
        for (Model.Park p : found) {
            vos.add(parkVo(s, p, r.user));
        }
        return paged ? Vo.page(vos, r.page(), r.pageSize()) : Vo.list(vos);
    }

    private static Object parkById(Store s, Req r) throws ApiException {
        Model.Park p = s.park(r.str("id"));
        Map<String, Object> vo = parkVo(s, p, r.user);
        vo.put("parkingImg", s.absList(String.join(",", p.images)));
        return vo;
    }

    private static Object favourite(Store s, Req r) throws ApiException {
        Model.Park p = s.park(r.str("parkId"));
        String status = r.str("status");
        if (status.equals("0")) {
            s.favourites.add(r.user.id + "|" + p.id);
        } else if (status.equals("1")) {
            s.favourites.remove(r.user.id + "|" + p.id);
        } else {
            throw ApiException.refuse("参数不正确");
        }
        return Vo.map("favouriteStatus", status);
    }

    private static Object favourites(Store s, Req r) throws ApiException {
        List<Object> vos = new ArrayList<Object>();
        for (Model.Park p : s.parks.values()) {
            if (s.favourites.contains(r.user.id + "|" + p.id)) {
                vos.add(parkVo(s, p, r.user));
            }
        }
        return Vo.page(vos, r.page(), r.pageSize());
    }

    /** The space under a seat number (also the text of the QR code on it). */
    static Model.Space space(Store s, String seatNum) throws ApiException {
        Model.Space space = seatNum.isEmpty() ? null : s.spaceBySeat(seatNum);
        if (space == null) {
            throw ApiException.refuse("未查询到该车位");
        }
        return space;
    }

    static Map<String, Object> orderParkDetailVo(Store s, Model.Park p, Model.Space space) {
        return Vo.map(
                "parkName", p.name,
                "parkingPosition", p.address,
                "seatNum", space == null ? "" : space.seatNum,
                "spaceId", space == null ? "" : space.id);
    }

    private static Object parkBySeat(Store s, Req r) throws ApiException {
        Model.Space space = space(s, r.str("seatNum"));
        return orderParkDetailVo(s, s.parks.get(space.parkId), space);
    }

    private static Map<String, Object> periodVo(Model.Period p) {
        List<Object> subs = new ArrayList<Object>();
        for (Model.Period sub : p.list) {
            subs.add(periodVo(sub));
        }
        return Vo.map(
                "endTime", p.endTime,
                "startTime", p.startTime,
                "unitMoney", Store.yuan(p.unitMoney),
                "unitTime", p.unitTime,
                "limitMoney", p.limitMoney < 0 ? "" : Store.yuan(p.limitMoney),
                "list", subs);
    }

    private static Object chargeRules(Store s, Req r) throws ApiException {
        Model.Park p = s.park(r.str("id"));
        List<Object> list = new ArrayList<Object>();
        if (p.rule != null) {
            List<Object> periods = new ArrayList<Object>();
            for (Model.Period period : p.rule.periods) {
                periods.add(periodVo(period));
            }
            list.add(Vo.map(
                    "billingThreshold", String.valueOf(p.rule.freeTime),
                    "charge", p.rule.periods.isEmpty() ? "0.00" : Store.yuan(p.rule.periods.get(0).unitMoney),
                    "chargeName", p.rule.chargeName,
                    "chargeRuleTimes", String.valueOf(p.rule.periods.size()),
                    "freeTime", String.valueOf(p.rule.freeTime),
                    "outFreeTime", String.valueOf(p.rule.outFreeTime),
                    "timeMessage", periods,
                    "topMoney", Store.yuan(p.rule.topMoney),
                    "type", "1"));
        }
        return Vo.list(list);
    }

    // ---- VIP ----

    private static Object vipModels(Store s, Req r) throws ApiException {
        Model.Park p = s.park(r.str("parkId"));
        String usage = r.str("usageModel");
        List<Object> list = new ArrayList<Object>();
        for (Model.VipModel v : s.vipModels.values()) {
            if (v.parkId.equals(p.id) && (usage.isEmpty() || usage.equals(v.usageModel))) {
                int sold = 0;
                for (Model.VipCard c : s.vipCards) {
                    sold += c.parkId.equals(p.id) && c.title.equals(v.title) ? 1 : 0;
                }
                list.add(Vo.map(
                        "content", v.content,
                        "createTime", Store.time(p.createMs),
                        "discount", v.discount,
                        "discountPrice", Store.yuan(v.discountPrice),
                        "id", v.id,
                        "isDelete", "0",
                        "isPlatform", "0",
                        "originalPrice", Store.yuan(v.originalPrice),
                        "parkCode", p.parkingCode,
                        "parkId", p.id,
                        "status", "1",
                        "title", v.title,
                        "updateTime", Store.time(p.createMs),
                        "usageModel", v.usageModel,
                        "vipCount", String.valueOf(sold)));
            }
        }
        return Vo.list(list);
    }

    private static Object vipCards(Store s, Req r) {
        long now = s.now();
        List<Object> list = new ArrayList<Object>();
        for (Model.VipCard c : s.vipCards) {
            if (!c.userId.equals(r.user.id)) {
                continue;
            }
            long left = Math.max(0, c.endMs - now);
            int days = (int) ((left + 24 * 60 * Store.MINUTE - 1) / (24 * 60 * Store.MINUTE));
            list.add(Vo.map(
                    "city", c.city,
                    "endTime", Store.time(c.endMs),
                    "id", c.id,
                    "parkId", c.parkId,
                    "parkingName", s.parks.get(c.parkId).name,
                    "plate", c.plate,
                    "residueDays", days,
                    "startTime", Store.time(c.startMs),
                    "title", c.title,
                    "warning", days == 0 ? "已过期" : days <= 7 ? "即将到期" : ""));
        }
        return Vo.list(list);
    }

    // ---- bookings ----

    private static Object bookableParks(Store s, Req r) throws ApiException {
        String[] lngLat = r.str("coordinate").split(",");
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(lngLat[0].trim());
            lat = Double.parseDouble(lngLat[1].trim());
        } catch (RuntimeException e) {
            throw ApiException.refuse("缺少定位信息");
        }
        List<Model.Park> found = new ArrayList<Model.Park>();
        for (Model.Park p : s.parks.values()) {
            if (p.bookable) {
                found.add(p);
            }
        }
        Collections.sort(found, Comparator.comparingDouble(p -> distanceKm(lat, lng, p.latitude, p.longitude)));
        List<Object> vos = new ArrayList<Object>();
        for (Model.Park p : found) {
            int total = s.capacity(p);
            int used = s.usedSpaces(p);
            vos.add(Vo.map(
                    "availableParkSpaces", String.valueOf(total - used),
                    "chargingPileNum", String.valueOf(p.chargingPileNum),
                    "chargingPrice", p.chargingPrice,
                    "contactName", p.contactName,
                    "contactNumber", p.contactNumber,
                    "cooperationType", "1",
                    "createTime", Store.time(p.createMs),
                    "distance", String.valueOf(Math.round(distanceKm(lat, lng, p.latitude, p.longitude) * 1000)),
                    "gateType", p.barrier ? "1" : "2",
                    "id", p.id,
                    "isDelete", "0",
                    "isLinkageCharge", "0",
                    "latitude", String.valueOf(p.latitude),
                    "linkageChargeEndTime", "",
                    "linkageChargeStartTime", "",
                    "longitude", String.valueOf(p.longitude),
                    "noRaiseLock", "0",
                    "oftenOpen", "0",
                    "parkTypeName", p.parkTypeName,
                    "parkingCode", p.parkingCode,
                    "parkingImg", s.absList(String.join(",", p.images)),
                    "parkingName", p.name,
                    "parkingPosition", p.address,
                    "parkingSpacesNum", String.valueOf(total),
                    "parkingType", p.parkingType,
                    "rate", Store.yuan(p.bookingPrice),
                    "saturation", String.valueOf(total == 0 ? 0 : used * 100 / total),
                    "status", "1",
                    "updateTime", Store.time(p.createMs)));
        }
        return Vo.page(vos, r.page(), r.pageSize());
    }

    private static Model.Park bookablePark(Store s, Req r) throws ApiException {
        Model.Park p = s.park(r.str("parkId"));
        if (!p.bookable) {
            throw ApiException.refuse("该停车场暂不支持预约");
        }
        return p;
    }

    private static long bookingTime(Store s, Req r) throws ApiException {
        long at = Store.parseTime(r.str("appointmentTime"));
        if (at < 0) {
            throw ApiException.refuse("预约时间不能为空");
        }
        if (at <= s.now() + 60 * Store.MINUTE) {
            throw ApiException.refuse("预约时间必须大于当前时间1小时");
        }
        return at;
    }

    private static Object quote(Store s, Req r) throws ApiException {
        Model.Park p = bookablePark(s, r);
        bookingTime(s, r);
        return Vo.map("orderId", "", "payMoney", Store.yuan(p.bookingPrice));
    }

    private static Object book(Store s, Req r) throws ApiException {
        Model.Park p = bookablePark(s, r);
        long at = bookingTime(s, r);
        String plate = UserApi.plate(r);
        if (!s.isMyPlate(r.user, plate)) {
            throw ApiException.refuse("请先绑定该车牌");
        }
        for (Model.Appointment a : s.appointments.values()) {
            if (a.plate.equals(plate) && Store.holdsSpace(a)) {
                throw ApiException.refuse("该车牌已有进行中的预约");
            }
        }
        Model.Space space = null;
        if (p.barrier) {
            if (s.usedSpaces(p) >= s.capacity(p)) {
                throw ApiException.refuse("该停车场暂无空余车位");
            }
        } else {
            space = s.freeSpace(p);
            if (space == null) {
                throw ApiException.refuse("该停车场暂无空余车位");
            }
        }
        Model.Appointment a = new Model.Appointment();
        a.id = s.nextId();
        a.userId = r.user.id;
        a.plate = plate;
        a.parkId = p.id;
        a.spaceId = space == null ? "" : space.id;
        a.appointmentMs = at;
        a.payMoney = p.bookingPrice;
        a.createMs = s.now();
        a.updateMs = a.createMs;
        s.appointments.put(a.id, a);
        s.addMessage(r.user.id, "2", "您已预约" + p.name + "车位（" + plate + "，" + Store.time(at) + "），请尽快完成支付");
        return Vo.map("orderId", a.id, "payMoney", Store.yuan(a.payMoney));
    }

    static Map<String, Object> appointmentVo(Store s, Model.Appointment a) {
        Model.Park p = s.parks.get(a.parkId);
        return Vo.map(
                "appointmentTime", Store.time(a.appointmentMs),
                "createTime", Store.time(a.createMs),
                "id", a.id,
                "orderInId", a.orderInId,
                "parkId", p.id,
                "parkName", p.name,
                "parkPosition", p.address,
                "payMoney", Store.yuan(a.payMoney),
                "plate", a.plate,
                "spaceId", a.spaceId,
                "status", a.status,
                "updateTime", Store.time(a.updateMs),
                "userId", a.userId);
    }

    private static Object myAppointments(Store s, Req r) throws ApiException {
        String status = r.str("status");
        List<Model.Appointment> mine = new ArrayList<Model.Appointment>();
        for (Model.Appointment a : s.appointments.values()) {
            if (a.userId.equals(r.user.id) && (status.isEmpty() || status.equals(a.status))) {
                mine.add(a);
            }
        }
        Collections.reverse(mine);
        List<Object> vos = new ArrayList<Object>();
        for (Model.Appointment a : mine) {
            vos.add(appointmentVo(s, a));
        }
        return Vo.page(vos, r.page(), r.pageSize());
    }

    /** Unpaid: cancelled freely. Paid: within the refund window, refunded to where it was paid from. */
    private static Object cancel(Store s, Req r) throws ApiException {
        Model.Appointment a = s.appointments.get(r.str("id"));
        if (a == null || !a.userId.equals(r.user.id)) {
            throw ApiException.refuse("预约不存在");
        }
        Model.Park p = s.parks.get(a.parkId);
        long now = s.now();
        if (a.status.equals("4")) {
            long window = s.configInt("appointment_cancel_minutes", 15) * Store.MINUTE;
            if (now > a.paidAtMs + window) {
                throw ApiException.refuse("支付超过" + s.configInt("appointment_cancel_minutes", 15) + "分钟的预约不可取消");
            }
            Model.Bill paid = s.bills.get(a.billId);
            if (paid != null) {
                paid.refundMoney = paid.payMoney;
                Model.Bill refund = s.addBill(a.userId, "1", "预约退款", paid.payType, paid.payMoney,
                        paid.payType.equals("balance") ? paid.payMoney : 0, p);
                refund.refundMoney = paid.payMoney;
            }
        } else if (!a.status.equals("1")) {
            throw ApiException.refuse("该预约已取消或已完成");
        }
        a.status = "2";
        a.updateMs = now;
        s.addMessage(a.userId, "2", "您在" + p.name + "的预约（" + a.plate + "）已取消"
                + (a.paidAtMs > 0 ? "，预约费" + Store.yuan(a.payMoney) + "元已退回" : ""));
        return Vo.map();
    }
}
