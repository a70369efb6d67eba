/*
 * Stand-in for the SDK's server (Config.hostUrl): a loopback HTTP server that answers each path
 * the SDK calls from the request itself, and keeps what it received. Its settings are what an
 * operator would set on the real server: a payment limit, a log collection task, a popup notice.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    private static final String BASE = "/onesdk/";

    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Set<String> orderNos = new HashSet<>();
    private final Set<String> orders = new HashSet<>();
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private int lastOrder;

    /** Largest payfee accepted for one order; 0 means no limit. */
    public volatile int payLimit;
    /** Log collection task asked of every device; null means none. */
    public volatile String logTaskId;
    /** The popup notice; no title means the popup is closed. */
    public volatile String popupTitle;
    public volatile String popupContent;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(BASE, this::handle);
    }

    /** Starts on a free loopback port. */
    public static SdkServer start() throws IOException {
        SdkServer sdkServer = new SdkServer();
        sdkServer.server.start();
        return sdkServer;
    }

    /** The host URL the SDK is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    /** The parameters of each request received on a path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(read(exchange.getRequestBody())));
        String answer;
        synchronized (this) {
            List<Map<String, String>> list = received.get(path);
            if (list == null) {
                received.put(path, list = new ArrayList<>());
            }
            list.add(params);
            try {
                answer = answer(path, params);
            } catch (JSONException e) {
                answer = null;
            }
        }
        byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "user/verify":
                if (empty(p.get("token")) || empty(p.get("uid"))) {
                    // the request is read (errcode 0), the session refused (code)
                    return new JSONObject().put("errcode", 0).put("code", 1).put("errMsg", "invalid token").toString();
                }
                JSONObject user = new JSONObject().put("id", p.get("uid")).put("token", p.get("token"));
                return new JSONObject().put("errcode", 0).put("code", 0).put("errMsg", "").put("userinfo", user).toString();
            case "pay/order":
                if (payLimit > 0 && toInt(p.get("payfee")) > payLimit) {
                    JSONObject texts = new JSONObject().put("titleText", "Payment limit")
                            .put("buttonText", "OK").put("dialogText", "This payment is over the limit of " + payLimit);
                    return result(1055, texts.toString()).toString();
                }
                if (!orderNos.add(p.get("orderNo"))) {
                    return result(35, "repeated orderNo " + p.get("orderNo")).toString();
                }
                String orderId = "OS" + (++lastOrder);
                orders.add(orderId);
                return result(0, "ok").put("orderid", orderId).toString();
            case "pay/google":
                if (!orders.contains(p.get("onesdk_orderid")) || empty(p.get("token"))) {
                    return "order not found";
                }
                if ("subs".equals(p.get("productType"))) {
                    Set<String> ids = subscriptions.get(p.get("adId"));
                    if (ids == null) {
                        subscriptions.put(p.get("adId"), ids = new TreeSet<>());
                    }
                    ids.add(p.get("productcode"));
                }
                return "success";
            case "subs/info":
                JSONObject subs = result(0, "ok");
                if (subscriptions.containsKey(p.get("gaid"))) {
                    subs.put("subscriptionIds", new JSONArray(subscriptions.get(p.get("gaid"))));
                }
                return subs.toString();
            case "log/config":
                return result(0, "ok").put("status", logTaskId == null ? 0 : 1)
                        .put("task_id", logTaskId == null ? "" : logTaskId).toString();
            case "popup/config":
                JSONObject popup = result(0, "ok").put("is_open", popupTitle == null ? "0" : "1");
                return popupTitle == null ? popup.toString()
                        : popup.put("title", popupTitle).put("content", popupContent).put("url", "").toString();
            case "log/record":
            case "point":
            case "point/game":
                return result(0, "ok").toString();
            default:
                return null;
        }
    }

    private static JSONObject result(int errno, String errmsg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Form fields; the statistics' "data" field is Base64 JSON, kept decoded. */
    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (key.equals("data")) {
                value = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
            } else {
                value = URLDecoder.decode(value, "UTF-8");
            }
            params.put(key, value);
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
