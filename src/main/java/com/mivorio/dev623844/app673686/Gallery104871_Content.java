/*
 * Shows a swipeable gallery of photos bundled as assets. Each page is built by the inner pager
 * adapter from three parallel string-array resources: file names, titles and captions. Users can
 * toggle captions, share the current photo, or set it as wallpaper. Sharing copies the asset into
 * internal storage and sends it through a file-provider Uri. Setting a wallpaper first asks for
 * external storage write permission, then either writes the asset straight to WallpaperManager or
 * copies it into the public Pictures folder, registers it with the media store and opens an
 * "attach data" chooser. Caption state lives in captionsVisible, survives recreation, and is
 * pushed to live pages through the adapter's weak references.
 */
package com.mivorio.dev623844.app673686;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the pager's page-change listener so that caption visibility is reapplied to each page
 * that becomes visible during swipes and selection.
 */
public class Gallery104871_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

   /**
    * Shared by every instance because it is static; isAdsEnabled asks it whether ads apply to this
    * screen under the key "none".
    */
   private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

   int pendingPosition = -1;
   /**
    * When true, onCreate opens the pager at the index passed in the launching intent instead of
    * the first photo.
    */
   private boolean restoreIndex = true;
   /**
    * Fixed when the activity is constructed; when false, the wallpaper menu entries are never
    * shown and both wallpaper methods return without doing anything.
    */
   private boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();

   /**
    * Gates the share menu entries and makes createShareIntent and createShareChooser return null
    * when false.
    */
   private boolean shareEnabled = true;
   /**
    * When false, the captions menu item is removed, and new activities start with captions hidden.
    */
   private boolean captionsEnabled = true;

   /**
    * Listens for ACTION_WALLPAPER_CHANGED so the user gets a confirmation once a wallpaper they
    * asked for has been applied.
    */
   final class WallpaperSetReceiver extends BroadcastReceiver {
      private WallpaperSetReceiver() {
      }

      @Override
      public final void onReceive(Context context, Intent intent) {
         // The flag limits the toast to changes that follow a request from this screen, and
         // clearing it stops later wallpaper changes made elsewhere from showing it again.
         if(Gallery104871_Content.this.wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery104871_Content.this.wallpaperPending = false;
         }

      }
   }

   private final BroadcastReceiver wallpaperReceiver = new Gallery104871_Content.WallpaperSetReceiver();
   /**
    * Set to true just before a stream is written to WallpaperManager. It is reset by a failed
    * write or by the receiver after it shows its toast.
    */
   private boolean wallpaperPending = false;
   /**
    * Current caption state for every page. It is restored from the "CaptionState" key after
    * recreation and passed to each new page fragment.
    */
   private boolean captionsVisible = captionsEnabled;
   private ImageLoader imageLoader;

   PhotoPagerAdapter pagerAdapter;
   PhotoViewPager photoPager;

   private Uri copyImageToPictures(int index, boolean isWallpaper) {
      String assetPath = this.getImagePath(index);
      Uri destUri = null;
      File destFile = null;
      if (assetPath != "" && (destUri = Uri.parse(assetPath)) != null) {
         String fileName = destUri.getLastPathSegment();
         String extension = fileName.substring(fileName.lastIndexOf("."));
         String name = fileName;

         File file;
         if (isWallpaper) {
            name = "wallpaper";
            if (fileName != null && !"".equals(fileName)) {
               extension = fileName.substring(fileName.lastIndexOf("."));
            } else {
               extension = ".jpg";
            }
         } else if (fileName == null || "".equals(fileName)) {
            name = "image";
            extension = ".jpg";
         }

         // Newer platforms resolve the public Pictures directory through the API. Older ones build
         // the same path from the storage root by hand.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dolphins Wallpaper");
         } else {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dolphins Wallpaper");
         }

         // The folder is created on first use so that buildUniqueFileUri can check which names
         // exist inside it.
         if (!file.exists()) {
            file.mkdirs();
         }

         String destPath = file.getAbsolutePath();
         if (destPath != null) {
            destPath = buildUniqueFileUri(destPath, name, extension);
         }

         if (destPath != null) {
            destUri = Uri.parse(destPath);
            if (destUri != null) {
               destFile = new File(destUri.getPath());
            }
         } else {
            destUri = null;
         }

         if (destFile != null) {
            try {
               copyAssetToFile(this.getResources().getAssets().openFd(assetPath), destFile);
               // Asks the media scanner to index the new file, so gallery apps and later media
               // store lookups can see it.
               this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
            } catch (IOException io) {
               io.printStackTrace();
               // A partial copy is removed so that findMediaStoreUri offers no broken file.
               destFile.delete();
            }
         }
      }

      return destUri;
   }

   // Looks up the file in the media store, inserting it when it is not yet known.
   private static Uri findMediaStoreUri(Context context, File file) {
      String filePath = file.getAbsolutePath();
      String[] colNames = new String[]{MediaStore.MediaColumns._ID};
      // Matches rows whose stored DATA path equals the file's absolute path. The first hit's _ID
      // is appended to the external images Uri; with no hit, a row containing only the path is
      // inserted.
      String selection = MediaStore.MediaColumns.DATA + "=? ";
      String[] selectedMediaPath = new String[]{filePath};
      Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, colNames, selection, selectedMediaPath, null);
      Uri uriResult;
      if (imageCursor != null && imageCursor.moveToFirst()) {
         int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
         uriResult = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      } else if (file.exists()) {
         ContentValues values = new ContentValues();
         values.put(MediaStore.MediaColumns.DATA, filePath);
         uriResult = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
         uriResult = null;
      }
      // The cursor is closed on every branch, including when no row matched.
      if (imageCursor != null) {
         imageCursor.close();
      }

      return uriResult;
   }

   // Appends a counter to the base name until no file with that name exists.
   private static String buildUniqueFileUri(String path, String baseName, String extension) {
      String composite = baseName + extension;
      int suffixNum = 0;

      File file;
      for(file = new File(path, composite); file.exists(); file = new File(path, composite)) {
         suffixNum = suffixNum + 1;
         composite = baseName + suffixNum + extension;
      }

      return "file://" + path + File.separator + composite;
   }

   /**
    * Applies caption visibility to the page fragment at position. instantiateItem returns the
    * fragment the adapter already holds for that position. The range check matters because
    * onPageScrolled passes position + 1, which is past the end on the last page.
    */
   private void refreshPageFragment(final int position, final boolean captionVisible, final boolean animate) {
        if(position >= 0 && position < this.pagerAdapter.getCount()) {
           final PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.photoPager, position);
           if(fragment != null) {
              fragment.setCaptionVisible(captionVisible, animate);
           }
        }

   }

    /**
     * Copies the asset in 8 KB chunks. Any read or write IOException is printed and rethrown, so
     * the caller can delete the partial file. Both streams are closed in finally, and an
     * IOException from closing is rethrown too.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File f) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(f));
            int size = 0;
            while ((size = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, size);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

   /**
    * The same listener handles both OK and Cancel, so it must check the button id passed to it.
    */
   private void showMessageDialog(String message, DialogInterface.OnClickListener buttonListener) {
      (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
   }

   /**
    * Builds an ACTION_SEND intent for the photo at index. The asset is copied into the app's
    * internal files directory under the current millisecond time plus the asset's extension. The
    * copy is then exposed through the file provider whose authority is the package name plus
    * ".provider". Returns null when sharing is off, the index has no asset, or any step fails.
    */
   private Intent createShareIntent(int index) {
      Intent share = null;
      if(this.shareEnabled) {
         share = new Intent(Intent.ACTION_SEND);
         share.setType("image/*");
         String assetPath = this.getImagePath(index);
         if(assetPath != "") {
            String extension = assetPath.substring(assetPath.lastIndexOf("."));
            File newFile = new File(this.getFilesDir(), System.currentTimeMillis() + extension);

            InputStream input = null;
            FileOutputStream fout = null;
            try {
               input = this.getAssets().open(assetPath);
               byte[] buffer = new byte[1024];
               fout = new FileOutputStream(newFile);

               while(true) {
                  int count = input.read(buffer, 0, buffer.length);
                  // A read count of zero or less ends the copy. Both streams are closed before the
                  // provider Uri is requested, so the file is complete when it is shared.
                  if(count <= 0) {
                     fout.close();
                     input.close();
                     Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", newFile);
                     // The read grant lets the receiving app open the provider Uri.
                     share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                     share.putExtra(Intent.EXTRA_STREAM, uri);
                     break;
                  }

                  fout.write(buffer, 0, count);
               }
            } catch (Exception e) {
               try {
                  if (input != null) input.close();
                  if (fout != null) fout.close();
               } catch (IOException closeError) {
               }
               return null;
            }
         } else {
            share = null;
         }
      }

      return share;
   }

   /**
    * Wraps the share intent in a titled chooser. A null share intent gives a null chooser, and
    * both callers check for that before calling startActivity.
    */
   private Intent createShareChooser(int index) {
      Intent chooser = null;
      if(this.shareEnabled) {
         Intent shareIntent = this.createShareIntent(index);
         if(shareIntent != null) {
            chooser = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
         }
      }

      return chooser;
   }

   /**
    * Maps a pager index to its asset path under the gallery folder. Returns an empty string when
    * the index is out of range or its entry in the files array is empty; callers test for that
    * empty string.
    */
   private String getImagePath(int index) {
      String[] photoFiles = this.getResources().getStringArray(R.array.Gallery104871_photo_files);
      String photoUrl = "";
      if(index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
         photoUrl = "Gallery104871/gallery_0/" + photoFiles[index];
      }

      return photoUrl;
   }

   /**
    * Reached only once write permission is held. On pre-Gingerbread platforms where the helper
    * does not prefer a chooser, the asset is written straight to WallpaperManager. Every other
    * case goes through launchSetAsWallpaper.
    */
   private void applyWallpaper(int index) {
      if(this.wallpaperEnabled) {
         // Old devices set the wallpaper directly instead of offering a chooser.
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.preferChooser()) {
            String assetPath = this.getImagePath(index);
            if(assetPath != "") {
               try {
                  // The flag is raised before writing so that the wallpaper-changed broadcast that
                  // follows is matched to this request.
                  this.wallpaperPending = true;
                  InputStream input = this.getResources().getAssets().open(assetPath);
                  WallpaperManager.getInstance(this).setStream(input);
                  input.close();
               } catch (IOException e) {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
            }
            return;
         }
         this.launchSetAsWallpaper(index);
      }

   }

   /**
    * Copies the photo into Pictures as "wallpaper" (wallpaperEnabled is true on this path), finds
    * or creates its media store entry, and offers it through an ACTION_ATTACH_DATA chooser. When
    * no media store Uri is found, nothing is launched.
    */
   private void launchSetAsWallpaper(int index) {
      if(this.wallpaperEnabled) {
         String assetPath = this.getImagePath(index);
         if(assetPath != "") {
            Uri imageUri = this.copyImageToPictures(index, this.wallpaperEnabled);
            File data = new File(imageUri.getPath());

            Intent chooserIntent;
            Uri mediaStoreUri = findMediaStoreUri(this, data);
            if(mediaStoreUri != null) {
               chooserIntent = new Intent(Intent.ACTION_ATTACH_DATA);
               chooserIntent.setDataAndType(mediaStoreUri, "image/*");
               chooserIntent.putExtra("mimeType", "image/*");
               // Read and write grants let whichever app the user picks open the content Uri.
               chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               chooserIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
               Intent chooser = Intent.createChooser(chooserIntent, this.getString(R.string.set_as_chooser_title));
               chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

               try {
                  this.startActivity(chooser);
               } catch (ActivityNotFoundException e) {
                  // If no activity can show the chooser, the helper's fallback is used when it has
                  // one. Otherwise the asset is written straight to WallpaperManager, as on old
                  // platforms.
                  if(WallpaperHelper.hasFallback()) {
                     WallpaperHelper.launchFallback(this);
                  } else {
                     // No activity handles the chooser, so set the wallpaper directly.
                     try {
                        if(assetPath != "") {
                           try {
                              this.wallpaperPending = true;
                              InputStream input = this.getResources().getAssets().open(assetPath);
                              WallpaperManager.getInstance(this).setStream(input);
                              input.close();
                           } catch (IOException ioe) {
                              this.wallpaperPending = false;
                              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           }
                        }
                     } catch (NullPointerException npe) {
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Set to 2 before each request; onRequestPermissionsResult matches on that same literal.
    */
   private int permissionRequestCode;
    /**
     * Asks for external storage write permission before any wallpaper work. If it is already
     * granted, the wallpaper is applied to the current page at once. Otherwise either a rationale
     * dialog runs first, requesting only on OK, or the request goes out directly. The outcome
     * arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery104871_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            this.applyWallpaper(this.photoPager.getCurrentItem());
        }
    }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Results for other request codes are handed to the superclass untouched.
      if (requestCode != 2) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         return;
      }
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         // A denial does nothing, so the user can try again from the menu.
         this.applyWallpaper(this.photoPager.getCurrentItem());
      }
   }

   @Override
   protected final boolean isDrawerEnabled() {
      return true;
   }

   @Override
   protected final String getTitleText() {
      return "Photo";
   }

   @Override
   protected final String getActivityTitle() {
      return this.getString(R.string.Gallery104871_activity_title);
   }

   @Override
   protected final boolean isAdsEnabled() {
      return adSettings.isEnabled(this, "none");
   }

   @Override
   protected final void initLayout() {
      this.setContentView(R.layout.photo_main);
   }

   /**
    * Swaps each unpinned detail theme for its pinned counterpart. Any other style from the
    * superclass is returned unchanged.
    */
   @Override
   protected final int getThemeStyle() {
      int style = super.getThemeStyle();
      if(style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         style = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if(style == R.style.DetailOverrides_UnpinnedNoImage) {
         style = R.style.DetailOverrides_PinnedNoImage;
      }

      return style;
   }

   /**
    * After the superclass's ads, loads the content-placement ad into the layout's ad container;
    * onCreate loads the same placement as well.
    */
   @Override
   public final void loadAds() {
      super.loadAds();
      LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
      AdHelper.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   /**
    * Dispatches on the group ids assigned in onCreateContextMenu: 1 is wallpaper and 3 is share.
    * Group 2 is consumed without any action.
    */
   @Override
   public boolean onContextItemSelected(MenuItem item) {
      int index = this.photoPager.getCurrentItem();
      if(index != -1) {
         switch(item.getGroupId()) {
           case 1:
               if (this.wallpaperEnabled) {
                   requestStoragePermission();
               }

               return true;
            case 2:
               return true;
            default:
               return super.onContextItemSelected(item);
            case 3:
               if(this.shareEnabled) {
                  Intent shareChooserIntent = this.createShareChooser(index);
                  if(shareChooserIntent != null) {
                     this.startActivity(shareChooserIntent);
                  }
               }

               return true;
         }
      } else {
         return super.onContextItemSelected(item);
      }
   }

   /**
    * Caption state is settled before the adapter is created, because getItem hands captionsVisible
    * to each page fragment it builds.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      this.setupActivity();

      int photoIndex = 0;

      if (savedInstanceState != null) {
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      } else {
         this.captionsVisible = this.captionsEnabled;
      }

      this.imageLoader = ImageLoader.getInstance(this);

      IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      // Registered here and unregistered in onDestroy, so the receiver lives for exactly the
      // activity's lifetime.
      this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);

      this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
      this.photoPager = (PhotoViewPager)this.findViewById(R.id.pager);
      // The 16 dp page gap is converted to pixels; at a density of 2.0 this gives 32 px.
      this.photoPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
      this.photoPager.setAdapter(this.pagerAdapter);
      this.photoPager.setOnPageChangeListener(this);
      if (this.restoreIndex) {
         Bundle extras = this.getIntent().getExtras();
         if (extras != null) {
            // A missing extra or index -1 leaves the pager on its first page.
            photoIndex = extras.getInt("index_position", -1);
         } else {
            photoIndex = -1;
         }
         if (photoIndex != -1) {
            this.photoPager.setCurrentItem(photoIndex, false);
         }
      }

      LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
      AdHelper.loadAd(this, adLayout, AdSettings.Placement.CONTENT);

   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      // Group ids 1 and 3 are what onContextItemSelected switches on.
      if(this.wallpaperEnabled) {
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }

      if(this.shareEnabled) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      // Items from the inflated menu are removed when their feature is off. Share is added in code
      // instead, so it appears only when enabled.
      if(menu != null) {
         if(!this.captionsEnabled) {
            menu.removeItem(R.id.captions);
         }

         if(!this.wallpaperEnabled) {
            menu.removeItem(R.id.set_as_wallpaper);
         }
      }

      if(this.shareEnabled) {
         MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
         if(shareItem != null) {
            // Share always stays on the action bar.
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
      // activity.
      this.unregisterReceiver(this.wallpaperReceiver);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;
      switch(item.getItemId()) {
         case R.id.captions:
            // Toggling animates only the current page. Other pages whose fragments are still
            // reachable through the weak references change without animation. Pages that were
            // destroyed pick up captionsVisible when getItem builds them again.
            this.captionsVisible = !this.captionsVisible;
            int currentIndex1 = this.photoPager.getCurrentItem();
            this.refreshPageFragment(currentIndex1, this.captionsVisible, true);

            int i = 0;

            // Only pages that are still alive are updated.
            for(int count = this.pagerAdapter.getCount(); i < count; ++i) {
               Fragment fragment = null;
               WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
               if(reference != null) {
                  fragment = reference.get();
               }
               PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
               if(i != currentIndex1 && photoFragment != null) {
                  photoFragment.setCaptionVisible(this.captionsVisible, false);
               }
            }
            break;
         case R.id.set_as_wallpaper:
            requestStoragePermission();
            break;
         case R.id.share:
            int currentIndex = this.photoPager.getCurrentItem();
            Intent shareChooserIntent = this.createShareChooser(currentIndex);
            if(shareChooserIntent != null) {
               this.startActivity(shareChooserIntent);
            }
            break;
         default:
            return super.onOptionsItemSelected(item);
      }

      return result;
   }

   @Override
   public final void onPageSelected(int position) {
      // Clears the pager's currentItemTracker, then shows the selected page's captions in the
      // current state without animation.
      this.photoPager.currentItemTracker = null;
      this.refreshPageFragment(position, this.captionsVisible, false);
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // During a swipe, the pages at position and position + 1 are the two on screen, so both get
      // the current caption state.
      this.refreshPageFragment(position, this.captionsVisible, false);
      this.refreshPageFragment(position + 1, this.captionsVisible, false);
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();

   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      // Defaults to visible when the bundle has no "CaptionState" key.
      if (savedInstanceState != null)
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

      super.onRestoreInstanceState(savedInstanceState);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(outState != null){
         // Written under the same key that onCreate and onRestoreInstanceState read.
         outState.putBoolean("CaptionState", this.captionsVisible);
      }

   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   public final String[] getActivityClasses() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   /**
    * The page count is the length of the files array. getItem indexes the titles and captions
    * arrays at the same position, so they must be at least as long.
    */
   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      /**
       * Maps each position to the fragment last instantiated there. Weak references let destroyed
       * fragments be collected, and destroyItem clears them.
       */
      Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();
      public PhotoPagerAdapter(FragmentManager fm) {
         super(fm);
      }

      @Override
      public final void destroyItem(ViewGroup container, int position, Object object) {
          super.destroyItem(container, position, object);
          if (fragmentRefs.get(position) != null)
              fragmentRefs.get(position).clear();
      }

      @Override
      public final int getCount() {
         return Gallery104871_Content.this.getResources().getStringArray(R.array.Gallery104871_photo_files).length;
      }

      @Override
      public final Fragment getItem(int index) {
         Resources res = Gallery104871_Content.this.getResources();
         if(res != null) {
            String[] photoFiles = res.getStringArray(R.array.Gallery104871_photo_files);
            String[] photoTitles = res.getStringArray(R.array.Gallery104871_photo_titles);
            String[] photoCaptions = res.getStringArray(R.array.Gallery104871_photo_captions);
            if(photoFiles != null && photoTitles != null && photoCaptions != null) {
               return PhotoViewerFragment.newInstance("Gallery104871/gallery_0/" + photoFiles[index], photoTitles[index], photoCaptions[index], Gallery104871_Content.this.captionsVisible, Gallery104871_Content.this.imageLoader);
            }
         }

         return null;
      }

      @Override
      public final Object instantiateItem(ViewGroup container, int position) {
          // Records the fragment the superclass returns, whether new or reused, replacing and
          // clearing any older reference for that position.
          Object obj = super.instantiateItem(container, position);
          if (obj != null) {
              PhotoViewerFragment frag = (PhotoViewerFragment) obj;
              WeakReference<Fragment> ref = fragmentRefs.get(position);
              if (ref != null)
                  ref.clear();
              fragmentRefs.put(position, new WeakReference<Fragment>(frag));
          }

          return obj;
      }
   }
}
