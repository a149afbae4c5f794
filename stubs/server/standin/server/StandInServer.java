/*
 * Stand-in for the app's backend server, which cannot be had here: a small HTTP server on 127.0.0.1 built on the
 * JDK's com.sun.net.httpserver. Every endpoint that the app posts to answers from the data file beside it
 * (stubs/server/data.json) and from what the app has posted, computed per request. Files (pictures, the APK) are
 * served by GET. Start it with the README's command, or in-process from the tests with start(port).
 *
 * Contract: POST /<HttpUrlConfig field name> with a UTF-8 JSON body (read whatever the content type says;
 * addActivityPicRela is multipart/form-data), answered 200 with UTF-8 JSON (500 once fail(endpoint) is set). GET
 * /<path> and /photos/<path> serve the files under stubs/server/files and the pictures uploaded since the last reset.
 * Data: "ago" is a row's age in minutes at reset (rows younger than a day stay on today's date); channel typeflag
 * 1 news, 2 newspaper (JP list), 3 topic (listed only for flag 3, under its channel as pid), 5 business; newsList's
 * and getBusinessByTypeId's typeid match a row's channel or, but for topics, that channel's parent category; x/y are
 * longitude/latitude; "{server}" stands for this server's own host and port.
 */
package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

    private static final Path DIR = Paths.get("stubs", "server");
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Objects read as maps, arrays as lists, whole numbers as Long (others as Double); nulls are written. */
    private static final Gson JSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;

    private Map<String, List<Map<String, Object>>> data;
    private final Map<String, List<Map<String, Object>>> posted = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, Object>> subscriptions = new ArrayList<>();
    private final List<Map<String, Object>> praises = new ArrayList<>();
    private final Set<String> failing = new HashSet<>();
    private long resetTime;
    private int nextId;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        reset();
        http.start();
    }

    /** Starts the server on 127.0.0.1 at the given port. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /** Forgets what the app has posted and reloads the data file. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        try {
            data = (Map<String, List<Map<String, Object>>>) JSON.fromJson(
                    new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8)
                            .replace("{server}", "127.0.0.1:" + http.getAddress().getPort()), Object.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DIR.resolve("data.json"), e);
        }
        posted.clear();
        uploads.clear();
        subscriptions.clear();
        praises.clear();
        failing.clear();
        resetTime = System.currentTimeMillis();
        nextId = 100000;
        for (List<Map<String, Object>> rows : data.values()) {
            for (Map<String, Object> row : rows) {
                if (row.containsKey("ago")) {
                    long ago = num(row, "ago", 0);
                    row.remove("ago");
                    long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                    long time = resetTime - ago * 60000;
                    row.put("createdate", ago < 1440 ? Math.max(time, start + (1440 - ago) * 1000) : time);
                }
            }
        }
        for (Map<String, Object> news : data.get("news")) {
            List<Object> pics = new ArrayList<>();
            for (Map<String, Object> pic : rows(news.get("pics"))) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("picid", nextId++);
                p.put("newid", news.get("newid"));
                p.put("address", pic.get("address"));
                p.put("compressionaddress", pic.getOrDefault("compressionaddress", pic.get("address")));
                p.put("picdesc", pic.get("picdesc"));
                p.put("createdate", news.get("createdate"));
                p.put("createdateStr", format(num(news, "createdate", 0)));
                pics.add(p);
            }
            news.put("pics", pics);
        }
        for (Map<String, Object> business : data.get("businesses")) {
            business.put("pics", pictures(business.get("pics"), "bid", business.get("businessid")));
            for (Map<String, Object> product : rows(business.get("products"))) {
                product.put("businessid", business.get("businessid"));
                product.put("pics", pictures(product.get("pics"), "productid", product.get("productid")));
            }
        }
        for (String table : new String[] {"newsComments", "businessComments"}) {
            for (Map<String, Object> comment : data.get(table)) {
                comment.put("discussid", nextId++);
            }
        }
    }

    /** Picture paths as picture rows {picid, owner key, picpath}. */
    private List<Object> pictures(Object paths, String ownerKey, Object owner) {
        List<Object> out = new ArrayList<>();
        for (Object path : (List<?>) paths) {
            Map<String, Object> pic = object("picid", nextId++);
            pic.put(ownerKey, owner);
            pic.put("picpath", path);
            out.add(pic);
        }
        return out;
    }

    public void stop() {
        http.stop(0);
    }

    /** The bodies posted to an endpoint since the last reset, oldest first (a multipart file field as byte[]). */
    public synchronized List<Map<String, Object>> posted(String endpoint) {
        return new ArrayList<>(posted.getOrDefault(endpoint, new ArrayList<>()));
    }

    /** Makes an endpoint answer 500, as a server that has failed does, until the next reset. */
    public synchronized void fail(String endpoint) {
        failing.add(endpoint);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/+", "");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        if ("GET".equals(exchange.getRequestMethod())) {
            String path = name.startsWith("photos/") ? name.substring(7) : name;
            out = uploads.get(path);
            Path file = DIR.resolve("files").resolve(path);
            if (out == null && !path.contains("..") && Files.isRegularFile(file)) {
                out = Files.readAllBytes(file);
            }
            if (out == null) {
                status = 404;
                out = new byte[0];
            }
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                    : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        } else {
            Object answer;
            try {
                Map<String, Object> req = parseBody(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                posted.computeIfAbsent(name, k -> new ArrayList<>()).add(req);
                answer = answer(name, req, exchange.getRequestHeaders().getFirst("Host"));
            } catch (IllegalArgumentException | JsonParseException e) {
                status = 400;
                answer = msg("请求数据格式错误！");
            }
            if (failing.contains(name)) {
                status = 500;
                answer = msg("服务器异常！");
            } else if (answer == null) {
                status = 404;
                answer = msg("无此接口！");
            }
            out = JSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> parseBody(String contentType, byte[] body) {
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            return multipart(contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), body);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        Object req = text.isEmpty() ? new LinkedHashMap<String, Object>() : JSON.fromJson(text, Object.class);
        if (!(req instanceof Map)) {
            throw new IllegalArgumentException("not a JSON object");
        }
        return (Map<String, Object>) req;
    }

    /** The fields of a multipart/form-data body: text fields as String, file fields as byte[]. */
    private static Map<String, Object> multipart(String boundary, byte[] body) {
        Map<String, Object> fields = new LinkedHashMap<>();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4).replaceFirst("\r\n\\z", "");
            String fieldName = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            boolean file = head.contains("filename=") || head.contains("application/octet-stream");
            fields.put(fieldName, file ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The answer of an endpoint to a request, or null when there is no such endpoint. */
    private Object answer(String name, Map<String, Object> req, String host) {
        switch (name) {
            case "newsTypeList": return newsTypeList(req);
            case "newsList": return newsList(req);
            case "queryNewsInfoById": return object("news", news(find("news", "newid", num(req, "newid", 0))));
            case "queryCoverListByNewest": return queryCoverListByNewest(req);
            case "photosNewsList": return photosNewsList(req);
            case "queryChannelByNewest": return queryChannelByNewest(req, host);
            case "addChannelLogsInfo":
                return str(req, "channelcode").isEmpty() ? msg("渠道编码不能为空！") : msg("渠道包下载日志信息保存成功！");
            case "addNewsLogsInfo":
                return num(req, "newsid", 0) > 0 ? msg("新闻日志信息保存成功！") : msg("新闻编号不能为空！");
            case "newsDiscussList": return newsDiscussList(req);
            case "addNewsDiscussInfo": return addNewsDiscussInfo(req);
            case "queryBusinessDiscussList": return queryBusinessDiscussList(req);
            case "addBusinessDiscussInfo": return addBusinessDiscussInfo(req);
            case "getBusinessByTypeId": return getBusinessByTypeId(req);
            case "addUser": return addUser(req);
            case "login": return login(req);
            case "otherLogin": return otherLogin(req);
            case "saveSubscribeNewsType": return saveSubscribeNewsType(req);
            case "deleteSubscribeNewsType": return deleteSubscribeNewsType(req);
            case "saveNewsPraiseRela": return saveNewsPraiseRela(req);
            case "deleteNewsPraiseRela":
                return object("message", praises.removeIf(p -> p.equals(praise(req))) ? "isok" : "nopraise");
            case "addUseInfoBack":
                return str(req, "content").trim().isEmpty() ? msg("请输入反馈内容！") : msg("意见反馈保存成功！");
            case "addActivityPicRela": return addActivityPicRela(req);
            case "queryAppList": return queryAppList(req);
            default: return null;
        }
    }

    private Object newsDiscussList(Map<String, Object> req) {
        List<Map<String, Object>> rows = data.get("newsComments").stream()
                .filter(c -> num(c, "newid", 0) == num(req, "newid", 0)).sorted(NEWEST_COMMENT)
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : page(rows, req)) {
            Map<String, Object> row = object("discussid", c.get("discussid"));
            row.put("newid", c.get("newid"));
            row.put("comment", c.get("comment"));
            row.put("commentators", c.get("commentators"));
            row.put("createdate", c.get("createdate"));
            row.put("createdateStr", format(num(c, "createdate", 0)));
            out.add(row);
        }
        return rowsAnswer(rows.size(), out);
    }

    private static final Comparator<Map<String, Object>> NEWEST_COMMENT = Comparator
            .comparingLong((Map<String, Object> row) -> num(row, "createdate", 0))
            .thenComparingLong(row -> num(row, "discussid", 0)).reversed();

    private Object addNewsDiscussInfo(Map<String, Object> req) {
        if (data.get("users").stream().noneMatch(u -> str(u, "username").equals(str(req, "commentators")))) {
            return msg("请输入评论人！");
        }
        if (str(req, "comment").trim().isEmpty()) {
            return msg("请输入评论内容！");
        }
        if (find("news", "newid", num(req, "newid", 0)) == null) {
            return msg("新闻不存在！");
        }
        Map<String, Object> comment = object("discussid", nextId++);
        comment.put("newid", num(req, "newid", 0));
        comment.put("comment", str(req, "comment"));
        comment.put("commentators", str(req, "commentators"));
        comment.put("createdate", System.currentTimeMillis());
        data.get("newsComments").add(comment);
        return msg("添加评论成功！");
    }

    private Object queryBusinessDiscussList(Map<String, Object> req) {
        List<Map<String, Object>> rows = data.get("businessComments").stream()
                .filter(c -> num(c, "businessid", 0) == num(req, "businessid", 0)).sorted(NEWEST_COMMENT)
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : page(rows, req)) {
            Map<String, Object> row = object("discussid", c.get("discussid"));
            row.put("businessid", c.get("businessid"));
            row.put("content", c.get("content"));
            row.put("createtime", c.get("createdate"));
            Map<String, Object> user = find("users", "userid", num(c, "userid", 0));
            row.put("user", user == null ? null : user(user));
            out.add(row);
        }
        return rowsAnswer(rows.size(), out);
    }

    private Object addBusinessDiscussInfo(Map<String, Object> req) {
        if (find("users", "userid", num(req, "userid", 0)) == null) {
            return msg("请输入评论人！");
        }
        if (find("businesses", "businessid", num(req, "businessid", 0)) == null) {
            return msg("商家不存在！");
        }
        Map<String, Object> comment = object("discussid", nextId++);
        comment.put("businessid", num(req, "businessid", 0));
        comment.put("content", str(req, "content"));
        comment.put("userid", num(req, "userid", 0));
        comment.put("createdate", System.currentTimeMillis());
        data.get("businessComments").add(comment);
        return msg("添加商家评论成功！");
    }

    private Object getBusinessByTypeId(Map<String, Object> req) {
        long typeid = num(req, "typeid", 0);
        List<Map<String, Object>> rows = data.get("businesses").stream()
                .filter(b -> num(b, "typeid", 0) == typeid || inCategory(num(b, "typeid", 0), typeid))
                .collect(Collectors.toList());
        return new ArrayList<Object>(page(rows, req));
    }

    private static Map<String, Object> user(Map<String, Object> user) {
        Map<String, Object> out = object("userid", user.get("userid"));
        out.put("username", user.get("username"));
        return out;
    }

    private Map<String, Object> findUser(String username) {
        return data.get("users").stream().filter(u -> !u.containsKey("mediaUid") && str(u, "username").equals(username))
                .findFirst().orElse(null);
    }

    private Map<String, Object> newUser(Map<String, Object> req, String... keys) {
        Map<String, Object> user = object("userid", data.get("users").stream()
                .mapToLong(u -> num(u, "userid", 0)).max().orElse(0) + 1);
        for (String key : keys) {
            user.put(key, str(req, key));
        }
        data.get("users").add(user);
        return user;
    }

    private Object addUser(Map<String, Object> req) {
        if (str(req, "username").trim().isEmpty()) {
            return msg("请输入用户名！");
        }
        if (str(req, "password").isEmpty()) {
            return msg("请输入密码！");
        }
        if (findUser(str(req, "username")) != null) {
            return msg("用户名已存在！");
        }
        newUser(req, "username", "password", "name", "phone", "email");
        return msg("用户保存成功！");
    }

    private Object login(Map<String, Object> req) {
        Map<String, Object> user = findUser(str(req, "username"));
        if (str(req, "username").isEmpty() || str(req, "password").isEmpty()) {
            Map<String, Object> out = msg("请输入用户名和密码！");
            out.put("msgFlag", 3);
            return out;
        }
        if (user == null || !str(user, "password").equals(str(req, "password"))) {
            Map<String, Object> out = msg("用户名或密码错误！");
            out.put("msgFlag", 2);
            return out;
        }
        Map<String, Object> out = msg("登录成功！");
        out.put("msgFlag", 1);
        out.put("user", user(user));
        return out;
    }

    private Object otherLogin(Map<String, Object> req) {
        if (str(req, "mediaUid").isEmpty()) {
            return object("msgFlag", 3);
        }
        Map<String, Object> user = data.get("users").stream()
                .filter(u -> str(u, "mediaUid").equals(str(req, "mediaUid"))
                        && num(u, "platformflag", 0) == num(req, "platformflag", 0))
                .findFirst().orElse(null);
        if (user == null) {
            user = newUser(req, "username", "mediaUid", "headUrl");
            user.put("platformflag", num(req, "platformflag", 0));
        }
        Map<String, Object> out = object("msgFlag", 1);
        out.put("user", user(user));
        return out;
    }

    private Object saveSubscribeNewsType(Map<String, Object> req) {
        long userid = num(req, "userid", 0);
        long typeid = num(req, "newstypeid", 0);
        if (userid <= 0 || find("channels", "typeid", typeid) == null) {
            return object("message", "add_fail");
        }
        Map<String, Object> sub = subscriptions.stream()
                .filter(s -> num(s, "userid", 0) == userid && num(s, "newstypeid", 0) == typeid)
                .findFirst().orElse(null);
        if (sub == null) {
            sub = object("subid", nextId++);
            sub.put("userid", userid);
            sub.put("newstypeid", typeid);
            subscriptions.add(sub);
        }
        Map<String, Object> out = object("message", "add_success");
        out.put("subscribeNewsType", sub);
        return out;
    }

    private Object deleteSubscribeNewsType(Map<String, Object> req) {
        boolean removed = subscriptions.removeIf(s -> req.containsKey("subid")
                ? num(s, "subid", 0) == num(req, "subid", 0)
                : num(s, "userid", 0) == num(req, "userid", 0) && num(s, "newstypeid", 0) == num(req, "newstypeid", 0));
        return object("message", removed ? "isok" : "nosub");
    }

    private static Map<String, Object> praise(Map<String, Object> req) {
        Map<String, Object> praise = object("newsid", num(req, "newsid", 0));
        praise.put("userid", num(req, "userid", 0));
        return praise;
    }

    private Object saveNewsPraiseRela(Map<String, Object> req) {
        if (num(req, "userid", 0) <= 0 || find("news", "newid", num(req, "newsid", 0)) == null) {
            return object("message", "add_fail");
        }
        if (!praises.contains(praise(req))) {
            praises.add(praise(req));
        }
        return object("message", "add_success");
    }

    private Object addActivityPicRela(Map<String, Object> req) {
        Object file = req.get("uploads");
        if (!(file instanceof byte[]) || ((byte[]) file).length == 0 || num(req, "newid", 0) <= 0) {
            return object("message", "add_fail");
        }
        String path = "upload/activity/" + nextId++ + ".jpg";
        uploads.put(path, (byte[]) file);
        Map<String, Object> out = object("message", "add_success");
        out.put("address", path);
        return out;
    }

    private Object queryAppList(Map<String, Object> req) {
        List<Map<String, Object>> rows = data.get("apps").stream()
                .filter(a -> !req.containsKey("apptype") || num(a, "apptype", 0) == num(req, "apptype", 0))
                .sorted(Comparator.comparingLong((Map<String, Object> a) -> num(a, "createdate", 0)).reversed())
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : page(rows, req)) {
            Map<String, Object> row = new LinkedHashMap<>(a);
            row.put("createdateStr", format(num(a, "createdate", 0)));
            out.add(row);
        }
        return rowsAnswer(rows.size(), out);
    }

    private Object newsTypeList(Map<String, Object> req) {
        boolean topics = num(req, "flag", 0) == 3;
        List<Map<String, Object>> rows = data.get("channels").stream()
                .filter(c -> (num(c, "typeflag", 1) == 3) == topics)
                .filter(c -> !req.containsKey("pid") || num(c, "pid", 0) == num(req, "pid", 0))
                .filter(c -> !req.containsKey("typeflag") || num(c, "typeflag", 1) == num(req, "typeflag", 0))
                .filter(c -> !req.containsKey("deleteflag") || num(c, "deleteflag", 1) == num(req, "deleteflag", 1))
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : page(rows, req)) {
            Map<String, Object> row = channel(c);
            if (topics) {
                row.put("istop", num(c, "istop", 0));
                row.put("position", num(c, "position", 0));
                List<Map<String, Object>> newest = newsOf(c.get("typeid"));
                row.put("news", newest.isEmpty() ? null : news(newest.get(0)));
            }
            out.add(row);
        }
        return rowsAnswer(rows.size(), out);
    }

    private Map<String, Object> channel(Map<String, Object> c) {
        if (c == null) {
            return null;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[] {"typeid", "pid", "typename", "typeflag", "logoaddress", "bgaddress",
                "typeaddress", "url"}) {
            row.put(key, c.get(key));
        }
        row.putIfAbsent("typeflag", 1L);
        row.put("deleteflag", num(c, "deleteflag", 1));
        return row;
    }

    /** The published news of a channel, newest first. */
    private List<Map<String, Object>> newsOf(Object typeid) {
        return data.get("news").stream().filter(n -> num(n, "typeid", 0) == ((Number) typeid).longValue())
                .filter(n -> num(n, "publishflag", 2) == 2).sorted(NEWEST).collect(Collectors.toList());
    }

    private static final Comparator<Map<String, Object>> NEWEST = Comparator
            .comparingLong((Map<String, Object> row) -> num(row, "createdate", 0))
            .thenComparingLong(row -> num(row, "newid", 0)).reversed();

    private Object newsList(Map<String, Object> req) {
        Predicate<Map<String, Object>> match = n -> true;
        if (req.containsKey("publishflag")) {
            match = match.and(n -> num(n, "publishflag", 2) == num(req, "publishflag", 0));
        }
        if (req.containsKey("newstype")) {
            match = match.and(n -> num(n, "newstype", 1) == num(req, "newstype", 0));
        }
        if (req.containsKey("typeid")) {
            long typeid = num(req, "typeid", 0);
            match = match.and(n -> num(n, "typeid", 0) == typeid || inCategory(num(n, "typeid", 0), typeid));
        }
        if (!str(req, "starttime").isEmpty()) {
            long start = parseTime(str(req, "starttime"));
            match = match.and(n -> num(n, "createdate", 0) >= start);
        }
        if (!str(req, "endtime").isEmpty()) {
            long end = parseTime(str(req, "endtime"));
            match = match.and(n -> num(n, "createdate", 0) <= end);
        }
        List<Map<String, Object>> rows = data.get("news").stream().filter(match).sorted(NEWEST)
                .collect(Collectors.toList());
        boolean geo = req.containsKey("x") && req.containsKey("y");
        Map<Object, Double> distance = new HashMap<>();
        if (geo) {
            for (Map<String, Object> n : rows) {
                if (n.containsKey("x") && n.containsKey("y")) {
                    distance.put(n.get("newid"), metres(dbl(req, "x"), dbl(req, "y"), dbl(n, "x"), dbl(n, "y")));
                }
            }
            double range = req.containsKey("range") ? dbl(req, "range") : Double.MAX_VALUE;
            rows = rows.stream().filter(n -> distance.containsKey(n.get("newid")))
                    .filter(n -> distance.get(n.get("newid")) <= range)
                    .sorted(Comparator.comparingDouble(n -> distance.get(n.get("newid"))))
                    .collect(Collectors.toList());
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : page(rows, req)) {
            Map<String, Object> row = news(n);
            if (geo) {
                row.put("distince", distance.get(n.get("newid")));
            }
            out.add(row);
        }
        return rowsAnswer(rows.size(), out);
    }

    /** Whether a channel other than a topic stands under the given category. */
    private boolean inCategory(long typeid, long category) {
        Map<String, Object> channel = find("channels", "typeid", typeid);
        return num(channel, "pid", -1) == category && num(channel, "typeflag", 1) != 3;
    }

    /** Great-circle distance in metres between two longitude/latitude points. */
    private static double metres(double x1, double y1, double x2, double y2) {
        double dLat = Math.toRadians(y2 - y1);
        double dLon = Math.toRadians(x2 - x1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(y1))
                * Math.cos(Math.toRadians(y2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Map<String, Object> news(Map<String, Object> n) {
        if (n == null) {
            return null;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("newid", n.get("newid"));
        row.put("typeid", n.get("typeid"));
        row.put("newstype", num(n, "newstype", 1));
        row.put("publishflag", num(n, "publishflag", 2));
        for (String key : new String[] {"title", "subtitle", "content", "source", "sourceaddress"}) {
            row.put(key, str(n, key));
        }
        if (n.containsKey("activityalert")) {
            row.put("activityalert", n.get("activityalert"));
        }
        row.put("publishdate", n.get("createdate"));
        row.put("publishdateStr", format(num(n, "createdate", 0)));
        row.put("newsPicRelaList", n.get("pics"));
        return row;
    }

    private Object queryCoverListByNewest(Map<String, Object> req) {
        List<Map<String, Object>> rows = data.get("covers").stream()
                .filter(c -> !req.containsKey("type") || num(c, "type", 0) == num(req, "type", 0))
                .sorted(NEWEST).collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : page(rows, req)) {
            Map<String, Object> row = new LinkedHashMap<>(c);
            row.put("createdateStr", format(num(c, "createdate", 0)));
            out.add(row);
        }
        return rowsAnswer(rows.size(), out);
    }

    private Object photosNewsList(Map<String, Object> req) {
        List<Map<String, Object>> rows = data.get("slides").stream()
                .filter(s -> !req.containsKey("flag") || num(s, "flag", 0) == num(req, "flag", 0))
                .filter(s -> !req.containsKey("showFlag") || num(s, "showFlag", 1) == num(req, "showFlag", 0))
                .collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : page(rows, req)) {
            Map<String, Object> row = new LinkedHashMap<>(s);
            row.put("showFlag", num(s, "showFlag", 1));
            Map<String, Object> news = num(s, "typeid", 0) == 1 ? find("news", "newid", num(s, "relaid", 0)) : null;
            row.put("news", news(news));
            long channel = news != null ? num(news, "typeid", 0) : num(s, "relaid", 0);
            row.put("newsType", channel(find("channels", "typeid", channel)));
            out.add(row);
        }
        return rowsAnswer(rows.size(), out);
    }

    private Object queryChannelByNewest(Map<String, Object> req, String host) {
        List<Map<String, Object>> versions = data.get("versions").stream()
                .filter(v -> !req.containsKey("apkFlag") || num(v, "apkFlag", 0) == num(req, "apkFlag", 0))
                .sorted(NEWEST).collect(Collectors.toList());
        Map<String, Object> v = versions.stream()
                .filter(x -> str(x, "channelcode").equals(str(req, "channelcode").trim()))
                .findFirst().orElse(versions.isEmpty() ? null : versions.get(0));
        if (v == null) {
            return msg("无版本信息！");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("apkAddress", "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort())
                + "/" + str(v, "apk"));
        for (String key : new String[] {"apkFlag", "channelcode", "channelid", "channelname", "createdate",
                "nestversion", "versiondesc"}) {
            out.put(key, v.get(key));
        }
        out.put("createdateStr", format(num(v, "createdate", 0)));
        return out;
    }

    private Map<String, Object> find(String table, String key, long id) {
        for (Map<String, Object> row : data.get(table)) {
            if (num(row, key, Long.MIN_VALUE) == id) {
                return row;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, Object> req) {
        long size = Math.max(1, num(req, "pagesize", Math.max(1, rows.size())));
        long from = (Math.max(1, num(req, "page", 1)) - 1) * size;
        return rows.subList((int) Math.min(from, rows.size()), (int) Math.min(from + size, rows.size()));
    }

    private static Map<String, Object> rowsAnswer(int total, List<Object> rows) {
        Map<String, Object> out = object("total", total);
        out.put("rows", rows);
        return out;
    }

    private static Map<String, Object> object(String key, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(key, value);
        return out;
    }

    private static Map<String, Object> msg(String text) {
        return object("msg", text);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Object value) {
        return value instanceof List ? (List<Map<String, Object>>) value : new ArrayList<>();
    }

    /** A whole number from a JSON number or a numeric text, else the default. */
    private static long num(Map<String, Object> row, String key, long def) {
        Object v = row == null ? null : row.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? def : (long) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double dbl(Map<String, Object> row, String key) {
        Object v = row.get(key);
        try {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : v.toString();
    }

    private static String format(long time) {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(time));
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat(TIME_FORMAT).parse(text.trim()).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time " + text);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }
}
