/*
 * Fetches playback information and section lists for a video from a remote service, first
 * obtaining an access token for each loader. A token request is posted with the partner id and
 * user id given at construction. The token is cached in mRequestToken and reused by later calls
 * until cancel clears it. The token-based load and loadSectionList run a blocking POST inside the
 * token callback, parse the JSON with a Gson that rewrites CDN entries, and pass the result or an
 * HttpException to the caller through DispatchAsync. A second load overload skips the token step,
 * takes a token from the caller and posts asynchronously, and every request is tagged with this
 * loader so cancel stops all of them.
 */
package com.baijiahulian.player.playerview;

import android.util.Log;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.BJFileLog;
import com.baijiahulian.player.bean.CDNInfo;
import com.baijiahulian.player.bean.SectionListData;
import com.baijiahulian.player.bean.VideoData;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.utils.DispatchAsync;
import com.baijiahulian.player.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PlayerInfoLoader {

    /**
     * The three URL arrays are indexed in parallel by the deploy argument, so deploy must be 0, 1
     * or 2; any other value throws ArrayIndexOutOfBoundsException when the URL is looked up.
     */
    private final String[] host = {
            "https://test-api.video-service.example/vod/video/getPlayUrl",
            "https://beta-api.video-service.example/vod/video/getPlayUrl",
            "https://api.video-service.example/vod/video/getPlayUrl",
    };

    private final String[] section_list_url = {
            "https://test-api.video-service.example/vod/video/getPlayList",
            "https://beta-api.video-service.example/vod/video/getPlayList",
            "https://api.video-service.example/vod/video/getPlayList",
    };

    private final String[] tokens = {
            "https://test-api.video-service.example/appapi/video/getPlayerToken",
            "https://beta-api.video-service.example/appapi/video/getPlayerToken",
            "https://api.video-service.example/appapi/video/getPlayerToken",
    };

    private BJNetRequestManager mRequestManager = null;

    private long partnerId;
    private String uuid;
    /**
     * Token from the last successful token request; it is null until then and again after cancel.
     * It is bound to partnerId and uuid, which never change for this instance.
     */
    private String mRequestToken;

    /**
     * Shared parser for all responses, built in the constructor with the CDNInfo adapter, so every
     * CDNInfo nested in a VideoData or SectionListData goes through CDNEncUrlDeserializer.
     */
    private Gson gson;

    public PlayerInfoLoader(long partner_id, String userId) {
        BJNetworkClient client = new BJNetworkClient.Builder().setEnableLog(false).build();
        mRequestManager = new BJNetRequestManager(client);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(CDNInfo.class, new CDNEncUrlDeserializer());
        gson = gsonBuilder.create();
        this.partnerId = partner_id;
        this.uuid = userId;
    }

    /**
     * Cancels every pending request tagged with this loader and drops the cached token, so the
     * next getToken call posts a fresh token request.
     */
    public void cancel() {
        mRequestManager.cancelCalls(this);
        mRequestToken = null;
    }

    /**
     * Passes a token to callback.onSuccess or an HttpException to onFailure, without routing
     * either through runInMain; load and loadSectionList rely on this to make blocking calls
     * inside the callback.
     */
    void getToken(final int deploy, final OnVideoInfoCallback<String> callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("partner_id", String.valueOf(partnerId));
        // String.valueOf turns a null userId into the text "null" rather than failing.
        params.put("uuid", String.valueOf(uuid));

        // Cached token: deliver it on a background thread, as callers may run blocking requests
        if (mRequestToken != null) {
            // Copied to a local so the background task delivers the token seen now, even if cancel
            // clears the field before the task runs.
            final String cachedToken = mRequestToken;
            DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
                @Override
                public void runInBackground() {
                    callback.onSuccess(cachedToken);
                }

                @Override
                public void runInMain() {
                }
            });
            // Returning here skips the network call, and deploy is not read on this path.
            return;
        }
        Map<String, String> headers = new HashMap<>();
        String UA = "android/videoplayer(1.1.0)";
        headers.put("User-Agent", UA);

        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        // tokens[deploy] is evaluated outside any try, so a bad deploy index throws to the caller
        // here instead of reaching the callback.
        mRequestManager.newPostCall(tokens[deploy], body, headers).executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(BJResponse response) {
                try {
                    if (response.isSuccessful()) {
                        String str = response.getResponseString();
                        JsonParser parser = new JsonParser();
                        JsonObject data = parser.parse(str).getAsJsonObject();
                        // The body must be an object with an int code; code 0 means data.token
                        // holds the token, and any other code becomes an HttpException carrying
                        // that code and msg.
                        int code = data.get("code").getAsInt();
                        if (code == 0) {
                            JsonElement token = data.get("data").getAsJsonObject().get("token");
                            String resultToken = token.getAsString();
                            // Cached before the callback runs, so requests started from inside the
                            // callback already reuse the token.
                            mRequestToken = resultToken;
                            callback.onSuccess(resultToken);
                        } else {
                            HttpException ex = new HttpException(code, data.get("msg").getAsString());
                            callback.onFailure(ex);
                        }
                    } else {
                        HttpException ex = new HttpException(response);
                        callback.onFailure(ex);
                    }
                } catch (Exception e) {
                    // Any parse problem ends up here as a failure, such as a body that is not JSON
                    // or a missing code or data field, which yields a null lookup and a
                    // NullPointerException.
                    e.printStackTrace();
                    HttpException ex = new HttpException(e);
                    callback.onFailure(ex);
                }
            }
        });
    }

    /**
     * Waits for getToken, then posts the play-URL request inside the token callback and hands
     * data.data of the parsed VideoData to onRequestResponse. A sectionId of 0 or less leaves out
     * sid; for example, sectionId 12 sends sid=12.
     */
    public void load(final long video_id, final long sectionId, final int deploy, final OnVideoInfoCallback<VideoItem> callback) {
        getToken(deploy, new OnVideoInfoCallback<String>() {
            @Override
            public void onSuccess(String token) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("vid", String.valueOf(video_id));
                    params.put("client_type", "android");
                    params.put("token", String.valueOf(token));
                    if (sectionId > 0) {
                        params.put("sid", String.valueOf(sectionId));
                    }

                    Map<String, String> headers = new HashMap<>();
                    String UA = "android/videoplayer(1.1.0)";
                    headers.put("User-Agent", UA);

                    BJRequestBody body = BJRequestBody.createWithFormEncode(params);
                    // executeSync blocks the current thread until the response arrives; it is
                    // tagged with the loader so cancel can stop it.
                    BJResponse response = mRequestManager.newPostCall(host[deploy], body, headers).executeSync(PlayerInfoLoader.this);
                    if (response.isSuccessful()) {
                        String str = response.getResponseString();
                        VideoData data = gson.fromJson(str, VideoData.class);
                        if (data.code == 0) {
                            onRequestResponse(callback, data.data);
                        } else {
                            HttpException ex = new HttpException(data.code, data.msg);
                            onRequestFailure(callback, ex);
                        }
                    } else {
                        HttpException ex = new HttpException(response);
                        onRequestFailure(callback, ex);
                    }
                } catch (Exception e) {
                    // Network errors, parse errors and a bad deploy index all land here and are
                    // reported through onRequestFailure.
                    HttpException ex = new HttpException(e);
                    onRequestFailure(callback, ex);
                }
            }

            @Override
            public void onFailure(HttpException ex) {
                onRequestFailure(callback, ex);
            }
        });
    }

    /**
     * The caller supplies the token, so getToken and the cache are bypassed. The request runs
     * asynchronously, and its outcome reaches callback only through onRequestFailure or
     * onRequestResponse.
     */
    public void load(long video_id, long sectionId, final int deploy, String token, final OnVideoInfoCallback<VideoItem> callback) {
        // Taken before the request is built, so the logged cost includes the whole round trip; for
        // example, a response 350 ms later logs cost time 350.
        final long startTime = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(video_id));
        params.put("client_type", "android");
        params.put("token", String.valueOf(token));
        if (sectionId > 0) {
            params.put("sid", String.valueOf(sectionId));
        }

        Map<String, String> headers = new HashMap<>();
        String UA = "android/videoplayer(1.1.0)";
        headers.put("User-Agent", UA);

        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        mRequestManager.newPostCall(host[deploy], body, headers).executeAsync(this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                Log.e("onFailure", "code=" + e.getCode() + ", message=" + e.getMessage());
                BJFileLog.e(PlayerInfoLoader.class,"PlayerInfoLoader", "load videoInfo onFailure code=" + e.getCode() + ", message=" + e.getMessage());
                onRequestFailure(callback, e);
            }

            @Override
            public void onResponse(BJResponse response) {
                Log.i("PlayerInfoLoader", "/vod/video/getPlayUrl cost time " + (System.currentTimeMillis() - startTime));
                BJFileLog.i(PlayerInfoLoader.class,"PlayerInfoLoader", "/vod/video/getPlayUrl cost time " + (System.currentTimeMillis() - startTime));
                try {
                    if (response.isSuccessful()) {
                        String str = response.getResponseString();
                        Log.d("PlayerInfoLoader", "load videoInfo response str=" + str);
                        BJFileLog.d(PlayerInfoLoader.class,"PlayerInfoLoader", "load videoInfo response str=" + str);

                        VideoData data = gson.fromJson(str, VideoData.class);
                        if (data.code == 0) {
                            onRequestResponse(callback, data.data);
                        } else {
                            Log.w("PlayerInfoLoader", "load videoInfo resp code is=" + data.code);
                            BJFileLog.w(PlayerInfoLoader.class,"PlayerInfoLoader", "load videoInfo resp code is=" + data.code);

                            HttpException ex = new HttpException(data.code, data.msg);
                            onRequestFailure(callback, ex);
                        }
                    } else {
                        HttpException ex = new HttpException(response);
                        onRequestFailure(callback, ex);
                    }
                } catch (Exception e) {
                    onRequestFailure(callback, new HttpException(e));
                }

            }
        });
    }

    /**
     * Follows the same token-then-blocking-post flow as the token-based load, against the
     * play-list URL. Here sid is always sent, even when sectionId is 0 or negative, and the token
     * is put in as is.
     */
    public void loadSectionList(final long sectionId, final long videoId, final int deploy, final OnVideoInfoCallback<SectionListData.SectionList> callback) {
        getToken(deploy, new OnVideoInfoCallback<String>() {
            @Override
            public void onFailure(HttpException ex) {
                onRequestFailure(callback, ex);
            }

            @Override
            public void onSuccess(String token) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("vid", String.valueOf(videoId));
                    params.put("sid", String.valueOf(sectionId));
                    params.put("token", token);

                    Map<String, String> headers = new HashMap<>();
                    String UA = "android/videoplayer(1.1.0)";
                    headers.put("User-Agent", UA);
                    BJRequestBody body = BJRequestBody.createWithFormEncode(params);
                    BJResponse response = mRequestManager.newPostCall(section_list_url[deploy], body, headers).executeSync(PlayerInfoLoader.this);
                    if (response.isSuccessful()) {
                        String str = response.getResponseString();
                        SectionListData data = gson.fromJson(str, SectionListData.class);
                        if (data.code != 0) {
                            onRequestFailure(callback, new HttpException(data.code, data.msg));
                        } else {
                            onRequestResponse(callback, data.data);
                        }
                    } else {
                        onRequestFailure(callback, new HttpException(response));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailure(callback, new HttpException(e));
                }
            }
        });
    }

    /**
     * Taking a raw OnVideoInfoCallback lets callbacks of any payload type receive a failure. Only
     * runInMain is overridden, so the failure is delivered in DispatchAsync's main step.
     */
    private static void onRequestFailure(final OnVideoInfoCallback callback, final HttpException ex) {
        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            @Override
            public void runInMain() {
                callback.onFailure(ex);
            }
        });
    }

    /**
     * Success counterpart of onRequestFailure: the data reference is handed unchanged to
     * callback.onSuccess in the runInMain step, and it may be null if the response had no data
     * field.
     */
    private static <T> void onRequestResponse(final OnVideoInfoCallback<T> callback, final T data) {
        DispatchAsync.dispatchAsync(new DispatchAsync.SimpleDispatchRunnable() {
            @Override
            public void runInMain() {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Result sink for every request: onSuccess gets the parsed payload, and onFailure gets an
     * HttpException built from a transport error, an unsuccessful HTTP response, a non-zero code
     * or a thrown exception.
     */
    public interface OnVideoInfoCallback<T> {
        void onFailure(HttpException ex);

        void onSuccess(T data);
    }

    private static class CDNEncUrlDeserializer implements JsonDeserializer<CDNInfo> {

        @Override
        public CDNInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // getAsJsonObject throws if a CDNInfo value is not a JSON object; the exception
            // escapes gson.fromJson and the caller's catch turns it into a failure.
            JsonObject object = json.getAsJsonObject();
            // Replace the plain url with the decoded enc_url when present
            if (object.has("enc_url")) {
                if (object.has("url")) {
                    object.remove("url");
                }
                // For example, an entry with both url and enc_url ends up with url set to
                // Utils.decodeUrl of enc_url, with enc_url left in place. An entry with only url
                // passes through unchanged.
                object.addProperty("url", Utils.decodeUrl(object.get("enc_url").getAsString()));
            }

            // A plain Gson with no adapters binds the edited object, so this deserializer is not
            // called again for the same CDNInfo, as the registered Gson would do.
            Gson gson = new Gson();
            return gson.fromJson(object, typeOfT);
        }
    }
}
