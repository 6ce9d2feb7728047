/*
 * Decompresses a gzip byte array into a String. It copies 32-byte chunks into a byte buffer and
 * decodes the full result with the platform default charset. Bad gzip data surfaces as an
 * IOException.
 */
package com.fennelin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {
	public static String gunzip(byte[] b) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		GZIPInputStream gzipInputStream = new GZIPInputStream(bais, 32);
		StringBuilder ret = new StringBuilder();
		byte[] buf = new byte[32];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int len;
		while((len = gzipInputStream.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		ret.append(new String(baos.toByteArray()));
		gzipInputStream.close();
		bais.close();
		return ret.toString();
	}
}
