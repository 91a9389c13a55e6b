package com.mibebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in server (stubs/server) once per test JVM on a free port, points the app at it
 * through the ringset.server setting, and lets tests wait for the app's asynchronous work.
 */
public final class TestServer {
    private static final String OUTPUT = "ringserver.output";

    private TestServer() {
    }

    /** Starts the server unless it runs already; answers its base URL. */
    @SuppressWarnings("unchecked")
    public static synchronized String start() throws Exception {
        String base = System.getProperty("ringset.server");
        if (base != null) {
            return base;
        }
        Process process = new ProcessBuilder("java", "stubs/server/RingServer.java", "0").redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = reader.readLine();
        Matcher matcher = Pattern.compile("listening on (\\S+)").matcher(line == null ? "" : line);
        if (!matcher.find()) {
            throw new IllegalStateException("stand-in server did not start: " + line);
        }
        List<String> output = new ArrayList<>();
        // Kept in the system properties, which every Robolectric sandbox shares.
        System.getProperties().put(OUTPUT, output);
        Thread pump = new Thread(() -> {
            try {
                for (String l; (l = reader.readLine()) != null; ) {
                    synchronized (output) {
                        output.add(l);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        pump.setDaemon(true);
        pump.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        System.setProperty("ringset.server", matcher.group(1));
        return matcher.group(1);
    }

    /** The last SMS code the server printed for this number. */
    @SuppressWarnings("unchecked")
    public static String smsCode(String mobile) throws Exception {
        List<String> output = (List<String>) System.getProperties().get(OUTPUT);
        String code = null;
        await(() -> {
            synchronized (output) {
                for (String l : output) {
                    if (l.startsWith("[sms] verification code for " + mobile + ": ")) {
                        return true;
                    }
                }
            }
            return false;
        });
        synchronized (output) {
            for (String l : output) {
                if (l.startsWith("[sms] verification code for " + mobile + ": ")) {
                    code = l.substring(l.lastIndexOf(' ') + 1);
                }
            }
        }
        return code;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
