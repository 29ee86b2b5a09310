/*
 * Compresses and decompresses byte data in the zlib format, either between whole byte arrays or
 * between streams, using the java.util.zip Deflater and Inflater classes. The array methods drive
 * the codec by hand in 1024-byte chunks and hand back their input unchanged when an exception
 * occurs. The stream methods wrap the given stream and never close it. No state is shared between
 * the methods.
 */
package net.youmi.android.libs.utils.coder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import net.youmi.android.libs.utils.IoUtil;
import net.youmi.android.libs.utils.log.DLog;

/**
 * 进行zlib的压缩和解压
 */
public class ZLibDefalte {

	/**
	 * 进行zlib的压缩
	 * 
	 * @param data
	 *            需要进行压缩的数据
	 * @return 压缩后的结果，压缩失败时返回原数据
	 */
	public static byte[] compress(byte[] data) {
		if (data == null) {
			return null;
		}

		// 压缩
		Deflater compresser = new Deflater();
		compresser.reset();
		compresser.setInput(data);
		// finish() marks all input as given, so finished() eventually turns true and the deflate
		// loop below can end.
		compresser.finish();

		// 准备bo
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[1024];
			while (!compresser.finished()) {
				int i = compresser.deflate(buf);
				bos.write(buf, 0, i);
			}
			// data is replaced only after the whole loop succeeds, so when an exception occurs the
			// caller gets back the original array.
			data = bos.toByteArray();
		} catch (Exception e) {
			DLog.e("util", e);
		} finally {
			IoUtil.close(bos);
		}
		// end() releases the codec's native memory; it sits after the try block so it also runs
		// when an exception was caught.
		compresser.end();
		return data;

	}

	/**
	 * 对数据进行zlib压缩
	 * 
	 * @param data
	 *            需要压缩的数据
	 * @param out
	 *            将经过压缩的数据输出到out中，不进行out中的关闭
	 */
	public static void compress(byte[] data, OutputStream out) {
		if (data == null) {
			return;
		}

		DeflaterOutputStream compresserOut = new DeflaterOutputStream(out);
		try {
			compresserOut.write(data, 0, data.length);
			// finish() writes the remaining compressed bytes and the zlib trailer without closing
			// out, so the caller still owns the stream and must close it.
			compresserOut.finish();
			compresserOut.flush();
		} catch (IOException e) {
			DLog.e("util", e);
		}

	}

	/**
	 * 进行zlib的解压缩
	 * 
	 * @param data
	 *            需要进行解压的数据
	 * @return 解压后的结果，解压失败时返回原数据
	 */
	public static byte[] decompress(byte[] data) {
		if (data == null) {
			return null;
		}

		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(data);

		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				// A zero-length inflate while the Inflater still wants input or a dictionary means
				// truncated data or a preset dictionary; without this check the loop would spin
				// forever, so it becomes an exception and the original data is returned.
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					throw new DataFormatException("incomplete zlib data");
				}
				bos.write(buf, 0, i);
			}
			data = bos.toByteArray();
		} catch (Exception e) {
			DLog.e("util", e);
		} finally {
			IoUtil.close(bos);
		}
		decompresser.end();
		return data;
	}

	/**
	 * 根据输入流解压缩
	 * 
	 * @param isInputStream
	 *            压缩数据的输入流
	 * @return 返回解压后的结果，或者null
	 */
	public static byte[] decompress(InputStream isInputStream) {
		InflaterInputStream iis = new InflaterInputStream(isInputStream);
		int len = 1024;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		try {
			// 把压缩包内的内容读出来，每次读取的长度为上一次读到的长度
			byte[] buffer = new byte[1024];

			while ((len = iis.read(buffer, 0, len)) > 0) {
				baos.write(buffer, 0, len);
			}

			baos.flush();

			return baos.toByteArray();
		} catch (IOException e) {
			DLog.e("util", e);
		} finally {
			IoUtil.close(baos);
		}
		// Reached on any IOException, including invalid zlib data, which InflaterInputStream
		// reports as a ZipException.
		return null;
	}

}
