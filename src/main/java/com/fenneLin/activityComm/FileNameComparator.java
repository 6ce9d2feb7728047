/*
 * Orders File objects by the pinyin of their names, so Chinese and Latin names sort on one
 * alphabetic scale. Each name is converted with PinyinConverter's shared default config and
 * uppercased. A key that does not start with A–Z gets a "#" prefix, and the two keys are compared
 * with an English Collator.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import com.fenneLin.util.PinyinConverter;
import com.fenneLin.util.PinyinResult;

final class FileNameComparator implements Comparator {
    final MyBooksActivity activity;
    private Collator collator;

    FileNameComparator(MyBooksActivity mybooksactivity1) {
        activity = mybooksactivity1;
        collator = Collator.getInstance(Locale.ENGLISH);
    }

    public final int compare(Object pLhs, Object pRhs) {
        File file1 = (File)pLhs;
        File file2 = (File)pRhs;
        String name1 = file1.getName();
        String name2 = file2.getName();
        String firstChar1 = "";
        String firstChar2 = "";
        // These writes change the shared defaultConfig for every other caller too, and they are
        // repeated on each comparison.
        PinyinConverter.defaultConfig.collectAbbreviations = false;
        PinyinConverter.defaultConfig.separator = "";
        PinyinResult pyResult1 = PinyinConverter.toPinyin(name1, PinyinConverter.defaultConfig);
        // If conversion returns null the key stays empty.
        if(pyResult1 != null) {
            firstChar1 = pyResult1.pinyin.toUpperCase(Locale.getDefault());
            char c1 = firstChar1.charAt(0);
            // For example, a name that converts to "3body" gets the key "#3BODY".
            if(c1 < 'A' || c1 > 'Z')
                firstChar1 = (new StringBuilder()).append("#").append(firstChar1).toString();
        }
        PinyinResult pyResult2 = PinyinConverter.toPinyin(name2, PinyinConverter.defaultConfig);
        if(pyResult2 != null) {
            firstChar2 = pyResult2.pinyin.toUpperCase(Locale.getDefault());
            char c2 = firstChar2.charAt(0);
            if(c2 < 'A' || c2 > 'Z')
                firstChar2 = (new StringBuilder()).append("#").append(firstChar2).toString();
        }
        return collator.compare(firstChar1, firstChar2);
    }
}
