/*
 * Mutable settings read once per PinyinConverter.toPinyin call. caseType, toneType and vCharType
 * are copied into a pinyin4j output format, and the other fields steer the conversion loop.
 */
package com.fenneLin.util;

public final class PinyinOptions {
    /**
     * 只需要首字母
     */
    public boolean firstOnly = false;

    /**
     * 收集多音字的全部读音(全拼及拼音首字母)
     */
    public boolean collectAbbreviations = true;

    /**
     * 分割符,默认为半角逗号
     */
    public String separator = DEFAULT_SEPARATOR;

    /**
     * 大小写处理
     */
    public net.sourceforge.pinyin4j.format.HanyuPinyinCaseType caseType = net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE;

    /**
     * 声调处理
     */
    public net.sourceforge.pinyin4j.format.HanyuPinyinToneType toneType = net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE;

    /**
     * v 字符处理
     */
    public net.sourceforge.pinyin4j.format.HanyuPinyinVCharType vCharType = net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V;

    /**
     * Read by each new instance's field initializer, so changing it affects only PinyinOptions
     * created afterwards.
     */
    static String DEFAULT_SEPARATOR = ",";

}
