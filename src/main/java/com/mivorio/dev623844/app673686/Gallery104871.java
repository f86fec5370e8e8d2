/*
 * Shows a grid of photo thumbnails drawn from bundled assets and lets the user open one, share it
 * or set it as wallpaper. onCreate sizes square cells from the display and hands that size to
 * PhotoAdapter, whose view holders report taps back through onValue and build a context menu whose
 * item id is the adapter position. onContextItemSelected routes by menu group: group 1 passes the
 * storage permission check and reaches setWallpaper, and group 3 sends a share intent.
 * setWallpaper either streams the asset to WallpaperManager or copies it to public Pictures
 * storage, resolves a media URI and opens a "set as" chooser. wallpaperPending is shared with
 * WallpaperReceiver so the success toast appears only while a change started here is pending.
 */
package com.mivorio.dev623844.app673686;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * These static flags are read by the nested view holder as well as the activity; wallpaperEnabled
 * is computed once from the device check when the class loads and is never reassigned here, so the
 * menu entries and the wallpaper paths always agree.
 */
public class Gallery104871 extends MivorioActivity implements IntCallback { private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();
	private static boolean shareEnabled = true;
	private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

	/**
	 * An inner class, not static, so it can read and clear the activity's wallpaperPending;
	 * onCreate registers it for ACTION_WALLPAPER_CHANGED and onDestroy unregisters it.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing the flag after the toast gives one toast per request, and a wallpaper
			// change not started here finds the flag false and stays silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
		
	}
	
	/**
	 * Each position is an index into the thumbnail name array; the same index is later handed to
	 * assetPath, which reads a second array.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			private IntCallback listener;
			ImageView thumbnail = null;

			public PhotoViewHolder(View v, int imageSize, IntCallback callback) {
				super(v);
				listener = callback;
				itemView.setOnClickListener(this);
				// The context menu listener is attached only when at least one action is enabled,
				// so a long press never opens a menu with just a header.
				if (wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail!= null) thumbnail.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
			}

			@Override
			public void onClick(View v) {
				if (listener != null) {
					int position = getAdapterPosition();
					listener.onValue(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo contextMenuInfo) {
				int position = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The group id encodes the action and the item id carries the position;
					// onContextItemSelected decodes both, so groups 1 and 3 must match the cases
					// there.
					contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		Resources resources;
		/**
		 * Positions from this list also index R.array.Gallery104871_photo_files in assetPath, so
		 * the two arrays must line up entry for entry.
		 */
		int fileArrayId = R.array.Gallery104871_photo_index_files;
		private int imageSize;
		String[] fileNames;
		private IntCallback clickListener;

		public PhotoAdapter(Context context, int imageSize, IntCallback callback) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			fileNames = resources.getStringArray(fileArrayId);
			this.imageSize = imageSize;
			clickListener = callback;
		}

		@Override
		public int getItemCount() {
			return fileNames.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
			if (photoHolder!= null) {
				if (photoHolder.thumbnail != null) {
					// Thumbnails are read from the gallery_0 folder under the activity's asset
					// directory, the same folder assetPath uses for full images.
					String fileName = "Gallery104871/gallery_0/" + fileNames[position];
					ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, fileName);
					// The tag marks the view as waiting for this file; when getDrawable returns a
					// drawable at once, the image is set directly and the tag is cleared.
					photoHolder.thumbnail.setTag(fileName);
					BitmapDrawable result = imageLoader.getDrawable(fileName, task);
					if (result != null) {
						photoHolder.thumbnail.setImageDrawable(result);
						photoHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			View view = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);
			// Every holder receives the cell size computed in onCreate, which makes each thumbnail
			// a square of that width.
			return new PhotoViewHolder(view, imageSize, clickListener);
		}
	}

	 /**
	  * Set to -1 here, so onCreate always reads the stored index from PreferenceHelper.
	  */
	 int contentIndex = -1;
	 private int pendingIndex = -1;
	 private boolean wallpaperPending = false;
	 private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	 protected RecyclerView recyclerView;
	 PhotoAdapter adapter;
	 protected RecyclerView.LayoutManager layoutManager;
	 private int columnWidth = 0;
	 private int spanCount = 0;

	 /**
	  * 0 selects a vertical list, 1 a grid; any other value falls back to the list.
	  */
	 private int layoutType = 1;

	@Override
    protected boolean isDrawerEnabled() {
    	return false;
    }
	 
	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
    protected String getActivityTitle() {
    	return getString(R.string.Gallery104871_activity_title) ;
    }

	@Override
	protected String getTitleText() {
		return "Photo Index";
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The receiver is registered before the layout is built and stays registered until
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);
        if (contentIndex == -1) contentIndex = PreferenceHelper.getIndex(this);
		setupActivity();
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// The cell starts at a third of the shorter side, and the span is rounded up so cells
			// fill the width. Example, 1000x1500: min(333, 500) = 333, 1000 / 333 = 3, 3 < 3.003
			// so span 4, cell 1000 / 4 = 250. For 1080x1920: 360, span exactly 3, cell 360.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / columnWidth;
			if (spanCount < ((double)display.getWidth() / columnWidth))
				spanCount+= 1;
			columnWidth = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);
			switch(layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, columnWidth, this);
			// Spacing between cells is added only in grid mode.
			if (layoutType == 1) recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4));
			recyclerView.setAdapter(adapter);
		}
		AdHelper.showAds(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

	@Override
	protected void initLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
    protected boolean isAdsEnabled() {
    	return adSettings.isEnabled(this, "none");
    }
	
	@Override
	public void loadAds() {
		super.loadAds();
		AdHelper.showAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
    public void onStart() {	super.onStart();
    }
	
	@Override
	public void onResume() { super.onResume();

    }
	@Override
	public void onPause() { super.onPause(); }
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	        }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		// The item id is the adapter position set in onCreateContextMenu; -1 means no position and
		// the item is passed to the superclass.
		int position = item.getItemId();
		if (position != -1) {
			int group = item.getGroupId();
			switch (group) {
				case 1:
					if (wallpaperEnabled) {
						// Code 2 is matched in onRequestPermissionsResult, and the position is
						// kept in a field because the permission answer arrives later through that
						// callback.
						permissionRequestCode = 2;
						selectedPosition = position;
						int hasWriteExternalPermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
						if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
							// Without a rationale to show, the system prompt is requested at once;
							// otherwise a dialog explains first, and only its positive button
							// requests the permission.
							if (!ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
								ActivityCompat.requestPermissions(
										this,
										new String[]{WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
							} else {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(
													Gallery104871.this,
													new String[]{WRITE_EXTERNAL_STORAGE},
													permissionRequestCode);
										}
									}
								};
								android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
								builder.setMessage(message)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener)
										.create().show();
							}
						} else {
							// Permission already held, so the wallpaper is set without prompting.
							setWallpaper(selectedPosition);
						}
					}
					break;
				case 2:
					break;
				case 3:
					if (shareEnabled) {
						Intent intent = null;
						if (shareEnabled) {
							intent = new Intent(Intent.ACTION_SEND);
							// The stream URI appends the asset path to a content provider
							// authority; an empty path leaves the intent null and nothing is
							// started.
							intent.setType("image/jpeg");
							String assetFile = assetPath(position);
							if (assetFile != "") {
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app673686.provider.FileAssetProvider/" + assetFile));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							} else {
								intent = null;
							}
						}
						if (intent!= null) startActivity(intent);
					}
					break;
				default:
					return super.onContextItemSelected(item);

			}
			// Groups 1 to 3 count as handled even when their action is disabled, so the superclass
			// never sees them.
			result = true;
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 2 belongs to the wallpaper flow; other codes go to the superclass.
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// An empty result array, as on a cancelled prompt, or a denial leaves the wallpaper
		// unchanged with no message.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setWallpaper(selectedPosition);
		}
	}

	@Override
	public void onValue(int position) {
		try {
			// The detail activity is looked up by name; if the class cannot be found the tap is
			// ignored. The tapped position travels in the "index_position" extra.
			Class c = Class.forName("com.mivorio.dev623844.app673686.Gallery104871_Content");
			Intent i = new Intent(this, c);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", position);
			ActivityLauncher.start(this, i);
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * Below Gingerbread, unless the helper prefers a chooser, the asset is streamed straight to
	 * WallpaperManager; otherwise the chooser path is used.
	 */
	private void setWallpaper(int position) {
		if (wallpaperEnabled) {
			// Older devices set the wallpaper directly from the asset
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.preferChooser()) {
				String assetFile = assetPath(position);
				if (assetFile != "") {
					try {
						// The flag is set before setStream so the change broadcast finds it true,
						// and reset on failure so no success toast follows.
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(assetFile);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(stream);
						stream.close();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				openSetAsChooser(position);
			}
		}
	}

	private int selectedPosition;
	int permissionRequestCode;



	private void openSetAsChooser(int position) {
		 if (wallpaperEnabled) {
			 String assetFile = assetPath(position);
			 if (assetFile != "") {
				 // The asset is copied to a real file because chooser targets need a media URI
				 // they can read, and findMediaUri turns that file into one.
				 Uri fileUri = saveWallpaperFile(position, wallpaperEnabled);
				 File file = new File(fileUri.getPath());
				 Uri wallpaperUri = findMediaUri(this, file);
				 if (wallpaperUri != null) {
					 Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					 intent.setDataAndType(wallpaperUri, "image/*");
					 intent.putExtra("mimeType", "image/*");
					 intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					 intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					 Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					 // The chooser is started in a new task, with read and write grants on the
					 // media URI for whichever app is picked.
					 chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 try {
						 startActivity(chooser);
					 } catch (ActivityNotFoundException e) {
					 	if (WallpaperHelper.hasFallback()) WallpaperHelper.launchFallback(this);
						 else {
						 	try {
								if (assetFile != "") {
									try {
										wallpaperPending = true;
										InputStream stream = getResources().getAssets().open(assetFile);
										WallpaperManager manager = WallpaperManager.getInstance(this);
										manager.setStream(stream);
										stream.close();
									} catch(IOException e1) {
										 wallpaperPending = false;
										 Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException exception) {
								// Do nothing
							}
						 }
					 }
				 }
			 }
		 }
	 }

	/**
	 * Builds the asset path for a position, or "" when the array entry is empty. Example: entry
	 * "p12.jpg" gives "Gallery104871/gallery_0/p12.jpg".
	 */
	private String assetPath(int ndx) {
		String fileName = "";
		String[] contentDirs = getResources().getStringArray(R.array.Gallery104871_photo_files);
		String contentFile = contentDirs[ndx];
		if (!"".equals(contentFile)) {
			fileName += "Gallery104871/" + "gallery_" + 0 + "/" + contentDirs[ndx];
		}
		else return "";
		return fileName;
	}

	private Uri saveWallpaperFile(int contentIndex, boolean setAs) {
    	String assetFile = "";
		Uri fileUri = null;
		assetFile = assetPath(contentIndex);
    	if (assetFile != "") {
			Uri assetUri = Uri.parse(assetFile);
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				String file = fileName;
				String ext = fileName.substring(fileName.lastIndexOf("."));

				if (setAs) {
					file = "wallpaper";
					if (fileName != null && !"".equals(fileName)) {
						ext = fileName.substring(fileName.lastIndexOf("."));
					} else {
						ext = ".jpg";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						file = "image";
						ext = ".jpg";
					}
				}

				File directory = null;
				// From Froyo the public Pictures directory is asked for; older builds compose the
				// same path from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
									File.separator + "Dolphins Wallpaper");
				} else {
                    directory = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures"
							+ File.separator + "Dolphins Wallpaper");
				}
				if (!directory.exists()) directory.mkdirs();
				String uri = null;
				if (directory != null) uri = directory.getAbsolutePath();
				if (uri != null) uri = buildUniqueUri(uri, file, ext);
				File toUri = null;
				if (uri != null) {
					fileUri =  Uri.parse(uri);
					if (fileUri != null) toUri = new File(fileUri.getPath());
				}
				if (toUri != null) {
					try {
						AssetManager assets = getResources().getAssets();
						AssetFileDescriptor assetDescriptor = assets.openFd(assetFile);
						copyAssetToFile(assetDescriptor, toUri);
						// The scan broadcast asks MediaStore to index the new file so it can be
						// found by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed so that findMediaUri offers no broken file.
						toUri.delete();
					}
				}
			}
		}
		// The URI is returned even when the copy failed and the file was deleted; findMediaUri
		// then finds no row and no file.
		return fileUri;
    }

	/**
	 * Looks the file up in MediaStore by its data path. If it is not indexed yet, for example
	 * because the scan has not run, and the file exists, a row is inserted and its URI returned;
	 * otherwise the result is null.
	 */
	private static Uri findMediaUri(Context context, File mediaFile) {
		String path = mediaFile.getAbsolutePath();
		Uri mediaUri = null;
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{path}, null);
		if (cursor != null && cursor.moveToFirst()) {
			int fileId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(fileId));
		} else if (mediaFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, path);
			mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null) cursor.close();
		return mediaUri;
	}

	private static String buildUniqueUri(String downloadPath, String baseFileName, String fileExt) {
		File file;
		String name;

		name = baseFileName + fileExt;
		file = new File(downloadPath, name);
		int index = 0;
		while (file.exists()) {
			index++;
			name = baseFileName + index + fileExt;
			file = new File(downloadPath, name);
		}
		return "file://" + downloadPath + File.separator + name;
	}
	
	/**
	 * Copies the asset in 8 KiB chunks; a read or write error is logged and rethrown to
	 * saveWallpaperFile, which deletes the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File toFile) throws IOException {
		final int BUFFER_SIZE = 1024 * 8;
        OutputStream outFile = null;
		InputStream inAsset = null;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
	      
	        inAsset = new BufferedInputStream(assetDescriptor.createInputStream());
	        outFile = new BufferedOutputStream(new FileOutputStream(toFile));
			int bytesRead = 0;
			while ((bytesRead = inAsset.read(buffer)) != -1) {
				outFile.write(buffer, 0, bytesRead);
			}
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
	    	try {
	    		// Input is closed before output; closing the buffered output flushes the last
	    		// bytes, so an error here is rethrown as well.
	    		if (inAsset!= null) inAsset.close();
	    		if (outFile != null) outFile.close();
	    	} catch (IOException e) {
				e.printStackTrace();
				throw e;
	    	}
		}
	}
}
