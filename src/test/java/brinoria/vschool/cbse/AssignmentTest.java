/*
 * Robolectric tests of the Assignment screen driven through SchoolStub: each opens the screen,
 * waits for the first load, then picks class, subject and assignment in the spinners and checks
 * the loaded items, the chosen picture URL, the no-data message, the download request, the share
 * chooser and the screen with the server offline.
 */
package brinoria.vschool.cbse;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SchoolStub.SpinnerAsOnADevice.class)
public class AssignmentTest {

    private Assignment activity;

    @Before
    public void open() throws Exception {
        SchoolStub.start();
        activity = Robolectric.buildActivity(Assignment.class).setup().get();
        // setup runs create, start and resume; waiting until Utils.mProgress stops showing lets
        // the first load end before any test reads the spinners.
        SchoolStub.until(() -> !Utils.mProgress.isShowing());
    }

    @Test
    public void aClassASubjectAndAnAssignmentShowItsPictureToDownloadAndShare() throws Exception {
        // Each spinner list starts with a "Select" entry ahead of the loaded items.
        assertEquals(Arrays.asList("Select", "VI", "VII"), SchoolStub.items(activity.class_a));
        SchoolStub.choose(activity.class_a, "VI");
        assertEquals(Arrays.asList("Select", "Maths", "English"), SchoolStub.items(activity.subjects));
        SchoolStub.choose(activity.subjects, "Maths");
        SchoolStub.choose(activity.assigns, "Decimals worksheet");
        assertEquals(Arrays.asList("Select", "Fractions worksheet", "Decimals worksheet"), SchoolStub.items(activity.assigns));
        // Choosing an assignment puts its picture URL in image, hides nodata and shows the
        // picture.
        assertEquals("http://portal.example/images/hw_maths.png", activity.image);
        assertEquals(View.GONE, activity.nodata.getVisibility());
        assertEquals(View.VISIBLE, activity.images.getVisibility());

        // Write permission is granted first so the click queues a DownloadManager request, read
        // back through its shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.download.performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Assignment.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://portal.example/images/hw_maths.png", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Pictures/V_School/hw_maths.png"));

        // The share leaves image.jpg in DCIM/Camera on external storage, so that folder is created
        // first.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        activity.fab.performClick();
        assertTrue(new File(camera, "image.jpg").length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aSubjectWithoutAssignmentsSaysSoAndClearsThePicture() throws Exception {
        SchoolStub.choose(activity.class_a, "VI");
        SchoolStub.choose(activity.subjects, "Maths");
        SchoolStub.choose(activity.assigns, "Fractions worksheet");
        // Switching subject after an assignment was chosen must empty the assignment list back to
        // Select, hide the picture and clear image.
        SchoolStub.choose(activity.subjects, "English");
        SchoolStub.until(() -> activity.nodata.getVisibility() == View.VISIBLE);
        assertEquals("பணிகள் ஏதும் இல்லை பிறகு முயற்சிக்கவும்.", activity.nodata.getText().toString());
        assertEquals(Arrays.asList("Select"), SchoolStub.items(activity.assigns));
        assertEquals(View.GONE, activity.images.getVisibility());
        assertEquals("", activity.image);
    }

    @Test
    public void anUnreachableServerLeavesTheListsEmptyWithoutACrash() throws Exception {
        SchoolStub.choose(activity.class_a, "VI");
        SchoolStub.choose(activity.subjects, "Maths");
        SchoolStub.offline();
        // With SchoolStub offline the next subject choice gets no items, leaving Select alone.
        SchoolStub.choose(activity.subjects, "English");
        SchoolStub.until(() -> SchoolStub.items(activity.assigns).equals(Arrays.asList("Select")));

        final Assignment offline = Robolectric.buildActivity(Assignment.class).setup().get();
        SchoolStub.until(() -> !Utils.mProgress.isShowing());
        // A screen opened offline has no class entries at all, not even Select, unlike a list
        // emptied after a failed reload.
        assertEquals(Arrays.asList(), SchoolStub.items(offline.class_a));
    }

    @Test
    public void withNoPictureChosenDownloadAndShareSayFileNotAvailable() throws Exception {
        activity.download.performClick();
        assertEquals("File not available", ShadowToast.getTextOfLatestToast());
        // reset clears the recorded toast, so the second check can't pass on the first click's
        // toast.
        ShadowToast.reset();
        activity.fab.performClick();
        assertEquals("File not available", ShadowToast.getTextOfLatestToast());
    }
}
