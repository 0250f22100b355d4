/*
 * Builds a zip of diagnostic data for feedback. generateAllDebugInfo prepares a scratch folder on
 * external storage and fills it with a logcat dump, a copy of /data/anr and copies of the err and
 * minidump folders under the log save path. It then zips the folder to log.zip in that save path,
 * replacing any earlier zip, deletes the scratch folder and calls notifyFinish. Progress runs
 * through IDebugInfoGenCallback on the calling thread. The recursive delete helpers all write the
 * shared static mLastFile, which each top-level delete resets to null when it ends.
 */
package com.nornedex.comics.mine.feedback;

import android.content.Context;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.utils.MXStorageUtils;

import java.io.File;
import java.io.IOException;

public class Getlog {

    /**
     * Set to the folder a recursive delete walk has just entered and cleared when the outermost
     * DeleteFolder or DeleteFile call finishes; volatile so other threads see the latest value.
     */
    private static volatile File mLastFile = null;

    private static final String DEBUG_INFO_FOLDER_NAME = "_comics_log_";

    private static File getExternalFilesRootDir() {
        return ComicsApplication.getInstance().getExternalFilesDir(null);
    }

    /**
     * Picks the log directory in this order: the external storage path plus comics/log/, created
     * with mkdirs; if that folder still does not exist, the app's external files dir; with no
     * external storage at all, the app data dir. If the first folder cannot be made and no app
     * external dir is available, the first path is returned as it is. The result is never null and
     * ends in a separator.
     */
    public static String getFileSavePath() {
        String mLogFileSavePath = null;

        //若存在SDCard则创建/sdcard/.../comics/log/目录，不存在放在data/data/.../目录下
        if (MXStorageUtils.hasExternalStorage()) {
            mLogFileSavePath = MXStorageUtils.getExternalStoragePath()
                    + "/comics/log" + '/';
            File fileSdDir = new File(mLogFileSavePath);
            fileSdDir.mkdirs();
            if (!fileSdDir.exists()) {
                File externFilesDir = getExternalFilesRootDir();
                if (externFilesDir != null) {
                    if (!externFilesDir.exists()) {
                        externFilesDir.mkdirs();
                    }
                    mLogFileSavePath = addSlash(externFilesDir.getPath());
                }
            }
        }
        if (mLogFileSavePath == null) {
            mLogFileSavePath = addSlash(ComicsApplication.getInstance().getApplicationInfo().dataDir);
        }
        return mLogFileSavePath;
    }

    public static String getLogZipPath() {
        // Calls getFileSavePath twice, so its folder creation runs twice. If
        // getExternalStoragePath returns /sd and the folder can be made, the result is
        // /sd/comics/log/log.zip.
        return getFileSavePath() == null ? null : getFileSavePath() + "log.zip";
    }

    /**
     * Gives the scratch folder path, with no trailing separator, for example /sd/_comics_log_.
     * Returns null without external storage, and then generate announces the step size but runs no
     * steps.
     */
    private static String getDebugFolderPath() {
        String result = null;
        if (MXStorageUtils.hasExternalStorage()) {
            String path = MXStorageUtils.getExternalStoragePath();
            if (path != null) {
                result = addSlash(path) + DEBUG_INFO_FOLDER_NAME;
            }
        }
        return result;
    }

    /**
     * Expected call order: notifyStepSize once with the total, notifyAddOneStep after each
     * finished step, then notifyFinish once.
     */
    public interface IDebugInfoGenCallback {
        public void notifyStepSize(int size);
        public void notifyAddOneStep();
        public void notifyFinish();
    }

    /**
     * Runs synchronously and waits for logcat, so it blocks its caller until everything is done. A
     * null ctx returns at once without any callback. Errors from zipping are printed and
     * swallowed. The finally block removes the scratch folder and calls notifyFinish even if
     * generate throws.
     */
    public static void generateAllDebugInfo(Context ctx, final IDebugInfoGenCallback cb) {
        if (ctx == null) {
            return;
        }
        try {
            generate(ctx, cb);
            try {
                // Deleting the old archive first means that if zipping then fails, no log.zip from
                // an earlier run is left behind.
                deleteLastZipFile();
                ZipHelper.zipFolder(getDebugFolderPath(), getLogZipPath());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {
            // deleteAllFile removes the scratch contents and then the folder itself once it lists
            // as empty.
            if (getDebugFolderPath() != null) {
                File file = new File(getDebugFolderPath());
                if (file.exists()) {
                    deleteAllFile(file);
                }
            }

            if (cb != null) {
                cb.notifyFinish();
            }
        }

    }

    /**
     * The total of 5 is one step for preparing the folder, three inside generateAllData and one
     * more after it. If the folder cannot be prepared, only the size is announced and no step is
     * ever added.
     */
    private static void generate(Context ctx, final IDebugInfoGenCallback cb) {
        if (cb != null) {
            cb.notifyStepSize(5);
        }

        String folderPath = prepareDebugInfoFolder(ctx);
        if (folderPath != null) {
            if (cb != null) {
                cb.notifyAddOneStep();
            }
            generateAllData(ctx, folderPath, cb);
            if (cb != null) {
                cb.notifyAddOneStep();
            }
        }

    }

    /**
     * A step is reported after each helper returns, whether or not it produced any output.
     */
    private static void generateAllData(Context ctx, String folderPath, final IDebugInfoGenCallback cb) {
        if (ctx == null || folderPath == null) {
            return;
        }
        generateLogcatData(folderPath);
        if (cb != null) {
            cb.notifyAddOneStep();
        }
        copyANRLog(folderPath);
        if (cb != null) {
            cb.notifyAddOneStep();
        }
        copyDump(folderPath);
        if (cb != null) {
            cb.notifyAddOneStep();
        }
    }

    private static void copyANRLog(String folderPath) {
        // Copies /data/anr into the scratch folder as data.anr, answering every existing-file
        // query with COPY_CALLBACK_CTRL_OVER_WRITE.
        PathOperFunc.copyFile("/data/anr", addSlash(folderPath) +  "data.anr", null, new PathOperFunc.ICopyCallback.Stub(){
            public int onExistFile(File file) {
                return COPY_CALLBACK_CTRL_OVER_WRITE;
            }
        });
    }

    private static void copyDump(String folderPath) {
        // Copies the err folder under the save path to dump, and the minidump folder to minidump,
        // both inside the scratch folder.
        PathOperFunc.copyFile(getLogPath(), addSlash(folderPath) +  "dump", null, new PathOperFunc.ICopyCallback.Stub(){
            public int onExistFile(File file) {
                return COPY_CALLBACK_CTRL_OVER_WRITE;
            }
        });

        PathOperFunc.copyFile(getMiniDumpPath(), addSlash(folderPath) +  "minidump", null, new PathOperFunc.ICopyCallback.Stub(){
            public int onExistFile(File file) {
                return COPY_CALLBACK_CTRL_OVER_WRITE;
            }
        });
    }

    public static String getLogPath(){
    	// Save path plus err/, for example /sd/comics/log/err/ in the case traced above.
    	String mLogPath = getFileSavePath() + "err" + '/';
        return mLogPath;
    }

    public static String getMiniDumpPath(){
        return getFileSavePath() + "minidump" + '/';
    }

    private static void generateLogcatData(String folderPath) {
        // logcat -d prints the current log buffer and exits, and -f writes it to logcat.log in the
        // scratch folder. An IOException is printed and leaves no log file. An interrupt restores
        // the thread's flag and stops waiting.
        try {
            // The process is waited for, so logcat.log is complete before later steps run.
            Process process = Runtime.getRuntime().exec("logcat -d -f " + addSlash(folderPath) + "logcat.log");
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Uses mkdir, not mkdirs, so the parent must already exist. Returns null if the path is not a
     * directory. Otherwise DeleteFile removes files at every depth but keeps subfolders, so files
     * from an earlier run are not zipped again.
     */
    private static String prepareDebugInfoFolder(Context ctx) {
        String result = null;
        String path = getDebugFolderPath();
        if (path != null) {
            result = path;
            File folder = new File(result);
            boolean exist = folder.exists();
            if (!exist) {
                exist = folder.mkdir();
            }
            if (!folder.isDirectory()) {
                result = null;
            }
            else {
                DeleteFile(folder);
            }
        }
        return result;
    }

    /**
     * null or "" becomes File.separator alone; a/b becomes a/b/; a/b/ is returned unchanged.
     */
    public static String addSlash(String path) {
        if (isEmpty(path)) {
            path = "" + File.separator;
        } else if (path.charAt(path.length() - 1) != File.separatorChar) {
            path = path + File.separatorChar;
        }
        return path;
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() <= 0;
    }

    /**
     * A plain file is deleted; a folder has all of its contents removed and is then deleted
     * itself.
     */
    public static void DeleteFolder(File file) {
        DeleteFolder(file, true, false, true);
    }

    /**
     * The top folder is kept only when both topLevel and keepTopFolder are true. With delFiles
     * false, files stay, and any folder still holding them cannot be deleted. A StackOverflowError
     * from very deep nesting is caught, so the deletion just stops where it got to.
     */
    private static void DeleteFolder(File file, boolean topLevel, boolean keepTopFolder, boolean delFiles) {
        if (file != null) {
            if (file.isFile()) {
                if (delFiles) {
                    directDeleteFile(file, true);
                }
            }
            else {
                try {
                    directDeleteFolder(file, false, delFiles);
                } catch (java.lang.StackOverflowError e) {
                    //this is abnormal
                }
                finally {
                    mLastFile = null;
                }

                if (!keepTopFolder || !topLevel) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Two passes. The first deletes plain files and moves subfolder names to the front of the
     * array. For example, [a.txt, d1, b.txt, d2] becomes [d1, d2, null, null] with a count of 2.
     * The second pass recurses into each subfolder with deleteNowFolder true, so every subfolder
     * is deleted after its contents.
     */
    private static void directDeleteFolder(File file, boolean deleteNowFolder, boolean delFiles) {
        if (file.exists()) {
            mLastFile = file;
            String[] arrayOfFiles = file.list();
            if (arrayOfFiles != null) {
                int arrayOfSubFolderLen = 0;
                int arrayOfFilesLen = arrayOfFiles.length;
                for (int i = 0; i < arrayOfFilesLen; ++i) {
                    File subFile = new File(addSlash(file.getPath()) + arrayOfFiles[i]);
                    if (!subFile.isDirectory()) {
                        if (delFiles) {
                            directDeleteFile(subFile, true);
                        }
                        arrayOfFiles[i] = null;
                    }
                    else {
                        // The target index is never greater than i, so the move only overwrites a
                        // slot that has already been examined.
                        if (arrayOfSubFolderLen != i) {
                            arrayOfFiles[arrayOfSubFolderLen] = arrayOfFiles[i];
                            arrayOfFiles[i] = null;
                        }
                        arrayOfSubFolderLen++;
                    }
                }

                if (arrayOfSubFolderLen > 0) {
                    // The array is copied to a smaller one only when folders are fewer than half
                    // of the entries. In the example above, 2 < 4/2 is false, so the array is
                    // kept.
                    if (arrayOfSubFolderLen < arrayOfFiles.length / 2) {
                        // shrink the array
                        String[] arrayOfSubFolder = new String[arrayOfSubFolderLen];
                        for (int i = 0; i < arrayOfSubFolderLen; ++i) {
                            arrayOfSubFolder[i] = arrayOfFiles[i];
                        }

                        arrayOfFiles = arrayOfSubFolder;
                    }
                    for (int i = 0; i < arrayOfSubFolderLen; ++i) {
                        File subFile = new File(addSlash(file.getPath()) + arrayOfFiles[i]);
                        directDeleteFolder(subFile, true, delFiles);
                        arrayOfFiles[i] = null;
                    }
                }
            }

            if (deleteNowFolder) {
                file.delete();
            }
        }
    }

    /**
     * For a plain file, deletes it. For a folder, deletes files at every depth and leaves the
     * folder tree in place.
     */
    public static void DeleteFile(File file) {
        DeleteFile(file, true);
    }

    private static void DeleteFile(File file, boolean topLevel) {
        if (file != null) {
            if (file.isFile()) {
                directDeleteFile(file, false);
            }
            else {
                try {
                    directDeleteFilesInFolder(file);
                } catch (java.lang.StackOverflowError e) {
                    //this is abnormal
                }
                finally {
                    mLastFile = null;
                }
            }
        }
    }

    /**
     * The assert is checked only when assertions are enabled, and the boolean result of delete is
     * dropped.
     */
    private static void directDeleteFile(File file, boolean delByRoot) {
        assert (file.isFile());

        file.delete();
    }

    /**
     * Same compact-then-recurse walk as directDeleteFolder, but it deletes only files and never
     * removes a folder.
     */
    private static void directDeleteFilesInFolder(File file) {
        if (file.exists()) {
            mLastFile = file;
            String[] arrayOfFiles = file.list();
            if (arrayOfFiles != null) {
                int arrayOfSubFolderLen = 0;
                int arrayOfFilesLen = arrayOfFiles.length;
                for (int i = 0; i < arrayOfFilesLen; ++i) {
                    File subFile = new File(addSlash(file.getPath()) + arrayOfFiles[i]);
                    if (!subFile.isDirectory()) {
                        directDeleteFile(subFile, false);
                        arrayOfFiles[i] = null;
                    }
                    else {
                        if (arrayOfSubFolderLen != i) {
                            arrayOfFiles[arrayOfSubFolderLen] = arrayOfFiles[i];
                            arrayOfFiles[i] = null;
                        }
                        arrayOfSubFolderLen++;
                    }
                }

                if (arrayOfSubFolderLen > 0) {
                    if (arrayOfSubFolderLen < arrayOfFiles.length / 2) {
                        // shrink the array
                        String[] arrayOfSubFolder = new String[arrayOfSubFolderLen];
                        for (int i = 0; i < arrayOfSubFolderLen; ++i) {
                            arrayOfSubFolder[i] = arrayOfFiles[i];
                        }

                        arrayOfFiles = arrayOfSubFolder;
                    }
                    for (int i = 0; i < arrayOfSubFolderLen; ++i) {
                        File subFile = new File(addSlash(file.getPath()) + arrayOfFiles[i]);
                        directDeleteFilesInFolder(subFile);
                        arrayOfFiles[i] = null;
                    }
                }
            }
        }
    }

    /**
     * Also called before zipping. It works on whatever path getLogZipPath resolves to at that
     * moment.
     */
    private static void deleteLastZipFile() {
        if (getLogZipPath() != null) {
            File file = new File(getLogZipPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Delete all of file or folder of the specified path.
     * <p/>
     * If the specified folder to be deleted is null or does not exist, the {@code deleteAllFile()} has not any effect.
     *
     * @param file file or folder to be deleted.
     */
    public static void deleteAllFile(File file) {
        // Folders are emptied bottom-up and deleted only if list then reports them empty, so a
        // file that could not be deleted keeps all of its parent folders.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                String[] arrayOfFiles = file.list();
                if (arrayOfFiles != null) {
                    int arrayOfSubFolderLen = 0;
                    int arrayOfFilesLen = arrayOfFiles.length;
                    for (int i = 0; i < arrayOfFilesLen; ++i) {
                        File subFile = new File(addSlash(file.getPath()) + arrayOfFiles[i]);
                        if (!subFile.isDirectory()) {
                            deleteAllFile(subFile);
                            arrayOfFiles[i] = null;
                        } else {
                            if (arrayOfSubFolderLen != i) {
                                arrayOfFiles[arrayOfSubFolderLen] = arrayOfFiles[i];
                                arrayOfFiles[i] = null;
                            }
                            arrayOfSubFolderLen++;
                        }
                    }

                    if (arrayOfSubFolderLen > 0) {
                        if (arrayOfSubFolderLen < arrayOfFiles.length / 2) {
                            // shrink the array
                            String[] arrayOfSubFolder = new String[arrayOfSubFolderLen];
                            for (int i = 0; i < arrayOfSubFolderLen; ++i) {
                                arrayOfSubFolder[i] = arrayOfFiles[i];
                            }
                            arrayOfFiles = arrayOfSubFolder;
                        }
                        for (int i = 0; i < arrayOfSubFolderLen; ++i) {
                            File subFile = new File(addSlash(file.getPath()) + arrayOfFiles[i]);
                            deleteAllFile(subFile);
                            arrayOfFiles[i] = null;
                        }
                    }
                    String[] str = file.list();
                    if (str.length == 0) {
                        file.delete();
                    }
                }
            }
        }
    }
    public static String getExternalStorageDirectoryx()
    {
        // Prefers the absolute path of the app's external files dir and falls back to the SD card
        // path. It then creates the folder, ignoring the mkdirs result, so the returned path may
        // not exist.
        File apkCacheFile = ComicsApplication.getInstance().getExternalFilesDir(null);
        String apkCacheDir = null;
        if (apkCacheFile != null)
        {
            apkCacheDir = apkCacheFile.getAbsolutePath();
        }
        if (apkCacheDir == null)
        {
            apkCacheDir = MXStorageUtils.getSDcardAbsolutePath();
        }

        try {
			new File(apkCacheDir+"/").mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}

        return apkCacheDir;
    }
}
