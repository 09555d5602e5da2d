/*
 * Configures the app's Retrofit/OkHttp stack: a Gson converter factory that reshapes empty "data"
 * containers in responses, and an OkHttpClient whose RequestInterceptor adds device and user
 * headers and common parameters to each request. RequestInterceptor collects those parameters in a
 * sorted TreeMap and passes them with the request to ParamsContext, which picks GetRequestParams
 * or PostRequestParams by HTTP method. The chosen strategy merges the request's own query, form or
 * multipart text values into the same map, signs the whole map with getMD5Sign and appends the
 * result as "_sign". Methods other than GET and POST make the interceptor throw.
 */
package com.galmeto.base.config;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.tortenex.deviceunique.UUIDUtils;
import com.quararen.http.DefaultHttpConfig;
import com.quararen.renovace2.Renovace;
import com.quararen.renovace2.Util.RenovaceLogUtil;
import com.quararen.renovace2.cache.HttpCache;
import com.quararen.renovace2.interceptor.CacheInterceptor;
import com.quararen.renovace2.interceptor.MainInterceptor;
import com.quararen.renovace2.interceptor.RenovaceLogInterceptor;
import com.quararen.ut.AppCache;
import com.quararen.ut.AppUtil;
import com.quararen.ut.OsInfoUtil;
import com.quararen.ut.TimeUtil;
import com.quararen.ut.constans.FileConstants;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.encrypt.Base64Utils;
import com.galmeto.base.encrypt.Md5;
import com.galmeto.base.encrypt.RSAEncrypt;
import com.galmeto.base.encrypt.RSAUtils;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.ChannelUtil;
import com.galmeto.base.utils.Utility;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class AppHttpConfig extends DefaultHttpConfig {
    /**
     * Base64 body of the RSA public key that getMD5Sign parses on every call with
     * RSAEncrypt.loadPublicKey; the embedded line breaks are part of the string passed to that
     * parser.
     */
    private static String PUCLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxjvpHWUiuT+sGcNu715B\n" +
            "brBpsdtnVYcx/LyLWPgg+a3uG7H8d9PObQsplI8qdRGOhH7dl27dJ3Um81CSfnsg\n" +
            "Uo5lxSQALDYzEFc9LObeL3xqi82ngJ1GmCfmPC01Vr4UdD/RCU9OUWiCKDvk9ioe\n" +
            "Rt31Cud0zdkX9uI0Q6wEXPm/sPDK+QFWYeHLixlu2Wi4C+BKXFqppY+5U1DbIwcW\n" +
            "D7q6IEaxMrMl19eNsgDWPsH2JWsaduTR+MgUc30Ws8lvfWpjfovrUdp4fap14keK\n" +
            "xSVVP2SRHY/QaE4rR5liMCjVAbr6R+jvlwQKL0Z1cw3vHXYqC9G0jOCz4XX2UhpN\n" +
            "6QIDAQAB";

    /**
     * Only one factory is registered, so AppConverFc converts every request body and response body
     * Retrofit asks for, using the Gson instance held by Renovace.
     */
    @Override
    protected List<Converter.Factory> getConverterFactories() {
        List<Converter.Factory> factories = new ArrayList<>();
        factories.add(new AppConverFc(Renovace.getGson()));
        return factories;
    }

    /**
     * Application interceptors run in the order they are added, so RequestInterceptor adds headers
     * and computes the signature before MoreBaseUrlInterceptor swaps the host, and
     * LoggingUpLoaderInterceptor and CacheInterceptor see the signed request;
     * RenovaceLogInterceptor is a network interceptor and sees the request as finally sent.
     */
    @Override
    public OkHttpClient client() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new MainInterceptor());
        builder.addInterceptor(new RequestInterceptor());
        // The inherited client(builder) receives the same builder after MainInterceptor and
        // RequestInterceptor are in place, so anything it registers runs after them.
        client(builder);
        //添加多baseUrl拦截器
        builder.addInterceptor(new MoreBaseUrlInterceptor());
        builder.addNetworkInterceptor(new RenovaceLogInterceptor());
        //添加用户日志上传拦截器
        builder.addInterceptor(new LoggingUpLoaderInterceptor());
        builder.addInterceptor(new CacheInterceptor());
        builder.cache(HttpCache.getCache(cachePath()));
        // Connection failures are retried and connecting is limited to five seconds; no read or
        // write timeout is set here.
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    @Override
    protected String cachePath() {
        return FileConstants.CACHE_PATH;
    }


    /**
     * Adds fixed device and app headers plus per-request user headers, then builds the common
     * parameter map and signs the request through ParamsContext.
     */
    private static class RequestInterceptor implements Interceptor {

        /**
         * These device-level values are static and filled once by the static initializer when
         * client() first creates a RequestInterceptor, so AppCache must already hold a context by
         * then, and later changes are not picked up.
         */
        private static String channel;
        private static String deviceUuid;
        private static int versionCode;
        private static String versionName;
        private static String appId;

        static {
            channel = ChannelUtil.getChannel(AppCache.getContext());
            deviceUuid = UUIDUtils.getDeviceUuid(AppCache.getContext());
            versionCode = AppUtil.getVersionCode(AppCache.getContext());
            versionName = AppUtil.getVersionName(AppCache.getContext());
            appId = BaseApplication.Companion.getAppId() + "";
        }


        /**
         * User id and token are read from UserInfoManager on each call, so a login or logout takes
         * effect on the next request; addHeader appends, so a header the caller already set is
         * sent with a second value.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request finalRequest = request.newBuilder()
                    .addHeader("DEVICE", OsInfoUtil.getDevice())
                    .addHeader("UUID", deviceUuid)
                    .addHeader("app", appId)
                    .addHeader("v", versionCode + "")
                    .addHeader("LID", UserInfoManager.INSTANCE.getUserId() + "")
                    .addHeader("OS", "Android " + Build.VERSION.RELEASE)
                    .addHeader("TUNE", channel)
                    .addHeader("LANGUAGE", Utility.getLanguage())
                    .addHeader("COUNTRY", Locale.getDefault().getCountry())
                    .addHeader("AUTHORIZECODE", UserInfoManager.INSTANCE.getUserToken())
                    .addHeader("User-Agent", "qiyuLive/" + versionCode + " (Android; http/" + appId + ")").build();
            // The comparator is plain String ordering, so keys iterate alphabetically (app,
            // device, imei, randstr, timestamp, token, tune); formatUrlMap concatenates in this
            // order, so the signing string does not depend on insertion order.
            Map<String, String> params = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            // The token parameter is sent and signed only when the user id is positive.
            if (UserInfoManager.INSTANCE.getUserId() > 0) {
                params.put("token", UserInfoManager.INSTANCE.getUserToken());
            }
            params.put("device", OsInfoUtil.getDevice());
            params.put("imei", deviceUuid);
            params.put("tune", channel);
            params.put("app", appId);
            params.put("timestamp", TimeUtil.getTimestamp() + "");
            Random rand = new Random();
            // nextInt(999999) yields 0..999998, the modulo leaves it unchanged, and +1 shifts it
            // to 1..999999; e.g. 0 becomes "1" and 999998 becomes "999999".
            params.put("randstr", String.valueOf(rand.nextInt(999999) % 999999 + 1));
            ParamsContext context = new ParamsContext(finalRequest, params);
            // The returned request replaces the original for the rest of the chain; by then the
            // params map has been extended with the request's own values.
            Request afterRequst = context.execute();
            return chain.proceed(afterRequst);
        }
    }

    /**
     * Strategy contract: implementations add the request's own parameters into the passed map,
     * which is mutated in place, and return a rebuilt request carrying the common parameters and
     * "_sign".
     */
    private interface IRequestParam {
        Request applyParams(Request request, Map<String, String> params);
    }

    /**
     * Rewrites only FormBody and MultipartBody bodies; any other POST body, such as the JSON
     * produced by GsonRequestBodyConverter, is returned untouched and gets no "_sign".
     */
    private static class PostRequestParams implements IRequestParam {

        @Override
        public Request applyParams(Request request, Map<String, String> params) {
            RequestBody body = request.body();
            if (body instanceof FormBody) {
                FormBody.Builder builder = new FormBody.Builder();
                FormBody bd = (FormBody) request.body();
                // Form fields are put after the common parameters, so a form field with the same
                // name as a common parameter replaces it in both the new body and the signature.
                for (int i = 0; i < bd.size(); i++) {
                    params.put(bd.name(i), bd.value(i));
                }
                // The body is rebuilt from the TreeMap alone, so fields are sent in alphabetical
                // order and each name appears once.
                for (String key : params.keySet()) {
                    builder.add(key, params.get(key));
                }
                // The signature is computed before "_sign" is added, so it never covers itself.
                String sign = getMD5Sign(params);
                builder.add("_sign", sign);
                RequestBody formBody = builder.build();
                RenovaceLogUtil.log(String.format("url: { %s }", request.url().uri().toString()));
                printParams(params, sign);
                request = request.newBuilder()
                        .post(formBody)
                        .build();
            }
            if (body instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) body;
                // A fresh builder also gets a fresh boundary, so the multipart body is fully
                // rebuilt: common parameters first as text parts, then the original parts copied
                // by parsePart.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                for (String key : params.keySet()) {
                    builder.addFormDataPart(key, params.get(key));
                }

                // parsePart copies each part and records text-part values in params, so the
                // signature computed next covers common and original text values but not file
                // contents.
                for (int i = 0; i < multipartBody.size(); i++) {
                    MultipartBody.Part part = multipartBody.part(i);
                    parsePart(builder, part, params);
                }
                String sign = getMD5Sign(params);
                builder.addFormDataPart("_sign", sign);
                MultipartBody formBody = builder.build();
                RenovaceLogUtil.log(String.format("url: { %s }", request.url().uri().toString()));
                printParams(params, sign);
                request = request.newBuilder()
                        .post(formBody)
                        .build();
            }


            return request;
        }
    }

    /**
     * Copies a part, or each inner part of a nested multipart body, into builder and, unless its
     * first header value contains "filename", records name and UTF-8 text in params. The name
     * comes from that header value: form-data; name="age" splits on ";" and "=" into name ->
     * "\"age\"", and the quote check turns it into age.
     */
    private static void parsePart(MultipartBody.Builder builder, MultipartBody.Part part, Map<String, String> params) {
        RequestBody body = part.body();
        Headers headers = part.headers();
        if (body instanceof MultipartBody) {
            MultipartBody multipartBody = (MultipartBody) body;
            its:
            for (MultipartBody.Part p : multipartBody.parts()) {
                RequestBody proguardBody = p.body();
                Headers pHeader = p.headers();

                // The inner part is added before the filename check, so file parts are still sent
                // even though they are left out of the signature.
                builder.addPart(p);
                if (pHeader.size() > 0) {
                    String keys = pHeader.value(0);
                    if (keys.contains("filename")) {
                        // Moves on to the next inner part; the label names this loop, the only one
                        // here.
                        continue its;
                    }
                    String[] keysChild = keys.split(";");
                    Map<String, String> nameMap = new HashMap<>();
                    for (String da : keysChild) {
                        if (da.contains("=")) {
                            String[] das = da.split("=");
                            nameMap.put(das[0].trim(), das[1].trim());
                        }
                    }
                    String name = nameMap.get("name");
                    // The pattern matches a double-quoted run; when found, the first and last
                    // characters are dropped, e.g. "\"age\"" becomes "age".
                    if (Pattern.compile(reg).matcher(name).find()) {
                        name = name.substring(1, name.length() - 1);
                    }
                    // The value signed is the part body decoded as UTF-8 text.
                    params.put(name, bodyToString(proguardBody));
                }

            }
        } else {
            if (headers.size() > 0) {
                builder.addPart(part);
                String keys = headers.value(0);
                if (keys.contains("filename")) {
                    return;
                }
                String[] keysChild = keys.split(";");
                Map<String, String> nameMap = new HashMap<>();
                for (String da : keysChild) {
                    if (da.contains("=")) {
                        String[] das = da.split("=");
                        nameMap.put(das[0].trim(), das[1].trim());
                    }
                }
                String name = nameMap.get("name");
                if (Pattern.compile(reg).matcher(name).find()) {
                    name = name.substring(1, name.length() - 1);
                }
                params.put(name, bodyToString(body));
            }
        }
    }

    /**
     * Appends the common parameters to the URL query, merges the URL's existing query pairs into
     * the map, and adds "_sign" computed over the union.
     */
    private static class GetRequestParams implements IRequestParam {

        @Override
        public Request applyParams(Request request, Map<String, String> params) {
            HttpUrl url = request.url();
            HttpUrl.Builder httpUrlBuilder = url.newBuilder();
            // Common parameters are written to the URL before the existing query pairs are merged
            // into the map, so the original pairs, already in the URL, are not appended twice;
            // their values are passed as already encoded.
            for (String key : params.keySet()) {
                httpUrlBuilder.addEncodedQueryParameter(key, params.get(key));
            }
            for (int i = 0; i < url.querySize(); i++) {
                // Existing query values go in decoded, and a repeated name keeps only its last
                // value in the map.
                params.put(url.queryParameterName(i), url.queryParameterValue(i));
            }
            String sign = getMD5Sign(params);
            // Unlike the common parameters, the signature is added with encoding, since Base64
            // text can contain '+', '/' and '='.
            httpUrlBuilder.addQueryParameter("_sign", sign);
            // Logs the incoming URL, without the common parameters and "_sign" added above.
            RenovaceLogUtil.log(String.format("url: %s", url.uri().toString()));
            printParams(params, sign);
            request = request.newBuilder().url(httpUrlBuilder.build()).build();
            return request;
        }
    }

    /**
     * Per-request holder pairing the request with the common parameter map; execute() chooses the
     * strategy from the HTTP method and applies it.
     */
    private static class ParamsContext {
        private Request request;
        private IRequestParam strategy;
        private Map<String, String> params;

        public ParamsContext(Request request, Map<String, String> params) {
            this.request = request;
            this.params = params;
        }

        public Request execute() {
            String method = request.method().toUpperCase();
            switch (method) {
                case "GET":
                    strategy = new GetRequestParams();
                    break;
                case "POST":
                    strategy = new PostRequestParams();
                    break;
                // Any other method (PUT, DELETE, HEAD and so on) throws from inside
                // RequestInterceptor, so such calls fail before reaching the network.
                default:
                    throw new RuntimeException("not support request method");
            }
            return strategy.applyParams(request, params);
        }
    }

    /**
     * Serialises a body into an in-memory Okio buffer and decodes it as UTF-8; on IOException it
     * returns "", so the part is signed with an empty value.
     */
    private static String bodyToString(final RequestBody request) {
        final Buffer buffer = new Buffer();
        try {
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            buffer.clear();
        }
    }

    /**
     * Joins entries as key=value pairs separated by "&" in the map's iteration order, skipping
     * null keys, optionally URL-encoding values and lowercasing keys; e.g. a="1 2", b="x*" with
     * encoding gives "a=1+2&b=x%2A". Any exception, such as a null value under encoding, yields
     * null instead of a string.
     */
    private static String formatUrlMap(Map<String, String> paraMap,
                                       boolean urlEncode, boolean keyToLower) {
        try {
            StringBuilder buf = new StringBuilder();
            for (Map.Entry<String, String> kv : paraMap.entrySet()) {
                if (kv.getKey() != null) {
                    String key = kv.getKey();
                    String val = kv.getValue();
                    if (urlEncode) {
                        // URLEncoder leaves '*' unescaped, so it is replaced by hand here.
                        val = java.net.URLEncoder.encode(val, "utf-8").
                                replace("*", "%2A").replace(":", "%3A");
                    }
                    if (keyToLower) {
                        buf.append(key.toLowerCase()).append("=").append(val);
                    } else {
                        buf.append(key).append("=").append(val);
                    }
                    buf.append("&");
                }
            }
            String buff = buf.toString();
            // Drops the trailing "&"; an empty map gives "".
            if (!buff.isEmpty()) {
                buff = buff.substring(0, buff.length() - 1);
            }
            return buff;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the "_sign" value: the encoded key=value string is URL-encoded again, Base64-encoded,
     * hashed with Md5.md5, RSA-encrypted with PUCLIC_KEY and Base64-encoded once more. For "a=1+2"
     * the second encoding gives "a%3D1%2B2" before Base64. Any failure is printed and the method
     * returns null.
     */
    public static String getMD5Sign(Map<String, String> params) {
        String MD5Sign = null;
        try {
            String content = formatUrlMap(params, true, false);
            String build = Base64Utils.encode(URLEncoder.encode(content, "UTF-8").getBytes());
            String md5 = Md5.md5(build);
            // The key is parsed from the string on every call; nothing is cached.
            PublicKey pub = RSAEncrypt.loadPublicKey(PUCLIC_KEY);
            byte[] resBytes = md5.getBytes();
            byte[] enbyte2s = RSAUtils.encryptData(resBytes, pub);
            MD5Sign = Base64Utils.encode(enbyte2s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MD5Sign;
    }

    /**
     * Pattern text for a double-quoted run, compiled anew in each name check.
     */
    private static String reg = "\"(.*)\"";

    /**
     * Records names and text values like the three-argument overload but adds nothing to a
     * builder; inside a nested multipart body, a part whose first header value contains "filename"
     * ends the whole scan with return rather than skipping only that part.
     */
    private static void parsePart(MultipartBody.Part part, Map<String, String> params) {
        RequestBody body = part.body();
        Headers headers = part.headers();
        if (body instanceof MultipartBody) {
            MultipartBody multipartBody = (MultipartBody) body;
            for (MultipartBody.Part p : multipartBody.parts()) {
                RequestBody proguardBody = p.body();
                Headers pHeader = p.headers();
                if (pHeader.size() > 0) {
                    String keys = pHeader.value(0);
                    if (keys.contains("filename")) {
                        return;
                    }
                    String[] keysChild = keys.split(";");
                    Map<String, String> nameMap = new HashMap<>();
                    for (String da : keysChild) {
                        if (da.contains("=")) {
                            String[] das = da.split("=");
                            nameMap.put(das[0].trim(), das[1].trim());
                        }
                    }
                    String name = nameMap.get("name");
                    if (Pattern.compile(reg).matcher(name).find()) {
                        name = name.substring(1, name.length() - 1);
                    }
                    params.put(name, bodyToString(proguardBody));
                }

            }
        } else {
            if (headers.size() > 0) {
                String keys = headers.value(0);
                if (keys.contains("filename")) {
                    return;
                }
                String[] keysChild = keys.split(";");
                Map<String, String> nameMap = new HashMap<>();
                for (String da : keysChild) {
                    if (da.contains("=")) {
                        String[] das = da.split("=");
                        nameMap.put(das[0].trim(), das[1].trim());
                    }
                }
                String name = nameMap.get("name");
                if (Pattern.compile(reg).matcher(name).find()) {
                    name = name.substring(1, name.length() - 1);
                }
                params.put(name, bodyToString(body));
            }
        }
    }

    /**
     * Logs each parameter on its own line followed by the signature; a null or empty map logs
     * nothing.
     */
    private static void printParams(Map<String, String> params, String sign) {
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder();

            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append("\n");
                // the user token is not written to the log
                String value = "token".equals(e.getKey()) ? "***" : e.getValue();
                sb.append(e.getKey() + "=" + value);
            }
            sb.append("\n");
            sb.append("_sign=" + sign);
            String msg = String.format("Params: { %s }", sb.toString());
            RenovaceLogUtil.log(msg);
        }
    }

    /**
     * Base URL for Retrofit; requests with the urlname header "upload" have scheme, host and port
     * replaced by MoreBaseUrlInterceptor.
     */
    @Override
    protected String getBaseUrl() {
        return EnvironmentConfig.HOST_URL;
    }

    /**
     * Looks up a Gson TypeAdapter for the requested type and wraps it in the JSON request
     * converter or the data-patching response converter.
     */
    private static class AppConverFc extends Converter.Factory {

        private Gson gson;

        public AppConverFc(Gson gson) {
            this.gson = gson;
        }

        @Override
        public retrofit2.Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                        Annotation[] methodAnnotations, Retrofit retrofit) {
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new GsonRequestBodyConverter<>(gson, adapter);
        }

        @Override
        public retrofit2.Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new GsonResponseBodyConverter<>(gson, type, adapter);
        }
    }


    private static final class GsonRequestBodyConverter<T> implements retrofit2.Converter<T, RequestBody> {
        /**
         * JSON 请求数据类型
         */
        private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        /**
         * 字符集
         */
        private static final Charset charset = Charset.forName("UTF-8");
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), charset);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing the JsonWriter flushes the UTF-8 writer into the buffer; reading the bytes
            // before that could miss buffered characters.
            jsonWriter.close();
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }

    /**
     * Parses responses with Gson; for CommonParseModel and CommonListResult it first rewrites an
     * empty "data" container to the shape the model expects.
     */
    private static class GsonResponseBodyConverter<T> implements retrofit2.Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;
        private final Type type;

        GsonResponseBodyConverter(Gson gson, Type type, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            boolean isReplaceJsForEmpty = false;
            //解决数据解析失败问题（有的时候自定义的类型可能跟返回的数据类型不完全一致，导致的解析失败）
            if (type instanceof ParameterizedType) {
                // string() consumes the body, so a new body is created from the same text for the
                // parse below.
                String json = value.string();
                value = ResponseBody.create(value.contentType(), json);
                // Positions of the two characters just after the first "data" plus quote and
                // colon, with no whitespace between: in {"code":0,"data":[]} "data" starts at 11,
                // so text=17 is '[' and textLast=18 is ']'. If "data" does not occur, indexOf
                // gives -1 and positions 5 and 6 are checked instead.
                int text = json.indexOf("data") + 6;
                int textLast = json.indexOf("data") + 7;
                if (((ParameterizedType) type).getRawType().equals(CommonParseModel.class)) {
                    //data 为空数组时替换为空对象{}
                    if (text < json.length() && textLast < json.length()) {
                        char t = json.charAt(text);
                        char tl = json.charAt(textLast);
                        if (t == '[' && tl == ']') {
                            isReplaceJsForEmpty = true;
                        }
                        if (isReplaceJsForEmpty) {
                            // String.replace rewrites every exact "data":[] occurrence in the
                            // text, nested ones included, so an object-typed data field can parse.
                            json = json.replace("\"data\":[]", "\"data\":{}");
                        }
                        value = ResponseBody.create(value.contentType(), json);
                    }

                } else if (((ParameterizedType) type).getRawType().equals(CommonListResult.class)) {
                    // Same bounds check as above, guarding the two charAt calls.
                    if (text < json.length() && textLast < json.length()) {
                        char t = json.charAt(text);
                        char tl = json.charAt(textLast);
                        //如果data不是list数据类型的复合类型的data进行处理，将{}替换为[]
                        if (t == '{' && tl == '}') {
                            isReplaceJsForEmpty = true;
                        }
                        if (isReplaceJsForEmpty) {
                            // Turns empty objects into empty lists so a list-typed data field
                            // parses; as above, every exact occurrence is replaced.
                            json = json.replace("\"data\":{}", "\"data\":[]");
                        }
                        value = ResponseBody.create(value.contentType(), json);
                    }
                }

            }

            // Other types, including non-parameterized ones, are parsed from the body as received.
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            try {
                T result;
                try {
                    result = adapter.read(jsonReader);
                    // Rejects trailing content after the first JSON value.
                    if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonIOException("JSON document was not fully consumed.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

                return result;
            } finally {
                // The body is closed whether parsing succeeds or throws.
                value.close();
            }
        }
    }
}
