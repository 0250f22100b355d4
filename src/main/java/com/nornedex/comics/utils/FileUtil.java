/*
 * Reads an InputStream fully into a byte array and decodes byte arrays into Bitmaps.
 */
package com.nornedex.comics.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

  /**
   * Copies in 1 KB chunks and leaves the stream open for the caller to close. On IOException or
   * OutOfMemoryError it returns null, since the array is only built after the loop.
   */
  public static byte[] getByteArrays(InputStream inputStream) {
    byte[] bb = null;
    ByteArrayOutputStream byteBuffer = null;
    try {
      byteBuffer = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int len = 0;
      while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
        byteBuffer.write(buffer, 0, len);
      }
      bb = byteBuffer.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
      return bb;
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      return bb;
    }
    return bb;
  }

  /**
   * Same copy in 2 KB chunks, but closes the input in finally on every path and returns null after
   * any exception.
   */
  public static byte[] readStream(InputStream is) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      byte[] buffer = new byte[2048];
      int len;
      while ((len = is.read(buffer)) != -1) {
        os.write(buffer, 0, len);
      }
      os.flush();
      return os.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        is.close();
        os.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static Bitmap Bytes2Bimap(byte[] b) {
    // Null or empty input, a failed decode and a thrown exception all give null.
    if (b == null || b.length == 0) {
      return null;
    }
    try {
      return BitmapFactory.decodeByteArray(b, 0, b.length);
    } catch (Exception e) {
      return null;
    }
  }
}
