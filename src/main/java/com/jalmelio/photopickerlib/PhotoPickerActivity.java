/*
 * Queries the media store once in onCreate to fill a path list that the grid adapter reads by
 * position, then answers a tap by returning one path through setResult. One single-thread executor
 * does all the slow work: the thumbnail decode that each getView call queues, and the rewrite
 * after a tap. These therefore run one at a time in the order queued. Each result is posted back
 * to the main thread through mHandler before it touches a view or finishes the screen. Closing the
 * screen shuts the executor down.
 */
package com.jalmelio.photopickerlib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the device's images (newest first) in a grid; a tap returns that image's path, written
 * again as a JPEG first when the caller asked for crop or compress. Built in code: the library
 * has no resources.
 */
public class PhotoPickerActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * The cell side is the screen width divided by this, e.g. a 1080-pixel-wide screen gives
     * 360-pixel cells.
     */
    private static final int COLUMNS = 3;
    /**
     * Bounds the longer side of a rewritten image, both as the decode target and in the later
     * scale step.
     */
    private static final int MAX_SIDE = 1080;

    /**
     * Filled once by loadPaths before the adapter exists; adapter positions index straight into
     * it, so it must not change while the grid shows.
     */
    private final List<String> mPaths = new ArrayList<>();
    /**
     * A tap's rewrite waits behind any thumbnails already queued on this single worker.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Carries worker results back to the main thread, where views, Toast and setResult are used.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when there are images; it serves both as the cell size and as the thumbnail decode
     * target.
     */
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        // Without the extra, GIFs are left out.
        loadPaths(getIntent().getBooleanExtra(MxPhotoAPI.EXTRA_SHOW_GIF, false));
        // No images, no readable rows or a null cursor all end here: a message replaces the grid
        // and no item can be tapped.
        if (mPaths.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到图片");
            empty.setGravity(Gravity.CENTER);
            setContentView(empty);
            return;
        }
        // Integer division, so a width not divisible by three leaves a few pixels unused.
        mCellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new PhotoAdapter());
        grid.setOnItemClickListener(this);
        setContentView(grid);
    }

    private void loadPaths(boolean showGif) {
        // Hiding GIFs filters on MIME type; showing them passes no selection, so every image row
        // comes back.
        String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + " != ?";
        String[] args = showGif ? null : new String[]{"image/gif"};
        // Only the DATA column is asked for, hence getString(0) below; sorting by DATE_MODIFIED
        // descending puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, args,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file is gone, are skipped, so every listed path
                // points at a file.
                if (path != null && new File(path).isFile()) {
                    mPaths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The path is taken on the main thread, before the worker runs.
        final String path = mPaths.get(position);
        final Intent in = getIntent();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The image is rewritten only when crop or compress is set, otherwise the original
                // path goes back unchanged. Crop alone also re-encodes, and quality is 100 when
                // the caller passed none.
                final String output = in.getBooleanExtra(MxPhotoAPI.EXTRA_CROP, false) || in.getBooleanExtra(MxPhotoAPI.EXTRA_COMPRESS, false)
                        ? rewrite(path, in.getBooleanExtra(MxPhotoAPI.EXTRA_CROP, false), in.getIntExtra(MxPhotoAPI.EXTRA_QUALITY, 100))
                        : path;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null means the decode or the write failed; the screen stays open so
                        // another image can be picked.
                        if (output == null) {
                            Toast.makeText(PhotoPickerActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ArrayList<String> list = new ArrayList<>();
                        list.add(output);
                        // Even a single pick comes back as a one-element list under the key
                        // MxPhotoAPI documents.
                        setResult(RESULT_OK, new Intent().putStringArrayListExtra(MxPhotoAPI.EXTRA_OUTPUT_LIST, list));
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Decodes the image at most MAX_SIDE pixels on its longer side, cuts the centred square when
     * asked, and writes it as a JPEG in the cache folder. Returns the new path, or null.
     */
    private String rewrite(String path, boolean crop, int quality) {
        // decode keeps the longer side at least MAX_SIDE, so the bitmap can still be up to twice
        // that and needs the scale step below.
        Bitmap bitmap = decode(path, MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // E.g. a 3000×2000 photo decodes with sample 2 to 1500×1000, then scales to 1080×720;
        // Math.max(1, …) keeps a very thin image from getting a zero side.
        if (longer > MAX_SIDE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIDE / longer),
                    Math.max(1, bitmap.getHeight() * MAX_SIDE / longer), true);
        }
        if (crop) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Continuing the example, 1080×720 gives side 720 and x offset (1080−720)/2 = 180, y
            // offset 0.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        File dir = new File(getCacheDir(), "photopicker");
        dir.mkdirs();
        // Named by the current time in milliseconds, in a photopicker folder under the app's cache
        // directory.
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            } finally {
                // Closed in finally, so the file handle is released even when compress throws.
                stream.close();
            }
            return out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more still leaves the longer side at least
        // maxSide; maxSide 0 keeps full size. E.g. a 4000×3000 image for a 360 cell: 2000, 1000
        // and 500 pass, 250 does not, so the sample is 8 and the result 500×375.
        while (maxSide > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops the queued thumbnail and rewrite tasks and interrupts the running one.
        mExecutor.shutdownNow();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public String getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImageView imageView;
            // Size, scale type and grey background are set once per new cell; recycled cells keep
            // them.
            if (convertView == null) {
                imageView = new ImageView(PhotoPickerActivity.this);
                imageView.setLayoutParams(new GridView.LayoutParams(mCellSize, mCellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(0xFFDDDDDD);
            } else {
                imageView = (ImageView) convertView;
            }
            final String path = getItem(position);
            // The tag tells a recycled cell that a late thumbnail belongs to another image.
            imageView.setTag(path);
            // Clears the previous image so a recycled cell shows blank grey until its own
            // thumbnail arrives.
            imageView.setImageBitmap(null);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Sampled to at least the cell size; an unreadable file gives null and the
                    // cell stays blank.
                    final Bitmap thumb = decode(path, mCellSize);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(thumb);
                            }
                        }
                    });
                }
            });
            return imageView;
        }
    }
}
