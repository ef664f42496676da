package brinoria.vschool.cbse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsSpinner;
import android.widget.Spinner;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/** Starts stubs/school_server.py when nothing answers on port 80, lets the app's tasks finish, and picks spinner items. */
final class SchoolStub {

    static synchronized void start() throws Exception {
        contentAsOnAndroid();
        if (answers()) {
            return;
        }
        final Process server = new ProcessBuilder("python3", "stubs/school_server.py")
                .redirectErrorStream(true).redirectOutput(new File("target/school_stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        System.getProperties().put(SchoolStub.class.getName(), server);
        long end = System.currentTimeMillis() + 10000;
        while (!answers()) {
            assertTrue("the school stub did not start", server.isAlive() && System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Stops the stub that start() began (kept JVM-wide, as each sandbox has its own copy of this class) until the next start(). */
    static synchronized void offline() throws Exception {
        Process server = (Process) System.getProperties().remove(SchoolStub.class.getName());
        assertTrue("the school stub was not started by the tests", server != null);
        server.destroy();
        server.waitFor();
    }

    /** On Android, URLConnection.getContent() is the body as a stream whatever its type, as the app's casts expect. */
    private static void contentAsOnAndroid() {
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error setBefore) {
            // by an earlier sandbox in this JVM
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

    /** Robolectric's spinner shadow also calls the listener inside setSelection; a device calls it once, on layout. */
    @Implements(AbsSpinner.class)
    public static class SpinnerAsOnADevice extends ShadowAdapterView {
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /** Picks the item as a user does, once it is in the spinner, and waits for the pick to be dispatched. */
    static void choose(final Spinner spinner, final String item) throws Exception {
        until(() -> items(spinner).contains(item));
        spinner.setSelection(items(spinner).indexOf(item));
        until(() -> item.equals(spinner.getSelectedItem()));
    }

    private SchoolStub() {
    }
}
