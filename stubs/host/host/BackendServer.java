// Stand-in for the app's own backend (all the hosts its code names): an in-memory HTTPS server
// on 127.0.0.1 that computes each answer from the request. Details and parameters below.
package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's own backend (www.photoalbum.example and the other hosts the code names):
 * a small HTTP server on 127.0.0.1 that keeps its state in memory and computes each answer from
 * the request. It routes by the URI's path only, so requests in absolute form (through the JVM's
 * http proxy settings) and origin form (Retrofit, pointed at it by ttalbum.apiBase) both arrive.
 * https:// requests reach it through the JVM's https proxy settings: a second port takes their
 * CONNECT, speaks TLS with a certificate for HOSTS (made once per JVM by keytool and set as the
 * JVM's trust store) and hands the decrypted requests on to the HTTP server.
 *
 * Use: BackendServer server = BackendServer.start(); server.pointAppAtIt(); ... server.stop();
 *
 * albumI/member/update (Urls.CHANGE_NICKNAME, CHANGE_PASSWORD and CHANGE_PORTRAIT) accepts, as a
 * form or multipart body:
 *   the member: "account" or "mobile" (the account, an 11-digit number), else the member logged
 *     in on "uuid" (the device id);
 *   any of: "nickName" (new nickname), "password" (new password; if "oldPassword" is sent too, it
 *     must match the current one), and a portrait as any file part (e.g. "headImg"), which must
 *     be a decodable image.
 *   Answer: {"code":200,"success":true,"status":true,"msg":"修改成功","data":{member},
 *     "headImgUrl":url}; a refusal has code != 200, success/status false and msg.
 * A member is {"nickName","account","mobile","headImgUrl","record"}; record is the points.
 *
 * Served besides the app's calls: /files/<id>.<ext> (the images received), /gen/<w>x<h>/<rrggbb>.png
 * (solid-colour PNGs for start page, recommendations and games) and /pages/... (HTML pages).
 */
public class BackendServer {

    /** The host of the URLs in the answers; through the proxy settings they reach this server. */
    public static final String PUBLIC_HOST = "https://www.photoalbum.example";
    /** The hosts that the app's code names, which the stand-in's certificate covers. */
    static final String[] HOSTS = {"www.photoalbum.example", "api.photoalbum.example", "api.photoapp.example",
            "album.example", "www.album.example", "www.album-host.example", "www.album-service.example",
            "www.albumapp.example", "www.feedback.example", "www.guangying.example", "www.photo-album.example",
            "www.photo-service.example"};
    public static final String API_BASE_PROPERTY = "ttalbum.apiBase";
    static final List<String> BASE_TAGS = Arrays.asList("风景", "建筑", "人物", "动物", "植物", "用品", "备忘", "特别");
    static final int START_PAGE_WIDTH = 360, START_PAGE_HEIGHT = 640;
    static final String NO_IMAGE = "没有可识别的图片";
    static final int[][] RECOMMEND_SIZES = {{400, 300}, {300, 400}, {400, 400}};

    public static class Member {
        public String account, nickName, password, headImgUrl = "";
        /** The points. */
        public int record;
    }

    /** An image received by the server. kind: photo, portrait, michuan, nimei or pintu. */
    public static class Upload {
        public String id, kind, extension;
        public byte[] bytes;
        public int width, height;
        public Map<String, String> params;
        public List<String> tagOne = new ArrayList<>();
        public List<String> tagSons = new ArrayList<>();
        /** For a recognised photo: its photoNo (the app's imgId) and date (imgTime). */
        public String photoNo, date;

        public String url() {
            return PUBLIC_HOST + "/files/" + id + "." + extension;
        }
    }

    /** A label a user added to (added=true) or removed from a photo. */
    public static class LabelEdit {
        public boolean added;
        public String uuid, tag, imgNo;
    }

    // ---- state, open to tests ----
    /** Members by account (the mobile number). */
    public final Map<String, Member> members = new ConcurrentHashMap<>();
    /** The last verification code sent, by phone number. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Who is logged in: account by device uuid. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Sign-ins, as "account|yyyy-MM-dd". */
    public final Set<String> signIns = ConcurrentHashMap.newKeySet();
    /** Feedback entries: uuid, content, contact. */
    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    public final List<LabelEdit> labelEdits = new CopyOnWriteArrayList<>();
    /** Every image received, by id, in order. */
    public final Map<String, Upload> uploads = Collections.synchronizedMap(new LinkedHashMap<String, Upload>());
    /** The cloud photos (recognised uploads) by photoNo, in order. */
    public final Map<String, Upload> photos = Collections.synchronizedMap(new LinkedHashMap<String, Upload>());
    public final Set<String> deletedPhotos = ConcurrentHashMap.newKeySet();
    /** The paths requested, in order. */
    public final List<String> requestLog = new CopyOnWriteArrayList<>();
    /** The version updateApp offers; null: none. */
    public volatile String updateAppNo;
    public volatile String updateFunction = "修复已知问题，提升稳定性";
    /** The start page appFirst offers; null: none. */
    public volatile String startPageAppNo;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final java.util.Random random = new java.util.Random();
    private final HttpServer server;
    private final ServerSocket tunnels;
    private final SSLContext tls;
    private int nextId = 1;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context for all paths; requests are handled one at a time on the server's thread.
        server.createContext("/", this::handle);
        tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(KeyStore.getInstance(keyStore(), KEY_PASSWORD.toCharArray()), KEY_PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        Thread accept = new Thread(backend::acceptTunnels, "backend-tls");
        accept.setDaemon(true);
        accept.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Sends all http:// and https:// traffic of the JVM (xUtils stand-in, UIL, Glide) and Retrofit
     * here, and has the JVM trust the stand-in's certificate.
     */
    public void pointAppAtIt() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty(API_BASE_PROPERTY, "http://127.0.0.1:" + port() + "/");
    }

    // ---- TLS ----

    private static final String KEY_PASSWORD = "backend";

    /** This JVM's key store: one key and certificate for HOSTS, also the JVM's trust store. */
    private static synchronized File keyStore() {
        File file = new File(System.getProperty("java.io.tmpdir"), "ttalbum-backend-" + ProcessHandle.current().pid() + ".p12");
        if (!file.exists()) {
            List<String> command = new ArrayList<>(Arrays.asList(
                    new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend stand-in", "-ext", "SAN=dns:" + String.join(",dns:", HOSTS),
                    "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD));
            try {
                Process keytool = new ProcessBuilder(command).redirectErrorStream(true).start();
                String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (keytool.waitFor() != 0) {
                    throw new IllegalStateException("keytool: " + output);
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            file.deleteOnExit();
        }
        return file;
    }

    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                Thread tunnel = new Thread(() -> tunnel(client), "backend-tls-tunnel");
                tunnel.setDaemon(true);
                tunnel.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a CONNECT, then decrypts the client's TLS and relays it to the HTTP server and back. */
    private void tunnel(Socket client) {
        try (Socket raw = client; Socket plain = new Socket(InetAddress.getByName("127.0.0.1"), port())) {
            InputStream in = raw.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            String host = head.toString().split(" ")[1].split(":")[0];
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            raw.getOutputStream().flush();
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(raw, host, raw.getPort(), true);
            secure.setUseClientMode(false);
            Thread up = new Thread(() -> relay(secure, plain), "backend-tls-up");
            up.setDaemon(true);
            up.start();
            relay(plain, secure);
        } catch (IOException | RuntimeException ignored) {
            // the client or the server closed the connection
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException | UnsupportedOperationException e) {
            try {
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The member with this account, created if new. */
    public synchronized Member member(String account) {
        Member m = members.get(account);
        if (m == null) {
            m = new Member();
            m.account = account;
            m.nickName = account;
            members.put(account, m);
        }
        return m;
    }

    public boolean isLoggedIn(String account) {
        return sessions.containsValue(account);
    }

    // ---- dispatch ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            RequestData req = new RequestData(exchange);
            synchronized (this) {
                requestLog.add(req.path);
                reply = route(req);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    private Reply route(RequestData req) throws IOException {
        switch (req.path) {
            case "/albumI/member/getMessageCode": return json(getMessageCode(req));
            case "/albumI/member/phoneLogin": return json(phoneLogin(req));
            case "/albumI/member/accountLogin": return json(accountLogin(req));
            case "/albumI/member/mobileLogout": return json(mobileLogout(req));
            case "/albumI/member/signIn": return json(signIn(req));
            case "/albumI/member/update": return json(update(req));
            case "/albumI/app/appfeedback": return json(appFeedback(req));
            case "/albumI/app/updateApp": return json(updateApp());
            case "/albumI/app/appFirst": return json(appFirst(req));
            case "/albumI/label/systemTag": return json(systemTag());
            case "/albumI/label/parsePictureThree": return json(parsePicture(req));
            case "/albumI/label/labelUrlTwo": return json(labelUrl(req));
            case "/albumI/tagAndImg/tagHtml": return json(tagHtml(req));
            case "/albumI/michuan/michuan": return json(michuan(req));
            case "/albumI/nimei/gameIos": return json(gameList(req));
            case "/albumI/nimei/znimei": return json(nimei(req));
            case "/albumI/pintu/pintuer": return json(pintu(req));
            case "/albumI/record/saveUserlabel": return json(labelEdit(req, true, "tagName", "imgNo"));
            case "/albumI/photo/upUserDelLabel": return json(labelEdit(req, false, "tag", "imgId"));
            case "/albumI/photo/deletePhoto": return json(deletePhoto(req));
            case "/album/client/photo/getPhotoList": return json(photoList());
            case "/album/client/photo/getLabelList": return json(labelList());
            default: return serve(req);
        }
    }

    // ---- members ----

    private static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    private Map<String, Object> memberJson(Member m) {
        return map("nickName", m.nickName, "account", m.account, "mobile", m.account,
                "headImgUrl", m.headImgUrl, "record", m.record);
    }

    private static Map<String, Object> refusal(int code, String msg) {
        return map("code", code, "success", false, "status", false, "msg", msg);
    }

    private Map<String, Object> getMessageCode(RequestData req) {
        String phone = req.get("memberPhone");
        if (!isMobile(phone)) {
            return map("success", false, "msg", "手机号码格式不正确");
        }
        int low = new int[]{1000, 10000, 100000}[random.nextInt(3)]; // 4 to 6 digits
        String code = String.valueOf(low + random.nextInt(9 * low));
        codes.put(phone, code);
        return map("success", true, "msg", "验证码已发送"); // the code goes to the phone (codes), not in the answer
    }

    private Map<String, Object> phoneLogin(RequestData req) {
        String mobile = req.get("mobile");
        if (!isMobile(mobile)) {
            return refusal(400, "手机号码格式不正确");
        }
        String expected = codes.get(mobile);
        if (expected == null || !expected.equals(req.get("code"))) {
            return refusal(400, "验证码错误或已失效");
        }
        codes.remove(mobile);
        return loggedIn(member(mobile), req);
    }

    private Map<String, Object> loggedIn(Member m, RequestData req) {
        sessions.put(req.get("uuid"), m.account);
        return map("code", 200, "success", true, "msg", "登录成功", "data", memberJson(m));
    }

    private Map<String, Object> accountLogin(RequestData req) {
        Member m = members.get(req.get("account"));
        if (m == null || m.password == null || !m.password.equals(req.get("password"))) {
            return refusal(401, "用户名或密码输入有误");
        }
        return loggedIn(m, req);
    }

    private Map<String, Object> mobileLogout(RequestData req) {
        Member m = members.get(req.get("mobile"));
        if (m == null) {
            return refusal(404, "用户不存在");
        }
        sessions.values().removeIf(account -> account.equals(m.account));
        return map("code", 200, "success", true, "status", true, "msg", "已退出登录");
    }

    private Map<String, Object> signIn(RequestData req) {
        String account = sessions.get(req.get("uuid"));
        if (account == null || !members.containsKey(account)) {
            return refusal(401, "请先登录");
        }
        if (!signIns.add(account + "|" + LocalDate.now())) {
            return refusal(400, "您今天已签到");
        }
        Member m = members.get(account);
        m.record += 3;
        return map("code", 200, "success", true, "msg", "签到成功", "data", memberJson(m));
    }

    private Map<String, Object> update(RequestData req) {
        String account = !req.get("account").isEmpty() ? req.get("account")
                : !req.get("mobile").isEmpty() ? req.get("mobile") : sessions.get(req.get("uuid"));
        Member m = account == null ? null : members.get(account);
        if (m == null) {
            return refusal(404, "用户不存在");
        }
        String nickName = req.params.get("nickName");
        String password = req.params.get("password");
        if (nickName == null && password == null && req.files.isEmpty()) {
            return refusal(400, "没有要修改的内容");
        }
        if (nickName != null && nickName.trim().isEmpty()) {
            return refusal(400, "昵称不能为空");
        }
        if (password != null && password.isEmpty()) {
            return refusal(400, "密码不能为空");
        }
        String old = req.params.get("oldPassword");
        if (password != null && old != null && m.password != null && !old.equals(m.password)) {
            return refusal(401, "原密码错误");
        }
        Upload portrait = req.files.isEmpty() ? null : receive(req, "portrait");
        if (!req.files.isEmpty() && portrait == null) {
            return refusal(400, "头像图片无法识别");
        }
        if (nickName != null) {
            m.nickName = nickName.trim();
        }
        if (password != null) {
            m.password = password;
        }
        if (portrait != null) {
            m.headImgUrl = portrait.url();
        }
        return map("code", 200, "success", true, "status", true, "msg", "修改成功",
                "data", memberJson(m), "headImgUrl", m.headImgUrl);
    }

    // ---- app ----

    private Map<String, Object> appFeedback(RequestData req) {
        String content = req.get("content").trim();
        if (content.isEmpty()) {
            return map("status", false, "msg", "反馈内容不能为空");
        }
        feedback.add(map("uuid", req.get("uuid"), "content", content, "contact", req.get("contact")));
        return map("status", true, "msg", "反馈成功");
    }

    private Map<String, Object> updateApp() {
        String appNo = updateAppNo;
        if (appNo == null) {
            return map("status", false, "msg", "暂无新版本");
        }
        return map("status", true, "msg", "", "appNo", appNo, "app_function", updateFunction,
                "download", PUBLIC_HOST + "/pages/download.html?appNo=" + encode(appNo));
    }

    private Map<String, Object> appFirst(RequestData req) {
        String appNo = startPageAppNo;
        if (!"android".equals(req.get("type"))) {
            return map("code", 400, "msg", "不支持的平台");
        }
        if (appNo == null) {
            return map("code", 404, "msg", "没有启动页");
        }
        String url = generatedUrl(START_PAGE_WIDTH, START_PAGE_HEIGHT, Pictures.colourFor("start:" + appNo));
        return map("code", 200, "msg", "", "appNo", appNo, "ifup", 1,
                "data", map("appNo", appNo, "type", "android", "imgUrls", url));
    }

    // ---- labels and recognition ----

    /** Base categories, then every label the photos carry now. */
    private List<String> systemTag() {
        Set<String> tags = new LinkedHashSet<>(BASE_TAGS);
        for (Upload photo : livePhotos()) {
            tags.addAll(labelsOf(photo));
        }
        return new ArrayList<>(tags);
    }

    private Map<String, Object> parsePicture(RequestData req) {
        if (req.get("uuid").isEmpty()) {
            return map("data", map("code", 401, "msg", "缺少设备号"));
        }
        Upload u = receive(req, "photo");
        if (u == null) {
            return map("data", map("code", 400, "msg", NO_IMAGE));
        }
        u.photoNo = req.get("imgId").isEmpty() ? u.id : req.get("imgId");
        u.date = req.get("imgTime").isEmpty() ? LocalDate.now().toString() : req.get("imgTime");
        photos.put(u.photoNo, u);
        deletedPhotos.remove(u.photoNo);
        return map("data", map("code", 200, "msg", "识别成功", "data", map(
                "imgId", u.photoNo, "uuid", req.get("uuid"), "url", u.url(), "result", "success",
                "label", map("tagOne", u.tagOne, "tagSons", u.tagSons))));
    }

    /** The photos that carry the label, then generated pictures in the label's colour. */
    private Map<String, Object> labelUrl(RequestData req) {
        String label = req.get("labelChinese");
        List<Map<String, Object>> urls = new ArrayList<>();
        if (label.isEmpty()) {
            return map("map", map("result", "fail", "labelChinese", label, "url", urls));
        }
        for (Upload photo : livePhotos()) {
            if (labelsOf(photo).contains(label)) {
                urls.add(map("url", photo.url(), "width", photo.width, "height", photo.height));
            }
        }
        Color colour = Pictures.colourFor(label);
        Color[] shades = {colour, colour.darker(), colour.brighter()};
        for (int i = 0; i < RECOMMEND_SIZES.length; i++) {
            int w = RECOMMEND_SIZES[i][0], h = RECOMMEND_SIZES[i][1];
            urls.add(map("url", generatedUrl(w, h, shades[i]), "width", w, "height", h));
        }
        return map("map", map("result", "success", "labelChinese", label, "url", urls));
    }

    private Map<String, Object> tagHtml(RequestData req) {
        String label = req.get("labelChinese");
        if (label.isEmpty()) {
            return map("status", false, "msg", "缺少标签");
        }
        return map("status", true, "msg", "", "baiduText", PUBLIC_HOST + "/pages/story.html?label=" + encode(label));
    }

    private Map<String, Object> labelEdit(RequestData req, boolean added, String tagParam, String imgParam) {
        String tag = req.get(tagParam);
        if (tag.isEmpty()) {
            return map("status", false, "msg", "缺少标签");
        }
        LabelEdit edit = new LabelEdit();
        edit.added = added;
        edit.uuid = req.get("uuid");
        edit.tag = tag;
        edit.imgNo = req.get(imgParam);
        labelEdits.add(edit);
        return map("status", true, "msg", added ? "标签已保存" : "标签已删除");
    }

    /** A photo's labels: recognised ones, then the users' edits in order. */
    private Set<String> labelsOf(Upload photo) {
        Set<String> labels = new LinkedHashSet<>(photo.tagSons);
        for (LabelEdit edit : labelEdits) {
            if (edit.imgNo.equals(photo.photoNo)) {
                if (edit.added) {
                    labels.add(edit.tag);
                } else {
                    labels.remove(edit.tag);
                }
            }
        }
        return labels;
    }

    // ---- games and sharing ----

    private Map<String, Object> michuan(RequestData req) {
        Upload u = receive(req, "michuan");
        if (u == null) {
            return map("status", false, "msg", NO_IMAGE);
        }
        return map("status", true, "msg", "上传成功", "imgId", u.id, "imgUrl", u.url(),
                "michuanUrl", PUBLIC_HOST + "/pages/michuan/" + u.id + ".html",
                "title", "米传 · " + u.tagSons.get(0) + "的照片",
                "content", "这张照片以" + String.join("、", u.tagSons) + "为主");
    }

    private Map<String, Object> gameList(RequestData req) {
        if (req.get("mobile").isEmpty()) {
            return map("status", false, "msg", "缺少平台");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        String[] names = {"拼拼乐", "找你妹"};
        for (int i = 0; i < names.length; i++) {
            list.add(map("gameimg", generatedUrl(200, 200, Pictures.colourFor(names[i])), "type", i + 1, "gameName", names[i]));
        }
        return map("status", true, "msg", "", "list", list);
    }

    private Map<String, Object> nimei(RequestData req) {
        Upload u = receive(req, "nimei");
        if (u == null) {
            return map("status", false, "msg", NO_IMAGE);
        }
        String page = PUBLIC_HOST + "/pages/nimei/" + u.id + ".html";
        return map("status", true, "msg", "", "imgUrl", u.url(), "title", "找你妹",
                "content", "在这张" + u.tagSons.get(0) + "的照片里找到她", "nimeiUrl", page, "wapnimeiUrl", page + "?wap=1");
    }

    private Map<String, Object> pintu(RequestData req) {
        int seconds;
        try {
            seconds = Integer.parseInt(req.get("totalTime").trim());
        } catch (NumberFormatException e) {
            return map("status", false, "msg", "缺少用时");
        }
        Upload u = receive(req, "pintu");
        if (u == null) {
            return map("status", false, "msg", NO_IMAGE);
        }
        return map("status", true, "msg", "", "imgUrl", u.url(),
                "pintuUrl", PUBLIC_HOST + "/pages/pintu/" + u.id + ".html",
                "title", "我用" + seconds + "秒完成了拼图", "content", pintuText(seconds));
    }

    private static String pintuText(int seconds) {
        return "拼图完成，用时" + seconds / 60 + "分" + seconds % 60 + "秒";
    }

    // ---- cloud photos ----

    private List<Upload> livePhotos() {
        List<Upload> live = new ArrayList<>();
        synchronized (photos) {
            for (Upload photo : photos.values()) {
                if (!deletedPhotos.contains(photo.photoNo)) {
                    live.add(photo);
                }
            }
        }
        return live;
    }

    private Map<String, Object> deletePhoto(RequestData req) {
        int n = 0;
        for (String photoNo : req.get("photoNo").split(",")) {
            if (!photoNo.trim().isEmpty() && deletedPhotos.add(photoNo.trim())) {
                n++;
            }
        }
        return map("status", n > 0, "msg", "已删除" + n + "张照片");
    }

    /** The live photos grouped by date, newest date first. */
    private Map<String, Object> photoList() {
        TreeMap<String, List<Map<String, Object>>> byDate = new TreeMap<>(Collections.reverseOrder());
        for (Upload photo : livePhotos()) {
            Set<String> labels = labelsOf(photo);
            String main = labels.isEmpty() ? photo.tagSons.get(0) : labels.iterator().next();
            byDate.computeIfAbsent(photo.date, d -> new ArrayList<>()).add(map(
                    "photoName", photo.id + "." + photo.extension, "buildTime", photo.date,
                    "content", String.join("、", labels), "shopping", "",
                    "recommend", PUBLIC_HOST + "/pages/story.html?label=" + encode(main),
                    "interaction", "", "photoNo", photo.photoNo));
        }
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byDate.entrySet()) {
            resultList.add(map("date", e.getKey(), "photoList", e.getValue()));
        }
        return map("urlRoot", PUBLIC_HOST + "/files/", "resultList", resultList);
    }

    private Map<String, Object> labelList() {
        Map<String, List<Map<String, Object>>> byLabel = new LinkedHashMap<>();
        for (Upload photo : livePhotos()) {
            for (String label : labelsOf(photo)) {
                byLabel.computeIfAbsent(label, l -> new ArrayList<>()).add(map("photoNo", photo.photoNo));
            }
        }
        List<Map<String, Object>> labelList = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byLabel.entrySet()) {
            String labelNo = Integer.toHexString(e.getKey().hashCode());
            labelList.add(map("labelName", e.getKey(), "labelNo", labelNo, "photoList", e.getValue()));
        }
        return map("labelList", labelList);
    }

    // ---- files, pictures and pages ----

    /** Keeps the request's image (its "imgFile" part, else any file part); null if none decodes. */
    private Upload receive(RequestData req, String kind) {
        byte[] file = req.file("imgFile");
        BufferedImage image = Pictures.decode(file);
        if (image == null) {
            return null;
        }
        Upload u = new Upload();
        u.id = "u" + nextId++;
        u.kind = kind;
        u.bytes = file;
        u.extension = Pictures.extension(file);
        u.width = image.getWidth();
        u.height = image.getHeight();
        u.params = new LinkedHashMap<>(req.params);
        u.tagSons = Pictures.dominantColours(image, 0.1);
        u.tagOne = new ArrayList<>(u.tagSons.subList(0, 1));
        uploads.put(u.id, u);
        return u;
    }

    private static String generatedUrl(int width, int height, Color colour) {
        return PUBLIC_HOST + "/gen/" + width + "x" + height + "/" + Pictures.hex(colour) + ".png";
    }

    private static final Pattern FILE = Pattern.compile("/files/([^/.]+)\\.\\w+");
    private static final Pattern GENERATED = Pattern.compile("/gen/(\\d{1,4})x(\\d{1,4})/([0-9a-f]{6})\\.png");
    private static final Pattern PAGE = Pattern.compile("/pages/(michuan|nimei|pintu)/([^/.]+)\\.html");

    private Reply serve(RequestData req) throws IOException {
        Matcher m;
        if ((m = FILE.matcher(req.path)).matches() && uploads.containsKey(m.group(1))) {
            Upload u = uploads.get(m.group(1));
            return new Reply(200, Pictures.mimeType(u.extension), u.bytes);
        }
        if ((m = GENERATED.matcher(req.path)).matches()) {
            int w = Integer.parseInt(m.group(1)), h = Integer.parseInt(m.group(2));
            if (w > 0 && h > 0) {
                return new Reply(200, "image/png", Pictures.solidPng(w, h, m.group(3)));
            }
        }
        if (req.path.equals("/pages/story.html") && !req.get("label").isEmpty()) {
            return html(storyPage(req.get("label")));
        }
        if (req.path.equals("/pages/download.html") && !req.get("appNo").isEmpty()) {
            return html(page("新版本 " + req.get("appNo"), "<p>" + esc(updateFunction) + "</p>"));
        }
        if ((m = PAGE.matcher(req.path)).matches() && uploads.containsKey(m.group(2))) {
            Upload u = uploads.get(m.group(2));
            switch (m.group(1)) {
                case "michuan":
                    return html(page("米传", "<img src=\"" + u.url() + "\" width=\"100%\"><p>这张照片以"
                            + esc(String.join("、", u.tagSons)) + "为主</p>"));
                case "nimei":
                    return html(nimeiPage(u));
                default:
                    return html(page("拼图", "<img src=\"" + u.url() + "\" width=\"100%\"><p>"
                            + esc(pintuText(Integer.parseInt(u.params.get("totalTime").trim()))) + "</p>"));
            }
        }
        return json(404, map("status", false, "code", 404, "msg", "没有这个地址: " + req.path));
    }

    private String storyPage(String label) {
        StringBuilder body = new StringBuilder("<p>关于“" + esc(label) + "”的照片与故事。</p>");
        for (Upload photo : livePhotos()) {
            if (labelsOf(photo).contains(label)) {
                body.append("<img src=\"").append(photo.url()).append("\" width=\"30%\">");
            }
        }
        body.append("<div style=\"height:80px;background:#").append(Pictures.hex(Pictures.colourFor(label))).append("\"></div>");
        return page(label, body.toString());
    }

    /** The find-the-girl game: tap the hidden dot; it drives the app's "android" JS interface. */
    private static String nimeiPage(Upload u) {
        return page("找你妹", "<div id=\"box\" style=\"position:relative\"><img src=\"" + u.url() + "\" width=\"100%\">"
                + "<div id=\"mei\" onclick=\"found()\" style=\"position:absolute;width:12%;height:12%;"
                + "border-radius:50%;background:#ff3399\"></div></div>"
                + "<button id=\"share\" style=\"display:none\" onclick=\"if(window.android)android.shareToFriends()\">分享</button>"
                + "<script>"
                + "function restart(){var m=document.getElementById('mei');"
                + "m.style.left=Math.floor(Math.random()*88)+'%';m.style.top=Math.floor(Math.random()*88)+'%';"
                + "m.style.display='block';document.getElementById('share').style.display='none';"
                + "if(window.android)android.startGame();}"
                + "function found(){document.getElementById('mei').style.display='none';"
                + "document.getElementById('share').style.display='block';if(window.android)android.endGame();}"
                + "restart();</script>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    // ---- helpers ----

    private Reply json(Object answer) {
        return json(200, answer);
    }

    private Reply json(int status, Object answer) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String page) {
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
