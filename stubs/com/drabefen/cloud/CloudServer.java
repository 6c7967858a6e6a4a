/*
 * Stand-in for the public cloud's web services that the app calls over HTTP (the addresses in
 * network.xml): the OAuth2 token service, the account, room, product, registration and binding API,
 * the update centre (with the installer it offers) and the config centre.
 * One JDK HTTP server on 127.0.0.1:18080 keeps the clients, companies with their products, accounts,
 * sessions, verify codes, bindings and each room's owner in memory, starting from the data file
 * cloud-server.json; the rooms themselves are the engine's public meeting server's (MeetingServer),
 * so a room created, changed or removed here is the one the app then joins, and that server knows
 * the accounts, with their rights in the rooms, as they are here. What the app does
 * (register, log in, bind, create, edit, delete) changes that state for real. Verify codes are
 * "sent" by printing "SMS to <phone>: <code>". start() starts it once per process and restores
 * the data file's state.
 */
package com.drabefen.cloud;

import com.drabefen.engine.MeetingServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CloudServer {

    public static final int PORT = 18080;
    private static final String ADDRESS = "http://127.0.0.1:" + PORT;
    /** System property holding the running HttpServer, which another Robolectric sandbox may have started */
    private static final String RUNNING = CloudServer.class.getName();

    /* resCodes the app handles */
    private static final int RES_OK = 1;
    private static final int RES_FAIL = -1;
    private static final int RES_REGISTER_ERROR = -999;
    private static final int RES_ROOM_NOT_EXIST = 20401;
    private static final String SUCCESS = "success";

    private static final String LEVEL_MANAGER = "1";
    private static final String LEVEL_ADMIN = "2";
    private static final int VERIFY_MODE_ANONYMOUS = 3;
    private static final int VERIFY_MODE_REGISTERED = 4;
    private static final int RIGHT_ATTENDER = 2;
    private static final int RIGHT_CHAIR = 3;
    /** bindingType of the bind call, as HttpRequest numbers them */
    private static final int BINDING_WX = 3;
    private static final int BINDING_QQ = 4;

    private static final long TOKEN_SECONDS = 12 * 3600;
    private static final int DEFAULT_PAGE_SIZE = 15;

    private static CloudServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final MeetingServer engine = MeetingServer.getInstance();

    private Data data;
    /** access token -> session */
    private final Map<String, Session> sessions = new HashMap<>();
    /** refresh token -> user id */
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** phone -> the verify code sent to it */
    private final Map<String, String> sentCodes = new HashMap<>();
    /** bindingType:bindingValue -> user id */
    private final Map<String, String> bindings = new HashMap<>();

    private CloudServer() {
    }

    /**
     * Starts the server if this process has none yet, and restores the data file's state
     */
    public static synchronized CloudServer start() {
        if (instance == null) {
            CloudServer server = new CloudServer();
            server.listen();
            instance = server;
        }
        instance.reset();
        return instance;
    }

    /**
     * The running server (Phone starts it), null before the first start
     */
    public static synchronized CloudServer getInstance() {
        return instance;
    }

    private void listen() {
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            http.createContext("/", this::handle);
            http.start();
            System.getProperties().put(RUNNING, http);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + PORT, e);
        }
    }

    private synchronized void reset() {
        data = load();
        LocalDate today = LocalDate.now();
        for (Company company : data.companies) {
            company.expires = today.plusDays(company.daysLeft);
        }
        sessions.clear();
        refreshTokens.clear();
        sentCodes.clear();
        bindings.clear();
        shareAccounts();
    }

    /**
     * The engine's public server logs the cloud's accounts in (the app's room selection after an HTTP
     * login) with the rights they have here: chair in the rooms they created, attender in their company's others
     */
    private void shareAccounts() {
        for (Account account : data.accounts) {
            Map<Long, Integer> rights = new HashMap<>();
            for (RoomRecord record : data.rooms) {
                if (record.companyId == account.companyId) {
                    rights.put(record.roomId, account.userId.equals(record.owner) ? RIGHT_CHAIR : RIGHT_ATTENDER);
                }
            }
            engine.putPublicAccount(account.userName, account.password, rights);
        }
    }

    private static Data load() {
        InputStream in = CloudServer.class.getResourceAsStream("cloud-server.json");
        if (in == null) {
            throw new IllegalStateException("cloud-server.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read cloud-server.json", e);
        }
    }

    /*********************************** for tests ***********************************/

    /**
     * The verify code last sent to the phone number, null if none is waiting
     */
    public synchronized String getSentCode(String phone) {
        return sentCodes.get(phone);
    }

    /**
     * The update centre offers a new release of the app
     */
    public synchronized void publishRelease(String version, boolean optionalUpdate) {
        data.release.version = version;
        data.release.optionalUpdate = optionalUpdate;
    }

    /*********************************** HTTP ***********************************/

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders(), new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = json(500, error("server_error", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private synchronized Answer answer(String method, String path, Headers headers, String body) {
        if ("GET".equals(method)) {
            if (path.startsWith("/download/")) {
                return download(path.substring("/download/".length()));
            }
        }
        switch (path) {
            case "/oauth/token":
            case "/oauth2/token":
                return token(headers, form(body));
            case "/open/room/preinfo":
                return isClient(headers) ? preRoomInfo(form(body)) : unauthorized();
            case "/open/mobilecode":
                return isClient(headers) ? sendCode(form(body)) : unauthorized();
            case "/open/users/v2":
                return isClient(headers) ? register(form(body)) : unauthorized();
            case "/analysis/checkUpdate":
                return checkUpdate(JsonParser.parseString(body).getAsJsonObject());
            case "/conf/v1/features/net":
                return ok("result", data.config);
            default:
                break;
        }
        if (!path.startsWith("/api/")) {
            return json(404, error("not_found", path));
        }
        String token = bearer(headers);
        Session session = sessions.get(token);
        if (session == null) {
            return json(401, error("invalid_token", "Full authentication is required"));
        }
        if (session.expires < System.currentTimeMillis()) {
            // the app refreshes its token on 403 and asks again
            sessions.remove(token);
            return json(403, error("invalid_token", "Access token expired"));
        }
        Account user = account(session.userId);
        Map<String, String> form = form(body);
        switch (path) {
            case "/api/user/info":
                return ok("userInfo", userInfo(user));
            case "/api/room/list":
                return roomList(user, form, false);
            case "/api/room/mine":
                return roomList(user, form, true);
            case "/api/room/info":
                return roomInfo(user, form);
            case "/api/room/create":
                return createRoom(user, form);
            case "/api/room/edit":
                return editRoom(user, form);
            case "/api/room/remove":
                return removeRoom(user, form);
            case "/api/product/remind":
                return remind(user);
            default:
                break;
        }
        if (path.startsWith("/api/bindinfo/")) {
            return bind(user, path.substring("/api/bindinfo/".length()), form);
        }
        return json(404, error("not_found", path));
    }

    /*********************************** tokens ***********************************/

    private Answer token(Headers headers, Map<String, String> form) {
        String grantType = String.valueOf(form.get("grant_type"));
        if ("refresh_token".equals(grantType)) {
            // the app refreshes without client credentials
            String userId = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            return userId == null ? json(400, error("invalid_grant", "Invalid refresh token")) : issue(account(userId));
        }
        if (!isClient(headers)) {
            return unauthorized();
        }
        String userName = form.get("username");
        String password = form.get("password");
        if (isEmpty(userName) || isEmpty(password)) {
            return json(400, error("invalid_request", "username and password are required"));
        }
        switch (grantType) {
            case "password":
                Account account = accountByName(userName);
                if (account == null || !account.password.equals(password)) {
                    return json(400, error("invalid_grant", "Bad credentials"));
                }
                return issue(account);
            case "third_party_qq":
                return thirdPartyLogin(BINDING_QQ, userName);
            case "third_party_wx":
                return thirdPartyLogin(BINDING_WX, userName);
            default:
                return json(400, error("unsupported_grant_type", grantType));
        }
    }

    /**
     * A QQ / WeChat identity logs in as the account it is bound to; 400 while it is bound to none
     */
    private Answer thirdPartyLogin(int bindingType, String openId) {
        String userId = bindings.get(bindingType + ":" + openId);
        if (userId == null) {
            return json(400, error("unbound_account", "The account is not bound to a company account"));
        }
        return issue(account(userId));
    }

    private Answer issue(Account account) {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        sessions.put(accessToken, new Session(account.userId, System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        refreshTokens.put(refreshToken, account.userId);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", accessToken);
        answer.put("token_type", "bearer");
        answer.put("refresh_token", refreshToken);
        answer.put("expires_in", TOKEN_SECONDS);
        answer.put("scope", "all");
        return json(200, answer);
    }

    private boolean isClient(Headers headers) {
        String authorization = headers.getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        for (Client client : data.clients) {
            if (credentials.equals(client.id + ":" + client.secret)) {
                return true;
            }
        }
        return false;
    }

    private static String bearer(Headers headers) {
        String authorization = headers.getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
    }

    /*********************************** accounts ***********************************/

    private Map<String, Object> userInfo(Account user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", user.userId);
        info.put("userName", user.userName);
        info.put("userLevel", user.userLevel);
        info.put("companyId", user.companyId);
        info.put("password", user.password);
        return info;
    }

    /**
     * The verify code (the new account's password) goes to the phone by SMS
     */
    private Answer sendCode(Map<String, String> form) {
        String phone = form.get("mobile");
        if (phone == null || !phone.matches("\\d{6,}")) {
            return fail("Please enter a valid phone number");
        }
        if (accountByName(phone) != null) {
            return fail("This phone number is already registered");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        sentCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok();
    }

    /**
     * A new company on the trial product, its administrator (user name: the phone, password: the
     * verify code) and its first room
     */
    private Answer register(Map<String, String> form) {
        String phone = form.get("mobile");
        String code = form.get("verifyCode");
        if (phone != null && accountByName(phone) != null) {
            return registerError("mobile exists", "This phone number is already registered",
                    "This phone number is already registered");
        }
        if (phone == null || code == null || !code.equals(sentCodes.get(phone))) {
            return registerError(SUCCESS, "", "The verify code is wrong");
        }
        sentCodes.remove(phone);
        Trial trial = data.trial;
        Company company = new Company();
        for (Company each : data.companies) {
            company.companyId = Math.max(company.companyId, each.companyId + 1);
        }
        company.product = trial.product;
        company.expires = LocalDate.now().plusDays(trial.days);
        data.companies.add(company);
        Account account = new Account();
        long userId = 0;
        for (Account each : data.accounts) {
            userId = Math.max(userId, Long.parseLong(each.userId) + 1);
        }
        account.userId = String.valueOf(userId);
        account.userName = phone;
        account.password = code;
        account.userLevel = LEVEL_ADMIN;
        account.companyId = company.companyId;
        data.accounts.add(account);
        MeetingServer.PublicRoom room = engine.addPublicRoom(phone + "'s room", null, trial.maxUsers);
        data.rooms.add(new RoomRecord(room.roomID, company.companyId, account.userId, VERIFY_MODE_ANONYMOUS, null));
        shareAccounts();
        Map<String, Object> answer = result(RES_OK, SUCCESS);
        answer.put("productName", trial.product);
        answer.put("tryDays", trial.days);
        answer.put("tryPoint", trial.maxUsers);
        answer.put("roomId", room.roomID);
        answer.put("errorInfo", errorInfo("", ""));
        return json(200, answer);
    }

    /**
     * resMessage "success": the code is wrong (shown under its field); otherwise a toast of verifyCodeMsg
     */
    private Answer registerError(String resMessage, String mobileMsg, String verifyCodeMsg) {
        Map<String, Object> answer = result(RES_REGISTER_ERROR, resMessage);
        answer.put("errorInfo", errorInfo(mobileMsg, verifyCodeMsg));
        return json(200, answer);
    }

    private static Map<String, Object> errorInfo(String mobileMsg, String verifyCodeMsg) {
        Map<String, Object> errorInfo = new LinkedHashMap<>();
        errorInfo.put("mobileMsg", mobileMsg);
        errorInfo.put("verifyCodeMsg", verifyCodeMsg);
        return errorInfo;
    }

    /**
     * Binds a QQ / WeChat (or phone, e-mail) identity to the logged-in account
     */
    private Answer bind(Account user, String userId, Map<String, String> form) {
        if (!user.userId.equals(userId)) {
            return json(401, error("access_denied", "Not your account"));
        }
        String value = form.get("bindingValue");
        int type = parseInt(form.get("bindingType"), 0);
        if (isEmpty(value) || isEmpty(form.get("thirdPartyToken")) || type < 1 || type > BINDING_QQ) {
            return fail("Invalid binding");
        }
        String key = type + ":" + value;
        String bound = bindings.get(key);
        if (bound != null && !bound.equals(user.userId)) {
            return fail("This account is bound to another user");
        }
        bindings.put(key, user.userId);
        return ok();
    }

    /**
     * The company's product, with a reminder when it expires within remindDays
     */
    private Answer remind(Account user) {
        Company company = company(user.companyId);
        long daysLeft = ChronoUnit.DAYS.between(LocalDate.now(), company.expires);
        String remindInfo = "";
        if (daysLeft < 0) {
            remindInfo = "Your product " + company.product + " expired on " + company.expires + ". Please renew it.";
        } else if (daysLeft <= data.remindDays) {
            remindInfo = "Your product " + company.product + " expires on " + company.expires
                    + " (" + daysLeft + " days left). Please renew it in time.";
        }
        return ok("productName", company.product, "expireDate", company.expires.toString(), "remindInfo", remindInfo);
    }

    /*********************************** rooms ***********************************/

    /**
     * The rooms of the user's company (or those the user created), names containing roomName, the first pageSize
     */
    private Answer roomList(Account user, Map<String, String> form, boolean created) {
        String keyword = form.get("roomName");
        int pageSize = parseInt(form.get("pageSize"), DEFAULT_PAGE_SIZE);
        List<Map<String, Object>> list = new ArrayList<>();
        int total = 0;
        for (MeetingServer.PublicRoom room : engine.getPublicRooms()) {
            RoomRecord record = record(room.roomID);
            if (record == null || record.companyId != user.companyId
                    || created && !user.userId.equals(record.owner)
                    || !isEmpty(keyword) && !room.name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (total++ < pageSize) {
                list.add(roomInfo(room, record, user));
            }
        }
        return ok("totalCount", total, "roomList", list);
    }

    private Answer roomInfo(Account user, Map<String, String> form) {
        long roomId = parseLong(form.get("roomId"));
        MeetingServer.PublicRoom room = publicRoom(roomId);
        RoomRecord record = record(roomId);
        if (room == null || record == null || record.companyId != user.companyId) {
            return fail("The meeting room does not exist");
        }
        return ok("roomInfo", roomInfo(room, record, user));
    }

    /**
     * Before joining: whether the room exists, and whose it is (no login needed)
     */
    private Answer preRoomInfo(Map<String, String> form) {
        long roomId = parseLong(form.get("roomId"));
        MeetingServer.PublicRoom room = publicRoom(roomId);
        if (room == null) {
            return json(200, result(RES_ROOM_NOT_EXIST, "The meeting room does not exist"));
        }
        RoomRecord record = record(roomId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("roomId", room.roomID);
        info.put("roomName", room.name);
        info.put("companyId", record == null ? 0 : record.companyId);
        return ok("roomInfo", info);
    }

    private Answer createRoom(Account user, Map<String, String> form) {
        if (!LEVEL_MANAGER.equals(user.userLevel) && !LEVEL_ADMIN.equals(user.userLevel)) {
            return fail("Only administrators can create meeting rooms");
        }
        String problem = checkRoomForm(form);
        if (problem != null) {
            return fail(problem);
        }
        String password = "1".equals(form.get("ifRoomPwd")) ? form.get("password") : null;
        String chairPassword = "1".equals(form.get("ifChairPwd")) ? form.get("chairPassword") : null;
        MeetingServer.PublicRoom room = engine.addPublicRoom(form.get("roomName").trim(), password,
                parseInt(form.get("maxUserCount"), 0));
        RoomRecord record = new RoomRecord(room.roomID, user.companyId, user.userId,
                parseInt(form.get("verifyMode"), 0), chairPassword);
        data.rooms.add(record);
        shareAccounts();
        return ok("roomInfo", roomInfo(room, record, user));
    }

    /**
     * A password the form leaves out (its box checked but the field untouched) stays as it is
     */
    private Answer editRoom(Account user, Map<String, String> form) {
        long roomId = parseLong(form.get("roomId"));
        MeetingServer.PublicRoom room = publicRoom(roomId);
        RoomRecord record = record(roomId);
        if (room == null || record == null) {
            return fail("The meeting room does not exist");
        }
        if (!user.userId.equals(record.owner)) {
            return fail("Only the room's creator can edit it");
        }
        String problem = checkRoomForm(form);
        if (problem != null) {
            return fail(problem);
        }
        String password = room.password;
        if ("1".equals(form.get("ifRoomPwd"))) {
            password = form.get("password");
        } else if ("0".equals(form.get("ifRoomPwd"))) {
            password = null;
        }
        if ("1".equals(form.get("ifChairPwd"))) {
            record.chairPassword = form.get("chairPassword");
        } else if ("0".equals(form.get("ifChairPwd"))) {
            record.chairPassword = null;
        }
        record.verifyMode = parseInt(form.get("verifyMode"), 0);
        engine.changePublicRoom(roomId, form.get("roomName").trim(), password, parseInt(form.get("maxUserCount"), 0));
        return ok("roomInfo", roomInfo(publicRoom(roomId), record, user));
    }

    private Answer removeRoom(Account user, Map<String, String> form) {
        long roomId = parseLong(form.get("roomId"));
        RoomRecord record = record(roomId);
        if (publicRoom(roomId) == null || record == null) {
            return fail("The meeting room does not exist");
        }
        if (!user.userId.equals(record.owner)) {
            return fail("Only the room's creator can delete it");
        }
        engine.removePublicRoom(roomId);
        data.rooms.remove(record);
        return ok();
    }

    private static String checkRoomForm(Map<String, String> form) {
        if (isEmpty(form.get("roomName")) || form.get("roomName").trim().isEmpty()) {
            return "Please enter the room name";
        }
        int verifyMode = parseInt(form.get("verifyMode"), 0);
        if (verifyMode != VERIFY_MODE_ANONYMOUS && verifyMode != VERIFY_MODE_REGISTERED) {
            return "Unknown login type";
        }
        if (parseInt(form.get("maxUserCount"), 0) < 1) {
            return "Please enter the number of participants";
        }
        if ("1".equals(form.get("ifRoomPwd")) && isEmpty(form.get("password"))
                || "1".equals(form.get("ifChairPwd")) && isEmpty(form.get("chairPassword"))) {
            return "Please enter the password";
        }
        return null;
    }

    /**
     * A room as the app's MeetingRoomInfo reads it
     */
    private static Map<String, Object> roomInfo(MeetingServer.PublicRoom room, RoomRecord record, Account user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("roomId", room.roomID);
        info.put("roomName", room.name);
        info.put("curUserCount", room.userCount);
        info.put("maxUserCount", room.maxUsers);
        info.put("userRight", user.userId.equals(record.owner) ? RIGHT_CHAIR : RIGHT_ATTENDER);
        info.put("verifyMode", record.verifyMode);
        info.put("ifChairPwd", isEmpty(record.chairPassword) ? "0" : "1");
        info.put("ifRoomPwd", isEmpty(room.password) ? "0" : "1");
        info.put("regUserAttendURL", ADDRESS + "/join/" + room.roomID);
        info.put("nonRegUserAttendURL", ADDRESS + "/join/" + room.roomID + "?guest");
        info.put("roomNodeId", room.roomNodeID);
        return info;
    }

    private MeetingServer.PublicRoom publicRoom(long roomId) {
        for (MeetingServer.PublicRoom room : engine.getPublicRooms()) {
            if (room.roomID == roomId) {
                return room;
            }
        }
        return null;
    }

    private RoomRecord record(long roomId) {
        for (RoomRecord record : data.rooms) {
            if (record.roomId == roomId) {
                return record;
            }
        }
        return null;
    }

    /*********************************** update centre ***********************************/

    private Answer checkUpdate(JsonObject request) {
        JsonElement version = request.get("version");
        Release release = data.release;
        boolean newer = version != null && !version.isJsonNull()
                && compareVersions(release.version, version.getAsString()) > 0;
        Map<String, Object> answer = result(RES_OK, SUCCESS);
        answer.put("hasNewVersion", newer);
        answer.put("optionalUpdate", release.optionalUpdate);
        answer.put("newVersion", release.version);
        answer.put("title", release.title);
        answer.put("desc", release.desc);
        answer.put("updateUrl", newer ? ADDRESS + "/download/" + apkName(release.version) : "");
        return json(200, answer);
    }

    /**
     * The installer of the newest release
     */
    private Answer download(String file) {
        if (!file.equals(apkName(data.release.version))) {
            return json(404, error("not_found", file));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Unlike the real update centre, whose download is the app's Android package, this body is
        // only a zip holding a manifest with the release version, so it has no app in it to
        // install.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nImplementation-Title: FastMeeting Cloud\nImplementation-Version: "
                    + data.release.version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Answer(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    private static String apkName(String version) {
        return "FastMeetingCloud-" + version + ".apk";
    }

    /**
     * Below 0, 0 or above 0 as version a (dotted numbers) is older than, the same as or newer than b
     */
    public static int compareVersions(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int difference = Integer.compare(i < as.length ? parseInt(as[i], 0) : 0, i < bs.length ? parseInt(bs[i], 0) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    /*********************************** helpers ***********************************/

    private Account account(String userId) {
        for (Account account : data.accounts) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        throw new IllegalStateException("no account " + userId);
    }

    private Account accountByName(String userName) {
        for (Account account : data.accounts) {
            if (account.userName.equals(userName)) {
                return account;
            }
        }
        return null;
    }

    private Company company(int companyId) {
        for (Company company : data.companies) {
            if (company.companyId == companyId) {
                return company;
            }
        }
        throw new IllegalStateException("no company " + companyId);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, Object> result(int resCode, String resMessage) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resCode", resCode);
        answer.put("resMessage", resMessage);
        return answer;
    }

    /**
     * resCode 1 "success", with the given key, value pairs
     */
    private Answer ok(Object... pairs) {
        Map<String, Object> answer = result(RES_OK, SUCCESS);
        for (int i = 0; i < pairs.length; i += 2) {
            answer.put((String) pairs[i], pairs[i + 1]);
        }
        return json(200, answer);
    }

    private Answer fail(String message) {
        return json(200, result(RES_FAIL, message));
    }

    private static Map<String, Object> error(String error, String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", error);
        answer.put("error_description", description);
        return answer;
    }

    private Answer unauthorized() {
        return json(401, error("unauthorized", "Client authentication failed"));
    }

    private Answer json(int status, Object body) {
        return new Answer(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Session {
        final String userId;
        final long expires;

        Session(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    /*********************************** the data ***********************************/

    /**
     * cloud-server.json
     */
    static final class Data {
        List<Client> clients;
        List<Company> companies;
        List<Account> accounts;
        /** the cloud's record of the engine's public rooms */
        List<RoomRecord> rooms;
        /** the product-expiry reminder starts this many days before */
        int remindDays;
        Trial trial;
        Release release;
        /** the config centre's settings, handed to the engine's config channel */
        Map<String, String> config;
    }

    /** An app allowed to call the API (network.xml outhid, outhvalue) */
    static final class Client {
        String id;
        String secret;
    }

    static final class Company {
        int companyId;
        String product;
        int daysLeft;
        transient LocalDate expires;
    }

    static final class Account {
        String userId;
        String userName;
        String password;
        /** "1", "2": administrator */
        String userLevel;
        int companyId;
    }

    static final class RoomRecord {
        long roomId;
        int companyId;
        /** user id of the creator, null for none */
        String owner;
        /** 3 anonymous users may enter, 4 registered users only */
        int verifyMode;
        String chairPassword;

        RoomRecord(long roomId, int companyId, String owner, int verifyMode, String chairPassword) {
            this.roomId = roomId;
            this.companyId = companyId;
            this.owner = owner;
            this.verifyMode = verifyMode;
            this.chairPassword = chairPassword;
        }
    }

    /** The product a phone registration gets */
    static final class Trial {
        String product;
        int days;
        int maxUsers;
    }

    /** The newest release of the app */
    static final class Release {
        String version;
        boolean optionalUpdate;
        String title;
        String desc;
    }
}
