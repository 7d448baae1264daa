package com.vellavex.teachmate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellavex.teachmate.app.AppManager;
import com.vellavex.teachmate.bean.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone for the tests and the start command: points the app at the stand-in server,
 * launches the launcher activity of the manifest, lets time pass and follows each activity the app
 * starts. Every screen it drives is created by the app itself.
 */
public class AppRun {

    /**
     * Controllers of every activity opened here, so end(), returnTo() and recreate() can drive
     * their lifecycle. end() empties the list.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    public static ApiServer server() {
        ApiServer server = ApiServer.shared();
        // Set on every call, so each entry point points the app at the same shared server.
        System.setProperty("teachmate.api", server.baseUrl());
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does and returns its first screen. */
    public static Activity launch() {
        server();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(launch);
    }

    /** Creates and shows the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name an explicit component. One with only an action fails here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            // Recorded before setup runs, so end() still reaches the controller if setup throws.
            opened.add(controller);
            // setup() creates, starts, resumes and shows the activity in the system's order.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the run as the process would end: every screen destroyed, memory forgotten. */
    public static void end() {
        for (ActivityController<?> controller : opened) {
            try {
                // Same order the system uses. A screen the app already finished throws, and that
                // screen is skipped.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app
            }
        }
        opened.clear();
        // Also finishes screens the app tracks itself and forgets the stored user, so the next
        // test starts logged out.
        AppManager.getAppManager().finishAllActivity();
        UserInfo.setInstance(null);
    }

    /** Stores a logged-in user as the login screens do, with a token from the server. */
    public static void loginAs(String phone, String password) {
        // If the answer has no userId or verify field, get returns null and the next lines fail.
        JsonObject answer = post("User/passWordLogin", "device_id", "test", "phoneNumber", phone, "passWord", password);
        UserInfo.getInstance().setUser_id(answer.get("userId").getAsString());
        UserInfo.getInstance().setVerify(answer.get("verify").getAsString());
        UserInfo.getInstance().setPhoneNumber(phone);
    }

    /** Registers a new phone with the SMS code the server logged and stores it, as LoginStep2 does. */
    public static void loginNew(String phone) {
        post("User/get_sms_verification_code", "device_id", "test", "phonenumber", phone);
        JsonObject answer = post("User/check_verification_code", "device_id", "test", "phonenumber", phone,
                "verify_code", server().smsCode(phone));
        UserInfo.getInstance().setUser_id(answer.get("userId").getAsString());
        UserInfo.getInstance().setVerify(answer.get("verify").getAsString());
        UserInfo.getInstance().setPhoneNumber(phone);
    }

    /**
     * Back from a finished screen as the system goes: the caller is paused, gets the result the
     * finished one set (onActivityResult, to the fragment that asked if one did), then resumes.
     */
    public static void returnTo(Activity caller, Activity finished) {
        for (ActivityController<?> controller : opened) {
            // The caller is paused before the result and resumed after it, so onActivityResult
            // runs before onResume, as on a device.
            if (controller.get() == caller) controller.pause();
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        for (ActivityController<?> controller : opened) {
            if (controller.get() == caller) controller.resume();
        }
    }

    /** The activity made again with its saved state, as after a configuration change. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : opened) {
            // The controller stays in the list with its new instance, so end() tears down the
            // recreated screen.
            if (controller.get() == activity) return (T) controller.recreate().get();
        }
        throw new IllegalStateException("not opened here");
    }

    /** A stored user starts the app: the splash passes and the screen it opens is returned. */
    public static <T extends Activity> T startAs(String phone, String password) {
        server();
        loginAs(phone, password);
        launch();
        // One second of looper time lets the splash move on. follow() then opens the screen it
        // started.
        pass(1000);
        return follow();
    }

    /** One touch event at (x, y) of the view, as the screen delivers it. */
    public static void touch(View v, int action, float x, float y) {
        // Down time and event time match, so each call is one event. A gesture is a series of
        // calls.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The view handles the event synchronously, so it can go back to the pool right away.
        e.recycle();
    }

    /** A form POST to the stand-in server, outside the app. */
    public static JsonObject post(String path, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            // Fields come as name, value pairs, and an odd count throws. Only values are
            // URL-encoded.
            for (int i = 0; i < fields.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            // The path is appended as is, so the base URL is expected to end with '/'.
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // An HTTP error status makes getInputStream throw, and the error is rethrown
            // unchecked. An answer that is not a JSON object also fails here.
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run for the given time. */
    public static void pass(long millis) {
        // idleFor moves the fake clock, so tasks delayed within this time run without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // Uses a real 10 s limit, because server answers arrive from another thread in real time
        // and idle() does not advance that.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // Gives the server thread time to answer before the looper runs again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        // Each call takes one intent off the queue of started activities, so a second call returns
        // the next one or null.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity, then opens it. */
    public static <T extends Activity> T follow() {
        final Intent[] next = new Intent[1];
        // The array keeps the intent the check consumed. Calling nextStarted() again would skip
        // it.
        waitFor(() -> (next[0] = nextStarted()) != null);
        return start(next[0]);
    }

    /** The texts a screen shows. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not visible hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are skipped and the others trimmed, so lists compare only the words
            // shown.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static String screen(Activity a) {
        // Class name followed by the screen's visible texts.
        return a.getClass().getSimpleName() + " " + texts(a.getWindow().getDecorView());
    }
}
