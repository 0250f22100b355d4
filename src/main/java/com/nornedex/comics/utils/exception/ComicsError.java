/*
 * Writes error text to one file in external storage through a lazily created singleton. The
 * constructor opens the stream once, deleting and recreating the file first if it is over the size
 * limit. writeError creates the instance on first use, then writes each message followed by a
 * newline.
 */
package com.nornedex.comics.utils.exception;

import com.nornedex.comics.utils.MXStorageUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ComicsError {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final long mLenMax = 10 * 1024 * 1024;

    private static ComicsError mInstance = null;
    private static File mErrFile = null;
    private static FileOutputStream mFileOutputStream = null;

    public synchronized static ComicsError getInstance() {
        if (mInstance == null) {
            mInstance = new ComicsError();
        }
        return mInstance;
    }

    private ComicsError() {
        try {
            mErrFile = new File(MXStorageUtils.getExternalStorageDirectory() + "/" + "comics_err.txt");
            if (mErrFile.exists() && mErrFile.length() > mLenMax) {
                mErrFile.delete();
                mErrFile.createNewFile();
            }
            // The stream is opened without the append flag, so any existing content is truncated
            // when the singleton is created.
            mFileOutputStream = new FileOutputStream(mErrFile);
        } catch (Exception localFileNotFoundException) {
        }
    }

    public synchronized static boolean writeError(String err) {
        getInstance();
        try {
            // If the file could not be opened, the stream stays null and the method still returns
            // true; false comes only from a failed write.
            if (mFileOutputStream != null) {
                mFileOutputStream.write(err.getBytes());
                mFileOutputStream.write("\n".getBytes());
            }
            return true;
        } catch (Exception localIOException) {
        }
        return false;
    }
}
