/*
 * Builds the OkHttp client for upload calls, aimed at EnvironmentConfig.HOST_URL with its cache
 * under FileConstants.CACHE_PATH. Each request first goes through RequestInterceptor, which adds
 * identity and version headers. When the body is multipart, the interceptor also puts shared form
 * fields in front of the original parts. It signs the shared fields plus each text part through
 * AppHttpConfig.getMD5Sign and adds the result as a _sign part. printParams logs the URL and
 * signed fields with the token masked.
 */
package com.galmeto.base.config;

import com.tortenex.deviceunique.UUIDUtils;
import com.quararen.http.DefaultHttpConfig;
import com.quararen.renovace2.Util.RenovaceLogUtil;
import com.quararen.renovace2.interceptor.RenovaceLogInterceptor;
import com.quararen.ut.AppCache;
import com.quararen.ut.AppUtil;
import com.quararen.ut.OsInfoUtil;
import com.quararen.ut.TimeUtil;
import com.quararen.ut.constans.FileConstants;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.ChannelUtil;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class UploadHttpConfig extends DefaultHttpConfig {
    @Override
    protected String cachePath() {
        return FileConstants.CACHE_PATH;
    }

    @Override
    public OkHttpClient client() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // The rewrite is an application interceptor and the logger a network interceptor, so
        // OkHttp runs the rewrite first and the logger sees the finished headers and body.
        client.addInterceptor(new RequestInterceptor());
        client(client);
        client.addNetworkInterceptor(new RenovaceLogInterceptor());
        client.retryOnConnectionFailure(true);
        client.connectTimeout(5000, TimeUnit.MILLISECONDS);
        return client.build();
    }

    @Override
    protected String getBaseUrl() {
        return EnvironmentConfig.HOST_URL;
    }

    private static class RequestInterceptor implements Interceptor {
        /**
         * These values are read once, when the class is first initialised, and stay fixed for the
         * process; user id and token are instead read on each call to intercept.
         */
        private static String channel = ChannelUtil.getChannel(AppCache.getApp());
        private static String imei = UUIDUtils.getDeviceId(AppCache.getApp());
        private static int appVersion = AppUtil.getVersionCode(AppCache.getApp());
        private static String appId = "" + BaseApplication.Companion.getAppId();
        /**
         * Matches text wrapped in double quotes, such as the "desc" in name="desc".
         */
        private static String quotePattern = "\"(.*)\"";

        /**
         * Serialises the body into an in-memory buffer and decodes it as UTF-8; an IOException
         * yields an empty string, so that field is signed with an empty value instead of failing
         * the request.
         */
        private String readBody(RequestBody requestBody) {
            Buffer buffer = new Buffer();
            try {
                requestBody.writeTo(buffer);
                return buffer.readUtf8();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                buffer.clear();
            }
        }

        /**
         * Parses the first header of a part as semicolon-separated key=value pairs; if that header
         * contains filename the part is skipped, so file contents never enter the signed map.
         */
        private void collectPartField(MultipartBody.Part p, Map<String, String> data) {
            RequestBody requestBody = p.body();
            Headers headers = p.headers();
            if (headers.size() > 0) {
                String headerInfo = headers.value(0);
                if (headerInfo.contains("filename")) {
                    return;
                }
                // For form-data; name="desc" the split gives "form-data" and " name="desc""; only
                // the second holds '=', so the map gets key name with value "desc".
                String[] infos = headerInfo.split(";");
                Map<String, String> map = new HashMap<>();
                for (String ss : infos) {
                    if (ss.contains("=")) {
                        String[] dd = ss.split("=");
                        map.put(dd[0].trim(), dd[1].trim());
                    }
                }
                String name = map.get("name");
                Matcher matcher = Pattern.compile(quotePattern).matcher(name);
                // When quotes are present the first and last characters are dropped, turning
                // "desc" into desc.
                if (matcher.find()) {
                    name = name.substring(1, name.length() - 1);
                }
                // If the name equals a shared key, the value used for signing becomes this part's
                // value.
                data.put(name, readBody(requestBody));
            }
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Headers are added to every request, but only multipart bodies are rebuilt and
            // signed; any other body passes through unchanged.
            Request.Builder builder = chain.request().newBuilder();
            Request request =
                    builder.addHeader("LID", UserInfoManager.INSTANCE.getUserId() + "")
                            .addHeader("AUTHORIZECODE", UserInfoManager.INSTANCE.getUserToken())
                            .addHeader("v", appVersion + "")
                            .addHeader("app", appId)
                            .addHeader("User-Agent", "qiyuLive/3.0.0 (Android; http/3.2.0)")
                            .build();

            // Captured here so the rebuilt request at the end keeps the headers just added.
            Headers headers = request.headers();
            // Natural string order keeps keys sorted as app, device, imei, randstr, timestamp,
            // token, tune, which fixes both the order of the shared form parts and the order
            // handed to the signer.
            Map<String, String> map = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            //构建公共请求参数
            if (UserInfoManager.INSTANCE.getUserId() > 0) {
                // For a user id of zero or less no token field is sent or signed.
                map.put("token", UserInfoManager.INSTANCE.getUserToken());
            }
            map.put("device", OsInfoUtil.getDevice());
            map.put("imei", imei);
            map.put("tune", channel);
            map.put("app", appId);
            map.put("timestamp", TimeUtil.getTimestamp() + "");
            // nextInt(999999) returns 0 to 999998, the modulo leaves that unchanged, and +1 shifts
            // the range to 1 to 999999.
            map.put("randstr", String.valueOf((new Random().nextInt(999999) % 999999 + 1)));
            RequestBody requestBody = request.body();
            if (requestBody instanceof MultipartBody) {
                MultipartBody mb = (MultipartBody) requestBody;
                MultipartBody.Builder builder2 = new MultipartBody.Builder();
                builder2.setType(MultipartBody.FORM);
                Set<String> keySet = map.keySet();
                for (String key : keySet) {
                    builder2.addFormDataPart(key, map.get(key));
                }
                // Original parts, file parts included, follow the shared fields in their own
                // order, while only their text fields join the signed map.
                for (int i = 0; i < mb.size(); i++) {
                    collectPartField(mb.part(i), map);
                    builder2.addPart(mb.part(i));
                }
                String _sign = AppHttpConfig.getMD5Sign(map);
                RequestBody nbody = builder2.addFormDataPart("_sign", _sign).build();
                String url = request.url().uri().toString();
                RenovaceLogUtil.log(String.format("url: { %s }", url));
                printParams(map, _sign);
                // post replaces the method and body with the rebuilt multipart body, and headers
                // restores the ones captured above.
                request = request.newBuilder().headers(headers).post(nbody).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Writes each entry on its own line and then the signature; a null or empty map logs nothing.
     */
    private static void printParams(Map<String, String> params, String sign) {
        if (params != null && params.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append("\n");
                // the user token is not written to the log
                String value = "token".equals(entry.getKey()) ? "***" : entry.getValue();
                builder.append(entry.getKey() + "=" + value);
            }
            builder.append("\n").append("_sign=" + sign);
            String log = String.format("Params: { %s }", builder.toString());
            RenovaceLogUtil.log(log);
        }
    }
}
