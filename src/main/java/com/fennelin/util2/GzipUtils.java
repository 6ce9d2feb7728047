/*
 * In-memory gzip helpers used for request and reply bodies. Both return null input unchanged, and
 * IOException from the streams reaches the caller.
 */
package com.fennelin.util2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	/**
	 * Gzip压缩
	 * 
	 * @param unCompressData
	 *            未压缩数据
	 * @return 压缩后的byte[]数据
	 * @throws IOException
	 */
	public static byte[] compress(byte[] unCompressData) throws IOException {
		if (unCompressData != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzip;
			gzip = new GZIPOutputStream(baos);
			gzip.write(unCompressData);
			// Closing the gzip stream writes the trailer, so the buffer must be copied only after
			// this call; the later second close does nothing more.
			gzip.close();
			unCompressData = baos.toByteArray();
			baos.close();
			gzip.close();
		}

		return unCompressData;

	}

	/**
	 * Gzip解压缩
	 * 
	 * @param compressedData
	 *            压缩数据
	 * @return 解压缩后的byte[]数据
	 * @throws IOException
	 */
	public static byte[] decompress(byte[] compressedData) throws IOException {
		if (compressedData != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
			GZIPInputStream gzip = new GZIPInputStream(bais);
			int unitSize = 256;
			byte[] buf = new byte[unitSize];
			int readSize = -1;
			// Copies in 256-byte chunks until read returns -1; input that is not gzip or is cut
			// short throws an IOException.
			while ((readSize = gzip.read(buf)) >= 0) {
				baos.write(buf, 0, readSize);
			}
			compressedData = baos.toByteArray();
			baos.close();
			gzip.close();
			bais.close();
		}
		return compressedData;

	}
}
