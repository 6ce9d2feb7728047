/*
 * Stand-in for the dictionary maker's native word-split library (cn.dictcn.android.dcalc.LocalDict,
 * a JNI library shipped inside its SDK). Only the members the SDK calls.
 * Data: the packed file is a gzip of UTF-8 lines "word<TAB>weight" (weight 0..255); unpacking
 * writes the plain list, opening loads it, and a look-up answers the word's UTF-8 bytes, one 0
 * byte and the weight byte, as the native library does.
 */
package cn.dictcn.android.dcalc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class LocalDict {

	private Map<String, Integer> words;

	public LocalDict(int mode) {
	}

	/** Unpacks the packed list src into dst; false when src is missing or no gzip. */
	public static boolean a(String src, String dst) {
		try (InputStream in = new GZIPInputStream(new FileInputStream(src));
				OutputStream out = new FileOutputStream(dst)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Opens an unpacked list; false when it can't be read or holds no word. */
	public boolean a(String path, boolean inMemory) {
		Map<String, Integer> m = new HashMap<String, Integer>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path),
				StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				String[] f = line.split("\t");
				if (f.length >= 1 && f[0].trim().length() > 0) {
					int w = f.length > 1 ? Integer.parseInt(f[1].trim()) : 1;
					m.put(f[0].trim(), Math.max(0, Math.min(255, w)));
				}
			}
		} catch (Exception e) {
			return false;
		}
		if (m.isEmpty()) {
			return false;
		}
		words = m;
		return true;
	}

	/** The entry for key, or null when the list does not hold it. */
	public byte[] a(String key) {
		Integer w = words == null ? null : words.get(key);
		if (w == null) {
			return null;
		}
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[k.length + 2];
		System.arraycopy(k, 0, out, 0, k.length);
		out[k.length] = 0;
		out[k.length + 1] = (byte) (int) w;
		return out;
	}

	/** Closes the list. */
	public void a() {
		words = null;
	}
}
