/*
 * Plain holder filled by PinyinConverter.toPinyin. Both arrays are null until a conversion
 * finishes, and they are empty when readings are not collected.
 */
package com.fenneLin.util;

public final class PinyinResult {
    /**
     * 首字母
     */
    public String firstLetter = "";

    /**
     * 每个汉字的全部全拼读音,以分割符隔开
     */
    public String[] fullPinyinArray;

    /**
     * 简拼数组
     */
    public String[] abbreviationArray;

    /**
     * 全拼
     * <p/>
     * 以分割符隔开
     */
    public String pinyin = "";

    /**
     * 简拼(拼音首字母组合)
     */
    public String abbreviation = "";
}
