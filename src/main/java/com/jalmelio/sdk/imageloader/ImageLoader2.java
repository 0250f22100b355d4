/*
 * Loads images into RecyclingImageView instances, first from the memory cache on the calling
 * thread and otherwise through a background LoadTask run on the shared LoadAsyncTask executor.
 * Each started task is linked to its view by an AsyncDrawable placeholder, and the placeholder
 * holds only a weak reference to the task. That link lets a new request cancel a task for a
 * different url, and lets a finished task check that the view still belongs to it before writing
 * anything. A task waits while work is paused, then tries the disk cache and then the source its
 * load type selects. It adds the decoded bitmaps it gets to the memory cache, then shows the
 * bitmap or Movie, or the default image with a failure flag.
 */
package com.jalmelio.sdk.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalmelio.sdk.utils.Logger2;
import com.jalmelio.sdk.utils.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader2 {

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * loader to other threads.
	 */
	private static volatile ImageLoader2 instance;

	private ImageCache imageCache;

	private final Object pauseLock = new Object();
	/**
	 * Read and written only while holding pauseLock; tasks wait on that lock for as long as this
	 * is true.
	 */
	private boolean pauseWork = false;

	private ImageLoader2() {
		imageCache = ImageCache.getInstance();
	}

	public static ImageLoader2 getInstance() {
		if (instance == null) {
			synchronized (ImageLoader2.class) {
				if (instance == null) {
					instance = new ImageLoader2();
				}
			}
		}
		return instance;
	}

	public void setPauseWork(boolean pauseWork) {
		Logger2.logInfo("setPauseWork = " + pauseWork);
		synchronized (pauseLock) {
			this.pauseWork = pauseWork;
			// Only clearing the flag notifies; setting it to true blocks only tasks that have not
			// yet reached the pause check, and tasks already past it keep loading.
			if (!this.pauseWork) {
				pauseLock.notifyAll();
			}
		}
	}

	FileInputStream getCachedStream(String url) {
		FileInputStream fis = null;
		if (imageCache != null) {
			fis = imageCache.getZipInputStream(url);
		}
		return fis;
	}

	void loadImage(RecyclingImageView imageView, String url, CacheConfig.LoadType type,
			CacheConfig.ShowType showType, int mediaType) {
		Logger2.logInfo("loadImage : " + url);

		imageView.resetLoadState();

		// Sizes are read now and passed unchanged to the cache and the task; before layout both
		// are 0.
		int w = imageView.getWidth();
		int h = imageView.getHeight();
		Bitmap bitmap = null;
		if (imageCache != null) {
			bitmap = imageCache.getBitmapFromMemCache(url, w, h);
		}

		// A memory hit is shown at once on the calling thread, and no task is created.
		if (bitmap != null) {
			Logger2.logInfo("loadImage getBitmapFromMemCache : " + url);
			imageView.showBitmap(bitmap, showType);
			imageView.setLoadSuccess();
		} else if (cancelPotentialWork(url, imageView)
				|| imageView.getIsLoadFail()) {
			Logger2.logInfo("loadImage background : " + url);
			// A task starts when the view had no task, when its task was for another url and has
			// just been cancelled, or when the view is marked failed even though the same url is
			// already loading.
			LoadTask task = new LoadTask(url, imageView, type, showType,
					mediaType);
			try {
				// The placeholder has no bitmap and only links the view to the task; if this
				// throws, the view keeps its old drawable, so the task finds no attached view and
				// ends without loading or showing anything.
				imageView.setImageDrawable(new AsyncDrawable(
						imageView.getResources(), null, task));
			} catch (OutOfMemoryError e) {
				Logger2.logException(e);
			}

			task.executeOnExecutor(LoadAsyncTask.executor);
		} else {
			// The view's current task already loads this url, so nothing new is started.
			Logger2.logInfo("loadImage cancel : " + url);
		}
	}

	/**
	 * Returns false only when the view's current task has the same non-null url; for example, with
	 * a task for "a", a request for "b" cancels it and returns true, while a request for "a"
	 * returns false.
	 */
	private static boolean cancelPotentialWork(String url, ImageView imageView) {
		boolean cancelWork = true;
		LoadTask LoadTask = getBitmapWorkerTask(imageView);
		if (LoadTask != null) {
			String bitmapUrl = LoadTask.url;
			if (bitmapUrl == null || !bitmapUrl.equals(url)) {
				try {
					// cancel(true) may interrupt the worker, which also breaks a pause wait; any
					// exception is logged and the method still returns true.
					LoadTask.cancel(true);
				} catch (Exception e) {
					Logger2.logException(e);
				}
			} else {
				// The same work is already in progress.
				cancelWork = false;
			}
		}
		return cancelWork;
	}

	/**
	 * Returns null for a null view, a drawable that is not an AsyncDrawable, or a task that has
	 * already been collected.
	 */
	private static LoadTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}
		return null;
	}

	private class LoadTask extends LoadAsyncTask<Void, Void, Object> {
		private String url;
		/**
		 * The view is held weakly so that a queued task does not keep it alive; the context is
		 * held strongly for network checks and decoding.
		 */
		private final WeakReference<RecyclingImageView> viewRef;
		private Context context;
		private CacheConfig.LoadType loadType;
		private CacheConfig.ShowType showType;
		/**
		 * Copied from loadImage's mediaType; it selects the Movie path (2), the direct url decode
		 * (3) or the plain bitmap path.
		 */
		private int mode;
		private int width;
		private int height;

		LoadTask(String url, RecyclingImageView imageView, CacheConfig.LoadType loadType,
				CacheConfig.ShowType showType, int mode) {
			context = imageView.getContext();
			viewRef = new WeakReference<RecyclingImageView>(imageView);
			this.url = url;
			this.loadType = loadType;
			this.showType = showType;
			this.mode = mode;
			// A snapshot of the view size, used for every cache key and every sampled decode this
			// task makes.
			width = imageView.getWidth();
			height = imageView.getHeight();
		}

		// Decode image in background.
		@Override
		protected Object doInBackground(Void... params) {
			Object result = null;

			// Null when the view is gone or now belongs to another task; the method then returns
			// null without loading.
			RecyclingImageView imageView = getAttachedView();
			if (imageView != null) {
				Bitmap bitmap = null;
				// 清除drawable
				Drawable drawable = imageView.getBackground();
				if (drawable != null) {
					drawable.setCallback(null);
				}

				synchronized (pauseLock) {
					// The condition is tested again after each wake because notifyAll wakes every
					// waiter; a cancelled task leaves even while the pause is still on.
					while (pauseWork && !isCancelled()) {
						Logger2.logInfo("load thread pause ...");
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							// An interrupt is only logged and the loop tests again; cancel(true)
							// both interrupts and sets isCancelled, so the task exits.
							Logger2.logWarn(e.toString());
						}
					}
				}

				if (imageCache != null && !isCancelled()) {
					// mode 2 loads a Movie: disk cache first, then the network
					if (mode == 2) {
						// This returns for mode 2 whatever the loadType, so a Movie task never
						// reaches the switch below.
						result = imageCache.getMovieFromDiskCache(url);
						if (result == null) {
							result = loadMovieFromNet();
						}
						return result;
					}
					// Only NET and NET_ZIP have a disk lookup; the other load types go straight to
					// their source.
					if (loadType == CacheConfig.LoadType.NET)
						bitmap = imageCache.getBitmapFromDiskCache(url, width,
								height);
					else if (loadType == CacheConfig.LoadType.NET_ZIP)
						bitmap = imageCache.getBitmapFromZipDiskCache(url,
								width, height);
				}
				if (bitmap == null && !isCancelled()) {
					try {
						switch (loadType) {
						case NET: {
							bitmap = loadBitmapFromNet(mode);
							// NET returns here directly; the other cases fall through to return
							// result.
							return bitmap;
						}

						case INSTALL_APK: {
							result = loadFromInstalledApk();
							break;
						}
						case LOCAL: {
							result = loadFromLocal();
							break;
						}
						case RESOURCE: {
							result = loadFromResource();
							break;
						}
						case NET_ZIP:
							result = loadFromNetZip();
							break;
						case UNINSTALL_APK:
							result = loadFromUninstalledApk();
							break;
						}
					} catch (Throwable e) {
						// Any Throwable, including OutOfMemoryError or a bad resource number,
						// leaves result null, and onPostExecute then shows a failure.
						Logger2.logException(e);
					}
				} else {
					// Either a disk-cache hit, or null because the task was cancelled.
					result = bitmap;
				}
			}

			return result;
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(Object result) {
			// A cancelled task's result is dropped, so a view still attached to it gets the
			// default image and the fail flag.
			if (result != null && isCancelled()) {
				result = null;
			}
			// The identity check keeps a late task from writing into a view that has since been
			// reused for another request.
			RecyclingImageView imageView = getAttachedView();
			if (imageView != null) {
				if (result != null) {
					if (mode == 2) {
						imageView.setGifSource((Movie) result);
						imageView.setLoadSuccess();
						Logger2.logInfo("load movie success ..." + url);
					} else {
						Bitmap bitmap = (Bitmap) result;
						imageView.showBitmap(bitmap, showType);
						imageView.setLoadSuccess();
						Logger2.logInfo("load image success ..." + url);
					}
				} else {
					imageView.showDefaultImage();
					imageView.setLoadFail();
					Logger2.logInfo("load fail ..." + url);
				}
			}
		}

		@Override
		protected void onCancelled(Object result) {
			super.onCancelled(result);
			// Wakes pause waiters so that a cancelled task blocked in the pause loop sees
			// isCancelled and exits; the other waiters go back to waiting.
			synchronized (pauseLock) {
				pauseLock.notifyAll();
			}
		}

		private RecyclingImageView getAttachedView() {
			RecyclingImageView imageView = viewRef.get();
			LoadTask task = getBitmapWorkerTask(imageView);
			if (this == task) {
				return imageView;
			}

			return null;
		}

		private Movie loadMovieFromNet() {

			Logger2.logInfo("load from net : " + url);
			Movie movie = null;
			if (NetworkUtils.isNetworkAvailable(context)) {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(
							url).openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(10000);
					// With a usable disk cache the response is only stored and is decoded later
					// from disk; without one the whole body is read into memory and decoded.
					if (imageCache != null && imageCache.isDiskCacheUsable()) {
						imageCache.addStreamToDiskCache(url,
								connection.getInputStream());
					} else {
						Logger2.logWarn("decode stream from net");
						byte[] data = ImageDecoder.readStreamBytes(connection
								.getInputStream());
						movie = Movie.decodeByteArray(data, 0,
								data.length);
					}
				} catch (Throwable e) {
					Logger2.logException(e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

			// Also runs when the network is down or the request failed, so a Movie cached earlier
			// can still be returned.
			if (movie == null && imageCache != null && imageCache.isDiskCacheUsable()) {
				movie = imageCache.getMovieFromDiskCache(url);
			}

			return movie;
		}

		private Bitmap loadBitmapFromNet(int mode) throws IOException {
			Logger2.logInfo("load from net : " + url);

			Bitmap bitmap = null;
			if (NetworkUtils.isNetworkAvailable(context)) {
				// mode 3 decodes straight from the url and caches the result as PNG
				if (mode == 3) {
					Bitmap defaultBitmap = ImageDecoder.decodeFromUrl(url);
					if (defaultBitmap != null && imageCache != null
							&& imageCache.isDiskCacheUsable()) {
						// The decoded bitmap is recompressed losslessly to PNG, the bytes go to
						// the disk cache and the bitmap to the memory cache; it is returned even
						// when nothing could be cached.
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						defaultBitmap.compress(
								Bitmap.CompressFormat.PNG,
								100,
								out);
						ByteArrayInputStream steram = new ByteArrayInputStream(
								out.toByteArray());
						imageCache.addStreamToDiskCache(url, steram);
						imageCache.addBitmapToMemCache(defaultBitmap, url,
								width, height);
					}
					return defaultBitmap;
				}

				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(
							url).openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(10000);
					if (imageCache != null && imageCache.isDiskCacheUsable()) {
						imageCache.addStreamToDiskCache(url,
								connection.getInputStream());
					} else {
						Logger2.logWarn("decode stream from net");
						if (connection.getContentType().contains("webp")) {
							bitmap = ImageDecoder.decodeWebpStream(connection
									.getInputStream());
						} else {
							bitmap = BitmapFactory.decodeStream(connection
									.getInputStream());
						}
					}
				} catch (Throwable e) {
					Logger2.logException(e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

			// Runs even with no network, so a copy stored on disk earlier can be returned; it sets
			// bitmap only on the disk-cache path, where bitmap is still null.
			if (imageCache != null && imageCache.isDiskCacheUsable()) {
				bitmap = imageCache.getBitmapFromDiskCache(url, width, height);
			}

			if (bitmap != null)
				imageCache.addBitmapToMemCache(bitmap, url, width, height);
			return bitmap;
		}

		private Bitmap loadFromLocal() {
			Logger2.logWarn("load from local : " + url);

			// The url is treated as a file path and decoded sampled to the task's size.
			Bitmap bitmap = ImageDecoder.decodeSampledFile(url, width, height);
			if (imageCache != null && bitmap != null) {
				imageCache.addBitmapToMemCache(bitmap, url, width, height);
			}
			return bitmap;
		}

		private Bitmap loadFromUninstalledApk() {
			Logger2.logInfo("load from uninstalled apk : " + url);
			Bitmap bitmap = ImageDecoder.decodeArchiveThumbnail(context, url,
					"jalmelio_preview_thumbnail", width, height);
			// Three names are tried in order, and the first that yields a bitmap is used.
			if (bitmap == null) {
				bitmap = ImageDecoder.decodeArchiveThumbnail(context, url,
						"vlocker_widget_preview", width, height);
			}
			if (bitmap == null) {
				bitmap = ImageDecoder.decodeArchiveThumbnail(context, url,
						"jalmelio_preview", width, height);
			}
			if (imageCache != null && bitmap != null) {
				imageCache.addBitmapToMemCache(bitmap, url, width, height);
			}
			return bitmap;
		}

		private Bitmap loadFromInstalledApk() {
			Logger2.logInfo("load from installed apk : " + url);
			Bitmap bitmap = ImageDecoder.decodeInstalledPreview(context, url,
					"jalmelio_preview", width, height);
			if (imageCache != null && bitmap != null) {
				imageCache.addBitmapToMemCache(bitmap, url, width, height);
			}
			return bitmap;
		}

		private Bitmap loadFromResource() {
			Logger2.logInfo("load from resource : " + url);
			// The url must be a decimal resource id; a non-numeric value throws and the task ends
			// as a failure.
			Bitmap bitmap = ImageDecoder.decodeResource(context,
					Integer.valueOf(url).intValue(), width, height);
			if (imageCache != null && bitmap != null) {
				imageCache.addBitmapToMemCache(bitmap, url, width, height);
			}
			return bitmap;
		}

		private Bitmap loadFromNetZip() {
			Logger2.logInfo("load from net zip : " + url);
			Bitmap bitmap = null;
			if (NetworkUtils.isNetworkAvailable(context)) {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(
							url).openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(10000);
					// The zip response is only stored, never decoded from the stream, so without a
					// usable disk cache this returns null.
					if (imageCache != null && imageCache.isDiskCacheUsable()) {
						imageCache.addStreamToDiskCache(url,
								connection.getInputStream());
					} else {
						Logger2.logWarn("decode stream from net");
					}
				} catch (Throwable e) {
					Logger2.logException(e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

			if (imageCache != null && imageCache.isDiskCacheUsable()) {
				bitmap = imageCache.getBitmapFromZipDiskCache(url, width, height);
			}

			if (bitmap != null)
				imageCache.addBitmapToMemCache(bitmap, url, width, height);
			return bitmap;
		}

	}

	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Weak so that the drawable does not keep a finished task alive; once it is collected,
		 * getTask returns null and the view counts as having no task.
		 */
		private final WeakReference<LoadTask> LoadTaskRef;

		AsyncDrawable(Resources res, Bitmap bitmap,
				LoadTask LoadTask) {
			super(res, bitmap);
			LoadTaskRef = new WeakReference<LoadTask>(LoadTask);
		}

		LoadTask getTask() {
			return LoadTaskRef.get();
		}
	}
}
