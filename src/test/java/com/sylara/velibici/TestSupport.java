/*
 * Holds helpers shared by the app tests. reset clears static maps by reflection. startServer
 * copies stubs/server/data into a temporary home and starts StubServer on a free port, publishing
 * the URL and home as system properties. serverData reads the home property back. settle and
 * idleUntil both advance Robolectric's main looper: settle by fixed steps for drawer motion,
 * idleUntil until a condition holds or the test fails.
 */
package com.sylara.velibici;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;

import com.sun.net.httpserver.HttpServer;
import com.sylara.velibici.core.analytics.ListenerRegistry;
import com.sylara.velibici.core.util.ServiceLocator;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test classes start the server stand-in in @BeforeClass, before Robolectric creates each test's
 * application (whose services then reach it), and reset the singletons after each test.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Clears the process-wide singletons, which outlive Robolectric's per-test application. */
    public static void reset() throws ReflectiveOperationException {
        // ServiceLocator keeps its instances in a private static map, and clearing it makes the
        // next getInstance build fresh singletons.
        Field field = ServiceLocator.class.getDeclaredField("instances");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
        // Listeners are cleared as well, or events from one test would reach listeners created in
        // another.
        ListenerRegistry.getListeners().clear();
        // FileProvider keeps its roots per authority, but each test has its own cache folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A server stand-in over a fresh copy of stubs/server/data, which the test may change. */
    public static HttpServer startServer() throws IOException {
        Path home = Files.createTempDirectory("stub");
        Path data = Paths.get("stubs/server/data");
        try (java.util.stream.Stream<Path> files = Files.walk(data)) {
            // Files.walk yields each folder before its contents, starting with the data folder
            // itself (which resolves to home/data), so every directory exists before files are
            // copied into it.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, home.resolve("data").resolve(data.relativize(file).toString()));
            }
        }
        // Port 0 lets the system pick a free port, which is then read back from getAddress.
        HttpServer server = StubServer.start(home, 0);
        // The trailing slash ends the base URL.
        System.setProperty("velibici.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.setProperty("stub.home", home.toString());
        return server;
    }

    public static Path serverData(String file) {
        // stub.home is only set by startServer; before that, Paths.get receives null and throws.
        return Paths.get(System.getProperty("stub.home"), "data", file);
    }

    /** A drawer only moves when drawn, which Robolectric never does: step it by hand. */
    public static void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms give one second of looper time, and computeScroll after each step
        // moves the drawer on.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /** Runs the main looper until the condition holds; network answers arrive on it. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The looper is idled before each check so posted results are seen; 500 tries with 10 ms
        // sleeps allow at least five seconds for network threads before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }
}
