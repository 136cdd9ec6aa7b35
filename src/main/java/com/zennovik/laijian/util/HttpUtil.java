/*
 * Sends HTTP GET and POST requests through one shared OkHttp client, either blocking on the
 * caller's thread (syncGet, syncPost) or queued on a shared thread pool (get, post, upload,
 * postJson). Each async entry point wraps its context in a WeakReference and hands it to a worker
 * method. The worker adds a scheme if one is missing, builds and executes the request, and routes
 * the outcome to handlerSuccess or handlerFailure. Those check whether the context is still usable
 * and, if so, post the HttpCallback call to a static Handler rather than calling it inline on the
 * worker. All requests share the FORCE_NETWORK cache policy and the 20-second timeouts.
 */
package com.zennovik.laijian.util;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    private final static String TAG = cc.cybevel.lib.util.HttpUtil.class.getSimpleName();
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * FORCE_NETWORK makes every request skip the response cache and go to the server; every
     * request builder in this class applies this one policy.
     */
    private static CacheControl cacheControl = CacheControl.FORCE_NETWORK;
    /**
     * Created when the class is initialized, so it is bound to the Looper of whichever thread
     * first touches HttpUtil; the no-argument Handler constructor throws if that thread has no
     * Looper. Every callback is posted through this Handler.
     */
    private static Handler handler = new Handler();

    private static final int CORE_POOL_SIZE = 10;
    private static final int MAX_POLL_SIZE = 30;
    private static final int KEEP_ALIVE_TIME = 30;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT
            = TimeUnit.SECONDS;
    private static final BlockingQueue<Runnable> mDecodeWorkQueue
            = new LinkedBlockingQueue<>();
    /**
     * Runs every async request. ThreadPoolExecutor only starts threads beyond the core size when
     * its queue refuses a task, and an unbounded LinkedBlockingQueue does not refuse, so at most
     * 10 requests run at once and the rest wait in FIFO order.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POLL_SIZE,
            KEEP_ALIVE_TIME,
            KEEP_ALIVE_TIME_UNIT,
            mDecodeWorkQueue);
    /**
     * Applied to connect, read and write separately, so each phase has its own 20-second limit
     * rather than one limit on the whole call.
     */
    private static final int TIME_OUT = 20;
    private static final TimeUnit TIME_OUT_UNIT = TimeUnit.SECONDS;
    private static OkHttpClient client;

    static {
        // Built once when the class loads and shared by every call, so connections are pooled and
        // reused across requests.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIME_OUT, TIME_OUT_UNIT);
        builder.readTimeout(TIME_OUT, TIME_OUT_UNIT);
        builder.writeTimeout(TIME_OUT, TIME_OUT_UNIT);
        client = builder.build();
    }

    /**
     * Returns at once, and the request runs later on the pool. Only a weak reference to context is
     * kept, so a pending request does not keep an Activity or Fragment alive. Once that object is
     * collected the callback is dropped, and passing null as context suppresses the callback
     * entirely.
     */
    public static void get(final Object context, final String url, final HttpCallback httpCallback) {
        final WeakReference<Object> weakReference = new WeakReference<>(context);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                httpGet(weakReference, url, httpCallback);
            }
        };
        executor.execute(r);
    }

    public static void get(final Object context, final String url, final Map<String, String> params,
                           final HttpCallback httpCallback) {
        // The query string is built here on the caller's thread, before the task is queued.
        String newUrl = addGetParams(url, params);
        get(context, newUrl, httpCallback);
    }

    /**
     * Same as the two-argument form with no params, so url is sent as given apart from the scheme
     * prefix.
     */
    public static String syncGet(final String url) {
        return syncGet(url, null);
    }

    /**
     * Blocks the calling thread until the response arrives or a timeout fires. Returns the body
     * text for a 2xx status, and null both for any other status and for I/O errors, so the return
     * value alone does not tell these cases apart.
     */
    public static String syncGet(final String url, final Map<String, String> params) {
        String newUrl = addGetParams(url, params);
        String newUrlWithSchema = perSchema(newUrl);
        String result = null;
        try {
            Request request = new Request.Builder().url(newUrlWithSchema).cacheControl(cacheControl).build();
            Log.i(TAG, "get url=" + newUrlWithSchema);
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes it.
                String responseStr = response.body().string();
                Log.i(TAG, responseStr);
                result = responseStr;
            } else {
                // Closing the unread body releases the connection; the error body's content is
                // discarded.
                response.body().close();
                Log.w(TAG, "请求服务器端失败");
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Runs on the calling thread, and the async get methods call it from the pool. A 2xx status
     * gives onSuccess with the body. Other statuses give onFailure with the real status code and
     * the error body. An IOException, such as no connection, a timeout or a failure while reading
     * the body, gives onFailure with code 500 and a fixed message. The context is read from the
     * weak reference only when the result is ready.
     */
    public static void httpGet(final WeakReference<Object> weakReference,
                               final String url, final HttpCallback httpCallback) {
        final String newUrl = perSchema(url);
        try {
            Request request = new Request.Builder().url(newUrl).cacheControl(cacheControl).build();
            Log.i(TAG, "get url=" + newUrl);
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseStr = response.body().string();
                handlerSuccess(weakReference.get(), httpCallback, responseStr);
                Log.i(TAG, responseStr);
            } else {
                handlerFailure(weakReference.get(), httpCallback, response.code(), response.body().string());
                Log.w(TAG, "请求服务器端失败");
            }
        } catch (IOException e) {
            // Code 500 stands for any transport failure here, so a callback that sees 500 cannot
            // tell it from a real server 500.
            handlerFailure(weakReference.get(), httpCallback, 500, "找不到服务器");
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Appends every entry as "&key=value", then turns the first '&' into '?' if there is no '?'
     * yet. For example, "h/a" with {x=1, y=2} becomes "h/a?x=1&y=2". Values are percent-encoded as
     * UTF-8 (a space as %20), a null value becomes the text "null", and the order follows the
     * map's iteration order.
     */
    private static String addGetParams(String url, Map<String, String> params) {
        if (params != null) {
            StringBuilder newUrl = new StringBuilder(url);
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                appendParams(newUrl, entry.getKey(), entry.getValue());
            }
            // If url already had a '?', the pairs stay joined with '&': "h/a?z=0" with {x=1} gives
            // "h/a?z=0&x=1". An empty map appends nothing.
            if (newUrl.indexOf("?") < 0 && newUrl.indexOf("&") > 0) {
                newUrl.replace(newUrl.indexOf("&"), newUrl.indexOf("&") + 1, "?");
            }
            url = newUrl.toString();
        }
        return url;
    }

    private static String perSchema(String url) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }

    private static void appendParams(StringBuilder newUrl, String key, Object value) {
        String encoded;
        try {
            // URLEncoder uses form encoding, where a space becomes '+', and the replace turns that
            // into %20. A literal '+' in the value was already encoded as %2B, so the replace
            // leaves it alone: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
            encoded = URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Fallback appends the value text without encoding.
            encoded = String.valueOf(value);
        }
        // Only the value is encoded, and the key is appended exactly as given. Each pair starts
        // with '&', which addGetParams later turns into '?' when needed.
        newUrl.append("&").append(key).append("=").append(encoded);
    }

    /**
     * With no params an empty form body is sent, so this request stays a POST.
     */
    public static void post(Object context, String url, HttpCallback httpCallback) {
        post(context, url, new HashMap<String, String>(), httpCallback);
    }

    /**
     * Form POST without files; returns the same values as the three-argument form.
     */
    public static String syncPost(String url, Map<String, String> params) {
        return syncPost(url, params, null);
    }

    /**
     * Picks the body by which maps are non-null. If both are null there is no body, so the request
     * goes out as OkHttp's default GET. Params alone give a URL-encoded form, and any files map
     * gives a multipart form with file parts first and params after. Entries with a null value are
     * logged but left out. Returns the body text on a 2xx status and null otherwise, like syncGet.
     */
    public static String syncPost(String url, Map<String, String> params, Map<String, File> files) {
        String newUrl = perSchema(url);
        RequestBody requestBody = null;
        Log.i(TAG, "post url=" + newUrl);
        String result = null;
        try {
            if (params != null || files != null) {
                if (files == null) {
                    FormBody.Builder builder = new FormBody.Builder();
                    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        Log.i(TAG, "params --> " + entry.getKey() + "=" + entry.getValue());
                        if (entry.getValue() != null) {
                            builder.add(entry.getKey(), entry.getValue());
                        }
                    }
                    requestBody = builder.build();
                } else {
                    // When files is non-null, at least one non-null file or param value must reach
                    // this builder. OkHttp refuses to build a multipart body with no parts and
                    // throws IllegalStateException, an unchecked exception that propagates to the
                    // caller.
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    for (Map.Entry<String, File> stringFileEntry : files.entrySet()) {
                        Log.i(TAG, "files --> " + stringFileEntry.getKey() + "="
                                + (stringFileEntry.getValue() != null ? stringFileEntry.getValue().getPath() : null));
                        if (stringFileEntry.getValue() != null) {
                            // Each part uses the file's own name as its filename and carries no
                            // content type, since the media type passed is null.
                            builder.addFormDataPart(stringFileEntry.getKey(),
                                    stringFileEntry.getValue().getName(),
                                    RequestBody.create(null, stringFileEntry.getValue()));
                        }
                    }
                    if (params != null) {
                        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            Log.i(TAG, "params --> " + entry.getKey() + "=" + entry.getValue());
                            if (entry.getValue() != null) {
                                builder.addFormDataPart(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    requestBody = builder.build();
                }
            }
            Request.Builder builder = new Request.Builder();
            builder.url(newUrl).cacheControl(cacheControl);
            if (requestBody != null) {
                builder.post(requestBody);
            }
            Request request = builder.build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseStr = response.body().string();
                Log.i(TAG, responseStr);
                result = responseStr;
            } else {
                response.body().close();
                Log.w(TAG, "请求服务器端失败");
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Receives the results of the async methods. onSuccess gets the body text of a 2xx response.
     * onFailure gets the HTTP status and error body for other statuses, or 500 with a fixed
     * message for I/O failures. Both are invoked through the shared Handler, not directly from the
     * pool thread.
     */
    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure(int code, String errorStr);
    }

    /**
     * Async POST whose body is chosen as in syncPost: null files give a plain form, and both maps
     * null give a bodyless request. The maps are read later on the pool thread, so changing them
     * after this call changes what is sent.
     */
    public static void post(final Object context, final String url, final Map<String, String> params,
                            final Map<String, File> files, final HttpCallback httpCallback) {
        final WeakReference<Object> weakReference = new WeakReference<>(context);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                httpPost(weakReference, url, params, files, httpCallback);
            }
        };
        executor.execute(runnable);
    }

    /**
     * Form-only variant that passes null files to httpPost.
     */
    public static void post(final Object context, final String url, final Map<String, String> params,
                            final HttpCallback httpCallback) {
        final WeakReference<Object> weakReference = new WeakReference<>(context);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                httpPost(weakReference, url, params, null, httpCallback);
            }
        };
        executor.execute(runnable);
    }

    /**
     * Uses the same body selection as syncPost and the same outcome routing as httpGet, but
     * delivers results to the callback instead of returning them.
     */
    private static void httpPost(final WeakReference<Object> weakReference,
                                 final String url, Map<String, String> params,
                                 Map<String, File> files, final HttpCallback httpCallback) {
        String newUrl = perSchema(url);
        Log.i(TAG, "post url=" + newUrl);
        RequestBody requestBody = null;
        try {
            if (params != null || files != null) {
                if (files == null) {
                    FormBody.Builder builder = new FormBody.Builder();
                    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        Log.i(TAG, "params --> " + entry.getKey() + "=" + entry.getValue());
                        if (entry.getValue() != null) {
                            builder.add(entry.getKey(), entry.getValue());
                        }
                    }
                    requestBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    for (Map.Entry<String, File> stringFileEntry : files.entrySet()) {
                        Log.i(TAG, "files --> " + stringFileEntry.getKey() + "="
                                + (stringFileEntry.getValue() != null ? stringFileEntry.getValue().getPath() : null));
                        if (stringFileEntry.getValue() != null) {
                            builder.addFormDataPart(stringFileEntry.getKey(),
                                    stringFileEntry.getValue().getName(),
                                    RequestBody.create(null, stringFileEntry.getValue()));
                        }
                    }
                    if (params != null) {
                        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            Log.i(TAG, "params --> " + entry.getKey() + "=" + entry.getValue());
                            if (entry.getValue() != null) {
                                builder.addFormDataPart(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    requestBody = builder.build();
                }
            }
            Request.Builder builder = new Request.Builder();
            builder.url(newUrl).cacheControl(cacheControl);
            if (requestBody != null) {
                builder.post(requestBody);
            }
            Request request = builder.build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseStr = response.body().string();
                handlerSuccess(weakReference.get(), httpCallback, responseStr);
                Log.i(TAG, responseStr);
            } else {
                handlerFailure(weakReference.get(), httpCallback, response.code(), response.body().string());
                Log.w(TAG, "请求服务器端失败");
            }
        } catch (IOException e) {
            handlerFailure(weakReference.get(), httpCallback, 500, "找不到服务器");
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Uploads a list of files rather than a keyed map. The list is read on the pool thread, so it
     * must not be modified until the request has been built.
     */
    public static void upload(final Object context, final String url, final Map<String, String> params,
                              final List<File> files, final HttpCallback httpCallback) {
        final WeakReference<Object> weakReference = new WeakReference<>(context);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                httpUpload(weakReference, url, params, files, httpCallback);
            }
        };
        executor.execute(runnable);
    }

    /**
     * Differs from httpPost only in the file loop. Each non-null file becomes a part named
     * "upfiles[]" with its own file name, so several files arrive under one repeated field name. A
     * null list with params falls back to a URL-encoded form.
     */
    private static void httpUpload(final WeakReference<Object> weakReference,
                                   final String url, Map<String, String> params,
                                   List<File> files, final HttpCallback httpCallback) {
        String newUrl = perSchema(url);
        Log.i(TAG, "post url=" + newUrl);
        RequestBody requestBody = null;
        try {
            if (params != null || files != null) {
                if (files == null) {
                    FormBody.Builder builder = new FormBody.Builder();
                    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        Log.i(TAG, "params --> " + entry.getKey() + "=" + entry.getValue());
                        if (entry.getValue() != null) {
                            builder.add(entry.getKey(), entry.getValue());
                        }
                    }
                    requestBody = builder.build();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    for (File currFile : files) {
                        if (currFile != null) {
                            Log.i(TAG, "file --> " + currFile.getName());
                            builder.addFormDataPart("upfiles[]", currFile.getName(),
                                    RequestBody.create(null, currFile));
                        }
                    }
                    if (params != null) {
                        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            Log.i(TAG, "params --> " + entry.getKey() + "=" + entry.getValue());
                            if (entry.getValue() != null) {
                                builder.addFormDataPart(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    requestBody = builder.build();
                }
            }
            Request.Builder builder = new Request.Builder();
            builder.url(newUrl).cacheControl(cacheControl);
            if (requestBody != null) {
                builder.post(requestBody);
            }
            Request request = builder.build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseStr = response.body().string();
                handlerSuccess(weakReference.get(), httpCallback, responseStr);
                Log.i(TAG, responseStr);
            } else {
                handlerFailure(weakReference.get(), httpCallback, response.code(), response.body().string());
                Log.w(TAG, "请求服务器端失败");
            }
        } catch (IOException e) {
            handlerFailure(weakReference.get(), httpCallback, 500, "找不到服务器");
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * params is the JSON text itself, sent unchanged as the body with content type
     * application/json; charset=utf-8, and nothing checks that it is valid JSON.
     */
    public static void postJson(final Object context, final String url, final String params,
                                final HttpCallback httpCallback) {
        final WeakReference<Object> weakReference = new WeakReference<>(context);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                httpJsonPost(weakReference, url, params, httpCallback);
            }
        };
        executor.execute(runnable);
    }

    private static void httpJsonPost(final WeakReference<Object> weakReference, final String url,
                                     final String params, final HttpCallback httpCallback) {
        String newUrl = perSchema(url);
        Log.i(TAG, "post url=" + newUrl);
        Log.i(TAG, "post params=" + params);
        try {
            // The string is encoded using the charset named in the JSON media type, UTF-8.
            RequestBody requestBody = RequestBody.create(JSON, params);
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(newUrl).cacheControl(cacheControl)
                    .post(requestBody).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseStr = response.body().string();
                handlerSuccess(weakReference.get(), httpCallback, responseStr);
                Log.i(TAG, responseStr);
            } else {
                handlerFailure(weakReference.get(), httpCallback, response.code(), response.body().string());
                Log.w(TAG, "请求服务器端失败");
            }
        } catch (IOException e) {
            handlerFailure(weakReference.get(), httpCallback, 500, "找不到服务器");
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Decides whether to deliver a success. Nothing is posted when there is no callback, or when
     * the context was null or has been collected. A finishing Activity also drops the result, as
     * does a platform or support Fragment that is hidden or has no Activity. Any other object type
     * is delivered without checks. The check runs on the pool thread before posting, and the
     * posted Runnable does not check again.
     */
    private static void handlerSuccess(final Object context, final HttpCallback httpCallback, final String response) {
        if (httpCallback == null || context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            handlerSuccess(httpCallback, response);
        } else if (context instanceof Fragment) {
            if (((Fragment) context).isHidden() || ((Fragment) context).getActivity() == null) {
                return;
            }
            handlerSuccess(httpCallback, response);
        } else if (context instanceof android.support.v4.app.Fragment) {
            if (((android.support.v4.app.Fragment) context).isHidden() || ((android.support.v4.app.Fragment) context).getActivity() == null) {
                return;
            }
            handlerSuccess(httpCallback, response);
        } else {
            handlerSuccess(httpCallback, response);
        }
    }

    /**
     * Posts onSuccess to the Handler's thread; results arrive in the order requests finish, not
     * the order they were made.
     */
    private static void handlerSuccess(final HttpCallback httpCallback, final String response) {
        if (httpCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    httpCallback.onSuccess(response);
                }
            });
        }
    }

    /**
     * Applies the same gating as handlerSuccess to failures, including the code-500 I/O case.
     */
    private static void handlerFailure(final Object context, final HttpCallback httpCallback, final int code, final String errorStr) {
        if (httpCallback == null || context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            handlerFailure(httpCallback, code, errorStr);
        } else if (context instanceof Fragment) {
            if (((Fragment) context).isHidden() || ((Fragment) context).getActivity() == null) {
                return;
            }
            handlerFailure(httpCallback, code, errorStr);
        } else if (context instanceof android.support.v4.app.Fragment) {
            if (((android.support.v4.app.Fragment) context).isHidden() || ((android.support.v4.app.Fragment) context).getActivity() == null) {
                return;
            }
            handlerFailure(httpCallback, code, errorStr);
        } else {
            handlerFailure(httpCallback, code, errorStr);
        }
    }

    /**
     * Posts onFailure to the Handler's thread.
     */
    private static void handlerFailure(final HttpCallback httpCallback, final int code, final String errorStr) {
        if (httpCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    httpCallback.onFailure(code, errorStr);
                }
            });
        }
    }
}
