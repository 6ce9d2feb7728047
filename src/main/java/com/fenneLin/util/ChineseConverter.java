/*
 * Converts Chinese text between script forms with a greedy, phrase-first dictionary lookup. Each
 * direction has one lazily built instance, whose Properties mapping is loaded from a classpath
 * resource. buildPhraseIndex derives from the mapping's keys the set of strings that may still
 * grow into a longer key. convert walks the input one char at a time and keeps extending a buffer
 * while it is such a prefix. When the buffer is a complete key that cannot grow further, convert
 * emits its mapping; when a match breaks, it hands the text to appendConverted, which outputs
 * dictionary hits and passes unmapped chars through.
 */
package com.fenneLin.util;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ChineseConverter {

    private static final String PHRASE_FIRST2HANT = "/assets/zh2Hant.properties";
    private static final String PHRASE_FIRST2HANS = "/assets/zh2Hans.properties";

    /**
     * Cached converters, one per dictPaths entry, each filled on first use by getInstance.
     */
    private static final ChineseConverter[] instances = new ChineseConverter[2];
    // 下标0：转繁体，1：转简体
    private static final String[] dictPaths = new String[]{PHRASE_FIRST2HANT,PHRASE_FIRST2HANS};

    private Properties mapping;
    /**
     * Holds strings that are a prefix of more than one key, or a prefix that is not itself a key;
     * convert keeps accumulating while its buffer is in this set.
     */
    private Set phraseKeys;

    private ChineseConverter(String phraseFirstPath)
    {
        phraseKeys = new HashSet();

        mapping = new Properties();
        InputStream is = getClass().getResourceAsStream(phraseFirstPath);
        if (is != null) {
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(is);
                mapping.load(bis);
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    if (bis != null) bis.close();
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
            }
        }
        buildPhraseIndex();
    }

    /** 获取单例 */
    private static ChineseConverter getInstance(int referAs) {
        // referAs must be 0 or 1, and other values return null; the check is repeated inside the
        // lock so a slot filled by another thread in the meantime is not loaded again.
        if (referAs < 0 || referAs >= instances.length) return null;
        if (instances[referAs] == null) {
            synchronized (ChineseConverter.class) {
                if (instances[referAs] == null)
                    instances[referAs] = new ChineseConverter(dictPaths[referAs]);
            }
        }
        return instances[referAs];
    }

    /** 繁简转换 */
    public static String convert(String s, int referAs) {
        ChineseConverter converter = getInstance(referAs);
        StringBuilder output = new StringBuilder();
        StringBuilder buffer = new StringBuilder();
        int i = 0;

        // With keys AB and ABC, input ABD goes: A and AB are prefixes, ABD is neither prefix nor
        // key, so AB goes to appendConverted and emits its mapping while D stays buffered; after
        // the loop D is flushed and emitted as is unless it is a key.
        for (i = 0; i < s.length(); i++) {
            buffer.append("" + s.charAt(i));
            if (converter.phraseKeys.contains(buffer.toString())) {
                // 是更长词组的前缀，继续累积
            } else if (converter.mapping.containsKey(buffer.toString())) {
                output.append(converter.mapping.get(buffer.toString()));
                buffer.setLength(0);
            } else {
                // The last char broke the match, so everything before it is flushed and that char
                // starts the next buffer.
                CharSequence temp = buffer.subSequence(0, buffer.length()-1);
                buffer.delete(0, buffer.length()-1);
                converter.appendConverted(output, new StringBuilder(temp));
            }
        }

        // Flushes whatever is still buffered at the end, such as an unfinished prefix.
        converter.appendConverted(output, buffer);
        return output.toString();
    }

    private void buildPhraseIndex() {
        // Counts how many keys each prefix occurs in; e.g. keys A and AB give A=2 and AB=1.
        Map map = new HashMap();
        Object[] objs = mapping.keySet().toArray();
        int i;
        for (i = 0; i < objs.length; i++) {
            String key = (String)objs[i];
            for (int j = 0; j < key.length(); j++) {
                if (key.length() > 0) {
                    String k = key.substring(0, j+1);
                    if (map.containsKey(k)) {
                        Integer x = (Integer)map.get(k);
                        map.put(k, new Integer(x.intValue()+1));
                    } else
                        map.put(k, new Integer(1));
                }
            }

        }
        Object[] objs2 = map.keySet().toArray();
        for (i = 0; i < objs2.length; i++) {
            Integer v = (Integer)map.get(objs2[i]);
            // Keeps a prefix if it is shared (count above 1) or is not a key itself; in that
            // example A is kept, and AB, a key that no other key extends, is not.
            if (v.intValue() > 1 || !mapping.containsKey(objs2[i]))
                phraseKeys.add((String)objs2[i]);
        }
    }

    private void appendConverted(StringBuilder output, StringBuilder buffer)
    {
        // Tries the whole buffer as a key, else outputs its first char unchanged and retries the
        // rest; e.g. with only key BC, the buffer ABC gives A and then the mapping of BC.
        while (buffer.length() > 0) {
            if (mapping.containsKey(buffer.toString())) {
                output.append(mapping.get(buffer.toString()));
                buffer.setLength(0);
            } else {
                output.append("" + buffer.charAt(0));
                buffer.delete(0, 1);
            }
        }
    }
}
