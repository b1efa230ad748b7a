package com.caldador.maifangbei;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.fail;

/**
 * The app's servers for a test: a MockWebServer that the JVM reaches as its HTTP proxy, so the
 * URLs in the code stay as they are. Answers are keyed by itfaceId for the JSON interface, else
 * by the whole URL; each request is kept as "key body".
 */
public class Backend extends ExternalResource {
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        answers.put("A-002-1", json("{'c':'1','d':{'activityUrl':'http://m.housing.example/zhuanti.html'}}"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String url = request.getRequestLine().split(" ")[1];
                String body = request.getBody().readUtf8();
                boolean api = url.endsWith("requestHttps.htm");
                String key = api ? JSON.parseObject(body).getString("itfaceId") : url;
                requests.add(key + " " + body);
                String answer = answers.containsKey(key) ? answers.get(key) : api ? "{\"c\":\"0\"}" : null;
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** JSON written with single quotes. */
    public static String json(String text) {
        return text.replace('\'', '"');
    }

    /** Runs the main looper until the condition holds, while OkHttp's threads answer. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Starts the activity that an intent of the app names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public boolean requested(String key) {
        return count(key) > 0;
    }

    /** How many requests were made for the key. */
    public long count(String key) {
        return requests.stream().filter(request -> request.startsWith(key + " ")).count();
    }
}
