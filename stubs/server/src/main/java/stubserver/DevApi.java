// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

import java.nio.charset.StandardCharsets;

/**
 * Stand-ins for what no app call can do, under /dev/ (the app never calls these): the SMS gateway,
 * the parking devices (a car enters or leaves a space), the operator's desk (feedback replies,
 * plate appeals, config) and a reset. README.md lists them.
 */
final class DevApi {

    private DevApi() {
    }

    static void register(BackendServer server) {
        server.route("dev/sms", false, DevApi::lastSms);
        server.route("dev/enter", false, DevApi::enter);
        server.route("dev/leave", false, DevApi::leave);
        server.route("dev/config", false, DevApi::setConfig);
        server.route("dev/reply", false, DevApi::reply);
        server.route("dev/approveCar", false, DevApi::approveCar);
        server.route("dev/reset", false, (s, r) -> {
            server.reset();
            return Vo.map();
        });
    }

    /** GET /dev/sms?mobile= : the last code sent to that mobile, as plain text (404 when none). */
    private static Object lastSms(Store s, Req r) {
        Model.SmsCode c = s.lastSms.get(r.str("mobile"));
        if (c == null) {
            return new BackendServer.Raw(404, "text/plain; charset=utf-8", new byte[0]);
        }
        return new BackendServer.Raw(200, "text/plain; charset=utf-8", c.code.getBytes(StandardCharsets.UTF_8));
    }

    /** {plate, seatNum | parkId (barrier lot), minutesAgo?}: the car entered, which opens an order. */
    private static Object enter(Store s, Req r) throws ApiException {
        String plate = UserApi.plate(r);
        if (s.openOrderOfPlate(plate) != null) {
            throw ApiException.refuse("该车辆已在场内");
        }
        Model.Space space = null;
        Model.Park p;
        if (!r.str("seatNum").isEmpty()) {
            space = ParkApi.space(s, r.str("seatNum"));
            if (s.openOrderOnSpace(space.id) != null) {
                throw ApiException.refuse("该车位已有车辆");
            }
            p = s.parks.get(space.parkId);
        } else {
            p = s.park(r.str("parkId"));
            if (!p.barrier) {
                throw ApiException.refuse("请指定车位号");
            }
            if (s.usedSpaces(p) >= s.capacity(p)) {
                throw ApiException.refuse("车场已满");
            }
        }
        int minutesAgo = Math.max(0, r.integer(0, "minutesAgo"));
        Model.Car car = s.carByPlate(plate);
        Model.Order o = new Model.Order();
        o.id = s.nextId();
        o.plate = plate;
        o.parkId = p.id;
        o.spaceId = space == null ? "" : space.id;
        o.seatNum = space == null ? "" : space.seatNum;
        o.userId = car == null ? "" : car.userId;
        o.inPic = "/files/car_in.png";
        o.enterMs = s.now() - minutesAgo * Store.MINUTE;
        o.updateMs = o.enterMs;
        s.orders.put(o.id, o);
        for (Model.Appointment a : s.appointments.values()) {
            if (a.plate.equals(plate) && a.parkId.equals(p.id) && a.status.equals("4")) {
                a.status = "3";
                a.orderInId = o.id;
                a.updateMs = s.now();
            }
        }
        s.addMessage(o.userId, "2", "您的车辆" + plate + "于" + Store.time(o.enterMs) + "驶入" + p.name
                + (space == null ? "" : space.seatNum + "车位"));
        return Vo.map("orderId", o.id, "parkId", p.id, "seatNum", o.seatNum);
    }

    /** {plate}: the parked car left; what it still owes becomes arrears. */
    private static Object leave(Store s, Req r) throws ApiException {
        String plate = UserApi.plate(r);
        Model.Order o = s.openOrderOfPlate(plate);
        if (o == null) {
            throw ApiException.refuse("该车辆不在场内");
        }
        o.leaveMs = s.now();
        o.outPic = "/files/car_out.png";
        o.updateMs = o.leaveMs;
        long owed = Fees.due(s, o, 0);
        Model.Park p = s.parks.get(o.parkId);
        Model.Car car = s.carByPlate(plate);
        s.addMessage(car == null ? "" : car.userId, "2", "您的车辆" + plate + "于" + Store.time(o.leaveMs) + "驶离" + p.name
                + (owed > 0 ? "，待缴" + Store.yuan(owed) + "元" : ""));
        return Vo.map("orderId", o.id, "arrearsAmount", Store.yuan(owed));
    }

    /** {key, value}: sets a config value (selectValueByKey answers it). */
    private static Object setConfig(Store s, Req r) throws ApiException {
        String key = r.str("key");
        if (key.isEmpty()) {
            throw ApiException.refuse("key不能为空");
        }
        s.config.put(key, r.str("value"));
        return Vo.map("key", key, "value", s.config.get(key));
    }

    /** {id, reply}: the service desk answers a feedback (a "客服回复" message goes to its author). */
    private static Object reply(Store s, Req r) throws ApiException {
        Model.Suggestion g = s.suggestions.get(r.str("id"));
        if (g == null) {
            throw ApiException.refuse("反馈不存在");
        }
        if (r.str("reply").isEmpty()) {
            throw ApiException.refuse("回复不能为空");
        }
        g.reply = r.str("reply");
        g.updateMs = s.now();
        s.addMessage(g.userId, "3", "您的意见反馈已回复：" + g.reply);
        return Vo.map();
    }

    /** {plate}: the open appeal for the plate is approved; the plate moves to the appellant. */
    private static Object approveCar(Store s, Req r) throws ApiException {
        String plate = UserApi.plate(r);
        for (Model.CarApproval a : s.carApprovals) {
            if (a.plate.equals(plate) && a.status.equals("0")) {
                Model.Car old = s.carByPlate(plate);
                if (old != null) {
                    s.cars.remove(old);
                    s.addMessage(old.userId, "2", "车牌" + plate + "经申诉审核已转至其车主名下，已为您解除绑定");
                }
                Model.Car c = new Model.Car();
                c.id = s.nextId();
                c.userId = a.userId;
                c.plate = plate;
                c.createMs = s.now();
                s.cars.add(c);
                a.status = "1";
                s.addMessage(a.userId, "2", "您对车牌" + plate + "的申诉已通过，车辆已绑定");
                return Vo.map();
            }
        }
        throw ApiException.refuse("该车牌没有待审核的申诉");
    }
}
