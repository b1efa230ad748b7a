/*
 * Base for HTTP callbacks that split work across threads. onSuccess runs on the thread that calls
 * it, turns the response into T through onParseResponse, and posts onResponse to the main looper.
 * Any exception thrown while parsing goes through onError, which posts onFailure instead. The
 * three nested classes fix T as the body String, a decoded Bitmap, or a File written to disk while
 * progress is posted. Callers implement onFailure and onResponse and may override onProgress.
 */
package com.caldador.maifangbei.okhttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：onError和onSuccess在OkHttp的线程中调用，响应在那里读取，
 * onFailure、onResponse和onProgress在主线程中回调
 */
public abstract class CallBackUtil<T> {

    /**
     * Bound to the main looper when the callback is created, so posting works from whichever
     * thread calls onSuccess or onError.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void onError(final Call call, final Exception e) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }

    public void onSuccess(Call call, Response response) {
        // Final so the posted Runnable can capture it; reading the body happens here, off the main
        // thread.
        final T result;
        try {
            result = onParseResponse(call, response);
        } catch (Exception e) {
            // After a parse failure only onFailure is posted; onResponse never runs for that call.
            onError(call, e);
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    void runOnMainThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * 下载进度，percent为0到100
     */
    public void onProgress(float percent, long total) {

    }

    /**
     * 在OkHttp的线程中读取响应
     */
    abstract T onParseResponse(Call call, Response response) throws Exception;

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);


    /**
     * 返回字符串
     */
    public static abstract class CallBackString extends CallBackUtil<String> {
        @Override
        String onParseResponse(Call call, Response response) throws Exception {
            return response.body().string();
        }
    }

    /**
     * 返回图片
     */
    public static abstract class CallBackBitmap extends CallBackUtil<Bitmap> {
        @Override
        Bitmap onParseResponse(Call call, Response response) throws Exception {
            // decodeStream returns null for data it cannot decode, so onResponse may receive null.
            return BitmapFactory.decodeStream(response.body().byteStream());
        }
    }

    /**
     * 下载文件
     */
    public static abstract class CallBackFile extends CallBackUtil<File> {
        private String mDestFileDir;
        private String mDestFileName;

        public CallBackFile(String destFileDir, String destFileName) {
            this.mDestFileDir = destFileDir;
            this.mDestFileName = destFileName;
        }

        @Override
        File onParseResponse(Call call, Response response) throws Exception {
            final long total = response.body().contentLength();
            File dir = new File(mDestFileDir);
            // The result is not checked; if the directory cannot be made, opening the output
            // stream throws and the call ends in onFailure.
            dir.mkdirs();
            File file = new File(dir, mDestFileName);
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            // Starts below any reachable percent, so the first chunk always posts progress.
            int posted = Integer.MIN_VALUE;
            // try-with-resources closes both streams even when a read or write throws, before the
            // exception is turned into onFailure.
            try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // Example: with total 10000 and sum 4096, percent is 40.96, and its integer
                    // part 40 is compared with the last posted value.
                    final float percent = sum * 100f / total;
                    // Comparing integer parts limits posts to about one per whole percent, while
                    // the float handed to onProgress keeps its fraction.
                    if ((int) percent == posted) {
                        continue;//整数进度未变时不再通知主线程
                    }
                    posted = (int) percent;
                    // Progress runnables are queued on the same handler before onSuccess posts
                    // onResponse, so the main thread sees the last progress before the result.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onProgress(percent, total);
                        }
                    });
                }
            }
            return file;
        }
    }
}
