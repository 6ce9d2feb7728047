/*
 * Converts a string to Hanyu pinyin with pinyin4j, building in one pass a full-pinyin string, an
 * initials string, the first letter and, optionally, per-character lists of every reading. Options
 * come from the caller or the shared defaultConfig, and the output goes into a new PinyinResult.
 * Chars below 256 are copied through unchanged, spaces are dropped, and every other char is looked
 * up. An exception during conversion is printed, and the method then returns null.
 */
package com.fenneLin.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: 拼音转换包装类
 * <p/>
 * 汉字拼音转换，结果分为
 * <p/>
 * 1、全拼，中间以分割符隔开 2、简拼，中间以分割符隔开
 */
public final class PinyinConverter {

	/**
	 * Shared and mutable: changing its fields changes every later call that passes null options.
	 */
	public static PinyinOptions defaultConfig = new PinyinOptions();

	/**
	 * 汉字转拼音
	 * <p/>
	 * <p/>
	 * 部分多音字无法区别处理，只提供默认配置或者自定义配置的方式.
	 * <p/>
	 * 包含的处理方式有：
	 * <p/>
	 * 1、首字母
	 * <p/>
	 * 2、全拼音
	 * <p/>
	 * 3、拼音首字母组合（简拼）
	 * <p/>
	 * 4、收集多音字的全部读音（如，银行，重庆，长沙，厦门，长治，区长，重担 等等 ）
	 * 
	 * @param sourceStr
	 *            汉字字符串
	 * @param pinyinOptions
	 *            拼音处理参数，为 null 时使用默认配置
	 * @return 转换结果，sourceStr 为 null 或处理出错时返回 null
	 */
	public static PinyinResult toPinyin(String sourceStr,
			PinyinOptions pinyinOptions) {
		// 非法数据处理
		if (sourceStr == null) {
			return null;
		}

		PinyinResult result = new PinyinResult();

		if (pinyinOptions == null) {
			pinyinOptions = defaultConfig;
		}

		char[] str = sourceStr.toCharArray();
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		format.setCaseType(pinyinOptions.caseType);
		format.setToneType(pinyinOptions.toneType);
		format.setVCharType(pinyinOptions.vCharType);

		StringBuilder pinyin = new StringBuilder();
		StringBuilder abbreviation = new StringBuilder();
		Set<String> abbreviationSet = new HashSet<String>();
		Set<String> abbreviationInitSet = new HashSet<String>();
		List<String> fullPinyinList = new ArrayList<String>();
		List<String> abbreviationList = new ArrayList<String>();

		String[] pinyinStrings;
		// True while the last thing appended is a copied char below 256, so the next syllable
		// first appends a separator to split it off.
		boolean charFlag = false;

		try {


		for (int i = 0; i < str.length; i++) {
			// 32 is the ASCII space; spaces are skipped entirely and leave charFlag unchanged.
			if (str[i] != 32) {
				if (str[i] < 256) {
					pinyin.append(str[i]);
					abbreviation.append(str[i]);
					charFlag = true;
					continue;
				} else {

					// For a polyphone only pinyinStrings[0] goes into pinyin and abbreviation; the
					// other readings are used only when collecting.
					pinyinStrings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(str[i], format);

					if (pinyinStrings != null) {
						if (pinyinStrings.length > 0) {
							if (charFlag == true) {
								pinyin.append(pinyinOptions.separator);
								abbreviation.append(pinyinOptions.separator);
							}
							// A syllable ends with a separator; a char without a reading
							// appends nothing and keeps the flag.
							charFlag = false;
							pinyin.append(pinyinStrings[0]);
							pinyin.append(pinyinOptions.separator);
							abbreviation.append(pinyinStrings[0].substring(0, 1));
							abbreviation.append(pinyinOptions.separator);
						}

						// Both sets are cleared after each char, so each list entry holds the
						// distinct readings of one char only, in HashSet order rather than lookup
						// order.
						if (pinyinOptions.collectAbbreviations == true) {
							for (String pinyinString : pinyinStrings) {
								abbreviationSet.add(pinyinString);
								abbreviationInitSet.add(pinyinString.substring(
										0, 1));
							}

							StringBuilder sb = new StringBuilder();
							for (String pinyiString : abbreviationSet) {
								sb.append(pinyiString);
								sb.append(pinyinOptions.separator);
							}

							// 最后一个分割符，需要去掉
							if (sb.length() > 0
									&& pinyinOptions.separator.length() > 0) {
								// Removes a single char; with the default "," that is the whole
								// trailing separator.
								sb.deleteCharAt(sb.length() - 1);
							}

							fullPinyinList.add(sb.toString());

							sb.delete(0, sb.length());

							for (String s : abbreviationInitSet) {
								sb.append(s);
								sb.append(pinyinOptions.separator);
							}

							// 最后一个分割符，需要去掉
							if (sb.length() > 0
									&& pinyinOptions.separator.length() > 0) {
								sb.deleteCharAt(sb.length() - 1);
							}

							abbreviationList.add(sb.toString());

							abbreviationSet.clear();
							abbreviationInitSet.clear();
						}

					}

					// 首字母
					if ((result.firstLetter == null || result.firstLetter.length() == 0)
							&& pinyin.length() > 0) {
						// firstLetter is cut from the pinyin buffer, so it can be a copied char
						// below 256 when the text starts with one. It is set only while handling a
						// char of 256 or above, so all-ASCII text leaves it "".
						result.firstLetter = pinyin.substring(0, 1);

						// 只获取首个汉字的第一个字母时，处理完立即结束
						if (pinyinOptions.firstOnly) {
							// With firstOnly the loop stops here, and the partial strings still
							// get the trailing trim below.
							break;
						}
					}

					continue;
				}
			}
		}

		// 最后一个分割符，需要去掉
		if (charFlag == false) {
			// Example with ",": for "ab中", 'a' and 'b' are copied, then 中 appends ",zhong," and
			// ",z,". charFlag ends false, so one char is cut from each, giving "ab,zhong" and
			// "ab,z".
			if (pinyinOptions.separator.length() > 0) {
				if (pinyin.length() > 0) {
					pinyin.deleteCharAt(pinyin.length() - 1);
				}
				if (abbreviation.length() > 0) {
					abbreviation.deleteCharAt(abbreviation.length() - 1);
				}
			}
		}

		result.pinyin = pinyin.toString();
		result.abbreviation = abbreviation.toString();

		// 多音字的全部读音
		result.fullPinyinArray = new String[fullPinyinList.size()];
		fullPinyinList.toArray(result.fullPinyinArray);

		result.abbreviationArray = new String[abbreviationList.size()];
		abbreviationList.toArray(result.abbreviationArray);

		return result;
		}catch(Exception e) {
			// Exceptions from the pinyin4j lookup end up here.
			e.printStackTrace();
		}
		return null;
	}

}
