/*
 * Checks how the app records its screen size and its messaging token in SharedPreference, using
 * the app's own preference keys. It covers three cases of onNewToken: a first token after
 * MainActivity has run, a later token when fcm_update is already set, and an empty token.
 */
package brinoria.vschool.cbse;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class RegistrationTest {

    private final SharedPreference preferences = new SharedPreference();
    private Context context;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        SchoolStub.start();
        context = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void aFreshInstallRegistersItsTokenAndScreen() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("411", preferences.getString(context, "smallestWidth"));
        assertEquals("2.0", preferences.getString(context, "density"));

        service.onNewToken("token-1");
        assertEquals(1, preferences.getInt(context, "isvalid"));
        assertEquals(1, preferences.getInt(context, "vcode"));
        assertEquals(1, preferences.getInt(context, "fcm_update"));
    }

    @Test
    public void aLaterTokenUpdatesTheRegistration() throws Exception {
        // A value other than 1 stands in for a registration already made, and a new token is
        // expected to set it back to 1.
        preferences.putInt(context, "fcm_update", 5);
        service.onNewToken("token-2");
        assertEquals(1, preferences.getInt(context, "fcm_update"));
        assertEquals(0, preferences.getInt(context, "isvalid"));
    }

    @Test
    public void anEmptyTokenIsKeptAsNotValid() throws Exception {
        // A previous valid flag should not survive an empty token.
        preferences.putInt(context, "isvalid", 1);
        service.onNewToken("");
        assertEquals(0, preferences.getInt(context, "isvalid"));
        assertEquals(1, preferences.getInt(context, "fcm_update"));
    }
}
