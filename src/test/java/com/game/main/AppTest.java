/*
 * Base class for these Robolectric tests. Before each test it clears the static state the app's
 * singletons keep, restores the shipped settings, and points "rooturl" at a local HTTP server that
 * queues every request it receives. Tests read that queue with until and next, which take requests
 * in arrival order and drop the ones they pass over. After each test, a request to /drained is
 * awaited so that late requests are used up before the next test clears the queue. The main looper
 * is paused, so tests move time forward with idle; the other helpers start activities, answer
 * dialogs and permission requests, and find views.
 */
package com.game.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.callevex.cross.BannerCrossView;
import com.callevex.cross.SpotsCrossView;
import com.callevex.manager.SdkManager;
import com.callevex.manager.TopOnNativeSdk;
import com.callevex.manager.TopOnSdk;
import com.callevex.manager.ToponCrossSdk;
import com.callevex.manager.topon.BannerLoader;
import com.callevex.manager.topon.BannerNativeLoader;
import com.callevex.manager.topon.CusNativeLoader;
import com.callevex.manager.topon.InterLoader;
import com.callevex.manager.topon.NativeLoader;
import com.callevex.manager.topon.SplashAdLoader;
import com.callevex.manager.topon.SplashLoader;
import com.callevex.manager.topon.SplashNativeLoader;
import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.Configure;
import com.callevex.sdk.TestConfig;
import com.sun.net.httpserver.HttpServer;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.HttpReqUtils;
import com.xy.utils.PermissionPresenter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test starts as a new process would: no singletons or cached values, the shipped settings, and "rooturl"
 * pointing at a back end that records what reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * One request as the server received it: query is kept raw, and body is decoded as UTF-8.
     */
    public record Request(String method, String path, String query, String body) {
        /**
         * Parses the body as a JSON object and throws JSONException if it is not one.
         */
        public JSONObject json() throws JSONException {
            return new JSONObject(body);
        }
    }

    /**
     * Classes whose private, non-final static fields hold cached instances or values. The
     * superclass of BannerCrossView is listed as well, because getDeclaredFields does not return
     * inherited fields.
     */
    private static final Class<?>[] SINGLETONS = {AdReqUtils.class, SdkManager.class, TopOnSdk.class,
            TopOnNativeSdk.class, ToponCrossSdk.class, BannerLoader.class, BannerNativeLoader.class, InterLoader.class,
            NativeLoader.class, SplashAdLoader.class, SplashNativeLoader.class, CusNativeLoader.class,
            BannerCrossView.class, SpotsCrossView.class, SharedInfoService.class, PermissionPresenter.class,
            BannerCrossView.class.getSuperclass()};
    /**
     * The server thread fills this queue and the test thread drains it, so it has to be a
     * blocking, thread-shared queue.
     */
    private static final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    /**
     * Set once per JVM, so the server started by the first test serves every later test.
     */
    private static String backendUrl;
    /**
     * The HTTP status the server answers with. It is volatile because the server thread reads what
     * a test writes, and it is reset to 200 before each test.
     */
    protected static volatile int status;
    protected Application app;

    @Before
    public void newProcess() throws Exception {
        if (backendUrl == null) {
            // Port 0 lets the system pick a free port, which is read back below to build the URL.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                URI uri = exchange.getRequestURI();
                requests.add(new Request(exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(),
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                // Each answer echoes the path, for example {"path":"/drained"}, so a caller can
                // tell which request was answered.
                byte[] answer = ("{\"path\":\"" + uri.getPath() + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            server.start();
            backendUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        // Throws away requests left over from an earlier test.
        requests.clear();
        status = 200;
        app = RuntimeEnvironment.getApplication();
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only private, non-final statics are cleared. Public flags such as isshowspot are
                // not matched by this test and are reset by name below.
                if (Modifier.isStatic(modifiers) && Modifier.isPrivate(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    // int fields go back to 0 and all other matched fields to null, as in a
                    // freshly loaded class.
                    field.set(null, field.getType() == int.class ? (Object) 0 : null);
                }
            }
        }
        SdkManager.isshowspot = false;
        // reset must come first: set reads the settings through Configure, which re-reads the
        // shipped ones after reset, and only then overrides rooturl in them.
        TestConfig.reset();
        TestConfig.set("rooturl", backendUrl);
        // Initialises the SDK with the app id from the TopOn settings, so tests begin as if the
        // app had already done so. Tests that call ATSDK.init again replace it.
        ATSDK.init(app, Configure.getIdModel(TopOnSdk.TAG).getAppid(), "");
    }

    /** Lets the requests still on their way arrive before the next test. */
    @After
    public void drainRequests() throws InterruptedException {
        // Sends a GET straight to the local server rather than through rooturl, so it arrives even
        // if a test changed the settings. Waiting for it takes in every request queued before it.
        HttpReqUtils.getInstance().GetReq(backendUrl + "/drained", new HashMap<>(), null);
        until("/drained");
    }

    protected static void idle(long millis) {
        // Runs, in order, every task due on the paused main looper within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The requests that reach the back end, up to and including the first one to that path. */
    protected static List<Request> until(String path) throws InterruptedException {
        List<Request> seen = new ArrayList<>();
        Request request;
        do {
            // Each poll waits at most 5 s, so a missing request fails the test with a list of the
            // requests seen instead of hanging.
            request = requests.poll(5, TimeUnit.SECONDS);
            assertNotNull("no request to " + path + " after " + seen, request);
            seen.add(request);
        } while (!request.path().equals(path));
        return seen;
    }

    protected static Request next(String path) throws InterruptedException {
        List<Request> seen = until(path);
        // The last entry is the match itself.
        return seen.get(seen.size() - 1);
    }

    /** The analytics events sent so far. */
    protected static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMGameAgent")) {
            // Each UMGameAgent log line reads "onEvent name"; only the name is kept.
            events.add(item.msg.replace("onEvent ", ""));
        }
        return events;
    }

    /** Runs the main looper until the callback answers: "ok " or "fail " and what it got. */
    protected static String answer(Consumer<HttpReqUtils.HttpCallBack> call) throws InterruptedException {
        // A one-element array lets the anonymous callback set a result this method can read.
        String[] answer = new String[1];
        call.accept(new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                answer[0] = "ok " + result;
            }

            @Override
            public void OnFailure(String error) {
                answer[0] = "fail " + error;
            }
        });
        // Runs up to 500 rounds of 10 ms, about 5 s. Each round gives the network thread time and
        // then runs due main-looper tasks, where the callback may have been posted. Returns null
        // if neither callback came.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        return answer[0];
    }

    /** Starts SplashLoader as Android does: the launcher intent, or type 1 as the ISdks start it. */
    protected SplashLoader launch(int type) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (type == 1) intent.putExtra("type", 1);
        return Robolectric.buildActivity(SplashLoader.class, intent).setup().get();
    }

    protected static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the click posted to the main looper.
        idle(0);
    }

    /** Answers the last permission request as the system's permission screen would. */
    protected void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every permission in the request gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Drops one started-activity entry, so a later getNextStartedActivity call sees the start
        // that follows the answer.
        shadowOf(activity).getNextStartedActivity();
        // Granted permissions are also recorded on the application, so the app's own permission
        // checks see them.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    protected static GameMain startGameMain() {
        // Takes GameMain through create, start and resume, with a default intent.
        return Robolectric.buildActivity(GameMain.class).setup().get();
    }

    /** The views of that class in the tree under root, root included. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first, with each parent listed before its children.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i), type));
            }
        }
        return found;
    }

    protected static TextView withText(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            // The first match in that depth-first order wins; null is returned when no TextView
            // has exactly that text.
            if (view.getText().toString().equals(text)) return view;
        }
        return null;
    }

    protected static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
