/*
 * Starts the test server once per JVM and waits until it is listening. If ports 12345 and 12348
 * already accept, the server is assumed to be running and nothing is started. Otherwise
 * standin.Main runs in a child JVM; its classpath, data folder and keystore can be set through
 * system properties. Startup then polls ports 12345, 8411 and 12348 until all three accept.
 */
package com.android.dazhihui.testing;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the stand-in server (stubs/server) once per test JVM as its own process; reuses one already on 12345. */
public final class StandIn {
    /**
     * Set only after the server was found or came up, so a failed start is tried again by the next
     * caller. It is guarded by the synchronized start().
     */
    private static boolean started;

    private StandIn() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        if (!accepts(12345) || !accepts(12348)) {
            File log = new File("target/stub-server/server.log");
            ProcessBuilder pb = new ProcessBuilder(
                    new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("standin.classes", "target/stub-server/classes"), "standin.Main",
                    System.getProperty("standin.data", "stubs/server/data"),
                    System.getProperty("standin.keystore", "target/stub-server/server.p12"));
            // Stdout and stderr go to one log file, named in the startup error.
            pb.redirectErrorStream(true).redirectOutput(log);
            final Process process;
            try {
                process = pb.start();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stand-in server", e);
            }
            // The child server is killed when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // The deadline is 30 seconds, checked every 100 ms. A child that has already exited
            // fails the wait at once instead of waiting out the time.
            long end = System.currentTimeMillis() + 30000;
            while (!accepts(12345) || !accepts(8411) || !accepts(12348)) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    process.destroy();
                    throw new IllegalStateException("stand-in server did not come up, see " + log);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        started = true;
    }

    private static boolean accepts(int port) {
        try (Socket s = new Socket()) {
            // A 500 ms connect timeout; any IOException counts as not listening.
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
