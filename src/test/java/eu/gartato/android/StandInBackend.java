package eu.gartato.android;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in backend (stubs/backend/Backend.java) in its own process unless one already
 * answers on port 443, and waits until it does. Its log goes to target/backend.log;
 * -Dstore.version sets the version on its store page. Also makes https behave as Android's
 * (AndroidHttps).
 */
public final class StandInBackend {
    private StandInBackend() {
    }

    public static synchronized void ensureRunning() throws Exception {
        AndroidHttps.install();
        if (answers()) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process process = new ProcessBuilder(java, "-Dstore.version=" + System.getProperty("store.version", "4.2.21"), "stubs/backend/Backend.java")
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300 && !answers(); i++) {
            if (!process.isAlive()) throw new IllegalStateException("the stand-in backend stopped; see target/backend.log");
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
