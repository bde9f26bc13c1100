/*
 * Sends an ApiRequest over HttpURLConnection and reports either the parsed reply or an error to a
 * ResponseCallback. execute resolves the URL and copies the player-info headers onto the
 * connection. It then adds a nonce and a seconds timestamp, signs the method, query, headers and
 * body with RequestSigner, and sends the request. A status from a fixed success set leads to the
 * body being read and mapped by JsonMapper into the request's response class. Any other status, or
 * an I/O failure, goes to onError, and the call blocks its thread until done.
 */
package app.net.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import app.net.ServerAddress;
import app.sdk.util.SystemInfo;
import app.sdk.util.JsonMapper;
import app.sdk.util.Logger;

public class UrlConnectionClient implements HttpClient {

    /**
     * Timeouts are in milliseconds, 5000 each unless the two-argument constructor sets them, and
     * execute applies them to each connection.
     */
    public int readTimeout = 5000;
    public int connectTimeout = 5000;

    public UrlConnectionClient() {
    }

    public UrlConnectionClient(int readTimeout, int connectTimeout) {
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void execute(ApiRequest request, ResponseCallback callback) {
        Logger.debug("request url: " + request.getUrl());
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(ServerAddress.resolve(request.getUrl()));

            connection = (HttpURLConnection) url.openConnection();

            // The signed header set is the player-info map plus X-Client-Nonce and X-Client-Ts,
            // matching what is set on the connection. X-Client-Sign and Content-Type are sent but
            // not signed.
            LinkedHashMap<String, String> headers = SystemInfo.getPlayerInfo();
            LinkedHashMap<String, String> auth_headers = SystemInfo.getPlayerInfo();
            if (auth_headers == null) {
                // null when the emulator properties could not be read at all
                auth_headers = new LinkedHashMap<>();
            }
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            //各headers鉴权
            String nonce = RequestSigner.generateNonce(8);
            connection.setRequestProperty("X-Client-Nonce", nonce);
            auth_headers.put("X-Client-Nonce", nonce);

            // The timestamp is whole epoch seconds, so 12345678 ms becomes "12345", unlike the
            // nonce, which carries milliseconds.
            String timestamp = String.valueOf(System.currentTimeMillis()/ 1000);
            connection.setRequestProperty("X-Client-Ts", timestamp);
            auth_headers.put("X-Client-Ts", timestamp);

            String path_qs = request.getQuery();
            Log.d("UrlConnectionClient", "execute: path_qs = " + path_qs);

            String sign_headers_str = RequestSigner.buildSignString(auth_headers);
            Log.d("UrlConnectionClient", "execute: sign_headers_str = " + sign_headers_str);

            String body_str = "";
            // Only a non-empty POST body enters the signature, and every other method is signed
            // with an empty body.
            if ("POST".equals(request.getMethod()) && !TextUtils.isEmpty(request.getBody())) {
                body_str = request.getBody();
            }
            Log.d("UrlConnectionClient", "execute: body_str = " + body_str);

            //对待签名字符串做HmacSHA256签名，转成16进制
            String sign_str = RequestSigner.signRequest(request.getMethod().toUpperCase(), path_qs, sign_headers_str, body_str);
            // All signing headers must be set before getOutputStream or getResponseCode connects,
            // because HttpURLConnection rejects header changes once connected.
            connection.setRequestProperty("X-Client-Sign", sign_str);
            Log.d("UrlConnectionClient", "execute: sign_str = " + sign_str);

            connection.setRequestMethod(request.getMethod());
            // Set before the body is written, as writing opens the connection.
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            if ("POST".equals(request.getMethod())) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.writeBytes(request.getBody());
                out.close();
            }

            // For non-POST requests this call is what sends the request, and it then reads the
            // status line.
            int statusCode = connection.getResponseCode();
            Logger.debug("response code: " + statusCode);
            // Accepts 200, 201, 202, 204, 205 and 206. Any other status goes to onError with the
            // server's message, and the finally block still disconnects.
            if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_ACCEPTED && statusCode != HttpURLConnection.HTTP_CREATED && statusCode != HttpURLConnection.HTTP_NO_CONTENT && statusCode != HttpURLConnection.HTTP_RESET
                    && statusCode != HttpURLConnection.HTTP_PARTIAL) {
                Logger.warn("response code not valid, response message: " + connection.getResponseMessage());
                if (callback != null) {
                    callback.onError(new Exception(connection.getResponseMessage()));
                }
                return;
            }

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            //把从服务器获取的输入流保存到StringBuilder
            StringBuilder response = new StringBuilder();
            String line;
            //把输入流保存在String
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            String jsonResult = response.toString();
            Logger.debug("response content: " + jsonResult);

            if (callback != null) {
                // Parsing runs only when a callback exists, and a runtime failure inside
                // JsonMapper is not caught by the handlers below.
                Object resp = JsonMapper.fromJson(jsonResult, request.getResponseClass());
                callback.onResponse(resp);
            }
        } catch (MalformedURLException e) {
            Logger.logError(e);
            if (callback != null) {
                callback.onError(e);
            }
        } catch (ProtocolException e) {
            Logger.logError(e);
            if (callback != null) {
                callback.onError(e);
            }
        } catch (IOException e) {
            Logger.logError(e);
            if (callback != null) {
                callback.onError(e);
            }
        } finally {
            // Runs on every path, including the early return for a bad status, closing the reader
            // if one was opened and then releasing the connection.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.logError(e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
