/*
 * One Robolectric test drives the launcher dashboard end to end: it checks the action bar and
 * title, taps the only section row and reads which activity was started, then selects the share
 * item and unpacks the chooser to check the send intent's text. Started activities are not run;
 * the shadow only records their intents, and getNextStartedActivity pops them in order.
 */
package com.mivorio.dev623844.app673686;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void listsSectionsOpensOneAndSharesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Photo Gallery", activity.getSupportActionBar().getTitle());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        // Adding a section to the dashboard list changes this count and the label below.
        assertEquals(1, list.getChildCount());
        TextView section = (TextView) list.getChildAt(0);
        assertEquals("Dolphins", section.getText().toString());
        section.performClick();
        assertEquals(Gallery104871.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MenuItem share = shadowOf(activity).getOptionsMenu().findItem(R.id.share);
        assertEquals("Share", share.getTitle().toString());
        // True means the share item was consumed; the chooser it started is the next recorded
        // intent.
        assertTrue(activity.onOptionsItemSelected(share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as EXTRA_INTENT, as
        // DeviceCheck.createShareIntent builds it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Passing the text as the message prints it in full when either part is absent.
        assertTrue(text, text.contains("Photo Gallery")
                && text.contains("details?id=com.mivorio.dev623844.app673686"));

        // Items the dashboard does not own reach super, which consumes none here.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(0x7f7f0001)));
    }
}
