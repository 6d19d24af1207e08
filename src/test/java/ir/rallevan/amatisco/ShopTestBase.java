package ir.rallevan.amatisco;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.userInfo;
import okhttp3.OkHttpClient;
import shopserver.ShopServer;

/**
 * Starts the shop server stand-in on loopback for each test, points the app at it, and clears the
 * app's static state (user, basket) that would otherwise pass from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        userInfo.setBaseUrl("http://127.0.0.1:" + server.port() + "/app/");
        userInfo.setId("0");
        userInfo.setToken(" ");
        userInfo.setName("");
        userInfo.set_mobile("");
        userInfo.setAddress("");
        // One per process, these outlive each test's application: a snackbar left by an earlier test would hold
        // back every later one, and the screens of earlier tests would still receive local broadcasts.
        forget("com.google.android.material.snackbar.SnackbarManager", "snackbarManager");
        forget("androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance");
        MyBasket.EmptyMyBasket(RuntimeEnvironment.getApplication());
    }

    private static void forget(String singleton, String field) throws Exception {
        Field f = Class.forName(singleton).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, letting server answers arrive, until the condition holds (at most 10 s). */
    protected void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until every request the app sent has been answered and handled. */
    protected void settle() {
        OkHttpClient c = (OkHttpClient) APIClient.GetClient().callFactory();
        waitUntil(() -> c.dispatcher().runningCallsCount() + c.dispatcher().queuedCallsCount() == 0);
        waitUntil(() -> c.dispatcher().runningCallsCount() + c.dispatcher().queuedCallsCount() == 0);
    }

    /** Lets the given time pass on the main looper's clock. */
    protected void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The activity most recently started by the app, or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the list out on a phone-sized screen, so that its rows exist to be read and tapped. */
    protected static RecyclerView lay(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Posts a form to the shop server stand-in, as the app does, and returns its answer. */
    protected static String post(String page, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(userInfo.getBaseUrl() + page).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes(StandardCharsets.UTF_8)); }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Every visible text on the screen, one per line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Restarts the server on a copy of the seed with each (from, to) pair replaced. */
    protected void reseed(String... pairs) throws Exception {
        String seed = Files.readString(Paths.get("stubs/shop-server/seed.json"));
        for (int i = 0; i < pairs.length; i += 2) {
            assertTrue(pairs[i], seed.contains(pairs[i]));
            seed = seed.replace(pairs[i], pairs[i + 1]);
        }
        Path p = Files.createTempFile("seed", ".json");
        Files.writeString(p, seed);
        server.stop();
        String old = System.getProperty("shop.seed");
        System.setProperty("shop.seed", p.toString());
        try {
            server = ShopServer.start(0);
        } finally {
            if (old == null) System.clearProperty("shop.seed"); else System.setProperty("shop.seed", old);
            Files.delete(p);
        }
        userInfo.setBaseUrl("http://127.0.0.1:" + server.port() + "/app/");
    }
}
