/*
 * Pairs a file on disk with the form field name it is uploaded under, and can read that whole file
 * into memory. getData copies the file in 1024-byte chunks into a growing byte buffer and returns
 * null when the file cannot be opened or read, closing the input stream in either case.
 */
package com.nornedex.comics.mine.feedback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FormFile {
    /**
     * 上传文件对应的文件
     */
    private File mFile;

    /**
     * 上传文件表单名称
     */
    private String mFormName;

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        this.mFile = file;
    }

    public String getFormName() {
        return mFormName;
    }

    public void setFormName(String formName) {
        this.mFormName = formName;
    }

    /**
     * 获取上传的文件名称
     */
    public String getFileName() {
        // Requires setFile to have been called first, because the name comes straight from the
        // stored File.
        return mFile.getName();
    }

    /**
     * 获取上传的文件数据
     */
    public byte[] getData() {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(mFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 only at end of stream and may fill fewer than 1024 bytes, so only
            // the first len bytes of each chunk are written.
            while ((len = inStream.read(buffer, 0, 1024)) != -1) {
                outStream.write(buffer, 0, len);
            }
            return outStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception was caught, so callers must be ready for null instead of
        // data.
        return null;
    }
}
