/*
 * Opens the gallery's index grid, waits for each of its three thumbnails to finish decoding and
 * tells them apart by colour, then taps the second and checks the intent that starts the viewer.
 * Native graphics mode makes the decoded bitmaps hold real pixels for getPixel to read.
 */
package com.mivorio.dev623844.app673686;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexTest {
    /** Waits for the image loader's background decode and its result on the main thread. */
    static BitmapDrawable awaitDrawable(ImageView view) throws InterruptedException {
        // Up to 250 polls of 20 ms, about five seconds; each idles the main looper so a finished
        // task's onPostExecute can run. On timeout the cast returns null and the caller fails when
        // it reads the bitmap.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (BitmapDrawable) view.getDrawable();
    }

    @Test
    public void showsEachPhotoAndOpensTheTappedOne() throws Exception {
        Gallery104871 activity = Robolectric.buildActivity(Gallery104871.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(3, grid.getChildCount());
        // The placeholders are red, green and blue, in that order: the strongest channel tells them apart.
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            int pixel = awaitDrawable(thumbnail).getBitmap().getPixel(10, 10);
            int[] channels = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
            int strongest = 0;
            // A pixel of (200, 30, 30), say, leaves strongest at 0, so it must be thumbnail 0.
            for (int c = 1; c < 3; c++) if (channels[c] > channels[strongest]) strongest = c;
            assertEquals("thumbnail " + i, i, strongest);
        }

        grid.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery104871_Content.class.getName(), next.getComponent().getClassName());
        // -1 as the default makes an absent extra fail instead of passing as 0.
        assertEquals(1, next.getIntExtra("index_position", -1));
    }
}
