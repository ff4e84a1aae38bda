// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

/**
 * Parking fees from a park's charge rule, the same rule selectParkChargeRule shows:
 * <ul>
 * <li>a stay of at most freeTime minutes is free; a longer one is charged from its entry;</li>
 * <li>each minute falls in a time-of-day period (a sub-period of its list overrides it); a run of
 * minutes in one period costs ceil(minutes / unitTime hours) x unitMoney, at most its limitMoney;</li>
 * <li>each 24 hours from entry cost at most topMoney.</li>
 * </ul>
 */
final class Fees {

    private static final int DAY_MINUTES = 1440;

    private Fees() {
    }

    static long fee(Model.ChargeRule rule, long enterMs, long endMs) {
        if (rule == null || endMs <= enterMs) {
            return 0;
        }
        long minutes = (endMs - enterMs + Store.MINUTE - 1) / Store.MINUTE;
        if (minutes <= rule.freeTime) {
            return 0;
        }
        ZonedDateTime enter = Instant.ofEpochMilli(enterMs).atZone(ZoneId.systemDefault());
        int enterMinute = enter.getHour() * 60 + enter.getMinute();
        long total = 0;
        for (long blockStart = 0; blockStart < minutes; blockStart += DAY_MINUTES) {
            long blockEnd = Math.min(minutes, blockStart + DAY_MINUTES);
            long blockTotal = 0;
            int runKey = Integer.MIN_VALUE;
            Model.Period runPeriod = null;
            long runLength = 0;
            for (long m = blockStart; m < blockEnd; m++) {
                int minuteOfDay = (int) ((enterMinute + m) % DAY_MINUTES);
                int key = periodKey(rule.periods, minuteOfDay);
                if (key != runKey) {
                    blockTotal += runCost(runPeriod, runLength);
                    runKey = key;
                    runPeriod = period(rule.periods, key);
                    runLength = 0;
                }
                runLength++;
            }
            blockTotal += runCost(runPeriod, runLength);
            total += rule.topMoney > 0 ? Math.min(blockTotal, rule.topMoney) : blockTotal;
        }
        return total;
    }

    /** What the order has been charged up to its leave (or now), with a coupon of couponHours taken off the time. */
    static long charged(Store s, Model.Order o, int couponHours) {
        long end = o.leaveMs > 0 ? o.leaveMs : s.now();
        Model.Park p = s.parks.get(o.parkId);
        if (p.rule == null) {
            return o.settled;
        }
        if (o.paidAtMs > 0 && end <= o.paidAtMs + p.rule.outFreeTime * Store.MINUTE) {
            return o.settled;
        }
        if (s.validVipCard(o.plate, o.parkId, end) != null) {
            return o.settled;
        }
        return Math.max(o.settled, fee(p.rule, o.enterMs, end - couponHours * 60 * Store.MINUTE));
    }

    /** What the order still owes. */
    static long due(Store s, Model.Order o, int couponHours) {
        return Math.max(0, charged(s, o, couponHours) - o.settled);
    }

    /** Milliseconds left of the entry free period; 0 once it is over or the order is paid or left. */
    static long freeLeft(Store s, Model.Order o) {
        Model.Park p = s.parks.get(o.parkId);
        if (p.rule == null || o.leaveMs > 0 || o.paidAtMs > 0) {
            return 0;
        }
        return Math.max(0, o.enterMs + p.rule.freeTime * Store.MINUTE - s.now());
    }

    /** Milliseconds left of the leave window after the last payment. */
    static long leaveLeft(Store s, Model.Order o) {
        Model.Park p = s.parks.get(o.parkId);
        if (p.rule == null || o.paidAtMs == 0 || o.leaveMs > 0) {
            return 0;
        }
        return Math.max(0, o.paidAtMs + p.rule.outFreeTime * Store.MINUTE - s.now());
    }

    private static long runCost(Model.Period p, long minutes) {
        if (p == null || minutes == 0) {
            return 0;
        }
        long unitMinutes = Math.max(1, Math.round(Double.parseDouble(p.unitTime) * 60));
        long cost = (minutes + unitMinutes - 1) / unitMinutes * p.unitMoney;
        return p.limitMoney >= 0 ? Math.min(cost, p.limitMoney) : cost;
    }

    /** top * 100 + sub + 1 (sub-period) or top * 100 (no sub-period); -1 when no period holds the minute (free). */
    private static int periodKey(List<Model.Period> periods, int minuteOfDay) {
        for (int i = 0; i < periods.size(); i++) {
            Model.Period top = periods.get(i);
            if (contains(top, minuteOfDay)) {
                for (int j = 0; j < top.list.size(); j++) {
                    if (contains(top.list.get(j), minuteOfDay)) {
                        return i * 100 + j + 1;
                    }
                }
                return i * 100;
            }
        }
        return -1;
    }

    private static Model.Period period(List<Model.Period> periods, int key) {
        if (key < 0) {
            return null;
        }
        Model.Period top = periods.get(key / 100);
        return key % 100 == 0 ? top : top.list.get(key % 100 - 1);
    }

    private static boolean contains(Model.Period p, int minuteOfDay) {
        int start = minuteOf(p.startTime);
        int end = minuteOf(p.endTime);
        if (start == end) {
            return true;
        }
        if (start < end) {
            return minuteOfDay >= start && minuteOfDay < end;
        }
        return minuteOfDay >= start || minuteOfDay < end;
    }

    private static int minuteOf(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }
}
