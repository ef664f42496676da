/*
 * Robolectric test of the home screen on a fixed 411×731 dp xhdpi screen: it waits for the News
 * list and its progress dialog, checks the buttons, the tab titles and the first row, waits for
 * that row's picture, saves a screenshot through the screen helper, then checks that each button
 * starts its screen.
 */
package brinoria.vschool.cbse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the home screen and writes it to target/screens/main.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class MainActivityTest {

    @Test
    public void startShowsButtonsAndBothTabsAndOpensTheScreens() throws Exception {
        SchoolStub.start();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both tabs' lists share the id list_l; the test takes the first one found under the pager
        // and expects News rows in it.
        final ListView news = (ListView) activity.findViewById(R.id.pager).findViewById(R.id.list_l);
        SchoolStub.until(() -> news.getCount() > 0 && !Utils.mProgress.isShowing());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.homework).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.assignment).getVisibility());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("News", tabs.getTabAt(0).getText());
        assertEquals("Old Events", tabs.getTabAt(1).getText());
        assertEquals("Annual Sports Day", ((TextView) news.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        final ImageView picture = (ImageView) news.getChildAt(0).findViewById(R.id.imgLogo);
        // A TransitionDrawable means Glide has put the loaded picture in and is cross-fading to
        // it, so the screenshot waits for it.
        SchoolStub.until(() -> picture.getDrawable() instanceof TransitionDrawable);
        screen(activity.getWindow().getDecorView(), "main");

        activity.findViewById(R.id.homework).performClick();
        assertEquals(Home_Work.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.assignment).performClick();
        assertEquals(Assignment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static void screen(View root, String name) throws Exception {
        // The bitmap takes the root's laid-out size; at xhdpi's factor of 2 a 411×731 dp screen is
        // 822×1462 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // cross-fades start at the first draw: let them end, then draw again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the directory the tests run in.
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
