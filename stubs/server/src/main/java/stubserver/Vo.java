// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Builders for the answer shapes: objects, and lists as {"list":[…],"count":"<total>"}. */
final class Vo {

    private Vo() {
    }

    /** An object from name, value pairs, in order. */
    static Map<String, Object> map(Object... nameValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            m.put((String) nameValues[i], nameValues[i + 1]);
        }
        return m;
    }

    static Map<String, Object> list(List<?> items) {
        return map("list", items, "count", String.valueOf(items.size()));
    }

    /** One 1-based page of the items (all of them when pageSize is not positive); count is the total. */
    static Map<String, Object> page(List<?> items, int page, int pageSize) {
        List<Object> out = new ArrayList<Object>();
        if (pageSize <= 0) {
            out.addAll(items);
        } else {
            long from = (long) (Math.max(1, page) - 1) * pageSize;
            for (long i = from; i < items.size() && i < from + pageSize; i++) {
                out.add(items.get((int) i));
            }
        }
        return map("list", out, "count", String.valueOf(items.size()));
    }
}
