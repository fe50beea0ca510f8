package com.bu54.teacher.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.exception.NetErrorException;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.interfaces.HttpGetCallBack;
import com.bu54.teacher.net.zjson.ZIJsonFactory;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.net.zjson.ZJsonResponse;
import com.bu54.teacher.net.zjson.ZResponse;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.LogUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's HTTP facade. Requests run on a pool of worker threads (ZJsonRequestTask,
 * PostRequestTask, MultipartUploadTask, GetRequestTask); BaseRequestCallback and HttpGetCallBack
 * answers come back on the main thread, IHttpCallback answers on the worker thread.
 * <p>
 * Every host starts at the platform's base URL, taken from the Java system property "bu54.server"
 * (for example http://127.0.0.1:8080/; empty when unset, so that requests fail into the error
 * callbacks). SERVER_HOST is the host list's address: LoadDateActivity fetches it at start and
 * overwrites the other hosts from its keys (file.upload.img, img.host, server.url, wap.host,
 * thumbnail.host, video.host).
 */
public class HttpUtils_2 {

    private static final String BASE = base(System.getProperty("bu54.server", ""));

    /** Host list (postAndParse3). */
    public static String SERVER_HOST = BASE;
    /** Business API (httpPost without a host, postAndParse2). */
    public static String SERVER_ADDRESS = BASE;
    /** Content server (articles, comments, collections, live...). */
    public static String SERVER_ADDRESS_CMS = BASE;
    /** Teaching-plan server. */
    public static String SERVER_ADDRESS_TRS = BASE;
    /** Upload server (postPic); key file.upload.img. */
    public static String UPLOAD_IMAGE = BASE;
    /** Image host; key img.host. */
    public static String URL_IMAGELOAD = BASE;
    /** Thumbnail host; key thumbnail.host. */
    public static String THUMBNAIL_HOST = BASE;
    /** H5 pages; key video.host. */
    public static String H5_ADDRESS = BASE;
    /** WAP pages; key wap.host. */
    public static String WAP_ADDRESS = BASE;

    /** The envelope's code of a successful command. */
    static final int SUCCESS_CODE = 200;

    private static final int TIMEOUT = 15000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bu54-http");
            t.setDaemon(true);
            return t;
        }
    });
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    /** Body last read by connection() on this worker thread, for processResult's typed form. */
    private static final ThreadLocal<String> LAST_BODY = new ThreadLocal<String>();
    /** Made on the main thread, at the first result. */
    private static ResultHandler resultHandler;

    private static String base(String s) {
        return s.length() == 0 || s.endsWith("/") ? s : s + "/";
    }

    /** Posts request to SERVER_ADDRESS + path. */
    public static void httpPost(Context context, String path, ZJsonRequest request,
                                BaseRequestCallback callback) {
        httpPost(context, path, null, request, callback);
    }

    /** Posts request to serverAddress + path (SERVER_ADDRESS when serverAddress is empty). */
    public static void httpPost(Context context, String path, String serverAddress,
                                ZJsonRequest request, BaseRequestCallback callback) {
        POOL.execute(new ZJsonRequestTask(serverAddress, path, request, callback, context));
    }

    /**
     * Sends the request's JSON and reads the envelope. A status other than 200, or an empty body,
     * throws NetErrorException.
     */
    public static ZJsonResponse connection(String url, ZJsonRequest request) throws IOException {
        String json = request == null ? "{}" : request.toJson();
        LogUtil.d("fbb", "request url: " + url + " data: " + json);
        HttpPost post = new HttpPost(url);
        StringEntity entity = new StringEntity(json == null ? "{}" : json, "UTF-8");
        entity.setContentType("application/json; charset=UTF-8");
        post.setEntity(entity);
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        DefaultHttpClient client = new DefaultHttpClient(params);
        try {
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? null
                    : EntityUtils.toString(response.getEntity(), "UTF-8");
            LogUtil.d("fbb", "response url: " + url + " status: " + status + " body: " + body);
            if (status != 200 || TextUtils.isEmpty(body)) {
                post.abort();
                throw new NetErrorException("服务器错误(" + status + ")");
            }
            LAST_BODY.set(body);
            return ZIJsonFactory.getResponseFromJson(body);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * The success code gives onSuccess(code, data) then onFinshed; any other code gives
     * onError(code, msg) then onFinshed. A callback with a getTypeReference() gets its data as a
     * ZResponse read to that type.
     */
    public static void processResult(String host, String url, ZJsonRequest request,
                                     ZJsonResponse response, BaseRequestCallback callback) {
        String body = LAST_BODY.get();
        LAST_BODY.remove();
        if (callback == null || response == null) {
            return;
        }
        int code = response.getCode() == null ? 0 : response.getCode();
        if (code == 40002 || code == 50001 || code == 50002) {
            // Re-login, logged in elsewhere, account banned: the top screen's handler acts on it.
            Bu54Application.getInstance().sendGloalMessage(Message.obtain(null, code));
        }
        if (code != SUCCESS_CODE) {
            sendResult(1, callback, code, response.getMsg());
            return;
        }
        Object data = response.getData();
        TypeReference type = callback.getTypeReference();
        if (type != null) {
            try {
                JavaType t = MAPPER.getTypeFactory().constructParametricType(ZResponse.class,
                        MAPPER.getTypeFactory().constructType(type));
                if (body != null) {
                    data = MAPPER.readValue(body, t);
                } else {
                    ObjectNode node = MAPPER.createObjectNode();
                    node.put("code", code);
                    node.put("msg", response.getMsg());
                    node.set("data", data == null ? null : data instanceof JSONObject
                            || data instanceof JSONArray ? MAPPER.readTree(data.toString())
                            : MAPPER.valueToTree(data));
                    data = MAPPER.convertValue(node, t);
                }
            } catch (Exception e) {
                LogUtil.e("fbb", "data of " + url + " unreadable: " + e.getMessage());
                processException(ClientError.normal.getCode(), ClientError.normal.getMsg(), null,
                        callback);
                return;
            }
        }
        sendResult(0, callback, code, data);
    }

    /** onError(code, msg) then onFinshed on the main thread. */
    public static void processException(int code, String msg, Context context,
                                        BaseRequestCallback callback) {
        if (callback != null) {
            MAIN.post(new ErrorCallbackTask(callback, code, msg));
        }
    }

    private static void sendResult(int what, BaseRequestCallback callback, int code, Object data) {
        final Message msg = Message.obtain(null, what, new ResultProcess(callback, code, data));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (resultHandler == null) {
                    resultHandler = new ResultHandler();
                }
                resultHandler.dispatchMessage(msg);
            }
        });
    }

    /** Posts json to SERVER_ADDRESS + url; the callback gets the HTTP status and the body. */
    public static void postAndParse2(Context context, String url, String json,
                                     IHttpCallback callback) {
        postAndParse2(context, url, json, callback, true);
    }

    /** As above; withServerAddress false posts to url as it is (a full address). */
    public static void postAndParse2(Context context, String url, String json,
                                     IHttpCallback callback, boolean withServerAddress) {
        POOL.execute(new PostRequestTask(withServerAddress ? SERVER_ADDRESS + url : url, json,
                callback));
    }

    /**
     * Posts json to the full address host. An answer in the envelope is opened: the success code
     * gives (200, data's JSON text), another code gives (code, msg); any other body is handed on as
     * it came.
     */
    public static void postAndParse3(Context context, String host, String json,
                                     final IHttpCallback callback) {
        POOL.execute(new PostRequestTask(host, json, new IHttpCallback() {
            @Override
            public void httpCallback(int status, String result) {
                if (status == 200 && result != null) {
                    try {
                        JSONObject body = new JSONObject(result);
                        if (body.has("code")) {
                            if (body.getInt("code") != SUCCESS_CODE) {
                                callback.httpCallback(body.getInt("code"), body.optString("msg"));
                            } else {
                                Object data = body.opt("data");
                                callback.httpCallback(status, data == null || data == JSONObject.NULL
                                        ? "{}" : data.toString());
                            }
                            return;
                        }
                    } catch (Exception e) {
                        // not an envelope: handed on below
                    }
                }
                callback.httpCallback(status, result);
            }
        }));
    }

    /** Uploads the file at filePath (part "upfile") with params to UPLOAD_IMAGE + url. */
    public static void postPic(Context context, String url, HashMap<String, String> params,
                               String filePath, IHttpCallback callback) {
        POOL.execute(new MultipartUploadTask(url, context, UPLOAD_IMAGE, params, filePath, callback));
    }

    public static void httpGet(Context context, String url, HttpGetCallBack callback) {
        POOL.execute(new GetRequestTask(url, context, callback));
    }

    /**
     * The literal "error" (GetRequestTask's mark of a failed status) goes to onError, any other
     * result to onSuccess; on the main thread when onMainThread.
     */
    public static void processGetResult(Context context, HttpGetCallBack callback, String result,
                                        boolean onMainThread) {
        if (callback == null) {
            return;
        }
        GetCallbackTask task = new GetCallbackTask(result != null && !"error".equals(result),
                callback, result);
        if (onMainThread) {
            MAIN.post(task);
        } else {
            task.run();
        }
    }

    /** Adds the common parameters (token, yid, version, client) that params does not have yet. */
    public static void fillJsonParams(JSONObject params) {
        if (params == null) {
            return;
        }
        try {
            String token = GlobalCache.getInstance().getToken();
            if (!params.has("token") && !TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            if (!params.has("yid")) {
                params.put("yid", GlobalUtils.getYid());
            }
            if (!params.has("version")) {
                params.put("version", GlobalUtils.getVersionCode());
            }
            if (!params.has("fromid")) {
                params.put("fromid", "Android");
            }
            if (!params.has("channel")) {
                params.put("channel", "Android");
            }
            if (!params.has("client_type")) {
                params.put("client_type", "teacher");
            }
        } catch (Exception e) {
            LogUtil.e("fbb", "fillJsonParams: " + e.getMessage());
        }
    }

    /** A stored relative path (as avatars are kept) made into its address on THUMBNAIL_HOST. */
    public static String getThumbnailRelativeAddress(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return THUMBNAIL_HOST.endsWith("/") && path.startsWith("/")
                ? THUMBNAIL_HOST + path.substring(1) : THUMBNAIL_HOST + path;
    }

    /** JSON text of a callback's data, for BaseRequestCallback.onSuccess(Object, String). */
    static String toJson(Object data) {
        if (data == null || data instanceof String || data instanceof JSONObject
                || data instanceof JSONArray) {
            return data == null ? null : data.toString();
        }
        try {
            return MAPPER.writeValueAsString(data);
        } catch (Exception e) {
            return String.valueOf(data);
        }
    }
}
