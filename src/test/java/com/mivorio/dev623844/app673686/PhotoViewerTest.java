/*
 * Drives the photo viewer through paging, the captions menu item and a recreate. openViewerAt
 * starts it at an index through the index_position extra, and page reads a page's view through the
 * adapter's weak fragment references, so only pages the pager currently holds can be checked.
 */
package com.mivorio.dev623844.app673686;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    static ActivityController<Gallery104871_Content> openViewerAt(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery104871_Content.class)
                .putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery104871_Content.class, intent).setup();
    }

    private static View page(Gallery104871_Content activity, int index) {
        WeakReference<Fragment> ref = activity.pagerAdapter.fragmentRefs.get(index);
        // get() is null once the fragment is collected, which the assertions turn into a
        // NullPointerException.
        return ref.get().getView();
    }

    private static void assertPage(Gallery104871_Content activity, int index, String title, String caption, int visibility) {
        TextView titleView = (TextView) page(activity, index).findViewById(R.id.photo_title);
        TextView captionView = (TextView) page(activity, index).findViewById(R.id.photo_caption);
        assertEquals(title, titleView.getText().toString());
        assertEquals(caption, captionView.getText().toString());
        assertEquals(visibility, titleView.getVisibility());
        assertEquals(visibility, captionView.getVisibility());
    }

    @Test
    public void pagesThroughPhotosAndKeepsHiddenCaptions() {
        ActivityController<Gallery104871_Content> controller = openViewerAt(1);
        Gallery104871_Content activity = controller.get();
        assertEquals(1, activity.photoPager.getCurrentItem());
        // Starting at 1, the pager's default offscreen limit of 1 also builds pages 0 and 2.
        assertPage(activity, 1, "Green reef", "A tall green placeholder photo.", View.VISIBLE);

        activity.photoPager.setCurrentItem(2, false);
        // Idling lets the pager finish the page change on the main looper before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(activity, 2, "Blue lagoon", "A square blue placeholder photo.", View.VISIBLE);

        // One menu tap hides title and caption on every page held, not only the current one.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertPage(activity, 1, "Green reef", "A tall green placeholder photo.", View.GONE);
        assertPage(activity, 2, "Blue lagoon", "A square blue placeholder photo.", View.GONE);

        // Recreate rebuilds the activity and its fragments; the pager returns to item 2 and the
        // hidden state survives because each page keeps it in its arguments.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.photoPager.getCurrentItem());
        assertPage(activity, 2, "Blue lagoon", "A square blue placeholder photo.", View.GONE);

        shadowOf(activity).clickMenuItem(R.id.captions);
        // Page 1 can be checked again after the recreate because, next to item 2, it is within the
        // offscreen limit.
        assertPage(activity, 1, "Green reef", "A tall green placeholder photo.", View.VISIBLE);
        assertPage(activity, 2, "Blue lagoon", "A square blue placeholder photo.", View.VISIBLE);
    }
}
