/*
 * Robolectric tests of the event lists in MainActivity's two tabs: helpers find each tab's
 * fragment in the support fragment manager, read row text straight from the adapter and bring the
 * list's end into view. The tests check the first page of each tab, the next page added below, no
 * growth after the last page, and a row opening its event in Event_Fulldetali.
 */
package brinoria.vschool.cbse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private MainActivity activity;

    @Before
    public void open() throws Exception {
        SchoolStub.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first attached fragment of the given class, and fails with an AssertionError
     * when none is attached.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    private static String text(ListView list, int row, int id) {
        // The row view is built from the adapter with no view to reuse, so rows that aren't on
        // screen can be read too.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Shows the list's end, which asks for the next page; while the page is on its way the list's rows stay as the list knows them. */
    private static void nextPage(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        // Measuring and laying out at the list's current size makes the selection take effect, so
        // the last rows are laid out.
        list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        Thread.sleep(500);
        // ListView's count is the one it last took from the adapter, so an adapter that grew
        // without telling the list fails here.
        assertEquals(list.getCount(), list.getAdapter().getCount());
    }

    @Test
    public void theNewsTabShowsTheNewestEvents() throws Exception {
        final Tab_Fragment1 news = tab(Tab_Fragment1.class);
        SchoolStub.until(() -> news.list_l.getCount() >= 5);
        assertEquals("Annual Sports Day", text(news.list_l, 0, R.id.txtTitle));
        assertEquals("12-12-2026", text(news.list_l, 0, R.id.txtDate));
        assertEquals("Races and relays on the main ground.", text(news.list_l, 0, R.id.txtDiscription));
        assertEquals("Library Week", text(news.list_l, 4, R.id.txtTitle));
    }

    @Test
    public void theOldEventsTabShowsTheOldEvents() throws Exception {
        final Tab_Fragment2 old = tab(Tab_Fragment2.class);
        SchoolStub.until(() -> old.list_l.getCount() == 5);
        assertEquals("Teachers' Day", text(old.list_l, 0, R.id.txtTitle));
        assertEquals("05-09-2026", text(old.list_l, 0, R.id.txtDate));
        assertEquals("Yoga Day", text(old.list_l, 2, R.id.txtTitle));
        nextPage(old.list_l);
        // Old Events grows from 5 to 6 rows, so its next page holds one event, shown at position
        // 5.
        SchoolStub.until(() -> old.list_l.getCount() == 6);
        assertEquals("Sports Meet", text(old.list_l, 5, R.id.txtTitle));
    }

    @Test
    public void theListEndLoadsTheNextPageBelowAndNothingAfterTheLast() throws Exception {
        final Tab_Fragment1 news = tab(Tab_Fragment1.class);
        SchoolStub.until(() -> news.list_l.getCount() >= 5 && !Utils.mProgress.isShowing());
        nextPage(news.list_l);
        // News grows to 7: the new page's two events follow the first five at positions 5 and 6.
        SchoolStub.until(() -> news.list_l.getCount() == 7);
        assertEquals("Library Week", news.title_n.get(4));
        assertEquals("Children's Day", news.title_n.get(5));
        assertEquals("Quiz Contest", news.title_n.get(6));

        news.list_l.setSelection(6);
        // Reaching the end again after the last page must set visible_last_check to 1 without
        // adding any title.
        SchoolStub.until(() -> news.visible_last_check == 1 && !Utils.mProgress.isShowing());
        assertEquals(7, news.title_n.size());
        assertEquals("101", news.eid);
    }

    @Test
    public void aRowOpensTheEventInFull() throws Exception {
        final Tab_Fragment1 news = tab(Tab_Fragment1.class);
        SchoolStub.until(() -> news.list_l.getChildCount() > 0);
        // The click goes to the row's joblay view, which starts the activity; the second row is
        // Science Fair.
        news.list_l.getChildAt(1).findViewById(R.id.joblay).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        // The intent the row started is replayed into a new Event_Fulldetali, so the extras the
        // row writes and the ones the detail screen reads are tested together.
        Event_Fulldetali event = Robolectric.buildActivity(Event_Fulldetali.class, intent).setup().get();
        assertEquals("Science Fair", ((TextView) event.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("05-12-2026", ((TextView) event.findViewById(R.id.txtDate)).getText().toString());
        assertEquals("10:00 AM", ((TextView) event.findViewById(R.id.time)).getText().toString());
        assertEquals("Projects by classes VI to VIII.", ((TextView) event.findViewById(R.id.txtDiscription)).getText().toString());
        final ImageView picture = (ImageView) event.findViewById(R.id.imgLogo);
        // Polled, since Glide sets the picture's drawable asynchronously.
        SchoolStub.until(() -> picture.getDrawable() != null && !(picture.getDrawable() instanceof BitmapDrawable));
    }
}
