package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpContext;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/** Starts the stand-in server on the settings' port and a game activity for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static StandInServer server;
    private final List<HttpContext> overrides = new ArrayList<>();
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(18380);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void removeOverrides() {
        for (HttpContext context : overrides) {
            server.server.removeContext(context);
        }
    }

    /** Makes the server answer path with body, or drop the connection when body is null. */
    protected void answerWith(String path, String body) {
        overrides.add(server.server.createContext(path, exchange -> {
            if (body == null) {
                throw new java.io.IOException("dropped");
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        }));
    }

    /** Runs the main looper until done, as the game's would while requests run. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void assertToast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Clicks as a player would: apart enough that isFastClick lets it through. */
    protected static void click(View view) {
        LockSupport.parkNanos(510_000_000);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
