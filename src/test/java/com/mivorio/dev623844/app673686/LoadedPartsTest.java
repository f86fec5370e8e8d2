/*
 * Robolectric tests of parts the app reaches through configuration rather than direct calls: the
 * asset content provider reached by its authority, the app's Glide setup, and
 * AspectRatioImageView's measuring. Each test goes through the public entry point, a
 * ContentResolver, Glide.get or measure, so it exercises the same wiring the app uses.
 */
package com.mivorio.dev623844.app673686;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LoadedPartsTest {
    /**
     * Paths after this authority are asset paths, so the photo below is served from
     * assets/Gallery104871/gallery_0.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev623844.app673686.provider.FileAssetProvider/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void assetProviderServesPhotosToOtherApps() throws IOException {
        ContentResolver resolver = app.getContentResolver();
        Uri photo = Uri.parse(AUTHORITY + "Gallery104871/gallery_0/photo_3.jpg");
        // The expected bytes come straight from the asset manager, so the provider must return the
        // asset unchanged.
        byte[] bytes = ShareWallpaperTest.read(app.getAssets().open("Gallery104871/gallery_0/photo_3.jpg"));
        // A found asset yields one row with its file name, its length in bytes and the jpeg mime
        // type.
        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        // getType and the cursor's mime_type column must agree.
        assertEquals("image/jpeg", resolver.getType(photo));
        assertArrayEquals(bytes, ShareWallpaperTest.read(resolver.openInputStream(photo)));

        Uri missing = Uri.parse(AUTHORITY + "Gallery104871/gallery_0/none.jpg");
        // A missing asset still yields a row, but without a SIZE column, so callers must check
        // getColumnIndex for -1 before reading the size.
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            // Opening it fails with FileNotFoundException whose message is exactly "Unable to open
            // " followed by the uri.
            resolver.openAssetFileDescriptor(missing, "r");
            fail("a missing asset opened");
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    @Test
    public void glideLoadsTheAppsModule() {
        Glide glide = Glide.get(app);
        // Reads the decode format Glide was built with through reflection and expects ARGB_8888.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.callInstanceMethod(glide, "getDecodeFormat"));
    }

    @Test
    public void aspectRatioImageViewFitsItsDrawable() {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        int width = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST);
        int height = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);

        // The drawable is 2:1. With both sides adjustable under a 400 by 300 limit, width takes
        // the full 400 and height follows at 200, which fits under 300.
        AspectRatioImageView both = new AspectRatioImageView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, "height|width").build());
        both.setImageDrawable(drawable);
        both.measure(width, height);
        assertEquals(400, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());
        // In a scrolling list the height is unbounded, so the width alone sets the size.
        both.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(400, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());

        // Height alone follows the given width.
        AspectRatioImageView heightOnly = new AspectRatioImageView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, "height").build());
        heightOnly.setImageDrawable(drawable);
        // An exact width of 300 with the 2:1 drawable keeps the width as given and gives a height
        // of 150.
        heightOnly.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), height);
        assertEquals(300, heightOnly.getMeasuredWidth());
        assertEquals(150, heightOnly.getMeasuredHeight());
    }
}
