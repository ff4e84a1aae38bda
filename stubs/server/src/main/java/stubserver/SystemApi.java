// Part of the backend replacement (stubs/server), which stands in for the app's backend.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Banners, news, messages, feedback, complaints, fault reports, dictionaries, config, coupons and
 * uploads (park-service-system), and the files this server serves.
 */
final class SystemApi {

    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_.-]+");

    private SystemApi() {
    }

    static void register(BackendServer server) {
        String p = "park-service-system/";
        server.route(p + "banner/selectParkingBannerForApp", true, SystemApi::banners);
        server.route(p + "news/selectParkNews", true, SystemApi::news);
        server.route(p + "systemMessage/selectSystemMessageByUserId", true, SystemApi::messages);
        server.route(p + "systemMessage/selectSystemMessageCountByUserId", true, SystemApi::unreadCount);
        server.route(p + "customer/insertSuggestion", true, SystemApi::insertSuggestion);
        server.route(p + "customer/selectMySuggestionList", true, SystemApi::mySuggestions);
        server.route(p + "customer/insertParkingComplain", true, SystemApi::insertComplaint);
        server.route("park-service-park/callCenter/insertParkingBroken", true, SystemApi::insertBroken);
        server.route(p + "diction/selectDictionaryByType", false, SystemApi::dictionaryEntry);
        server.route(p + "diction/selectDictionaryList", true, SystemApi::dictionaryList);
        server.route(p + "config/selectValueByKey", true, SystemApi::configValue);
        server.route(p + "parkingCoupon/selectMyCouponList", true, SystemApi::myCoupons);
        server.route(p + "parkingCoupon/couponRechargeListForApp", true, SystemApi::rechargePackages);
        server.route(p + "upload/uploadImgFile", true, SystemApi::uploadOne);
        server.route(p + "upload/uploadImgFiles", true, SystemApi::uploadMany);
        server.route("v3/staticmap", false, (s, r) -> file(s, "staticmap.png"));
    }

    // ---- banners, news, messages ----

    private static Object banners(Store s, Req r) {
        List<Model.Banner> sorted = new ArrayList<Model.Banner>(s.banners);
        Collections.sort(sorted, Comparator.comparingInt((Model.Banner b) -> b.sort));
        List<Object> list = new ArrayList<Object>();
        for (Model.Banner b : sorted) {
            list.add(Vo.map(
                    "createTime", Store.time(b.createMs),
                    "hrefUrl", s.abs(b.hrefUrl),
                    "id", b.id,
                    "imgUrl", s.abs(b.imgUrl),
                    "newsId", b.newsId,
                    "sort", b.sort,
                    "status", 1,
                    "title", b.title,
                    "updateTime", Store.time(b.createMs)));
        }
        return Vo.list(list);
    }

    private static Object news(Store s, Req r) throws ApiException {
        List<Model.News> sorted = new ArrayList<Model.News>(s.news);
        Collections.sort(sorted, Comparator.comparing((Model.News n) -> !n.top)
                .thenComparingInt(n -> n.sort)
                .thenComparing(Comparator.comparingLong((Model.News n) -> n.createMs).reversed()));
        List<Object> list = new ArrayList<Object>();
        for (Model.News n : sorted) {
            list.add(Vo.map(
                    "clickNum", String.valueOf(n.clickNum),
                    "content", n.content,
                    "createTime", Store.time(n.createMs),
                    "id", n.id,
                    "imgUrl", s.abs(n.imgUrl),
                    "isTop", n.top ? "1" : "0",
                    "newsType", n.newsType,
                    "roundup", n.roundup,
                    "sort", String.valueOf(n.sort),
                    "status", "1",
                    "title", n.title,
                    "updateTime", Store.time(n.createMs),
                    "userId", ""));
        }
        return Vo.page(list, r.page(), r.pageSize());
    }

    /** My messages and the broadcasts, newest first; the rows answered count as read from then on. */
    private static Object messages(Store s, Req r) throws ApiException {
        List<Model.Message> mine = s.messagesOf(r.user.id);
        Collections.sort(mine, Comparator.comparingLong((Model.Message m) -> m.createMs).reversed());
        List<Object> list = new ArrayList<Object>();
        for (Model.Message m : mine) {
            list.add(m);
        }
        Map<String, Object> page = Vo.page(list, r.page(), r.pageSize());
        List<Object> vos = new ArrayList<Object>();
        long now = s.now();
        for (Object o : (List<?>) page.get("list")) {
            Model.Message m = (Model.Message) o;
            String key = r.user.id + "|" + m.id;
            boolean read = s.readMessages.contains(key);
            vos.add(Vo.map(
                    "createBy", m.userId.isEmpty() ? "system" : "",
                    "createTime", Store.time(m.createMs),
                    "id", m.id,
                    "isRead", read ? "1" : "0",
                    "messageContent", m.content,
                    "messageType", m.messageType,
                    "readTime", read ? Store.time(now) : "",
                    "sendVersion", "1",
                    "type", m.userId.isEmpty() ? "0" : "1",
                    "userId", m.userId));
            s.readMessages.add(key);
        }
        page.put("list", vos);
        return page;
    }

    private static Object unreadCount(Store s, Req r) {
        int unread = 0;
        for (Model.Message m : s.messagesOf(r.user.id)) {
            unread += s.readMessages.contains(r.user.id + "|" + m.id) ? 0 : 1;
        }
        return Vo.map("messageCount", unread);
    }

    // ---- feedback, complaints, fault reports ----

    private static Object insertSuggestion(Store s, Req r) throws ApiException {
        String text = r.str("suggestion");
        if (text.isEmpty()) {
            throw ApiException.refuse("意见不能为空");
        }
        Model.Suggestion g = new Model.Suggestion();
        g.id = s.nextId();
        g.userId = r.user.id;
        g.suggestion = text;
        g.suggestionUrl = r.str("suggestionUrl");
        g.createMs = s.now();
        g.updateMs = g.createMs;
        s.suggestions.put(g.id, g);
        return Vo.map("id", g.id);
    }

    private static Object mySuggestions(Store s, Req r) throws ApiException {
        List<Object> vos = new ArrayList<Object>();
        List<Model.Suggestion> all = new ArrayList<Model.Suggestion>(s.suggestions.values());
        Collections.reverse(all);
        for (Model.Suggestion g : all) {
            if (!g.userId.equals(r.user.id)) {
                continue;
            }
            vos.add(Vo.map(
                    "createTime", Store.time(g.createMs),
                    "id", g.id,
                    "isDelete", "0",
                    "status", g.reply.isEmpty() ? "0" : "1",
                    "suggestion", g.suggestion,
                    "suggestionReply", g.reply,
                    "suggestionUrl", s.absList(g.suggestionUrl),
                    "updateTime", Store.time(g.updateMs),
                    "userId", g.userId,
                    "mobile", r.user.mobile,
                    "userName", r.user.userName,
                    "headImg", s.abs(r.user.headImg)));
        }
        return Vo.page(vos, r.page(), r.pageSize());
    }

    private static Model.DictItem dictItem(Store s, String type, String id) {
        List<Model.DictItem> items = s.dictionaryLists.get(type);
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i).id.equals(id)) {
                return items.get(i);
            }
        }
        return null;
    }

    private static Object insertComplaint(Store s, Req r) throws ApiException {
        Model.Park p = s.park(r.str("parkId"));
        if (dictItem(s, "complain_type", r.str("dictionaryId")) == null) {
            throw ApiException.refuse("请选择投诉类型");
        }
        String content = r.str("content");
        if (content.isEmpty()) {
            throw ApiException.refuse("请输入您的宝贵意见");
        }
        String mobile = r.str("mobile");
        if (!mobile.isEmpty() && !mobile.matches("1\\d{10}")) {
            throw ApiException.refuse("请输入正确的手机号");
        }
        Model.Complaint c = new Model.Complaint();
        c.id = s.nextId();
        c.userId = r.user.id;
        c.parkId = p.id;
        c.dictionaryId = r.str("dictionaryId");
        c.content = content;
        c.mobile = mobile.isEmpty() ? r.user.mobile : mobile;
        c.complainType = r.integer(1, "complainType");
        c.createMs = s.now();
        s.complaints.add(c);
        return Vo.map("id", c.id);
    }

    private static Object insertBroken(Store s, Req r) throws ApiException {
        Model.Space space = ParkApi.space(s, r.str("seatNum"));
        if (dictItem(s, "device_type", r.str("deviceType")) == null) {
            throw ApiException.refuse("请选择故障设备");
        }
        if (dictItem(s, "broken_type", r.str("dictionaryId")) == null) {
            throw ApiException.refuse("请选择故障类型");
        }
        if (r.str("description").isEmpty()) {
            throw ApiException.refuse("请描述故障情况");
        }
        Model.BrokenReport b = new Model.BrokenReport();
        b.id = s.nextId();
        b.userId = r.user.id;
        b.spaceId = space.id;
        b.seatNum = space.seatNum;
        b.deviceType = r.str("deviceType");
        b.dictionaryId = r.str("dictionaryId");
        b.photos = r.str("photos");
        b.description = r.str("description");
        b.createMs = s.now();
        s.brokenReports.add(b);
        return Vo.map("id", b.id);
    }

    // ---- dictionaries and config ----

    private static Map<String, Object> valueVo(String id, String configKey, String configValue, String label,
                                               String type, String value, String description, String sort) {
        return Vo.map(
                "configKey", configKey,
                "configValue", configValue,
                "createTime", "",
                "description", description,
                "id", id,
                "label", label,
                "sort", sort,
                "type", type,
                "value", value,
                "updateTime", "");
    }

    private static Object dictionaryEntry(Store s, Req r) throws ApiException {
        Model.DictEntry d = s.dictionary.get(r.str("type"));
        if (d == null) {
            throw ApiException.refuse("未找到该字典");
        }
        return valueVo(d.id, "", "", d.label, d.type, d.value, d.description, d.sort);
    }

    private static Object dictionaryList(Store s, Req r) {
        List<Object> list = new ArrayList<Object>();
        List<Model.DictItem> items = s.dictionaryLists.get(r.str("type"));
        for (int i = 0; items != null && i < items.size(); i++) {
            Model.DictItem d = items.get(i);
            list.add(Vo.map("createTime", "", "id", d.id, "isDelete", "0", "type", d.type, "updateTime", "",
                    "value", d.value));
        }
        return Vo.list(list);
    }

    private static Object configValue(Store s, Req r) throws ApiException {
        String key = r.str("key");
        String value = s.config.get(key);
        if (value == null) {
            throw ApiException.refuse("未找到该配置");
        }
        String answered = value.startsWith("/") ? s.abs(value) : value;
        return valueVo(key, key, answered, key, "config", answered, "", "1");
    }

    // ---- coupons ----

    /** type 1 usable, 2 used, 3 expired; anything else all. */
    private static Object myCoupons(Store s, Req r) throws ApiException {
        int type = r.integer(0, "type");
        long now = s.now();
        List<Object> vos = new ArrayList<Object>();
        List<Model.Coupon> all = new ArrayList<Model.Coupon>(s.coupons.values());
        Collections.reverse(all);
        for (Model.Coupon c : all) {
            if (!c.userId.equals(r.user.id)) {
                continue;
            }
            boolean expired = s.couponExpired(c, now);
            if ((type == 1 && !s.couponUsable(c, now)) || (type == 2 && !c.used) || (type == 3 && !expired)) {
                continue;
            }
            vos.add(Vo.map(
                    "couponDetail", c.detail,
                    "couponId", c.templateId,
                    "createTime", Store.time(c.createMs),
                    "endTime", Store.time(c.endMs),
                    "id", c.id,
                    "isDelete", "0",
                    "mobile", r.user.mobile,
                    "startTime", Store.time(c.startMs),
                    "status", c.used ? "2" : expired ? "3" : "1",
                    "updateTime", Store.time(c.updateMs),
                    "userId", c.userId,
                    "couponModel", Vo.map("usedHour", String.valueOf(c.usedHour))));
        }
        return Vo.page(vos, r.page(), r.pageSize());
    }

    private static Object rechargePackages(Store s, Req r) {
        List<Object> list = new ArrayList<Object>();
        for (Model.RechargePackage p : s.rechargePackages) {
            Model.CouponTemplate t = s.couponTemplates.get(p.couponTemplateId);
            list.add(Vo.map(
                    "couponCount", String.valueOf(p.couponCount),
                    "id", p.id,
                    "rechargeMoney", Store.yuan(p.rechargeMoney),
                    "usedHour", t == null ? "0" : String.valueOf(t.usedHour)));
        }
        return Vo.list(list);
    }

    // ---- uploads and files ----

    private static String store(Store s, Multipart.Part part) throws ApiException {
        if (part.bytes.length == 0) {
            throw ApiException.refuse("上传的文件为空");
        }
        String ext = "jpg";
        int dot = part.filename.lastIndexOf('.');
        if (dot >= 0 && FILE_NAME.matcher(part.filename.substring(dot + 1)).matches()) {
            ext = part.filename.substring(dot + 1).toLowerCase();
        }
        String name = "u" + s.nextId() + "." + ext;
        Model.StoredFile f = new Model.StoredFile();
        f.bytes = part.bytes;
        f.contentType = part.contentType.isEmpty() || part.contentType.startsWith("multipart")
                ? contentType(name) : part.contentType;
        s.files.put(name, f);
        return s.abs("/files/" + name);
    }

    /** One image, part "file" (part "name" says what it shows). */
    private static Object uploadOne(Store s, Req r) throws ApiException {
        List<String> urls = new ArrayList<String>();
        for (Multipart.Part part : r.parts) {
            if (part.name.equals("file") || !part.filename.isEmpty()) {
                urls.add(store(s, part));
                break;
            }
        }
        if (urls.isEmpty()) {
            throw ApiException.refuse("请选择要上传的图片");
        }
        return Vo.map("fileUrl", urls.get(0), "list", urls);
    }

    /** Several images, parts "files", answered in order. */
    private static Object uploadMany(Store s, Req r) throws ApiException {
        List<String> urls = new ArrayList<String>();
        for (Multipart.Part part : r.parts) {
            if (part.name.equals("files") || !part.filename.isEmpty()) {
                urls.add(store(s, part));
            }
        }
        if (urls.isEmpty()) {
            throw ApiException.refuse("请选择要上传的图片");
        }
        return Vo.map("fileUrl", urls.get(0), "list", urls);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".webp")) {
            return "image/webp";
        }
        if (n.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    /** GET /files/&lt;name&gt;: an upload, or one of the files shipped with the seed. */
    static BackendServer.Raw file(Store s, String name) {
        Model.StoredFile f = s.files.get(name);
        if (f != null) {
            return new BackendServer.Raw(200, f.contentType, f.bytes);
        }
        if (FILE_NAME.matcher(name).matches()) {
            try (InputStream in = SystemApi.class.getResourceAsStream("/files/" + name)) {
                if (in != null) {
                    return new BackendServer.Raw(200, contentType(name), BackendServer.readAll(in));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new BackendServer.Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
