package com.zalvidor.bellebex;

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start on this machine: boots the app from its manifest under Robolectric, opens the
 * LAUNCHER activity and runs each argument as a user step (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("appstart.args", String.join("\n", args));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("== process ended")));
        Result result = new JUnitCore().run(Request.method(AppStart.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The framework's own lifecycle chatter is left out of the app's log.
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (!line.startsWith("D/LifecycleMonitor") && !line.startsWith("W/WindowOnBackDispatcher")) {
                    super.println(line);
                }
            }
        };
        AppDriver driver = new AppDriver(System.out, 1500);
        driver.launch();
        for (String command : System.getProperty("appstart.args", "").split("\n")) {
            if (!command.isEmpty()) {
                driver.command(command);
            }
        }
    }
}
