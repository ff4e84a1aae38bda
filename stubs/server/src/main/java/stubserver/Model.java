// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The records the backend keeps in memory. Money is held in cents, times in epoch milliseconds
 * (0 = not set); both are formatted only when answered.
 */
final class Model {

    private Model() {
    }

    static final class User {
        String id;
        String mobile;
        String salt;
        String passwordHash;
        String userName = "";
        String sex = "1";
        String address = "";
        String headImg = "";
        String isSecretFree = "0";
        String referrerCode;
        String referrerId = "";
        long points;
        long createMs;
        String lastSignDay = "";
    }

    static final class Car {
        String id;
        String userId;
        String plate;
        long createMs;
    }

    static final class Region {
        String id;
        String parentId;
        String name;
        String type;
    }

    static final class Park {
        String id;
        String name;
        String address;
        String cityId;
        String adcode;
        double latitude;
        double longitude;
        String parkTypeName;
        String parkingType;
        String parkingCode;
        String contactName;
        String contactNumber;
        String chargingPrice;
        boolean barrier;
        int capacity;
        int chargingPileNum;
        boolean bookable;
        long bookingPrice;
        List<String> images = new ArrayList<String>();
        ChargeRule rule;
        long createMs;
    }

    static final class Space {
        String id;
        String parkId;
        String seatNum;
        boolean hasLock;
        boolean charging;
    }

    static final class ChargeRule {
        String chargeName;
        int freeTime;
        int outFreeTime;
        long topMoney;
        List<Period> periods = new ArrayList<Period>();
    }

    /** A time-of-day window ("HH:mm", may cross midnight) priced per unit of time; sub-windows override it. */
    static final class Period {
        String startTime;
        String endTime;
        long unitMoney;
        String unitTime;
        long limitMoney = -1;
        List<Period> list = new ArrayList<Period>();
    }

    static final class VipModel {
        String id;
        String parkId;
        String title;
        String content;
        String usageModel = "0";
        String discount;
        long originalPrice;
        long discountPrice;
        int days;
    }

    static final class VipCard {
        String id;
        String userId;
        String plate;
        String parkId;
        String title;
        String city;
        long startMs;
        long endMs;
    }

    static final class CouponTemplate {
        String id;
        int usedHour;
        int validDays;
        String detail;
    }

    static final class Coupon {
        String id;
        String userId;
        String templateId;
        int usedHour;
        String detail;
        long createMs;
        long startMs;
        long endMs;
        boolean used;
        String usedOrderId = "";
        long updateMs;
    }

    static final class RechargePackage {
        String id;
        long rechargeMoney;
        String couponTemplateId;
        int couponCount;
    }

    static final class Order {
        String id;
        String plate;
        String parkId;
        String spaceId = "";
        String seatNum = "";
        String userId = "";
        String inPic = "";
        String outPic = "";
        long enterMs;
        long leaveMs;
        /** The last payment; the leave window (outFreeTime) runs from here. */
        long paidAtMs;
        /** What the fee so far has been settled with: payments plus coupon discounts. */
        long settled;
        long paid;
        long updateMs;
    }

    static final class Appointment {
        String id;
        String userId;
        String plate;
        String parkId;
        String spaceId = "";
        String status = "1";
        String orderInId = "";
        String billId = "";
        long appointmentMs;
        long payMoney;
        long createMs;
        long paidAtMs;
        long updateMs;
    }

    /** One line of a user's statement; balanceDelta is what it did to the balance. */
    static final class Bill {
        String id;
        String userId;
        String application;
        String applicationName;
        String payType;
        String parkId = "";
        String parkName = "";
        String transactionId;
        long payMoney;
        long refundMoney;
        long balanceDelta;
        long payMs;
        boolean invoiced;
    }

    static final class Invoice {
        String id;
        String userId;
        String type;
        String head;
        String dutyParagraph;
        String email;
        String mark;
        String bank;
        String cardNumber;
        String phone;
        List<String> billIds = new ArrayList<String>();
        long amount;
        long createMs;
    }

    static final class Message {
        String id;
        /** "" = a broadcast to every user. */
        String userId;
        String messageType;
        String content;
        long createMs;
    }

    static final class Suggestion {
        String id;
        String userId;
        String suggestion;
        String suggestionUrl;
        String reply = "";
        long createMs;
        long updateMs;
    }

    static final class Complaint {
        String id;
        String userId;
        String parkId;
        String dictionaryId;
        String content;
        String mobile;
        int complainType;
        long createMs;
    }

    static final class BrokenReport {
        String id;
        String userId;
        String spaceId;
        String seatNum;
        String dictionaryId;
        String deviceType;
        String photos;
        String description;
        String status = "0";
        long createMs;
    }

    static final class CarApproval {
        String id;
        String userId;
        String plate;
        String drivingLicenseImg;
        String status = "0";
        long createMs;
    }

    static final class SmsCode {
        String mobile;
        String purpose;
        String code;
        long sentMs;
    }

    static final class Banner {
        String id;
        String title;
        String imgUrl;
        String hrefUrl;
        String newsId;
        int sort;
        long createMs;
    }

    static final class News {
        String id;
        String title;
        String roundup;
        String imgUrl;
        String content;
        String newsType;
        boolean top;
        int sort;
        long createMs;
        long clickNum;
    }

    static final class DictEntry {
        String id;
        String type;
        String label;
        String value;
        String description;
        String sort;
    }

    static final class DictItem {
        String id;
        String type;
        String value;
    }

    static final class PointsRule {
        String id;
        String type;
        String remark;
        String sort;
        String configKey;
    }

    static final class StoredFile {
        String contentType;
        byte[] bytes;
    }
}
