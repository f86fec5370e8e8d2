/*
 * Robolectric tests drive the photo index and viewer activities through their share and
 * set-as-wallpaper actions, from both option menu items and context items, and check what leaves
 * the app. Each action is expected to start a chooser. Helpers unwrap the chooser's inner intent
 * and then either read the shared stream back or inspect the newest MediaStore insert and its
 * copied file, comparing bytes with the bundled asset photo. Further tests cover the storage
 * permission request, its rationale dialog, and the direct wallpaper fallback with its single
 * toast.
 */
package com.mivorio.dev623844.app673686;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains the stream in 4096-byte chunks and closes it through try-with-resources even if a
     * read throws. The loop stops at the first read returning 0 or -1, so an empty stream yields
     * an empty array.
     */
    static byte[] read(InputStream input) throws IOException {
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * Indexes are zero-based while asset names start at 1, so index 2 reads photo_3.jpg. Expected
     * bytes always come from the asset, never from the app's own output.
     */
    private byte[] photo(int index) throws IOException {
        return read(app.getAssets().open("Gallery104871/gallery_0/photo_" + (index + 1) + ".jpg"));
    }

    /**
     * As the tests use it, the group id picks the action and the item id picks the photo. Group 3
     * shares and group 1 offers the wallpaper, so contextItem(3, 1) shares photo index 1.
     */
    private static RoboMenuItem contextItem(int group, int id) {
        RoboMenuItem item = new RoboMenuItem(id);
        item.setGroupId(group);
        return item;
    }

    /** The stream that a started share chooser hands on. */
    private byte[] sharedBytes(Activity activity) throws IOException {
        // Consumes the next started activity, so each call must follow exactly one share action.
        // The chooser wraps the real SEND intent, whose EXTRA_STREAM uri is read back through the
        // application's content resolver.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        return read(app.getContentResolver().openInputStream(stream));
    }

    /** Checks that the photo was copied to Pictures, inserted in the MediaStore and offered with ATTACH_DATA. */
    private void assertOfferedAsWallpaper(Activity activity, int index) throws IOException {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Only the newest insert is checked, so earlier actions in the same test don't interfere.
        // The ATTACH_DATA uri must start with the insert uri, which means it points at a row under
        // the external images table.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertTrue(attach.getData().toString().startsWith(insert.getUri().toString()));
        // The DATA column gives the copied file's path. Its parent must be the Dolphins Wallpaper
        // folder in public Pictures, and its bytes must equal the asset's.
        File copy = new File(insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(new File(pictures, "Dolphins Wallpaper").getAbsolutePath(), copy.getParent());
        assertArrayEquals(photo(index), read(new FileInputStream(copy)));
    }

    @Test
    public void viewerSharesAndOffersTheCurrentPhoto() throws IOException {
        // Granting the permission up front lets the actions run at once instead of first
        // requesting it.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery104871_Content viewer = PhotoViewerTest.openViewerAt(2).get();

        // Menu and context paths are each checked in turn, and every check consumes its own
        // started chooser.
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertArrayEquals(photo(2), sharedBytes(viewer));
        viewer.onContextItemSelected(contextItem(3, 0));
        assertArrayEquals(photo(2), sharedBytes(viewer));

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertOfferedAsWallpaper(viewer, 2);
        viewer.onContextItemSelected(contextItem(1, 0));
        assertOfferedAsWallpaper(viewer, 2);
    }

    @Test
    public void indexLongPressSharesThroughAssetProviderAndOffersThePhoto() throws IOException {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery104871 index = Robolectric.buildActivity(Gallery104871.class).setup().get();

        index.onContextItemSelected(contextItem(3, 1));
        assertArrayEquals(photo(1), sharedBytes(index));

        index.onContextItemSelected(contextItem(1, 1));
        assertOfferedAsWallpaper(index, 1);
    }

    @Test
    public void asksForStoragePermissionFirst() {
        Gallery104871 index = Robolectric.buildActivity(Gallery104871.class).setup().get();
        index.onContextItemSelected(contextItem(1, 0));
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        // The plain request here and the request made from the rationale dialog below must use
        // this same code.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // When a rationale is due, the dialog's positive button makes the request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Gallery104871_Content viewer = PhotoViewerTest.openViewerAt(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // While a rationale is due, nothing may be requested until the dialog is answered.
        assertEquals(null, shadowOf(viewer).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work queued by the click before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void setsTheWallpaperDirectlyWhenNothingAnswersTheChooser() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an unresolvable intent fails, so the chooser finds no
        // target and the viewer must set the system wallpaper itself.
        shadowOf(app).checkActivities(true);
        Gallery104871_Content viewer = PhotoViewerTest.openViewerAt(1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts must still yield exactly one "Wallpaper set" toast once the looper
        // is idled.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
