/*
 * Robolectric tests of the Home_Work screen driven through SchoolStub. Helpers open the screen,
 * choose class and section, and pick a day in the date picker, waiting after each step until
 * Utils.mProgress closes. The tests check the spinner contents, the class and section remembered
 * across openings, the pager of homework pictures and its arrow buttons, the empty-day message,
 * the full-screen picture, the storage permission flow, download and share, and the screen with
 * the server offline.
 */
package brinoria.vschool.cbse;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SchoolStub.SpinnerAsOnADevice.class)
public class HomeWorkTest {

    /**
     * Start of every picture URL in the homework replies; the tests build expected URLs from it.
     */
    private static final String HOMEWORK = "http://school-api.example/images/";

    @Before
    public void startStub() throws Exception {
        SchoolStub.start();
    }

    /**
     * Each call builds a new screen; Utils.mProgress is the latest dialog built, so waiting on it
     * covers this screen's first load as long as nothing else builds one meanwhile.
     */
    private static Home_Work open() throws Exception {
        Home_Work activity = Robolectric.buildActivity(Home_Work.class).setup().get();
        SchoolStub.until(() -> !Utils.mProgress.isShowing());
        return activity;
    }

    private static void choose(Spinner spinner, String item) throws Exception {
        SchoolStub.choose(spinner, item);
        // Choosing a class or section can start a load of its own, so each choice waits for the
        // progress dialog to close.
        SchoolStub.until(() -> !Utils.mProgress.isShowing());
    }

    private static void pickDate(Home_Work activity, int year, int month, int day) throws Exception {
        activity.date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0, so the 1-based month is reduced by one: December is 12
        // here, 11 in the picker.
        picker.updateDate(year, month - 1, day);
        // The positive button confirms the date, which loads that day's homework; the wait covers
        // that request.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SchoolStub.until(() -> !Utils.mProgress.isShowing());
    }

    /** Chooses class VI, section A, then the day through the date picker; waits for that day's homework. */
    private static Home_Work homeworkOf(int year, int month, int day) throws Exception {
        Home_Work activity = open();
        choose(activity.class_a, "VI");
        choose(activity.section, "A");
        pickDate(activity, year, month, day);
        return activity;
    }

    /**
     * Top-left pixel of the shown bitmap; 0 also stands for no bitmap yet, which the full-screen
     * test polls past.
     */
    private static int pixel(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    public void classesAndSectionsLoadAndRefreshLoadsThemAgain() throws Exception {
        Home_Work activity = open();
        assertEquals(Arrays.asList("Select", "VI", "VII"), SchoolStub.items(activity.class_a));
        choose(activity.class_a, "VI");
        assertEquals(Arrays.asList("Select", "A", "B"), SchoolStub.items(activity.section));

        // Deleting the stored classes from school_class shows that refresh fetches them again
        // instead of rereading the database.
        activity.db.execSQL("DELETE from school_class");
        activity.refresh.performClick();
        SchoolStub.until(() -> !Utils.mProgress.isShowing());
        assertEquals(Arrays.asList("Select", "VI", "VII"), SchoolStub.items(activity.class_a));
    }

    @Test
    public void theClassAndSectionChosenBeforeAreSelectedAgain() throws Exception {
        Home_Work first = open();
        choose(first.class_a, "VII");
        choose(first.section, "A");

        final Home_Work again = open();
        // Polled, since the second screen's class and section lists have to load before they can
        // be reselected.
        SchoolStub.until(() -> "VII".equals(again.class_a.getSelectedItem()) && "A".equals(again.section.getSelectedItem()));
    }

    @Test
    public void aDayOfPicturesFillsThePagerAndTheArrowsPageThroughIt() throws Exception {
        Home_Work activity = homeworkOf(2026, 12, 15);
        // 15 December 2026 has three pictures: the pager shows, images holds them in order, and
        // the back arrow is hidden on the first page.
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        assertEquals(Arrays.asList(HOMEWORK + "hw_maths.png", HOMEWORK + "hw_science.png", HOMEWORK + "hw_english.png"), activity.images);
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.load_b.getVisibility());

        // Forward from 0 to 1 shows back; forward to 2, the last page, hides forward; back to 1
        // shows forward again.
        activity.load_f.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.load_b.getVisibility());
        activity.load_f.performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, activity.load_f.getVisibility());
        activity.load_b.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.load_f.getVisibility());
    }

    @Test
    public void aDayWithoutHomeworkOrWithOnePicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Home_Work activity = homeworkOf(2026, 12, 16);
        // 16 December has no homework: nodata starts with the date day first, and the pager is
        // made INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, activity.nodata.getVisibility());
        assertTrue(activity.nodata.getText().toString().startsWith("16-12-2026 "));
        assertEquals(View.INVISIBLE, activity.viewPager.getVisibility());

        // Leaving 15 December on its last page, then picking 14 December with one picture, checks
        // that the arrows follow the new count, both hidden, and that download takes that day's
        // only picture.
        pickDate(activity, 2026, 12, 15);
        activity.load_f.performClick();
        activity.load_f.performClick();
        pickDate(activity, 2026, 12, 14);
        assertEquals(View.INVISIBLE, activity.nodata.getVisibility());
        assertEquals(1, activity.viewPager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.load_b.getVisibility());
        assertEquals(View.INVISIBLE, activity.load_f.getVisibility());
        activity.download.performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Home_Work.DOWNLOAD_SERVICE);
        assertEquals(HOMEWORK + "hw_maths.png", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void anUnreachableServerLeavesTheScreenEmptyWithoutACrash() throws Exception {
        Home_Work activity = homeworkOf(2026, 12, 15);
        SchoolStub.offline();
        // With the stub offline a new date yields no images and an empty adapter; refresh then
        // leaves the class spinner with Select only.
        pickDate(activity, 2026, 12, 14);
        assertEquals(Arrays.asList(), activity.images);
        assertEquals(0, activity.viewPager.getAdapter().getCount());

        activity.refresh.performClick();
        SchoolStub.until(() -> !Utils.mProgress.isShowing());
        assertEquals(Arrays.asList("Select"), SchoolStub.items(activity.class_a));
    }

    @Test
    public void okLoadsTheSectionOfTheChosenClass() throws Exception {
        Home_Work activity = open();
        choose(activity.class_a, "VII");
        choose(activity.section, "A");
        // Typing the date and pressing ok loads like the picker does; class VII gets other
        // pictures for 14 December than VI, so the chosen class is what reaches the request.
        activity.date.setText("14-12-2026");
        activity.ok.performClick();
        SchoolStub.until(() -> !Utils.mProgress.isShowing());
        assertEquals(Arrays.asList(HOMEWORK + "hw_science.png", HOMEWORK + "hw_english.png"), activity.images);
    }

    @Test
    public void thePictureOpensFullScreen() throws Exception {
        Home_Work activity = open();
        // With nothing loaded the tap only shows a toast; once a day is loaded, the tap on page 1
        // opens a dialog with a TouchImageView.
        activity.image.performClick();
        assertEquals("No Image Available", ShadowToast.getTextOfLatestToast());

        activity = homeworkOf(2026, 12, 15);
        activity.load_f.performClick();
        activity.image.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final TouchImageView picture = (TouchImageView) dialog.findViewById(R.id.img);
        // Polled, as the picture loads into the dialog asynchronously; the exact colour then
        // checks the bitmap itself.
        SchoolStub.until(() -> pixel(picture) != 0);
        assertEquals(Color.rgb(106, 27, 154), pixel(picture));
    }

    @Test
    public void downloadAsksForThePermissionThenSendsToTheSettings() throws Exception {
        Home_Work activity = homeworkOf(2026, 12, 15);
        activity.download.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without the permission, download first shows an explanation dialog; its OK asks for the
        // permission with request code 153.
        dialog.findViewById(R.id.permission_ok).performClick();
        assertEquals(153, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denial is delivered by hand; the next download shows the settings text instead, and
        // its OK opens this app's details page in system settings.
        activity.onRequestPermissionsResult(153, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.download.performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Enable Storage Permission in App Settings to Save and View Files",
                ((TextView) dialog.findViewById(R.id.txt)).getText().toString());
        dialog.findViewById(R.id.permission_ok).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:brinoria.vschool.cbse", settings.getDataString());
    }

    @Test
    public void downloadQueuesTheShownPicture() throws Exception {
        // With the permission granted, download goes straight to DownloadManager: one request, for
        // the picture of page 1 after one forward click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Home_Work activity = homeworkOf(2026, 12, 15);
        activity.load_f.performClick();
        activity.download.performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Home_Work.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(HOMEWORK + "hw_science.png", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Pictures/V_School/hw_science.png"));
    }

    @Test
    public void shareWritesTheShownPictureAndOpensTheChooser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The share leaves image.jpg in DCIM/Camera, so the folder is made first; the chooser
        // wraps an ACTION_SEND intent carrying the file as EXTRA_STREAM.
        camera.mkdirs();
        Home_Work activity = homeworkOf(2026, 12, 15);
        activity.fab.performClick();
        File image = new File(camera, "image.jpg");
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
