/*
 * Sends one HTTP call and hands either a parsed response or an error code back on the main thread.
 * send() queues run() on a background runner; run() builds the URL and JSON body, sets headers and
 * an optional signature, reads the reply, and ends in success() or fail(), which both post their
 * callback to the main thread. The class to parse into is fixed in the constructor from the
 * subclass's generic argument. cancel() sets a flag that run() checks before connecting and again
 * after reading the body.
 */
package com.netease.yofun.network.request;

import android.net.Uri;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.fenvonix.external.Api;
import com.netease.fenvonix.external.Lgs;
import com.netease.yofun.network.data.Response;

import fenvonix.core.DeviceInitializer;
import sdk.base.lib.runtime.HeaderStore;
import sdk.base.lib.util.ConfigManager;
import app.net.ServerAddress;
import app.sdk.util.JsonMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request<T extends Response> {

    public static final String GET = "GET";

    public static final String POST = "POST";


    public static final int DEFAULT_CONNECT_TIMEOUT = 5000;

    public static final int DEFAULT_READ_TIMEOUT = 5000;

    public final String mUrl;

    public final String mMethod;

    public Class<T> mResponseClass;

    /**
     * Volatile so that a cancel() made on the main thread is seen by the worker thread running
     * run().
     */
    public volatile boolean mStop = false;

    public Success<T> mSuccess;

    /**
     * When null, fail() shows a Toast in place of a callback; a null mSuccess means a result is
     * dropped with no notice.
     */
    public Fail mFail;

    /**
     * When true, run() adds an X-Param-sign header computed from the serialized body string.
     */
    public boolean mSign = false;

    /**
     * The copy constructor takes the default headers' entries at construction time, so headers
     * added per request do not change the shared defaults.
     */
    public final Map<String, String> mHeader = new HashMap<>(HeaderStore.getInstance().getDefaultHeaders());

    /**
     * For GET the entries become query parameters; for POST they become the JSON body. Null means
     * the data string is "", while an empty map gives "{}".
     */
    public Map<String, Object> mContent = null;

    /**
     * Http请求
     *
     * @param url    服务器地址
     * @param method Http method
     */
    @SuppressWarnings("unchecked")
    public Request(String url, String method) {
        this.mUrl = url;
        this.mMethod = method;

        // Takes the first type argument of the direct superclass where it is a concrete class, as
        // in an anonymous subclass. A plain Request, Get or Post parses into Response.
        Type genType = getClass().getGenericSuperclass();
        if (genType instanceof ParameterizedType
                && ((ParameterizedType) genType).getActualTypeArguments()[0] instanceof Class) {
            ParameterizedType pt = (ParameterizedType) genType;
            mResponseClass = (Class<T>) pt.getActualTypeArguments()[0];
        } else {
            // Falls back to the base Response, so the reply is parsed only into the fields
            // Response itself declares.
            mResponseClass = (Class<T>) Response.class;
        }
    }

    public void cancel() {
        mStop = true;
    }

    /**
     * 执行请求
     */
    @WorkerThread
    @SuppressWarnings("unchecked")
    public void run() {
        // A request cancelled before it starts reports 9002 and opens no connection.
        if (mStop) {
            fail(9002, "");
            return;
        }

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            String url = mUrl;

            // Example: content {"page": 2} on ".../game/config" gives ".../game/config?page=2",
            // with each value turned into text by String.valueOf.
            if (GET.equals(mMethod) && mContent != null && !mContent.isEmpty()) {
                Uri.Builder builder = Uri.parse(mUrl).buildUpon();
                for (String k : mContent.keySet()) {
                    builder.appendQueryParameter(k, String.valueOf(mContent.get(k)));
                }
                url = builder.build().toString();
            }

            // 创建连接
            connection = (HttpURLConnection) new URL(ServerAddress.resolve(url)).openConnection();

            // 设置连接
            connection.setRequestMethod(mMethod);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);

            // 构建content，转换成json字符串
            JSONObject jsonObject = new JSONObject();
            // The JSON body is built for GET as well; it is not sent, but it is what gets signed.
            if (mContent != null) {
                for (String key : mContent.keySet()) {
                    Object value = mContent.get(key);
                    // Only these types are accepted; a Boolean or a null value throws here, and
                    // the general catch reports it as 9003 with the message "illegal request
                    // content".
                    if (value instanceof Number
                            || value instanceof CharSequence
                            || value instanceof JSONObject
                            || value instanceof JSONArray) {
                        jsonObject.put(key, value);
                    } else if (value instanceof Map) {
                        //noinspection unchecked
                        jsonObject.put(key, new JSONObject((Map) value));
                    } else if (value instanceof List) {
                        jsonObject.put(key, new JSONArray((List) value));
                    } else {
                        throw new IllegalArgumentException("illegal request content");
                    }
                }
            }
            String data = mContent == null ? "" : jsonObject.toString();

            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");

            // 添加签名
            if (mSign) {
                // For GET the signature covers the JSON form of the content, not the query string
                // that is actually sent.
                mHeader.put("X-Param-sign",
                        ConfigManager.sign(HeaderStore.getInstance().getSignKey(), data));
            }

            // 添加请求头
            for (String key : mHeader.keySet()) {
                // These are set after Content-Type and Accept, so an entry in mHeader with either
                // name replaces the value set above.
                connection.setRequestProperty(key, mHeader.get(key));
            }

            // 写入数据
            if (POST.equals(mMethod) && !TextUtils.isEmpty(data)) {
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(data.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();
            }

            Lgs.v(mUrl, mHeader, data);

            // 收到返回值
            int code = connection.getResponseCode();

            Lgs.v(mUrl, "responseCode", code);

            // Both 2xx and 3xx codes are read as a normal reply body.
            if (code >= 200 && code < 400) {
                StringBuilder builder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                String line;
                // readLine strips line breaks, so the lines are joined with no separators; this
                // still parses for JSON.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String res = builder.toString();

                Lgs.v(mUrl, "response", res);

                // A cancel that arrives while the body is being read still ends in 9002, and the
                // body is not parsed.
                if (mStop) {
                    fail(9002, "");
                } else {
                    // 处理返回值
                    T response = JsonMapper.fromJson(res, mResponseClass);

                    if (response != null) {
                        success(response);
                    } else {
                        Lgs.e(mUrl, "INVALID RESPONSE");
                        // A reply the mapper cannot turn into the target class is reported as
                        // 9000.
                        fail(9000, "");
                    }
                }
            } else {
                StringBuilder builder = new StringBuilder();
                // If the server sent no error body, getErrorStream() gives null, the reader
                // throws, and the general catch reports 9003.
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                Lgs.v(mUrl, "response", builder);

                String res = builder.toString();

                // An error body that is not JSON throws JSONException, which is reported as 9003
                // with an empty message.
                JSONObject object = new JSONObject(res);

                int errorCode = object.optInt("code", 400);
                // Without a "code" key the value defaults to 400 and falls through to 9003;
                // without "msg" the message is the HTTP reason phrase.
                String errorMsg = object.optString("msg", connection.getResponseMessage());

                int rCode;
                // Maps server codes to client codes. Example: {"code":4003,"msg":"x"} gives
                // fail(9006, "x"). Code 1008 first clears the init cache and then falls through to
                // 9000.
                switch (errorCode) {
                    case 1008:
                        DeviceInitializer.clearInitCache();
                        // 继续执行，与5001/5006相同
                    case 5001:
                    case 5006:
                        rCode = 9000;
                        break;
                    case 4002:
                    case 4003:
                    case 4004:
                        rCode = 9006;
                        break;
                    default:
                        rCode = 9003;
                }

                fail(rCode, errorMsg);
            }

        } catch (JSONException e) {
            Lgs.e(e);
            fail(9003, "");
        } catch (Exception e) {
            Lgs.e(e);
            // Any other failure, such as a timeout or a bad URL, passes its exception message
            // through with 9003.
            fail(9003, e.getMessage());
        } finally {
            // 终止请求
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 主线程发送
     *
     * @return 请求本身
     */
    @UiThread
    public Request send() {
        // Returns at once; the outcome arrives later through the callbacks on the main thread.
        HeaderStore.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                Request.this.run();
            }
        });
        return this;
    }


    /**
     * 始终返回 null
     *
     * @return 返回值
     */
    public T test() {
        return null;
    }

    /**
     * 返回错误详情
     *
     * @param code          错误码
     * @param msg           错误信息
     */
    @WorkerThread
    private void fail(final int code, final String msg) {
        Lgs.v(mUrl, "fail", code, msg);
        HeaderStore.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mFail != null) {
                    mFail.onFail(code, msg);
                } else {
                    // Without a fail callback, the message and code are shown together; for
                    // example, a cancel shows "[错误#9002]" because its message is empty.
                    Toast.makeText(Api.getInstance().getApplication(),
                            String.format(Locale.getDefault(), "%s[错误#%s]",
                                    msg, code),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 返回正确结果
     *
     * @param resp 返回类型
     */
    @WorkerThread
    private void success(final T resp) {
        Lgs.v(mUrl, "success", resp);
        HeaderStore.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, so the success callback may update the UI directly.
                if (mSuccess != null)
                    mSuccess.onSuccess(resp);
            }
        });
    }

}
