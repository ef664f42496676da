package brinoria.vschool.cbse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts stubs/school_server.py when nothing answers on port 80, and lets the app's tasks finish. */
final class SchoolStub {

    static synchronized void start() throws Exception {
        if (answers()) {
            return;
        }
        final Process server = new ProcessBuilder("python3", "stubs/school_server.py")
                .redirectErrorStream(true).redirectOutput(new File("target/school_stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 10000;
        while (!answers()) {
            assertTrue("the school stub did not start", server.isAlive() && System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper, its clock along with the real one, until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private SchoolStub() {
    }
}
