/*
 * Copies files and folder trees, and totals the size of a folder tree, checking an optional
 * IProgressCtrl for a stop request between steps. The copy path goes from copyFile(String, ...)
 * into doCopyFolder and doCopyFile, which recurse and finally stream bytes with the private
 * copyFile. At each conflict or failure they ask an ICopyCallback whether to stop, skip or
 * overwrite, and return 1 when the whole copy must end. The deprecated size count walks at most
 * two levels per call and parks deeper folders in a PathDeque, giving an explicit
 * last-in-first-out walk over the rest of the tree. The result array {bytes, folders, files} is
 * shared across every call of one count.
 */
package com.nornedex.comics.mine.feedback;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class PathOperFunc
{
    public static interface ICopyCallback
    {
        /**
         * Return codes for the int callbacks: STOP makes every pending copy level return 1,
         * CONTINUE skips only the current item, and OVER_WRITE is acted on only when returned from
         * onExistFile.
         */
        public static final int COPY_CALLBACK_CTRL_CONTINUE = 0;
        public static final int COPY_CALLBACK_CTRL_STOP = 1;
        public static final int COPY_CALLBACK_CTRL_OVER_WRITE = 2;

        /**
         * 复制 Folder 开始
         */
        public void onStartCopyFolder(String from, String to);

        /**
         * 复制 Folder 完成
         */
        public void onEndCopyFolder(String from, String to);

        /**
         * 复制 File 开始
         */
        public void onStartCopyFile(String from, String to);

        /**
         * 复制 File 完成
         */
        public void onEndCopyFile(String from, String to);

        /**
         * 创建 Folder 失败
         *
         * @return {@link #COPY_CALLBACK_CTRL_STOP},{@link #COPY_CALLBACK_CTRL_CONTINUE}
         */
        public int onCreateFolderFailed(File to);

        /**
         * 复制文件失败，此时目标文件可能已被部分写入，如有需要可以在此删除，例如：<br>
         * <code>
         * Getlog.DeleteFile(to);<br>
         * return COPY_CALLBACK_CTRL_STOP;<br>
         * </code>
         *
         * @return {@link #COPY_CALLBACK_CTRL_STOP},{@link #COPY_CALLBACK_CTRL_CONTINUE}
         */
        public int onCopyFileFailed(File from, File to);

        /**
         * 删除已经存在的目标失败
         *
         * @return {@link #COPY_CALLBACK_CTRL_STOP},{@link #COPY_CALLBACK_CTRL_CONTINUE}
         */
        public int onDeleteFileFailed(File to);

        /**
         * 列文件夹失败
         *
         * @return {@link #COPY_CALLBACK_CTRL_STOP},{@link #COPY_CALLBACK_CTRL_CONTINUE}
         */
        public int onListFolderFailed(File from);

        /**
         * 目标文件，或者文件夹已经存在
         *
         * @return {@link #COPY_CALLBACK_CTRL_STOP},{@link #COPY_CALLBACK_CTRL_CONTINUE}, {@link #COPY_CALLBACK_CTRL_OVER_WRITE}
         */
        public int onExistFile(File to);

        /**
         * Default answers are CONTINUE everywhere, so an existing target is skipped rather than
         * overwritten. A null callback gets the same treatment, because the copy code uses 0 in
         * its place.
         */
        abstract public static class Stub implements ICopyCallback
        {
            public int onCopyFileFailed(File from, File to)
            {
                return COPY_CALLBACK_CTRL_CONTINUE;
            }

            public int onCreateFolderFailed(File to)
            {
                return COPY_CALLBACK_CTRL_CONTINUE;
            }

            public int onDeleteFileFailed(File to)
            {
                return COPY_CALLBACK_CTRL_CONTINUE;
            }

            public void onEndCopyFile(String from, String to)
            {
            }

            public void onEndCopyFolder(String from, String to)
            {
            }

            public int onExistFile(File to)
            {
                return COPY_CALLBACK_CTRL_CONTINUE;
            }

            public int onListFolderFailed(File from)
            {
                return COPY_CALLBACK_CTRL_CONTINUE;
            }

            public void onStartCopyFile(String from, String to)
            {
            }

            public void onStartCopyFolder(String from, String to)
            {
            }
        }
    }

    /**
     * Of these methods, only onAddStep is called in the code here, once by cleanSubFolders for
     * each entry after the first.
     */
    public static interface IEmptyFolderCallback
    {
        public void onStatus(String msg);
        public void onStepNum(int max);
        public void onAddStep();
        public void onFoundEmptyFolder(String path);
    }

    /**
     * Capacity of each chunk in PathDeque. A chunk that already holds this many paths is left as
     * is and a new chunk is started.
     */
    private static final int MAX_OP_NUM = 24;
    /**
     * A stack of paths stored as a linked list of chunks of up to MAX_OP_NUM entries. The head
     * chunk is both where pushes go and where pops come from.
     */
    private static class PathDeque
    {
        LinkedList<List<String>> mListList = null;
        public PathDeque()
        {}

        /**
         *<pre>
         * Details:
         *  将给定的列表中的数据逐个加到链表中，链表中可能出现多个列表中的数据在同一列表中的情况，
         *  只根据操作数量来分列表，当一个列表中的数量到达最大值后，将另外一个列表替换当前列表
         *</pre>
         */
        public void pushAll(List<String> list)
        {
            if (null == list || list.isEmpty()) return;
            if (null == mListList)
                mListList = new LinkedList<List<String>>();
            List<String> newList = null;
            // A partly filled head chunk is topped up first, so paths from separate pushes can
            // share one chunk.
            if (!mListList.isEmpty())
            {
                newList = mListList.peek();
                if (newList.size() >= MAX_OP_NUM)
                {
                    newList = new ArrayList<String>();
                    mListList.addFirst(newList);
                }
            }
            else
            {
                newList = new ArrayList<String>();
                mListList.addFirst(newList);
            }
            Iterator<String> iter = list.iterator();
            while (iter.hasNext())
            {
                // Example: pushing 30 paths into an empty deque fills one chunk with 24 paths,
                // then puts a new chunk of 6 in front of it. The next pop returns the 30th path.
                if (newList.size() >= MAX_OP_NUM)
                {
                    newList = new ArrayList<String>();
                    mListList.addFirst(newList);
                }
                newList.add(iter.next());
            }
        }

        /**
         *<pre>
         * Details:
         *  取出链表中第一个列表的最后一个元素，如果该列表因此变为空，则删除该列表
         *</pre>
         */
        public String pop()
        {
            if (isEmpty()) return null;
            String rc = null;
            List<String> temp = mListList.peek();
            // Taking from the end of the head chunk makes pop return the most recently pushed path
            // first. Removing the chunk once it is empty keeps the head chunk non-empty while
            // anything is left.
            int rcId = temp.size() - 1;
            rc = temp.get(rcId);
            temp.remove(rcId);
            if (temp.isEmpty()) mListList.removeFirst();
            return rc;
        }

        /**
         *<pre>
         * Details:
         *  判断链表是否为空
         *</pre>
         */
        public boolean isEmpty()
        {
            // An empty list of chunks, or one chunk that holds nothing, both count as empty. pop
            // relies on this before it indexes into the head chunk.
            if (null == mListList || mListList.isEmpty())
                return true;
            if (mListList.size() <= 1)
            {
                List<String> temp = mListList.peek();
                if (null == temp || temp.isEmpty())
                    return true;
            }
            return false;
        }
    }

    /**
     * 统计文件夹的大小
     */
    @Deprecated
    public static void computeFileSize(File folderName,long[] result,IProgressCtrl progCtrl,PathComputeCallback callback)
    {
        // Fills result as {total bytes, folder count, file count}. The caller must pass an array
        // of at least three longs, and the counts are added to whatever it already holds.
        ArrayList<String> uncheckedSubFolderList = new ArrayList<String> ();
        // The first pass covers the folder and two levels below it, and collects any folders at
        // the third level for later.
        computeFileSize(folderName,2,progCtrl,result,uncheckedSubFolderList,callback);
        if (null != progCtrl && progCtrl.isStop()) return;
        PathDeque pathDeque = new PathDeque();
        pathDeque.pushAll(uncheckedSubFolderList);
        // The list is emptied after each transfer, so every folder is pushed exactly once by the
        // call that found it.
        uncheckedSubFolderList.clear();uncheckedSubFolderList.trimToSize();
        while (!pathDeque.isEmpty())
        {
            String subFolderPath = pathDeque.pop();
            if (TextUtils.isEmpty(subFolderPath)) continue;
            computeFileSize(new File(subFolderPath),2,progCtrl,result,uncheckedSubFolderList,callback);
            // A folder taken from the deque was already counted in result[1] when it was deferred
            // at level 0. The new call counts it again, so one count is taken back.
            result[1]--;
            pathDeque.pushAll(uncheckedSubFolderList);
            uncheckedSubFolderList.clear();uncheckedSubFolderList.trimToSize();
            if (null != progCtrl && progCtrl.isStop()) return;
        }
    }
    @Deprecated
    public static void computeFileSize(File folderName,long[] result,IProgressCtrl progCtrl)
    {
        // Same count with no per-folder callback.
        computeFileSize(folderName,result,progCtrl,null);
    }

    /**
     * 统计文件夹的大小，{0:sizeAll,1:folderCount,2:fileCount}
     */
    @Deprecated
    public static void computeFileSize(File f,int maxLevel,IProgressCtrl progCtrl,long[] result,List<String> uncheckedSubFolderList,PathComputeCallback callback)
    {
        // Nothing is counted for a null or missing path, a result array shorter than three, or a
        // negative level.
        if (null == f || !f.exists() || result.length < 3 || maxLevel < 0) return;
        // The do/while(false) lets break end the method early after a folder has been counted.
        do
        {
            if (null != progCtrl && progCtrl.isStop()) return;
            if (null != callback) callback.computeDir(f.getAbsolutePath());
            if (f.isDirectory())
            {
                // A folder is counted at every level, including level 0 where it is only deferred.
                result[1]++;
                if (maxLevel > 0)
                {
                    String[] subFolders = f.list();
                    // A folder that cannot be listed is counted, but nothing below it is.
                    if (null == subFolders) break;
                    int subFolderCount = 0;
                    for (int i = 0, z = subFolders.length; i < z; ++i)
                    {
                        if (null != progCtrl && progCtrl.isStop()) return;
                        // Each non-folder is counted right away at maxLevel - 1; that call also
                        // counts it when maxLevel - 1 is 0, since the file branch does not check
                        // the level. Its name is then cleared from the array.
                        File sub = new File(Getlog.addSlash(f.getPath()) + subFolders[i]);
                        if (!sub.isDirectory())
                        {
                            computeFileSize (sub,maxLevel - 1,progCtrl,result,null,callback);
                            subFolders[i] = null;
                        }
                        else
                        {
                            // Folder names are packed to the front of the array in their listed
                            // order, so indexes below subFolderCount hold only folders.
                            if (i != subFolderCount)
                            {
                                subFolders[subFolderCount] = subFolders[i];
                                subFolders[i] = null;
                            }
                            ++subFolderCount;
                        }
                    }
                    if (subFolderCount > 0)
                    {
                        String[] arrayOfSubFolder = subFolders;
                        // A smaller array is used when folders fill less than half the listing or
                        // when 128 or more slots would be left over. Example: 1000 entries with 10
                        // folders gives a new array of 10.
                        if (subFolderCount < subFolders.length / 2 || arrayOfSubFolder.length - subFolderCount >= 128)
                        {
                            arrayOfSubFolder = new String[subFolderCount];
                            for (int i = 0; i < subFolderCount; ++i)
                                arrayOfSubFolder[i] = subFolders[i];
                        }
                        for (int i = 0; i < subFolderCount; ++i)
                        {
                            if (null != progCtrl && progCtrl.isStop()) return;
                            File sub = new File(Getlog.addSlash(f.getPath()) + arrayOfSubFolder[i]);
                            // Folders reached with maxLevel 1 are counted and listed, and their
                            // own subfolders reach level 0 and go into uncheckedSubFolderList.
                            computeFileSize(sub,maxLevel - 1,progCtrl,result,uncheckedSubFolderList,callback);
                            arrayOfSubFolder[i] = null;
                        }
                    }
                }
                else
                {
                    // The path is saved only when a list was supplied. Calls on files pass null,
                    // and they never reach this branch.
                    if (null != uncheckedSubFolderList) uncheckedSubFolderList.add(f.getPath());
                    break;
                }
            }
            else if (f.isFile())
            {
                // A file adds one to result[2] and its length in bytes to result[0].
                result[2]++;
                result[0] += f.length();
            }
        }
        while (false);
    }

    @SuppressWarnings("unused")
    private static String getParent(String path)
    {
        assert(!TextUtils.isEmpty(path));
        int rc = path.lastIndexOf(File.separatorChar);
        // A separator at index 0, or none at all, means there is no parent to return. Example:
        // "/a/b" gives "/a", while "/a" gives null.
        if (rc <= 0) return null;
        return path.substring(0, rc);
    }

    @SuppressWarnings("unused")
    private static boolean isRootPathOfVolume(String path,List<String> storagePathList)
    {
        assert(!TextUtils.isEmpty(path));
        assert(storagePathList != null && !storagePathList.isEmpty());
        for (String rootPath : storagePathList)
        {
            // Compares case-insensitively against each volume root and matches only whole paths,
            // not prefixes.
            if (rootPath.compareToIgnoreCase(path) == 0)
                return true;
        }
        return false;
    }

    @SuppressWarnings("unused")
    private static boolean isEmptyFolder(String imagePath,Set<String> removedImages,Set<String> folderPathList,Set<String> excludes,Map<String,SoftReference<String[]>> subsMap)
    {
        assert(!TextUtils.isEmpty(imagePath));
        assert(removedImages != null);
        assert(folderPathList != null);
        assert(excludes != null);
        assert(subsMap != null);
        // A path that is itself in the folder list or the exclusions counts as empty without being
        // listed.
        if (folderPathList.contains(imagePath) || excludes.contains(imagePath))
            return true;
        String[] subFolders = null;
        {
            // Listings are cached behind soft references, so the runtime may clear them and the
            // folder is then listed again.
            SoftReference<String[]> softreference = subsMap.get(imagePath);
            if (null != softreference) subFolders = softreference.get();
        }
        if (null == subFolders)
        {
            File folder = new File(imagePath);
            subFolders = folder.list();
            if (null != subFolders) subsMap.put(imagePath, new SoftReference<String[]> (subFolders));
        }
        // A folder that cannot be listed is treated as not empty. A folder with no entries is
        // empty.
        if (null == subFolders)
            return false;
        if (0 == subFolders.length)
            return true;
        // The folder is empty only if every child path is already in removedImages, folderPathList
        // or excludes. One other child makes it non-empty.
        for (String sub : subFolders)
        {
            sub = Getlog.addSlash(imagePath) + sub;
            if (!TextUtils.isEmpty(sub) && !removedImages.contains(sub) && !folderPathList.contains(sub) && !excludes.contains(sub))
                return false;
        }
        return true;
    }

    private static List<String> cleanSubFolders (List<String> folderList,IEmptyFolderCallback callback)
    {
    	// Lists that are null or hold fewer than two paths are returned as given. Otherwise the
    	// input list is sorted in place and a new list is returned.
    	if (null == folderList || folderList.size() < 2) return folderList;
    	Collections.sort(folderList, new Comparator<String> ()
    	{
    		public int compare(String lhs, String rhs)
    		{
    			// Each separator is replaced with char 0 before comparing, so a folder's
    			// descendants sort right after it. Example: "/a/b" then sorts before "/a-c",
    			// because char 0 is lower than '-'.
    			return lhs.replace(File.separatorChar, (char) 0).compareTo(rhs.replace(File.separatorChar, (char) 0));
    		}
    	});
    	String nowPath =  folderList.get(0);
    	List<String> futureFolderList = new ArrayList<String> ();
    	// The first sorted path is always kept. nowPath is then the last kept path passed through
    	// Getlog.addSlash, and it is used as the prefix test.
    	futureFolderList.add(nowPath); nowPath = Getlog.addSlash(nowPath);
    	for (int i = 1;i < folderList.size();++i)
    	{
    		if (null != callback) callback.onAddStep();
    		// A path starting with the last kept prefix lies inside a kept folder and is dropped.
    		// Otherwise it becomes the new prefix.
    		if (!folderList.get(i).startsWith(nowPath))
    		{
    			nowPath = folderList.get(i);
    			futureFolderList.add(nowPath);
    			nowPath = Getlog.addSlash(nowPath);
    		}
    	}
    	return futureFolderList;
    }

    /**
     * 复制文件夹或者文件
     */
    public static void copyFile(String fromPath,String toPath,IProgressCtrl progCtrl,ICopyCallback copyCallback)
    {
        // Null paths throw NullPointerException and empty paths throw IllegalArgumentException. A
        // missing source returns quietly without calling any callback.
        if (fromPath == null || toPath == null)
            throw new NullPointerException();
        if (fromPath.equals("") || toPath.equals(""))
            throw new IllegalArgumentException();
        File src = new File(fromPath);
        if (!src.exists()) return;
        if (src.isDirectory())
            doCopyFolder(src, toPath, progCtrl, copyCallback);
        else
            doCopyFile(src, toPath, progCtrl, copyCallback);
    }
    /**
     * 复制文件夹
     * @param  fromFolder   文件目录
     * @param  toPath	复制到那的路径
     * @return <li> 0  继续执行
     *         <li> 1  停止（选择停止或者被中断），不继续执行
     */
    private static int doCopyFolder (File fromFolder,String toPath,IProgressCtrl progCtrl,ICopyCallback copyCallback)
    {
    	// The finally block pairs every onStartCopyFolder with onEndCopyFolder, even when the
    	// method returns early.
    	if (null != copyCallback) copyCallback.onStartCopyFolder(fromFolder.getPath(), toPath);
    	try
    	{
	    	File to = new File(toPath);
	    	int rc;
	    	// Only a target that exists but is not a folder is a conflict. An existing folder is
	    	// merged into instead.
	    	if (to.exists() && !to.isDirectory())
	    	{
	    		// Any answer other than STOP or OVER_WRITE skips this folder and returns 0, so the
	    		// copy goes on with the caller's remaining items.
	    		rc = null != copyCallback ? copyCallback.onExistFile(to) : 0;
	    		switch (rc)
	    		{
	    			case ICopyCallback.COPY_CALLBACK_CTRL_STOP: return 1;
	    			case ICopyCallback.COPY_CALLBACK_CTRL_OVER_WRITE: break;
	    			default: return 0;
	    		}
	    		if (null != progCtrl && progCtrl.isStop()) return 1;
	    		// Errors from deleting are ignored, and success is judged only by whether the
	    		// target still exists.
	    		try{Getlog.DeleteFile(to);}catch(Exception e){}
	    		if (to.exists())
	    		{
	    			rc = null != copyCallback ? copyCallback.onDeleteFileFailed(to) : 0;
	    			if (ICopyCallback.COPY_CALLBACK_CTRL_STOP == rc) return 1;
	    			return 0;
	    		}
	    	}
	    	if (!to.exists())
	    	{
	    		if (null != progCtrl && progCtrl.isStop()) return 1;
	    		// mkdirs also creates any missing parent folders of the target.
	    		if (!to.mkdirs())
	    		{
	    			rc = null != copyCallback ? copyCallback.onCreateFolderFailed(to) : 0;
	    			if (ICopyCallback.COPY_CALLBACK_CTRL_STOP == rc) return 1;
	    			return 0;
	    		}
	    	}
	    	if (null != progCtrl && progCtrl.isStop()) return 1;
	    	String[] subNames = fromFolder.list();
	    	if (null == subNames)
	    	{
	    		rc = null != copyCallback ? copyCallback.onListFolderFailed(fromFolder) : 0;
	    		if (ICopyCallback.COPY_CALLBACK_CTRL_STOP == rc) return 1;
	    		return 0;
	    	}
	    	// Child paths are built by joining these two prefixes with each listed name.
	    	String line = Getlog.addSlash(fromFolder.getPath()),operLine = Getlog.addSlash(toPath);
	    	Queue<String> subFolderNames = new LinkedList<String> ();
	    	// 先复制文件，子文件夹放到队列中之后再复制
	    	for (String sub:subNames)
	    	{
		    	if (null != progCtrl && progCtrl.isStop()) return 1;
	    		File subFile = new File(line + sub);
	    		if (subFile.isDirectory())
	    			subFolderNames.offer(sub);
	    		else
	    		{
	    			rc = doCopyFile(subFile, operLine + sub, progCtrl, copyCallback);
	    			if (1 == rc) return 1;
	    		}
	    	}
	    	// Subfolders are copied one after another in listed order, after every file in this
	    	// folder. A result of 1 from any of them ends the whole copy.
	    	while (true)
	    	{
		    	if (null != progCtrl && progCtrl.isStop()) return 1;
		    	String sub = subFolderNames.poll();
		    	if (null == sub) break;
		    	rc = doCopyFolder(new File(line + sub), operLine + sub, progCtrl, copyCallback);
		    	if (1 == rc) return 1;
	    	}
	    	return 0;
    	}
    	finally
    	{
    		if (null != copyCallback) copyCallback.onEndCopyFolder(fromFolder.getPath(), toPath);
    	}
    }

    /**
     * 复制文件
     * @return <li> 0  继续执行
     *         <li> 1  停止（选择停止或者被中断）
     */
    private static int doCopyFile(File from,String toPath,IProgressCtrl progCtrl,ICopyCallback copyCallback)
    {
    	if (null != copyCallback) copyCallback.onStartCopyFile(from.getPath(), toPath);
    	try
    	{
    		int rc;
	    	File to = new File(toPath);
	    	// Any existing target, file or folder, goes through onExistFile. With OVER_WRITE it is
	    	// removed with Getlog.DeleteFolder before copying.
	    	if (to.exists())
	    	{
			    rc = null != copyCallback ? copyCallback.onExistFile(to) : 0;
			    switch (rc)
			    {
			    	case ICopyCallback.COPY_CALLBACK_CTRL_STOP: return 1;
			    	case ICopyCallback.COPY_CALLBACK_CTRL_OVER_WRITE: break;
			    	default: return 0;
			    }
			    if (null != progCtrl && progCtrl.isStop()) return 1;
	    		try{Getlog.DeleteFolder(to);}catch(Exception e){}
	    		if (to.exists())
	    		{
	    			rc = null != copyCallback ? copyCallback.onDeleteFileFailed(to) : 0;
	    			if (ICopyCallback.COPY_CALLBACK_CTRL_STOP == rc) return 1;
	    			return 0;
	    		}
	    	}
	    	if (null != progCtrl && progCtrl.isStop()) return 1;
	    	boolean copySuccessed = false;
	    	try
	    	{
	    		// Any exception or error thrown while copying is caught here and treated as a
	    		// failed copy.
	    		copySuccessed = copyFile(from,to,progCtrl);
	    	}catch(Throwable e){}
	    	if (!copySuccessed)
	    	{
	    		// The target may already hold part of the data at this point, and the callback
	    		// decides whether to delete it.
	    		rc = null != copyCallback ? copyCallback.onCopyFileFailed(from, to) : 0;
	    		if (ICopyCallback.COPY_CALLBACK_CTRL_STOP == rc) return 1;
	    		return 0;
	    	}
	    	return 0;
    	}
    	finally
    	{
    		if (null != copyCallback) copyCallback.onEndCopyFile(from.getPath(), toPath);
    	}
    }

    private static boolean copyFile (File fromFile,File toFile,IProgressCtrl progCtrl)
    {
    	// Returns true only when the whole source was read and written with no stop request and no
    	// I/O error.
    	if (null != progCtrl && progCtrl.isStop()) return false;
    	FileInputStream fis = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        boolean rst = false;
        try
        {
		do
		{
	        try
	        {
	        	// If either file cannot be opened, the copy fails. A stream that was opened is
	        	// still closed in finally.
	        	fis = new FileInputStream(fromFile);
	        	fos = new FileOutputStream(toFile);
	        }
	        catch (FileNotFoundException e)
	        {
	        	break;
	        }
	        if (null == fis || null == fos) break;
            bis = new BufferedInputStream(fis);
            bos = new BufferedOutputStream(fos);
            rst = true;
            byte[] buff = new byte[4096];
            try
            {
	            while (true)
	            {
	    			// The stop request is checked before each 4096-byte read, so a stop can end
	    			// the copy partway with the method returning false.
	    			if (null != progCtrl && progCtrl.isStop())
	    			{
	    				rst = false;
	    				break;
	    			}
	            	int rc = bis.read(buff);
	            	if (-1 == rc) break;
	            	bos.write(buff,0,rc);
	            }
	            // Closing the buffered stream in finally also writes out any bytes still in its
	            // buffer.
	            if (rst) bos.flush(); // 全部读写成功后再刷新缓冲
            }
            catch (IOException e)
            {
            	rst = false;
            }
		}while (false);
        }
        finally
        {
		// The buffered streams are closed before the file streams they wrap. A failure to close is
		// printed and does not change the result.
		if (null != bos)
		{
			try {bos.close();}
			catch (IOException e1){e1.printStackTrace();}
		}
		if (null != bis)
		{
			try {bis.close();}
			catch (IOException e1){e1.printStackTrace();}
		}
		if (null != fos)
		{
			try {fos.close();}
			catch (IOException e1){e1.printStackTrace();}
		}
		if (null != fis)
		{
			try {fis.close();}
			catch (IOException e1){e1.printStackTrace();}
		}
        }
    	return rst;
    }

    @Deprecated
    public static interface PathComputeCallback
    {
        /**
         * Called with the absolute path of each file or folder as the size count reaches it.
         */
        public void computeDir(String operPath);
    }
}
