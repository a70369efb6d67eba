/*
 * Sends form-encoded POST or plain GET requests on a shared thread pool and reports the outcome on
 * the main thread. Each public method picks a request type and a parser for the response body,
 * encodes the params, and passes them to request. request connects, reads the body, parses it, and
 * turns the parsed result code into success or failure. Listeners hear back through
 * onRequestSuccess with the parsed result, or through onRequestError with the request type, an
 * error code and a message.
 */
package com.baidu.mgame.onesdk.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mgame.onesdk.json.JSONParser;
import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.baidu.mgame.onesdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 * 网络请求: 在后台线程请求, 在主线程回调
 * </pre>
 */
public class NetUtil {

    /**
     * Request kinds passed back to onRequestError so a listener can tell which call failed; both
     * dataStatistics overloads share TYPE_STATISTICS.
     */
    private static final int TYPE_SIMPLE = 0;
    private static final int TYPE_ORDER_ID = 1;
    private static final int TYPE_ORDER_SIGN = 2;
    private static final int TYPE_PARAMS_SIGN = 3;
    private static final int TYPE_ORDER_SIGN_DECODE = 4;
    private static final int TYPE_SESSION = 5;
    private static final int TYPE_STATISTICS = 6;
    /**
     * Connect and read timeouts in milliseconds: 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    private static NetUtil instance;
    /**
     * A cached pool reuses idle threads and adds a new thread when all are busy, so concurrent
     * requests do not queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public interface IRequestListener {
        void onRequestSuccess(BaseResult result);

        void onRequestError(int requestType, int errorCode, String msg);
    }

    private interface Parser {
        BaseResult parse(String body);
    }

    /**
     * Lazily created singleton; synchronized so two threads cannot each build one.
     */
    public static synchronized NetUtil getInstance() {
        if (instance == null) {
            instance = new NetUtil();
        }
        return instance;
    }

    public void requestSimpleDataFromServer(String url, Map<String, String> params, IRequestListener listener) {
        request(TYPE_SIMPLE, url, encode(params), JSONParser::buildSimpleResult, listener);
    }

    public void requestGetOrderId(String url, Map<String, String> params, IRequestListener listener) {
        request(TYPE_ORDER_ID, url, encode(params), JSONParser::parseGetOrderId, listener);
    }

    public void requestGetOrderSign(String url, Map<String, String> params, IRequestListener listener) {
        request(TYPE_ORDER_SIGN, url, encode(params), JSONParser::parseGetOrderSign, listener);
    }

    public void requestGetParamsSign(String url, Map<String, String> params, IRequestListener listener) {
        request(TYPE_PARAMS_SIGN, url, encode(params), JSONParser::parseGetParamsSign, listener);
    }

    public void requestGetOrderSignDecode(String url, Map<String, String> params, IRequestListener listener) {
        // Uses the same parser as requestGetOrderSign; only the type reported on error differs.
        request(TYPE_ORDER_SIGN_DECODE, url, encode(params), JSONParser::parseGetOrderSign, listener);
    }

    public void sessionVerification(String url, Map<String, String> params, IRequestListener listener) {
        request(TYPE_SESSION, url, encode(params), JSONParser::sessionVerification, listener);
    }

    /**
     * GET请求, 数据已在url中
     */
    public void dataStatistics(String url, IRequestListener listener) {
        // A null body makes request send a GET.
        request(TYPE_STATISTICS, url, null, JSONParser::buildSimpleResult, listener);
    }

    /**
     * POST请求, postData为已编码的请求体
     */
    public void dataStatistics(String url, String postData, IRequestListener listener) {
        request(TYPE_STATISTICS, url, postData, JSONParser::buildSimpleResult, listener);
    }

    /**
     * Builds a form-urlencoded body with UTF-8 percent encoding, in the map's iteration order; for
     * {a: "x y", b: null} it yields a=x+y&b=. params must not be null. An empty map gives an empty
     * body that is still sent as a POST.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value becomes empty, so its key is still sent.
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The platform always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    /**
     * body为null时发GET, 否则POST表单
     */
    private void request(final int type, final String url, final String body, final Parser parser,
                         final IRequestListener listener) {
        // The network work runs off the calling thread, so the caller returns at once.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BaseResult result = null;
                boolean ok = false;
                int errorCode = 0;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // HttpURLConnection defaults to GET, so only a body switches the request to
                    // POST.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    int status = conn.getResponseCode();
                    // Integer division accepts 200 through 299: 204 / 100 is 2, while 304 or 404
                    // falls to the error branch with the status as the code.
                    if (status / 100 == 2) {
                        // A parser that returns null still counts as success and delivers null to
                        // the listener.
                        result = parser.parse(read(conn.getInputStream()));
                        ok = true;
                    } else {
                        errorCode = status;
                        // Uses the server's error body when there is one; otherwise it uses the
                        // status reason phrase.
                        error = conn.getErrorStream() == null ? conn.getResponseMessage() : read(conn.getErrorStream());
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // Network failures, including timeouts, report -1 with the exception text as
                    // the message.
                    errorCode = -1;
                    error = e.toString();
                }
                // An HTTP success whose parsed mCode is not 0 becomes an error: a 200 response
                // with mCode 1001 reaches onRequestError with 1001 and mContent.
                if (result != null && result.getmCode() != 0) {
                    ok = false;
                    errorCode = result.getmCode();
                    error = result.getmContent();
                }
                LogUtils.d("NetUtil", url + " -> " + (ok ? "ok" : errorCode + " " + error));
                // Copies the values into final locals so the main-thread runnable can capture
                // them.
                final BaseResult answer = result;
                final boolean success = ok;
                final int code = errorCode;
                final String msg = error;
                // Posts to the main looper, so listener callbacks run on the UI thread; listener
                // must not be null.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onRequestSuccess(answer);
                        } else {
                            listener.onRequestError(type, code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the stream to its end in 4 KB chunks, closes it, and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
