/*
 * Sends a multipart form POST of collected string fields and files through OkHttp, either queued,
 * blocking, or as an RxJava stream of progress pairs. The setters fill url, formParams and
 * fileInputs. Each send path then stores the caller's listener, reports onStart, and runs the Call
 * that buildCall assembles. All callbacks pass through internalListener, which the client's
 * interceptor also hands to a ProgressRequestBody wrapped around the outgoing body.
 */
package com.quararen.renovace2.request.upload;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.quararen.renovace2.Renovace;
import com.quararen.renovace2.config.Config;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadRequest {

    private String url; //请求连接
    /**
     * Created on the first addParam; a repeated key replaces the earlier value, and HashMap order
     * sets the order of the form parts.
     */
    private Map<String, String> formParams; //表单值
    /**
     * FileInput defines no equals or hashCode, so only the very same object is deduplicated, and
     * part order follows the HashSet rather than insertion order.
     */
    private Set<FileInput> fileInputs; //上传文件
    /**
     * Null when Renovace returns no client for the config, and obtainClient then builds one for
     * each call.
     */
    private OkHttpClient client;
    private UploadListener listener;

    /**
     * Reads the listener field at call time. Every method therefore does nothing while no listener
     * is set, and a later upload or uploadSync redirects the callbacks of a call still in flight.
     */
    private UploadListener internalListener = new UploadListener() {
        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onResponse(Response response) {
            if (listener != null) {
                listener.onResponse(response);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean isDone) {
            if (listener != null) {
                listener.onProgress(bytesWritten, contentLength, isDone);
            }
        }
    };

    /**
     * newBuilder keeps the registered client's settings. It adds a 5000 ms connect timeout and an
     * interceptor that rebuilds each request with the same method but a wrapped body.
     */
    public UploadRequest(Class<? extends Config> configCls) {
        client = Renovace.getOkHttpClient(configCls);
        if (client != null) {
            client = client.newBuilder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            RequestBody progressBody = new ProgressRequestBody(request.body(), internalListener);
                            request = request.newBuilder()
                                    .method(request.method(), progressBody)
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * Adds every string field before any file, and returns the Call unstarted so each caller
     * chooses enqueue or execute.
     */
    private Call buildCall() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (formParams != null) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        if (fileInputs != null) {
            File target;
            for (FileInput input : fileInputs) {
                target = null;
                // An explicit File takes precedence over filePath.
                if (input.file != null) {
                    target = input.file;
                } else if (!TextUtils.isEmpty(input.filePath)) {
                    target = new File(input.filePath);
                }

                // Drops an input silently when its file is missing on disk or it has no formName;
                // with neither file nor filePath, target stays null and the input is dropped too.
                // The part's filename is the file's own name, not its path.
                if (target != null && target.exists() && !TextUtils.isEmpty(input.formName)) {
                    builder.addFormDataPart(input.formName, target.getName(), RequestBody.create(input.mediaType, target));
                }
            }
        }

        MultipartBody requestBody = builder.build(); //新建一个请求体

        Request.Builder buildr = new Request.Builder()
                .url(url)
                .post(requestBody);
        return obtainClient().newCall(buildr.build());
    }

    /**
     * Nothing is cached here. Without a configured client, each call builds a new one with the
     * same wrapping interceptor, a 5000 ms connect timeout and connection-failure retries.
     */
    private OkHttpClient obtainClient() {
        if (client != null) {
            return client;
        }
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        ProgressRequestBody body = new ProgressRequestBody(request.body(), internalListener);
                        request = request.newBuilder().method(request.method(), body).build();
                        return chain.proceed(request);
                    }
                })
                .retryOnConnectionFailure(true)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
    }

    public UploadRequest addFile(FileInput input) {
        if (fileInputs == null) {
            fileInputs = new HashSet<>();
        }
        fileInputs.add(input);
        return this;
    }

    /**
     * Each subscription starts its own queued upload. Every progress report becomes onNext of
     * (bytesWritten, contentLength), the report flagged isDone completes the stream, and a
     * transport failure ends it with onError.
     */
    public Observable<Pair<Long, Long>> asObservable() {
        return Observable.create(new ObservableOnSubscribe<Pair<Long, Long>>() {
            @Override
            public void subscribe(final ObservableEmitter<Pair<Long, Long>> observableEmitter) throws Exception {
                upload(new UploadListener() {
                    @Override
                    public void onResponse(Response response) {
                        // Only progress is streamed, so the response is closed here to free the
                        // connection.
                        response.close();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (observableEmitter != null) {
                            observableEmitter.onError(e);
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long contentLength, boolean isDone) {
                        if (observableEmitter != null) {
                            observableEmitter.onNext(new Pair<Long, Long>(bytesWritten, contentLength));
                            if (isDone) {
                                observableEmitter.onComplete();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Enqueue returns at once; onFailure and onResponse arrive on an OkHttp background thread, and
     * the listener that receives the Response owns it and must close it.
     */
    public void upload(UploadListener listener) {
        this.listener = listener;
        if (internalListener != null) {
            internalListener.onStart();
        }
        final Call call = buildCall();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (internalListener != null) {
                    internalListener.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                internalListener.onResponse(response);
            }
        });
    }

    /**
     * Executes on the calling thread. Failures surface as a thrown IOException rather than through
     * onError, and the caller must close the returned Response.
     */
    @WorkerThread
    public Response uploadSync(UploadListener listener) throws IOException {
        this.listener = listener;
        if (internalListener != null) {
            internalListener.onStart();
        }
        return buildCall().execute();
    }

    public UploadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public UploadRequest addParam(String key, String value) {
        if (formParams == null) {
            formParams = new HashMap<>();
        }
        formParams.put(key, value);
        return this;
    }

    /**
     * Both constructors overwrite the multipart/form-data default with the passed type, so a null
     * argument leaves the media type null.
     */
    public static class FileInput {

        String filePath;
        File file;
        String formName;
        MediaType mediaType = MediaType.parse("multipart/form-data");

        public FileInput(String filePath, String formName, MediaType mediaType) {
            this.filePath = filePath;
            this.formName = formName;
            this.mediaType = mediaType;
        }

        public FileInput(File file, String formName, MediaType mediaType) {
            this.file = file;
            this.formName = formName;
            this.mediaType = mediaType;
        }
    }

}
