/*
 * Shrinks an image, given as a file or as a byte array, into a JPEG file whose size is capped by a
 * kilobyte budget derived from its pixel dimensions. Both compress methods read the image bounds
 * and normalize them to a short side and a long side. They pick a target size and budget by aspect
 * ratio and length, then decode with a power-of-two sample size and optionally rotate through
 * rotateBitmap. They then pass the bitmap to saveBitmap, which lowers JPEG quality until the
 * output fits and writes it, reusing the shared buffer field. Small inputs skip this and are
 * returned or written unchanged.
 */
package app.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** 图片压缩工具类 */
public class ImageCompressor {

  /** 压缩输出缓存 */
  public ByteArrayOutputStream buffer;

  /**
   * 同步方法，压缩图片
   *
   * @param srcFile 要压缩的文件
   * @param cacheFile 压缩后存放的文件
   */
  public File compressFile(@NonNull File srcFile, File cacheFile) {
    if (srcFile == null || cacheFile == null) {
      throw new NullPointerException("srcFile 或 cacheFile 为空");
    }
    // 最终压缩的原图旋转角度
    int rotate = 0;

    String outPath = cacheFile.getAbsolutePath();
    String realPath = srcFile.getAbsolutePath();
    ExifInterface exifInterface;
    // EXIF orientation only feeds the rotation angle; if the file cannot be read as EXIF, the
    // IOException is swallowed and rotate stays 0.
    try {
      exifInterface = new ExifInterface(realPath);
      int orient =
          exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      switch (orient) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotate = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotate = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotate = 270;
          break;
        default:
          break;
      }
    } catch (IOException ignore) {
    }

    // These are the raw pixel bounds; flip records landscape input so the computed target can be
    // swapped back to the source orientation further down.
    int width = readImageSizeFromFile(realPath)[0];
    int height = readImageSizeFromFile(realPath)[1];
    // 原图较宽时，目标宽高需要互换
    boolean flip = width > height;
    // Odd sides are rounded up to even, then width becomes the short side and height the long
    // side, so for positive sides scale lies in (0, 1].
    int thumbW = width % 2 == 1 ? width + 1 : width;
    int thumbH = height % 2 == 1 ? height + 1 : height;

    width = thumbW > thumbH ? thumbH : thumbW;
    height = thumbW > thumbH ? thumbW : thumbH;

    double scale = ((double) width / height);
    double maxKB = 100.0;
    // Branches by short/long ratio: above 0.5625, from 0.5 to 0.5625, and 0.5 or less. Example
    // 3000×4000: scale 0.75 and height 4000 falls in [1664, 4990), so the target is 1500×2000 and
    // the budget is 1500·2000/2495²·300 ≈ 144.6 KB, cut to 144 by the long cast below.
    if (scale <= 1 && scale > 0.5625) {
      maxKB = 60.0;
      if (height < 1664) {
        // 图片尺寸小于 1664 且大小小于 150K 时直接返回原文件
        if (srcFile.length() / 1024 < 150) {
          // The source file itself is returned, not a copy, so nothing is written to cacheFile in
          // this case.
          return srcFile;
        }
        double w = width * height / (Math.pow(1664.0, 2.0)) * 150.0;
        maxKB = w < 60.0 ? 60.0 : w;
      } else if (height >= 1664 && height < 4990) {
        thumbW = width / 2;
        thumbH = height / 2;
        double w = (thumbW * thumbH / (Math.pow(2495.0, 2.0))) * 300.0;
        maxKB = w < 60.0 ? 60.0 : w;
      } else if (height >= 4990 && height < 10240) {
        thumbW = width / 4;
        thumbH = height / 4;
        double w = (thumbW * thumbH / Math.pow(2560.0, 2)) * 300.0;
        maxKB = w < 100.0 ? 100.0 : w;
      } else {
        // Past 10240 the divisor is the long side over 1280 in whole numbers; e.g. 12800 gives 10,
        // bringing the long side to 1280.
        int multiple = height / 1280 == 0 ? 1 : height / 1280;
        thumbW = width / multiple;
        thumbH = height / multiple;
        double w = (thumbW * thumbH / Math.pow(2560.0, 2)) * 300.0;
        maxKB = w < 100.0 ? 100.0 : w;
      }
    } else if (scale <= 0.5625 && scale > 0.5) {
      if (height < 1280 && srcFile.length() / 1024 < 200) {
        return srcFile;
      }
      int multiple = height / 1280 == 0 ? 1 : height / 1280;
      thumbW = width / multiple;
      thumbH = height / multiple;
      double w = ((thumbW * thumbH) / 3686400.0) * 400.0;
      maxKB = w < 100.0 ? 100.0 : w;
    } else {
      // For ratios of 0.5 or less the divisor is ceil(height / (1280 / scale)); e.g. 1000×3000
      // gives 1280/scale = 3840 and divisor 1, so the size is kept and the budget is 3000000 /
      // (1280·3840) · 500 ≈ 305 KB.
      int multiple = (int) Math.ceil(height / (1280.0 / scale));
      thumbW = width / multiple;
      thumbH = height / multiple;
      double w = (((thumbW * thumbH) / (1280.0 * (1280.0 / scale))) * 500.0);
      maxKB = w < 100 ? 100 : w;
    }

    int targetW = flip ? thumbH : thumbW;
    int targetH = flip ? thumbW : thumbH;

    long maxSize = (long) (maxKB);

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(realPath, options);
    int outH = options.outHeight;
    int outW = options.outWidth;

    // 根据目标 宽 高 计算 压缩倍数
    int inSimpleSize = 1;
    // Doubles the sample size until both decoded sides fit the target; for 3000×4000, 4000/2 =
    // 2000 fits, so inSampleSize is 2 and decoding yields 1500×2000.
    while (outH / inSimpleSize > targetH || outW / inSimpleSize > targetW) {
      inSimpleSize *= 2;
    }
    options.inSampleSize = inSimpleSize;
    options.inJustDecodeBounds = false;
    Bitmap thbBitmap = BitmapFactory.decodeFile(realPath, options);
    // Null is returned when the file cannot be decoded into a bitmap.
    if (thbBitmap == null) {
      return null;
    }

    // 旋转图片
    Bitmap rotateBitmap = rotate == 0 ? thbBitmap : rotateBitmap(rotate, thbBitmap);

    // saveBitmap recycles the bitmap it receives, so the rotated or decoded bitmap is unusable
    // after this call.
    return saveBitmap(outPath, rotateBitmap, maxSize);
  }

  /** 将字节数据写入文件，出错时返回空 */
  public final File writeBytesToFile(byte[] bytes, String outPath) {
    // outPath must contain a '/'; the part before the last one is created as a directory when
    // missing, and null is returned if that fails or the write throws. Both streams are closed in
    // finally on every exit.
    FileOutputStream os = null;
    BufferedOutputStream bos = null;
    try {
      File oldFile = new File(outPath.substring(0, outPath.lastIndexOf("/")));
      if (!oldFile.exists() && !oldFile.mkdirs()) {
        return null;
      }
      os = new FileOutputStream(outPath);
      bos = new BufferedOutputStream(os);
      bos.write(bytes);
      return new File(outPath);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (bos != null) bos.close();
        if (os != null) os.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 同步方法，压缩图片
   *
   * @param srcBytes 要压缩的图片二进制数据
   * @param outPath 压缩后存放的路径
   */
  public File compressBytes(byte[] srcBytes, String outPath) {
    // Same sizing rules as compressFile but from bytes and without EXIF: portrait data (width <
    // height) is rotated by -90 degrees, and small inputs are written to outPath through
    // writeBytesToFile instead of being returned.
    int width = readImageSizeFromBytes(srcBytes)[0];
    int height = readImageSizeFromBytes(srcBytes)[1];
    int rotate = width < height ? -90 : 0;
    int thumbW = width % 2 == 1 ? width + 1 : width;
    int thumbH = height % 2 == 1 ? height + 1 : height;
    width = thumbW > thumbH ? thumbH : thumbW;
    height = thumbW > thumbH ? thumbW : thumbH;

    double scale = ((double) width / height);
    double maxKB = 100;
    if (scale <= 1 && scale > 0.5625) {
      maxKB = 60.0;
      if (height < 1664) {
        // 图片尺寸小于 1664 且大小小于 150K 时直接写出原数据
        if (srcBytes.length / 1024 < 150) return writeBytesToFile(srcBytes, outPath);
        double w = (width * height / Math.pow(1664.0, 2.0)) * 150.0;
        maxKB = w < 60.0 ? 60.0 : w;
      } else if (height >= 1664 && height < 4990) {
        thumbW = width / 2;
        thumbH = height / 2;
        double w = (thumbW * thumbH / Math.pow(2495.0, 2.0)) * 300.0;
        maxKB = w < 60.0 ? 60.0 : w;
      } else if (height >= 4990 && height < 10240) {
        thumbW = width / 4;
        thumbH = height / 4;
        double w = (thumbW * thumbH / Math.pow(2560.0, 2)) * 300.0;
        maxKB = w < 100.0 ? 100.0 : w;
      } else {
        int multiple = height / 1280 == 0 ? 1 : height / 1280;
        thumbW = width / multiple;
        thumbH = height / multiple;
        double w = (thumbW * thumbH / Math.pow(2560.0, 2)) * 300.0;
        maxKB = w < 100.0 ? 100.0 : w;
      }
    } else if (scale <= 0.5625 && scale > 0.5) {
      if (height < 1280 && srcBytes.length / 1024 < 200) {
        return writeBytesToFile(srcBytes, outPath);
      }
      int multiple = height / 1280 == 0 ? 1 : height / 1280;
      thumbW = width / multiple;
      thumbH = height / multiple;
      double w = ((thumbW * thumbH) / 3686400.0) * 400.0;
      maxKB = w < 100.0 ? 100.0 : w;
    } else {
      int multiple = (int) Math.ceil(height / (1280.0 / scale));
      thumbW = width / multiple;
      thumbH = height / multiple;
      double w = (((thumbW * thumbH) / (1280.0 * (1280.0 / scale))) * 500.0);
      maxKB = w < 100 ? 100 : w;
    }

    long maxSize = (long) (maxKB);

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(srcBytes, 0, srcBytes.length, options);
    int outH = options.outHeight;
    int outW = options.outWidth;

    // 根据目标 宽 高 计算 压缩倍数
    int inSimpleSize = 1;
    while (outH / inSimpleSize > thumbH || outW / inSimpleSize > thumbW) {
      inSimpleSize *= 2;
    }
    options.inSampleSize = inSimpleSize;
    options.inJustDecodeBounds = false;
    Bitmap thbBitmap = BitmapFactory.decodeByteArray(srcBytes, 0, srcBytes.length, options);

    // 旋转图片
    Bitmap rotateBitmap = rotate == 0 ? thbBitmap : rotateBitmap(rotate, thbBitmap);

    return saveBitmap(outPath, rotateBitmap, maxSize);
  }

  /**
   * Decodes only the header bounds, so no pixel memory is allocated; returns {width, height},
   * which BitmapFactory reports as -1 when the data cannot be decoded.
   */
  public static int[] readImageSizeFromBytes(byte[] bitmapBytes) {
    int[] result = new int[2];
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    options.inSampleSize = 1;
    BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
    result[0] = options.outWidth;
    result[1] = options.outHeight;
    return result;
  }

  /**
   * File-path counterpart of readImageSizeFromBytes, with the same {width, height} result.
   */
  public static int[] readImageSizeFromFile(String srcPath) {
    int[] result = new int[2];
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    options.inSampleSize = 1;
    BitmapFactory.decodeFile(srcPath, options);
    result[0] = options.outWidth;
    result[1] = options.outHeight;
    return result;
  }

  /** 旋转一个 bitmap */
  public final Bitmap rotateBitmap(int angle, Bitmap bitmap) {
    // 旋转图片 动作
    Matrix matrix = new Matrix();
    // createBitmap with this matrix returns a new bitmap sized to the rotated image, so 90 or 270
    // degrees swap width and height; the input bitmap is left as it is.
    matrix.postRotate(angle);
    // 创建新的图片
    return Bitmap.createBitmap(
        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  /** 压缩bitmap并保存，出错时返回空 */
  public final File saveBitmap(
      String outPath, /* 输出路径 */
      Bitmap bitmap, /*原 bitmap*/
      long maxSize /*期望压缩到的大小*/) {
    FileOutputStream os = null;
    try {
      // outPath must contain a '/', as in writeBytesToFile; a missing parent directory is created
      // first.
      File oldFile = new File(outPath.substring(0, outPath.lastIndexOf("/")));
      if (!oldFile.exists() && !oldFile.mkdirs()) {
        return null;
      }
      // The buffer field is shared by every call on this instance: it is sized from the first
      // bitmap's pixel count and only reset afterwards.
      if (buffer == null) { // 初始化 的时候
        buffer = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
      } else {
        buffer.reset();
      }
      int qu = 100;
      bitmap.compress(Bitmap.CompressFormat.JPEG, qu, buffer);
      // Quality starts at 100 and drops by 6 while the JPEG exceeds maxSize KB, through 94, 88 …
      // 10, 4; at 4 the loop ends even if the output is still too large.
      while (buffer.size() / 1024 > maxSize && qu > 6) {
        buffer.reset();
        qu -= 6;
        bitmap.compress(Bitmap.CompressFormat.JPEG, qu, buffer);
      }
      // The bitmap is recycled right after encoding, before the file write, so it is gone even if
      // writing fails.
      bitmap.recycle();
      os = new FileOutputStream(outPath);
      buffer.writeTo(os);
      return new File(outPath);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (os != null) os.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
