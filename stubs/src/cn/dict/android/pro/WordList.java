/*
 * Part of the stand-in for the dictionary app "cn.dict.android.pro" (another app the SDK talks
 * to through ContentProviders). The word list its providers answer from: a UTF-8 file of lines
 * "word<TAB>pronunciation<TAB>definition|definition...", '#' lines skipped. The file is given by
 * the system property "dictstub.words", else stubs/data/dict/words.tsv under the working directory.
 */
package cn.dict.android.pro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class WordList {

	static final class Entry {
		String word;
		String pron;
		String[] defines;
	}

	private static Map<String, Entry> words;

	static synchronized Map<String, Entry> get() {
		if (words == null) {
			words = load(new File(System.getProperty("dictstub.words", "stubs/data/dict/words.tsv")));
		}
		return words;
	}

	private static Map<String, Entry> load(File file) {
		Map<String, Entry> m = new LinkedHashMap<String, Entry>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file),
				StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				String[] f = line.split("\t");
				Entry e = new Entry();
				e.word = f[0].trim();
				e.pron = f.length > 1 ? f[1].trim() : "";
				e.defines = f.length > 2 ? f[2].split("\\|") : new String[0];
				m.put(e.word.toLowerCase(), e);
			}
		} catch (Exception e) {
			// no list: every look-up finds nothing
		}
		return m;
	}

	static Entry find(String key) {
		return key == null ? null : get().get(key.trim().toLowerCase());
	}
}
