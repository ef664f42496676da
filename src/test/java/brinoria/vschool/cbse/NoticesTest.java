/*
 * Feeds the app's messaging service data messages built in each test, then checks what comes out
 * in three places. Those places are the notifications in the shadowed notification manager, the
 * rows in the noti_cal table of myDB, and the screens that a notice or a stored row opens. Each
 * message passes through receive, which advances the main looper's clock before handing it to the
 * service. Results are read back through notices, rows and titled. SchoolStub.start runs first, so
 * connections to port 80 on this machine are answered.
 */
package brinoria.vschool.cbse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Native graphics give decoded bitmaps real pixels, which the big-picture check reads with
 * getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticesTest {

    /**
     * Serves as the picture url of bi notices and as the bm value of the ins message.
     */
    private static final String PICTURE = "http://www.app-server.example/images/event_art.png";

    private Context context;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        SchoolStub.start();
        context = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs onCreate, so the tests can call
        // onMessageReceived and onNewToken on it directly.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** Plays the messaging library's part: one data message, made of key and value pairs. */
    private void receive(String... pairs) {
        // With no advance, messages received in one test would share an id, and each would replace
        // the last notice, breaking the size counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the notification id is the clock's millisecond
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@gcm.googleapis.com");
        // Reads the varargs two at a time as key then value, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            message.addData(pairs[i], pairs[i + 1]);
        }
        service.onMessageReceived(message.build());
    }

    private ShadowNotificationManager notices() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Opens the database under the name the app uses, so the test sees the app's own rows.
     */
    private List<String> rows() {
        SQLiteDatabase db = context.openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        // Ordering by id gives arrival order, and each row becomes "title/type/isshow", such as
        // "Holiday/s/0" for an unread notice.
        Cursor c = db.rawQuery("SELECT title, type, isshow FROM noti_cal ORDER BY id", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getString(0) + "/" + c.getString(1) + "/" + c.getInt(2));
        }
        c.close();
        return rows;
    }

    /**
     * Finds the first posted notice whose content title equals the given text, failing the test
     * when none matches.
     */
    private Notification titled(String title) {
        for (Notification notification : notices().getAllNotifications()) {
            if (title.equals(String.valueOf(shadowOf(notification).getContentTitle()))) {
                return notification;
            }
        }
        throw new AssertionError("no notice titled " + title);
    }

    /**
     * Covers the types the service both stores and posts (s, w and st) with each ntype: n, bi and
     * bt.
     */
    @Test
    public void eachStoredTypeIsStoredAndPosted() throws Exception {
        // The %20 escapes check that escaped text is accepted, and ntype n expects the custom
        // layout notification_shown_st as the collapsed view.
        receive("type", "s", "title", "Holiday", "message", "School%20closed", "bm", "Holiday%20tomorrow", "ntype", "n", "url", "u");
        assertEquals(R.layout.notification_shown_st, notices().getAllNotifications().get(0).contentView.getLayoutId());
        receive("type", "w", "title", "Rain", "message", "Stay home", "bm", "Stay%20home", "ntype", "bi", "url", PICTURE);
        assertEquals(2, notices().size());
        // Only Rain, with ntype bi, should carry the expanded big-picture layout.
        assertEquals(1, countOfBigLayouts());

        receive("type", "st", "title", "Exams", "message", "Exams start", "bm", "Timetable", "ntype", "bt", "url", "http://x");
        receive("type", "st", "title", "Annual day", "message", "Photos", "bm", "Photos", "ntype", "bi", "url", PICTURE);
        receive("type", "st", "title", "Fees", "message", "Pay fees", "bm", "", "ntype", "n", "url", "u");
        // The bt notice is looked up by its bm text, so its content title is expected to read
        // "Timetable" rather than "Exams".
        assertEquals("Timetable", shadowOf(titled("Timetable")).getBigText().toString());
        // Checks by one pixel's color that the picture at url was fetched and decoded into the
        // big-picture style.
        assertEquals(Color.rgb(216, 27, 96), shadowOf(titled("Annual day")).getBigPicture().getPixel(0, 0));
        // With an empty bm the content text is expected to be empty too, even though message is
        // "Pay fees".
        assertEquals("", shadowOf(titled("Fees")).getContentText().toString());
        assertEquals(5, notices().size());
        // The st messages are expected to be stored as type s, and every new row starts unread
        // with isshow 0.
        assertEquals("[Holiday/s/0, Rain/w/0, Exams/s/0, Annual day/s/0, Fees/s/0]", rows().toString());
    }

    /**
     * Notices with no expanded view are skipped, and the others count only when they use the
     * notification_shown_bi layout.
     */
    private int countOfBigLayouts() {
        int count = 0;
        for (Notification notification : notices().getAllNotifications()) {
            if (notification.bigContentView != null && notification.bigContentView.getLayoutId() == R.layout.notification_shown_bi) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theRulesOfTheOtherTypes() throws Exception {
        // The two type-less messages share a title, and together with the ns message they should
        // leave two rows in all. Those are one "No type" row stored as s and one Silent row, with
        // one notice among the three messages.
        receive("title", "No type", "message", "m", "bm", "No%20type", "ntype", "n", "url", "u");
        receive("title", "No type", "message", "m", "bm", "again", "ntype", "n", "url", "u");
        receive("type", "ns", "title", "Silent", "message", "m", "bm", "b", "ntype", "n", "url", "u");
        assertEquals("[No type/s/0, Silent/ns/0]", rows().toString());
        assertEquals(1, notices().size());

        // The ins, g and g-with-bt messages should add two notices between them and no rows.
        receive("type", "ins", "title", "Picture", "message", "m", "bm", PICTURE, "ntype", "n", "url", "http://x");
        receive("type", "g", "title", "Game", "message", "m", "bm", "b", "ntype", "n", "url", "u");
        receive("type", "g", "title", "Game bt", "message", "m", "bm", "b", "ntype", "bt", "url", "u");
        assertEquals(3, notices().size());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registers the package with the shadow package manager, so the app sees it as installed.
        shadowOf(context.getPackageManager()).installPackage(installed);
        // An ap message for an installed package posts nothing, while one for a missing package
        // posts one notice, and neither is stored.
        receive("type", "ap", "title", "Get it", "message", "m", "bm", "b", "ntype", "n", "url", "u", "pac", "com.example.installed");
        assertEquals(3, notices().size());
        receive("type", "ap", "title", "Get this", "message", "m", "bm", "b", "ntype", "n", "url", "u", "pac", "com.example.missing");
        assertEquals(4, notices().size());
        assertEquals(2, rows().size());

        SharedPreference preferences = new SharedPreference();
        // A non-numeric update message leaves isvupdate at 0, while "7" sets gcmvcode to 7 and
        // isvupdate to 1.
        receive("type", "u", "title", "Update", "message", "many");
        assertEquals(0, preferences.getInt(context, "isvupdate"));
        receive("type", "u", "title", "Update", "message", "7");
        assertEquals(7, preferences.getInt(context, "gcmvcode"));
        assertEquals(1, preferences.getInt(context, "isvupdate"));
    }

    @Test
    public void aNoticeOpensShowsItsTextMarksItReadAndOkClosesIt() throws Exception {
        receive("type", "s", "title", "Holiday", "message", "School closed", "bm", "b", "ntype", "n", "url", "u");
        // getSavedIntent returns the intent wrapped by the notice's PendingIntent, which is what a
        // tap would start.
        Intent opened = shadowOf(notices().getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ST_Activity.class.getName(), opened.getComponent().getClassName());

        ST_Activity notice = Robolectric.buildActivity(ST_Activity.class, opened).setup().get();
        assertEquals("Holiday", ((TextView) notice.findViewById(R.id.textView1)).getText().toString());
        assertEquals("School closed", ((TextView) notice.findViewById(R.id.textView2)).getText().toString());
        // Opening the notice screen is expected to mark its row read, turning isshow from 0 to 1.
        assertEquals("[Holiday/s/1]", rows().toString());
        notice.findViewById(R.id.button1).performClick();
        assertTrue(notice.isFinishing());

        // MainActivity started with title and message extras should pass the message on to
        // Shown_msg.
        Intent home = new Intent(context, MainActivity.class).putExtra("title", "Sports").putExtra("message", "Sports day");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(Shown_msg.class.getName(), shown.getComponent().getClassName());
        assertEquals("Sports day", shown.getStringExtra("message"));
    }

    @Test
    public void theListShowsTheStoredNoticesNewestFirstWithTheReadOneHighlighted() throws Exception {
        receive("type", "ns", "title", "First", "message", "one", "bm", "b", "ntype", "n", "url", "u");
        receive("type", "ns", "title", "Second", "message", "two", "bm", "b", "ntype", "n", "url", "u");
        SQLiteDatabase db = context.openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        // Marks only First as read, so that only its row should carry the highlight.
        db.execSQL("UPDATE noti_cal SET isshow=1 WHERE title=?", new Object[]{"First"});

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.notices);
        assertEquals(2, list.getCount());
        // The newest row comes first, so Second sits at position 0 and First at position 1.
        assertEquals("Second", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView1)).getText().toString());
        assertEquals("2", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.noti_id)).getText().toString());
        // The read row's background is expected to be the #B2DFDB color.
        assertEquals(Color.parseColor("#B2DFDB"), ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());

        // Clicking position 1 should open First in ST_Activity with its stored title and message.
        list.performItemClick(null, 1, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ST_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("First", opened.getStringExtra("title"));
        assertEquals("one", opened.getStringExtra("message"));
    }
}
