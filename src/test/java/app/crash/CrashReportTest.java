/*
 * Runs the crash handlers against a loopback HTTP server that records each URL-decoded request
 * body, so each test can check which crash files were posted, kept or deleted. The server's
 * handler counts concurrent requests and can be held on a latch, which lets the concurrency test
 * freeze uploads part-way, and status sets the reply code. startServer must run before a handler
 * is built, because url() reads the server's bound port. The Java-handler test swaps the default
 * uncaught-exception handler and restores it in finally.
 */
package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.crash.core.ReportCallback;
import app.crash.platform.JavaCrashHandler;
import app.crash.platform.NdkCrashHandler;

import com.netease.htprotect.necrash.nis.crashreport.NativeHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /**
     * A native stack frame in an app library path; the libc-only crash in the first test shows
     * that a file without such a frame is deleted without a post.
     */
    static final String NATIVE_FRAME = "  #00 pc 000123 /data/app/lib/arm64/libNetHTProtect.so (foo+8)\n";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe list and atomic counters, because the server's pool runs handlers concurrently
     * while the test thread reads them.
     */
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final AtomicInteger mostInFlight = new AtomicInteger();
    /**
     * Volatile so that a value set by a test, such as 500 in failedUploadKeepsTheFile, is seen by
     * the server threads.
     */
    private volatile int status = 200;
    /**
     * Starts open (count 0) so requests pass straight through; a test that swaps in a latch of 1
     * holds every request until countDown.
     */
    private volatile CountDownLatch hold = new CountDownLatch(0);
    private HttpServer server;
    private File crashDir;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets several exchanges run at once; the default executor would handle one
        // at a time and hide the five-at-a-time limit.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // Keeps the peak number of simultaneous requests: when inFlight goes from 4 to 5,
            // mostInFlight becomes 5 unless it was already higher.
            mostInFlight.accumulateAndGet(inFlight.incrementAndGet(), Math::max);
            try {
                // Waits at most ten seconds, so a held request still completes if a test never
                // releases the latch.
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            posted.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            // Decremented only after the body is recorded, so inFlight reaching 0 means every
            // received body is in posted.
            inFlight.decrementAndGet();
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        crashDir = new File(context.getCacheDir(), "crash");
        crashDir.mkdirs();
    }

    @After
    public void stopServer() {
        // Releases any held requests so that no handler thread stays blocked on the latch after
        // the test.
        hold.countDown();
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    private File crashFile(String name, String text) throws Exception {
        File file = new File(crashDir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private NdkCrashHandler ndkHandler() {
        NdkCrashHandler handler = new NdkCrashHandler();
        handler.setUploadUrl(url());
        return handler;
    }

    /**
     * Polls every 20 ms for up to ten seconds and returns quietly on timeout; the assertions after
     * it decide the outcome.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void nativeCrashFilesAreUploadedOrDropped() throws Exception {
        File reported = crashFile("a.txt", "signal 11\n" + NATIVE_FRAME);
        File ignored = crashFile("b.txt", "signal 11\n  #00 pc 0001 /system/lib64/libc.so\n");
        // init picks up the files already in crashDir, and the test polls for the reported file to
        // disappear before asserting.
        ndkHandler().init(context, crashDir.getPath(), "/lib", "p1", "k1", 42L);
        waitUntil(() -> !reported.exists());

        assertFalse(reported.exists());
        // The libc-only crash file is removed too, yet only one body reaches the server.
        assertFalse(ignored.exists());
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).contains("type=ndk"));
        assertTrue(posted.get(0).contains("productId=p1"));
        assertTrue(posted.get(0).contains("libNetHTProtect.so"));
    }

    @Test
    public void failedUploadKeepsTheFile() throws Exception {
        // A 500 reply must count as a failed upload.
        status = 500;
        File reported = crashFile("a.txt", NATIVE_FRAME);
        ndkHandler().init(context, crashDir.getPath(), "/lib", "p1", "k1", 42L);
        waitUntil(() -> posted.size() == 1);
        // Gives the handler time to act on the 500 reply before checking that the file was kept.
        Thread.sleep(200);
        assertTrue(reported.exists());
    }

    @Test
    public void liveReportUploadsWithinThreeSeconds() throws Exception {
        NdkCrashHandler handler = ndkHandler();
        handler.init(context, crashDir.getPath(), "/lib", "p1", "k1", 42L);
        File live = crashFile("live.txt", NATIVE_FRAME);
        // the native handler reports the crash's message and its file
        Field callback = NativeHandler.class.getDeclaredField("callback");
        // Reaches the private callback of the NativeHandler singleton and invokes it as the native
        // side would, with the crash message and the file path.
        callback.setAccessible(true);
        ((ReportCallback) callback.get(NativeHandler.OooO0O0())).onCrashFile("signal 11", live.getPath());
        // Asserted with no wait, so onCrashFile must have posted the report and deleted the file
        // before it returned.
        assertEquals(1, posted.size());
        assertFalse(live.exists());
    }

    @Test
    public void uploadsRunFiveAtATimeWithTenQueued() throws Exception {
        // Holds every request at the server so uploads pile up behind the handler's limit.
        hold = new CountDownLatch(1);
        for (int i = 0; i < 20; i++) {
            crashFile("c" + i + ".txt", NATIVE_FRAME);
        }
        ndkHandler().init(context, crashDir.getPath(), "/lib", "p1", "k1", 42L);
        // Once five requests are in flight, 300 ms more must start no sixth, leaving the peak at
        // five.
        waitUntil(() -> inFlight.get() == 5);
        Thread.sleep(300);
        assertEquals(5, mostInFlight.get());
        hold.countDown();
        // After release, waits until the server is idle and at most six of the 20 files remain.
        waitUntil(() -> inFlight.get() == 0 && crashDir.list().length <= 6);
        Thread.sleep(300);
        // Five running plus ten queued allows at most 15 posts of the 20 files, and the range
        // accepts one fewer; every file not posted must still be in crashDir.
        assertTrue(posted.size() >= 14 && posted.size() <= 15);
        assertEquals(20 - posted.size(), crashDir.list().length);
    }

    @Test
    public void javaCrashIsReportedAndPassedOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new CopyOnWriteArrayList<>();
        // Installed before init so that the crash handler finds this recorder as the previous
        // default and the test can count what is passed on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            JavaCrashHandler handler = new JavaCrashHandler();
            handler.setUploadUrl(url());
            handler.init(context, "app1", "p1", "k1", 7L);

            Thread crash = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crash.start();
            crash.join();
            assertEquals(1, posted.size());
            assertTrue(posted.get(0).contains("type=java"));
            assertTrue(posted.get(0).contains("IllegalStateException: boom"));
            assertEquals(1, passedOn.size());

            // An exception whose only frame is in the Guard class is passed on but not uploaded:
            // posted stays at 1 while passedOn reaches 2.
            Thread ignored = new Thread(() -> {
                RuntimeException fromGuard = new RuntimeException("guard");
                fromGuard.setStackTrace(new StackTraceElement[]{
                        new StackTraceElement("com.netease.htprotect.Guard", "run", "Guard.java", 1)});
                throw fromGuard;
            });
            ignored.start();
            ignored.join();
            assertEquals(1, posted.size());
            assertEquals(2, passedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
