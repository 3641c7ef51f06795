package com.zalvidor.bellebex;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine: boots the app from its manifest under Robolectric, opens the
 * LAUNCHER activity and runs each argument as a user step (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StringBuilder commands = new StringBuilder();
        for (String arg : args) {
            // @FILE: the steps of that file, one a line (JSON keeps its quotes there)
            commands.append(arg.startsWith("@") ? readSteps(arg.substring(1)) : arg).append('\n');
        }
        // $ST_GAME_SO stands for the ST game's native stand-in that the build makes.
        String stGameSo = Paths.get("target/native/libstgame.so").toAbsolutePath().toString();
        // Passed as a system property because JUnit builds the test class itself, so start() takes
        // no arguments.
        System.setProperty("appstart.args", commands.toString().replace("$ST_GAME_SO", stGameSo));
        // The app's log goes to stdout from before the application is created, less the framework's
        // own lifecycle chatter.
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (!line.startsWith("D/LifecycleMonitor") && !line.startsWith("W/WindowOnBackDispatcher")) {
                    super.println(line);
                }
            }
        });
        System.setProperty("robolectric.logging", "stdout");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("== process ended")));
        // Only the start method runs, under the Robolectric runner declared on the class.
        Result result = new JUnitCore().run(Request.method(AppStart.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when start passed. System.exit still runs the shutdown hook.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static String readSteps(String file) {
        try {
            return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void start() throws Exception {
        // Each step waits up to 1500 ms of real time for activities the app starts.
        AppDriver driver = new AppDriver(System.out, 1500);
        driver.launch();
        // With no steps, the default empty string splits into one blank line, which is skipped.
        for (String command : System.getProperty("appstart.args", "").split("\n")) {
            // Blank lines and lines starting with # are skipped, so step files can carry comments.
            if (!command.isBlank() && !command.startsWith("#")) {
                driver.command(command);
            }
        }
    }
}
