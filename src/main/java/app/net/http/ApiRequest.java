/*
 * Holds one request's URL, API path, HTTP method, body, base URL and the class that its JSON reply
 * is parsed into, and getQuery derives the query part that gets signed.
 */
package app.net.http;

import android.text.TextUtils;

//发送到服务器的请求的数据
public class ApiRequest {
  public String url;

  public String path;
  public String method;
  public String body;
  public String baseUrl;
  public Class responseClass;

  public ApiRequest(String url,String path, String method, String body, String baseUrl, Class responseClass) {
    this.url = url;
    this.path = path;
    this.method = method;
    this.body = body;
    this.baseUrl = baseUrl;
    this.responseClass = responseClass;
  }

  public Class getResponseClass() {
    return responseClass;
  }

  public String getUrl() {
    return url;
  }

  public String getMethod() {
    return method;
  }

  public String getBody() {
    return body;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public String getQuery() {
    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(url)) {
      // 从url中去掉去除了"/api/v1/"前缀的path
      String relativePath = path.replace("/api/v1/", "");
      // Removes the relative path from the URL. For example, path "/api/v1/user/info" with url
      // "user/info?id=3" gives "?id=3". A URL equal to the relative path, or a null or empty path
      // or url, yields "".
      String query = url.replace(relativePath, "");
      if (!TextUtils.isEmpty(query)) {
        return query;
      }
    }
    return "";
  }
}
