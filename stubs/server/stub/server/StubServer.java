/*
 * Stand-in for the exam-report server, which can't be had here (see README.md). It serves, on
 * localhost, each path the app calls, for every host the app names (stub.https.Handler sends
 * https://HOST/PATH to http://localhost:PORT/HOST/PATH), and does the server's work over the seed
 * data in stubs/server/seed.json: it checks the auth headers and the RC4-encrypted password,
 * issues a token at login and requires it after, picks the child by childrenId, filters and pages
 * the exam list, answers from the seed for the ids asked, keeps a changed password and a switched
 * child, and gives the version it was started with as the update.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    private final JSONObject seed;
    private final String appVersion;
    private final HttpServer server;
    private final Map<String, Login> sessions = new ConcurrentHashMap<>();

    /** A signed-in account and the child its calls see. */
    private static final class Login {
        final JSONObject account;
        volatile String child;

        Login(JSONObject account, String child) {
            this.account = account;
            this.child = child;
        }
    }

    /** A refusal, sent as a non-zero errorCode with the message in errorInfo. */
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(String seedFile, String appVersion) throws IOException {
        try {
            this.seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        this.appVersion = appVersion;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in with a fresh copy of the seed on a free port of localhost. */
    public static StubServer start(String appVersion) throws IOException {
        return new StubServer(System.getProperty("stub.seed", "stubs/server/seed.json"), appVersion);
    }

    /** Starts a stand-in and points this JVM's https URLs at it (the stub.port setting). */
    public static StubServer startAndUse(String appVersion) throws IOException {
        StubServer stub = start(appVersion);
        System.setProperty("stub.port", String.valueOf(stub.port()));
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the stand-in by itself: java ... stub.server.StubServer [appVersion]. */
    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? args[0] : "1.0");
        System.out.println("server stand-in on port " + stub.port() + " (run the app with -Dstub.port=" + stub.port() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            respond(exchange);
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", ("服务器错误：" + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void respond(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", placeholderPng(path.substring(5).replace(".png", "")));
                return;
            }
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getQuery();
            for (String pair : (query == null ? "" : query).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            if (path.equals("/www.zhixue.com/studentanswer/index.html")) {
                // a web view's page: the token in the URL signs it, with no auth headers
                send(exchange, 200, "text/html; charset=utf-8", answerSheet(params).getBytes(StandardCharsets.UTF_8));
            } else {
                checkAuthHeaders(exchange);
                Object result = answer(path, params);
                sendJson(exchange, new JSONObject().put("errorCode", 0).put("errorInfo", "").put("result", result));
            }
        } catch (Refusal refusal) {
            sendJson(exchange, new JSONObject().put("errorCode", refusal.code).put("errorInfo", refusal.getMessage()).put("result", ""));
        }
    }

    private Object answer(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/www.zhixue.com/container/app/login":
                return login(params);
            case "/app.example/update.php":
                return new JSONObject().put("appVersion", appVersion)
                        .put("apkUrl", "http://localhost:" + port() + "/download/zhixue-" + appVersion + ".apk");
            default:
        }
        Login login = sessions.get(params.getOrDefault("token", ""));
        if (login == null) throw new Refusal(1003, "登录已失效，请重新登录");
        String pupil = pupil(login, params.get("childrenId"));
        switch (path) {
            case "/app.zhixue.com/study/report/get/exam/pagerExamList":
                return examList(pupil, params);
            case "/www.zhixue.com/zhixuebao/report/exam/getReportMain":
                return new JSONObject().put("paperList", papers(exam(params.get("examId")), pupil));
            case "/www.zhixue.com/zhixuebao/report/paper/getLevelTrend":
                return levelTrend(pupil, params);
            case "/app.zhixue.com/study/social/t/getFriends":
                JSONArray friends = new JSONArray();
                for (Object id : list(seed.getJSONObject("friends").optJSONArray(pupil))) {
                    friends.put(new JSONObject().put("userId", id).put("userName", seed.getJSONObject("pupils").getString((String) id)));
                }
                return new JSONObject().put("friends", friends);
            case "/app.zhixue.com/study/social/getGuessScore":
                return guessScore(pupil, params);
            case "/app.zhixue.com/study/report/get/topic/analysis":
                return analysis(pupil, params.get("topicSetId"));
            case "/www.zhixue.com/container/app/common/getMyNoticeMessageAll":
                return login.account.getJSONArray("notices");
            case "/www.zhixue.com/container/app/modifyOriginPWD":
                return modifyPassword(login, params);
            case "/www.zhixue.com/container/app/par/setChangeChildren":
                String child = params.get("userId");
                if (!pupils(login.account).contains(child)) throw new Refusal(1004, "该孩子不属于当前账号");
                login.child = child;
                return new JSONObject();
            default:
                throw new Refusal(404, "没有这个接口：" + path);
        }
    }

    private JSONObject login(Map<String, String> params) throws Exception {
        JSONObject account = account(params.get("loginName"));
        if (account == null || !account.getString("password").equals(decrypt(params.getOrDefault("password", "")))) {
            throw new Refusal(1002, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Login(account, (String) pupils(account).get(0)));
        JSONObject result = new JSONObject().put("accountType", account.getString("accountType"))
                .put("userInfo", account.getJSONObject("userInfo")).put("token", token);
        if (account.has("children")) result.put("childrens", account.getJSONArray("children"));
        return result;
    }

    private JSONObject modifyPassword(Login login, Map<String, String> params) throws Exception {
        String loginName = decrypt(params.getOrDefault("loginName", ""));
        if (!loginName.equals(login.account.getString("loginName"))) throw new Refusal(1004, "账号不符");
        if (!decrypt(params.getOrDefault("originPWD", "")).equals(login.account.getString("password"))) {
            throw new Refusal(1005, "原密码错误");
        }
        String newPassword = decrypt(params.getOrDefault("newPWD", ""));
        if (newPassword.length() < 6) throw new Refusal(1006, "新密码至少6位");
        login.account.put("password", newPassword);
        return new JSONObject();
    }

    private JSONObject examList(String pupil, Map<String, String> params) throws Exception {
        int pageIndex = number(params.get("pageIndex"));
        int pageSize = number(params.get("pageSize"));
        List<JSONObject> exams = new ArrayList<>();
        for (Object item : list(seed.getJSONArray("exams"))) {
            JSONObject exam = (JSONObject) item;
            if (exam.getString("type").equals(params.get("reportType")) && papers(exam, pupil).length() > 0) exams.add(exam);
        }
        exams.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        JSONArray page = new JSONArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(exams.size(), pageIndex * pageSize); i++) {
            JSONObject exam = exams.get(i);
            // noon UTC, so the date reads the same in any time zone of the app
            long millis = LocalDate.parse(exam.getString("date")).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
            page.put(new JSONObject().put("examId", exam.getString("id")).put("examName", exam.getString("name")).put("examCreateDateTime", millis));
        }
        return new JSONObject().put("examInfoList", page);
    }

    private JSONObject levelTrend(String pupil, Map<String, String> params) throws Exception {
        JSONObject paper = paper(exam(params.get("examId")), params.get("paperId"));
        if (!scores(pupil).has(paper.getString("id"))) {
            throw new Refusal(1004, "没有该试卷的成绩");
        }
        int pageIndex = number(params.get("pageIndex"));
        int pageSize = number(params.get("pageSize"));
        JSONArray list = new JSONArray();
        for (Object item : list(seed.getJSONObject("trends").optJSONArray(pupil))) {
            JSONObject series = (JSONObject) item;
            JSONArray levels = series.getJSONArray("levels");
            JSONArray dataList = new JSONArray();
            // page 1 holds the newest pageSize points, oldest first
            int end = levels.length() - (pageIndex - 1) * pageSize;
            for (int i = Math.max(0, end - pageSize); i < end; i++) {
                dataList.put(new JSONObject().put("dateDisp", levels.getJSONArray(i).getString(0)).put("level", levels.getJSONArray(i).getString(1)));
            }
            list.put(new JSONObject().put("tag", new JSONObject().put("name", series.getString("name"))).put("dataList", dataList));
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject guessScore(String pupil, Map<String, String> params) throws Exception {
        String friend = params.get("guessUserId");
        if (!list(seed.getJSONObject("friends").optJSONArray(pupil)).contains(friend)) throw new Refusal(1004, "不是你的好友");
        JSONObject exam = exam(params.get("examId"));
        JSONArray mine = subjects(exam, pupil);
        JSONArray theirs = subjects(exam, friend);
        JSONObject result = new JSONObject();
        if (mine.length() > 0 && theirs.length() > 0) {
            result.put("studentPKDTOs", new JSONArray().put(new JSONObject().put("subjectList", mine)).put(new JSONObject().put("subjectList", theirs)));
        }
        return result;
    }

    private JSONObject analysis(String pupil, String paperId) throws Exception {
        JSONArray groups = seed.getJSONObject("analysis").optJSONArray(paperId);
        if (groups == null || !scores(pupil).has(paperId)) {
            throw new Refusal(1004, "暂无该试卷的试题分析");
        }
        JSONArray typeTopicAnalysis = new JSONArray();
        for (Object group : list(groups)) {
            typeTopicAnalysis.put(new JSONObject().put("name", ((JSONObject) group).getString("name"))
                    .put("topicAnalysisDTOs", ((JSONObject) group).getJSONArray("topics")));
        }
        return new JSONObject(new JSONObject().put("typeTopicAnalysis", typeTopicAnalysis).toString()
                .replace("{self}", "localhost:" + port()));
    }

    private String answerSheet(Map<String, String> params) throws Exception {
        Login login = sessions.get(params.getOrDefault("token", ""));
        if (login == null) throw new Refusal(1003, "登录已失效，请重新登录");
        String pupil = params.get("userId");
        if (!pupils(login.account).contains(pupil)) throw new Refusal(1004, "无权查看该答题卡");
        String paperId = params.get("paperId");
        for (Object item : list(seed.getJSONArray("exams"))) {
            for (Object p : list(((JSONObject) item).getJSONArray("papers"))) {
                JSONObject paper = (JSONObject) p;
                double score = scores(pupil).optDouble(paperId, Double.NaN);
                if (paper.getString("id").equals(paperId) && !Double.isNaN(score)) {
                    return "<html><body><h1>" + seed.getJSONObject("pupils").getString(pupil) + " " + paper.getString("name")
                            + " 答题卡</h1><p>得分 " + score + " / " + paper.getInt("full") + "</p></body></html>";
                }
            }
        }
        throw new Refusal(1004, "没有该答题卡");
    }

    private JSONArray papers(JSONObject exam, String pupil) throws Exception {
        JSONObject scores = scores(pupil);
        JSONArray papers = new JSONArray();
        for (Object p : list(exam.getJSONArray("papers"))) {
            JSONObject paper = (JSONObject) p;
            if (!scores.has(paper.getString("id"))) continue;
            papers.put(new JSONObject().put("paperId", paper.getString("id")).put("paperName", paper.getString("name"))
                    .put("title", paper.getString("name")).put("subjectCode", paper.getString("code"))
                    .put("standardScore", paper.getInt("full")).put("userScore", scores.getDouble(paper.getString("id"))));
        }
        return papers;
    }

    private JSONObject scores(String pupil) throws Exception {
        JSONObject scores = seed.getJSONObject("scores").optJSONObject(pupil);
        return scores == null ? new JSONObject() : scores;
    }

    private JSONArray subjects(JSONObject exam, String pupil) throws Exception {
        JSONArray subjects = new JSONArray();
        for (Object p : list(papers(exam, pupil))) {
            JSONObject paper = (JSONObject) p;
            subjects.put(new JSONObject().put("subjectCode", paper.getString("subjectCode"))
                    .put("subjectName", paper.getString("paperName")).put("score", paper.getDouble("userScore")));
        }
        return subjects;
    }

    private JSONObject exam(String examId) throws Exception {
        for (Object item : list(seed.getJSONArray("exams"))) {
            if (((JSONObject) item).getString("id").equals(examId)) return (JSONObject) item;
        }
        throw new Refusal(1004, "找不到该考试");
    }

    private static JSONObject paper(JSONObject exam, String paperId) throws Exception {
        for (Object p : list(exam.getJSONArray("papers"))) {
            if (((JSONObject) p).getString("id").equals(paperId)) return (JSONObject) p;
        }
        throw new Refusal(1004, "找不到该试卷");
    }

    private JSONObject account(String loginName) throws Exception {
        for (Object item : list(seed.getJSONArray("accounts"))) {
            if (((JSONObject) item).getString("loginName").equals(loginName)) return (JSONObject) item;
        }
        return null;
    }

    /** The pupils an account sees: the student itself, or a parent's children in order. */
    private static List<Object> pupils(JSONObject account) throws Exception {
        List<Object> ids = new ArrayList<>();
        for (Object child : list(account.optJSONArray("children"))) ids.add(((JSONObject) child).getString("id"));
        if (ids.isEmpty()) ids.add(account.getJSONObject("userInfo").getString("id"));
        return ids;
    }

    /** childrenId picks the child when it is one of the account's; else the child last switched to. */
    private static String pupil(Login login, String childrenId) throws Exception {
        return pupils(login.account).contains(childrenId) ? childrenId : login.child;
    }

    private static List<Object> list(JSONArray array) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) items.add(array.opt(i));
        return items;
    }

    private static int number(String value) throws Exception {
        try {
            int n = Integer.parseInt(value);
            if (n > 0) return n;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refusal(1004, "参数错误：" + value);
    }

    /** authtoken must be the MD5 of authguid, authtimestamp and the salt, as the app makes it. */
    private void checkAuthHeaders(HttpExchange exchange) throws Exception {
        String guid = exchange.getRequestHeaders().getFirst("authguid");
        String timestamp = exchange.getRequestHeaders().getFirst("authtimestamp");
        String token = exchange.getRequestHeaders().getFirst("authtoken");
        if (guid == null || timestamp == null || token == null
                || !"0001".equals(exchange.getRequestHeaders().getFirst("authbizcode"))
                || !token.equals(md5Hex(guid + timestamp + seed.getString("authSalt")))) {
            throw new Refusal(1001, "认证失败");
        }
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Undoes the app's RC4 (hex text), with the JDK's own RC4 (ARCFOUR). */
    private String decrypt(String hex) throws Exception {
        byte[] key = seed.getString("rc4Key").getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[hex.length() / 2];
        for (int n = 0; n < data.length; n++) data[n] = (byte) Integer.parseInt(hex.substring(2 * n, 2 * n + 2), 16);
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return new String(rc4.doFinal(data), StandardCharsets.UTF_8);
    }

    /** A small solid square in the named colour (red, green or blue; grey otherwise). */
    private static byte[] placeholderPng(String colour) throws IOException {
        int fill = colour.equals("red") ? 0xFF0000 : colour.equals("green") ? 0x00FF00 : colour.equals("blue") ? 0x0000FF : 0x808080;
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, fill);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JSONObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
