package com.mibebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
    public static synchronized String start() throws Exception {
        String base = System.getProperty("ringset.server");
        if (base != null) {
            return base;
        }
        List<String> output = new ArrayList<>();
        // Kept in the system properties, which every Robolectric sandbox shares.
        System.getProperties().put(OUTPUT, output);
        System.setProperty("ringset.server", launch(output, "0"));
        return System.getProperty("ringset.server");
    }

    /** Runs a stand-in server with args, its console lines going to output; answers its base URL. */
    private static String launch(List<String> output, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("java", "stubs/server/RingServer.java"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = reader.readLine();
        Matcher matcher = Pattern.compile("listening on (\\S+)").matcher(line == null ? "" : line);
        if (!matcher.find()) {
            throw new IllegalStateException("stand-in server did not start: " + line);
        }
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
        return matcher.group(1);
    }

    /** The last SMS code the server printed for this number. */
    @SuppressWarnings("unchecked")
    public static String smsCode(String mobile) throws Exception {
        List<String> output = (List<String>) System.getProperties().get(OUTPUT);
        String code = null;
        await(() -> smsCount(mobile) > 0);
        synchronized (output) {
            for (String l : output) {
                if (l.startsWith("[sms] verification code for " + mobile + ": ")) {
                    code = l.substring(l.lastIndexOf(' ') + 1);
                }
            }
        }
        return code;
    }

    /** How many SMS codes the server has printed for this number so far (to wait for a new one). */
    @SuppressWarnings("unchecked")
    public static int smsCount(String mobile) {
        List<String> output = (List<String>) System.getProperties().get(OUTPUT);
        int count = 0;
        synchronized (output) {
            for (String l : output) {
                if (l.startsWith("[sms] verification code for " + mobile + ": ")) {
                    count++;
                }
            }
        }
        return count;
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

    /**
     * Starts another stand-in server on a free port with the catalogue edited by the given
     * replacements (pairs of old and new text), for cases the shipped catalogue doesn't hold; one
     * per JVM and set of edits. Answers its base URL; the ringset.server setting is left as it is.
     */
    public static synchronized String startEdited(String... replacements) throws Exception {
        String key = "ringserver.edited." + String.join("|", replacements).hashCode();
        if (System.getProperty(key) != null) {
            return System.getProperty(key);
        }
        String catalogue = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/catalogue.json")), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            if (!catalogue.contains(replacements[i])) {
                throw new IllegalArgumentException("not in the catalogue: " + replacements[i]);
            }
            catalogue = catalogue.replace(replacements[i], replacements[i + 1]);
        }
        java.nio.file.Path file = java.nio.file.Files.createTempFile("catalogue", ".json");
        java.nio.file.Files.write(file, catalogue.getBytes(StandardCharsets.UTF_8));
        System.setProperty(key, launch(new ArrayList<>(), "0", file.toString()));
        return System.getProperty(key);
    }
}
