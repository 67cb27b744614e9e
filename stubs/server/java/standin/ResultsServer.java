/*
 * Stand-in for the results app's server, which can't be had here: a small HTTP server on loopback
 * that answers every web method the app calls from its data file (stubs/server/data.json). It
 * checks the service credentials and the bearer tokens, issues JWT-shaped tokens, encrypts and
 * decrypts the slider token numbers the way the app does, and keeps contact-us messages and deleted
 * tokens in memory. The salt is handed in by whoever starts it; the device id comes from Clientlogin.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ResultsServer {

    public static final File DATA_FILE = new File("stubs/server/data.json");
    private static final long PUBLIC_TOKEN_SECONDS = 3600;
    private static final long PRIVATE_TOKEN_SECONDS = 86400;
    private static final DateTimeFormatter EVENT_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private final String mSalt;
    private final JSONObject mData;
    private final int mPort;
    private HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final AtomicLong mNextTokenId = new AtomicLong(1);
    /** Public token to the device id it was issued to. */
    private final Map<String, String> mPublicTokens = new HashMap<>();
    /** Private token to the user name it was issued to. */
    private final Map<String, String> mPrivateTokens = new HashMap<>();
    /** Slider token id to its number. */
    private final Map<Long, Integer> mSliderTokens = new HashMap<>();
    private final List<JSONObject> mContactMessages = new ArrayList<>();

    public ResultsServer(String salt, File dataFile, int port) throws IOException, JSONException {
        mSalt = salt;
        mData = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        mPort = port;
    }

    /** Starts answering; after a stop it comes back with the same data and tokens. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The data the server answers from; changes show in later answers. */
    public JSONObject data() {
        return mData;
    }

    public synchronized List<JSONObject> contactMessages() {
        return new ArrayList<>(mContactMessages);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        JSONObject answer;
        try {
            JSONObject body = readBody(exchange.getRequestBody());
            String bearer = bearer(exchange.getRequestHeaders().getFirst("Authorization"));
            answer = answer(method, body, bearer);
            if (answer == null) {
                status = 401;
                answer = new JSONObject().put("Code", "E4010").put("Message", "Unauthorized");
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to one call, or null for 401. */
    private JSONObject answer(String method, JSONObject body, String bearer) throws JSONException {
        switch (method) {
            case "Clientlogin":
                return clientLogin(body);
            case "GetCurrentVersionByOStypeID":
                return isPublic(bearer) ? versionCheck(body) : null;
            case "InsertToken":
                return isPublic(bearer) ? insertToken(bearer) : null;
            case "Login":
                return isPublic(bearer) ? login(body, bearer) : null;
            case "GetInstructionScreenDetails":
                if (!isPublic(bearer))
                    return null;
                return serviceCredentialsMatch(body) ? success(mData.getJSONArray("instructions")) : message("E4003", "Invalid service credentials");
            case "GetContactUsCategory":
                return isPublic(bearer) ? success(new JSONObject().put("categories", mData.getJSONArray("categories"))) : null;
            case "ContactUs":
                return isPublic(bearer) ? contactUs(body, bearer) : null;
            default:
                return isPrivate(bearer) ? privateAnswer(method, body, bearer) : null;
        }
    }

    private JSONObject privateAnswer(String method, JSONObject body, String bearer) throws JSONException {
        switch (method) {
            case "GetFinalResult":
                JSONObject user = userByNationalId(body.optString("IdentificationID"));
                return user == null ? message("BE5000", "لا توجد بيانات") : success(userResult(user));
            case "GetSemestersCode":
                JSONArray semesters = mData.getJSONObject("semesters").optJSONArray(String.valueOf(body.optInt("EvaluationType")));
                return semesters == null ? message("BE5000", "لا توجد فصول دراسية") : success(new JSONObject().put("Semesters", semesters));
            case "GetResultMaharat":
            case "GetResultMaharatWithDegree":
            case "GetResultIntermediate":
            case "GetResultMuqrarat":
            case "GetResultInternational":
                return result(body);
            case "GetCalender":
                if (!serviceCredentialsMatch(body))
                    return message("E4003", "Invalid service credentials");
                return success(events(Integer.parseInt(body.optString("Year")), null));
            case "GetLastCalendarEvent":
                if (!serviceCredentialsMatch(body))
                    return message("E4003", "Invalid service credentials");
                return success(events(0, LocalDateTime.now()));
            case "DeleteTheTokenKey":
                mPrivateTokens.remove(bearer);
                return message("S2000", "تم حذف المفتاح");
            default:
                return message("E4040", "Unknown method " + method);
        }
    }

    private JSONObject clientLogin(JSONObject body) throws JSONException {
        JSONObject service = mData.getJSONObject("service");
        if (!service.getString("user").equals(body.optString("a")) || !service.getString("password").equals(body.optString("ab"))
                || body.optString("z").isEmpty())
            return message("E4003", "Invalid service credentials");
        String token = newToken("client", PUBLIC_TOKEN_SECONDS);
        mPublicTokens.put(token, body.getString("z"));
        return success(token);
    }

    private JSONObject versionCheck(JSONObject body) throws JSONException {
        JSONObject version = mData.getJSONObject("version");
        if (version.optBoolean("maintenance"))
            return message("E5003", version.optString("maintenanceMessage"));
        int current = Integer.parseInt(body.optString("CurrentVersion", "0"));
        JSONObject state = new JSONObject()
                .put("IsForceUpdate", String.valueOf(current < version.getInt("minimum")))
                .put("IsRecommendedUpdate", String.valueOf(current < version.getInt("current")));
        return success(new JSONArray().put(state));
    }

    private JSONObject insertToken(String bearer) throws JSONException {
        long id = mNextTokenId.getAndIncrement();
        // A step of the app's slider: 10 to 100.
        int number = 10 * (1 + mRandom.nextInt(10));
        mSliderTokens.put(id, number);
        String encrypted = crypt(Cipher.ENCRYPT_MODE, String.valueOf(number), mPublicTokens.get(bearer));
        return success(new JSONObject().put("di", id).put("t", encrypted));
    }

    /** True when "o" decrypts to the number kept under the token id, which is used up either way. */
    private boolean sliderMatches(String encrypted, long tokenId, String deviceId) {
        Integer number = mSliderTokens.remove(tokenId);
        return number != null && String.valueOf(number).equals(crypt(Cipher.DECRYPT_MODE, encrypted, deviceId));
    }

    private JSONObject login(JSONObject body, String bearer) throws JSONException {
        if (!sliderMatches(body.optString("o"), body.optLong("s", -1), mPublicTokens.get(bearer)))
            return message("E4002", "قيمة المؤشر غير صحيحة");
        JSONArray users = mData.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("userName").equals(body.optString("ua")) && user.getString("password").equals(body.optString("uap"))) {
                String token = newToken(user.getString("userName"), PRIVATE_TOKEN_SECONDS);
                mPrivateTokens.put(token, user.getString("userName"));
                return success(userResult(user).put("t", token).put("rft", newToken("refresh", PRIVATE_TOKEN_SECONDS)));
            }
        }
        return message("E4001", "اسم المستخدم أو كلمة المرور غير صحيحة");
    }

    private JSONObject contactUs(JSONObject body, String bearer) throws JSONException {
        if (!sliderMatches(body.optString("o"), Long.parseLong(body.optString("di", "-1")), mPublicTokens.get(bearer)))
            return message("E4002", "قيمة المؤشر غير صحيحة");
        mContactMessages.add(body);
        return message("S2000", "تم استلام رسالتك");
    }

    private JSONObject result(JSONObject body) throws JSONException {
        JSONObject student = mData.getJSONObject("students").optJSONObject(body.optString("IdentityNumber"));
        JSONObject results = student == null ? null : student.optJSONObject("results");
        JSONObject result = results == null ? null : results.optJSONObject(body.optString("SemesterCode", "0"));
        return result == null ? message("BE5000", "لا توجد نتائج لهذا الفصل") : success(result);
    }

    /** Events of a year (yearOffset 0 is this year), or with from set the first event after it. */
    private JSONArray events(int year, LocalDateTime from) throws JSONException {
        JSONArray all = mData.getJSONArray("calendar");
        JSONArray answer = new JSONArray();
        JSONObject next = null;
        LocalDateTime nextDate = null;
        for (int i = 0; i < all.length(); i++) {
            JSONObject event = all.getJSONObject(i);
            LocalDateTime date = LocalDateTime.parse(event.getString("MonthDayTime") + " "
                            + (LocalDate.now().getYear() + event.getInt("YearOffset")),
                    DateTimeFormatter.ofPattern("dd-MM HH:mm:ss yyyy"));
            JSONObject shown = new JSONObject().put("ID", event.getInt("ID")).put("Subject", event.getString("Subject"))
                    .put("StartDate", date.format(EVENT_DATE))
                    .put("HjriStartDate", HijrahDate.from(date.toLocalDate()).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
            if (from == null && date.getYear() == year)
                answer.put(shown);
            if (from != null && date.isAfter(from) && (nextDate == null || date.isBefore(nextDate))) {
                next = shown;
                nextDate = date;
            }
        }
        return next == null ? answer : answer.put(next);
    }

    private JSONObject userResult(JSONObject user) throws JSONException {
        JSONArray students = new JSONArray();
        JSONArray ids = user.getJSONArray("students");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject student = new JSONObject(mData.getJSONObject("students").getJSONObject(ids.getString(i)).toString());
            student.remove("results");
            students.put(student);
        }
        return new JSONObject().put("UserBasicInformation", user.getJSONObject("UserBasicInformation")).put("Students", students);
    }

    private JSONObject userByNationalId(String nationalId) throws JSONException {
        JSONArray users = mData.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getJSONObject("UserBasicInformation").getString("NationalID").equals(nationalId))
                return users.getJSONObject(i);
        }
        return null;
    }

    /** "zt" is a base64 AES key; "a" and "ab" are the service user and password encrypted with it. */
    private boolean serviceCredentialsMatch(JSONObject body) throws JSONException {
        JSONObject service = mData.getJSONObject("service");
        byte[] key = Base64.getDecoder().decode(body.optString("zt"));
        return service.getString("user").equals(aes(Cipher.DECRYPT_MODE, body.optString("a"), key))
                && service.getString("password").equals(aes(Cipher.DECRYPT_MODE, body.optString("ab"), key));
    }

    private boolean isPublic(String bearer) {
        return mPublicTokens.containsKey(bearer) && !expired(bearer);
    }

    private boolean isPrivate(String bearer) {
        return mPrivateTokens.containsKey(bearer) && !expired(bearer);
    }

    private boolean expired(String token) {
        try {
            String claims = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
            return new JSONObject(claims).getLong("exp") < System.currentTimeMillis() / 1000;
        } catch (JSONException | RuntimeException e) {
            return true;
        }
    }

    private String newToken(String subject, long seconds) throws JSONException {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        byte[] signature = new byte[16];
        mRandom.nextBytes(signature);
        String claims = new JSONObject().put("sub", subject).put("exp", System.currentTimeMillis() / 1000 + seconds).toString();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + "." + encoder.encodeToString(signature);
    }

    /** AES with the key the app derives from the device id and the salt (PBKDF2, 1000 rounds, 128 bits). */
    private String crypt(int mode, String text, String deviceId) {
        try {
            PBEKeySpec spec = new PBEKeySpec(deviceId.toCharArray(), mSalt.getBytes(), 1000, 128);
            return aes(mode, text, SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            return "";
        }
    }

    /** AES/CBC with a zero IV; cipher text travels as base64. Gives "" when it can't be done. */
    private static String aes(int mode, String text, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            if (mode == Cipher.ENCRYPT_MODE)
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject success(Object result) throws JSONException {
        return new JSONObject().put("Code", "S2000").put("Message", "").put("Result", result);
    }

    private static JSONObject message(String code, String message) throws JSONException {
        return new JSONObject().put("Code", code).put("Message", message).put("Result", JSONObject.NULL);
    }

    private static String bearer(String header) {
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    private static JSONObject readBody(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        String text = bytes.toString(StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }
}
