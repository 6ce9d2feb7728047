/*
 * Process-wide singleton holding compiled case-insensitive patterns and their reusable Matchers,
 * plus static trims that treat U+3000 as blank. The primary pattern is set by setPatterns or
 * compilePattern and used by findMatch and find2; the secondary one serves findGroup, and the
 * search pattern serves isClosingQuote. Each pattern must be set before the finders that use it
 * run. A plain substring search keeps its text, keyword and position between indexOfKeyword and
 * nextIndex.
 */
package com.fenneLin.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class RegexMatcher {

	private static RegexMatcher instance;
	
	/**
	 * File name filters by extension, case-insensitive through the inline (?i); e.g. entry 2
	 * matches "a.TXT" and "b.umd" but not "c.epub".
	 */
	public static final String[] SUFFIX_PATTERNS =
		{"(.+(\\.(?i)(txt))$)","(.+(\\.(?i)(umd))$)","(.+(\\.(?i)(txt|umd))$)","(.+(\\.(?i)(txt|umd|epub))$)"};
    
	private Pattern searchPattern;
	private Matcher searchMatcher;
    private Pattern primaryPattern;
    private Matcher primaryMatcher;
    private Pattern secondaryPattern;
    private Matcher secondaryMatcher;
    private int index = -1;
    private String text;
    private String keyword;
    private int lastIndex;

    private RegexMatcher() {}
    
    /**
     * Created on the first call; later calls return the same object, and with it the same patterns
     * and search state.
     */
    public static RegexMatcher getInstance() {
    	if (instance == null) {
    		instance = new RegexMatcher();
    	}
    	return instance;
    }

    /**
     * Strips chars up to ' ' and U+3000 from both ends and returns s itself when nothing is
     * removed; e.g. "  ab  " gives "ab" and "   " gives "".
     */
    public static String trim(String s) { 
        int st = 0; 
        int len = s.length(); 
        char val[] = s.toCharArray(); 
        int off = 0; 
        while ((st < len) && ((val[off + st] <= ' ') || (val[off + st] == '\u3000'))) { 
            st++; 
        } 
        while ((st < len) && ((val[off + len - 1] <= ' ') || (val[off + len - 1] == '\u3000'))) { 
            len--; 
        } 

        return ((st > 0) || (len < s.length())) ? s.substring(st, len) : s; 
    } 
    
    /**
     * Like trim but only strips the end.
     */
    public static String trimEnd(String s) { 
        int st = 0; 
        int len = s.length(); 
        char val[] = s.toCharArray(); 
        int off = 0; 
        while ((st < len) && ((val[off + len - 1] <= ' ') || (val[off + len - 1] == '\u3000'))) { 
            len--; 
        } 

        return (len < s.length()) ? s.substring(0, len) : s; 
    } 
    
    /**
     * Like trim but only strips the start.
     */
    public static String trimStart(String s) { 
        int st = 0; 
        int len = s.length(); 
        char val[] = s.toCharArray(); 
        int off = 0; 
        while ((st < len) && ((val[off + st] <= ' ') || (val[off + st] == '\u3000'))) { 
            st++; 
        } 

        return ((st > 0) || (len < s.length())) ? s.substring(st, len) : s; 
    } 
    
    /**
     * Each pattern is compiled, and its matcher replaced, only when it is absent or its text
     * differs, so repeated calls with the same strings keep the existing matchers.
     */
    public final void setPatterns(String primaryPatternString, String secondaryPatternString) {
    	if (primaryPattern == null || !primaryPattern.pattern().equals(primaryPatternString)) {
    		primaryPattern = Pattern.compile(primaryPatternString, Pattern.CASE_INSENSITIVE);
    		primaryMatcher = primaryPattern.matcher("");
    	}
    	if (secondaryPattern == null || !secondaryPattern.pattern().equals(secondaryPatternString)) {
    		secondaryPattern = Pattern.compile(secondaryPatternString, Pattern.CASE_INSENSITIVE);
    		secondaryMatcher = secondaryPattern.matcher("");
    	}
    }
    
    /**
     * matchIndex needs at least two slots and receives start and end of the first primary match.
     * It gets -1 and -1 when there is no match or the match starts after definedIndex.
     */
    public final synchronized void findMatch(String content, int[] matchIndex, int definedIndex, int requiredOpenTag) {
		if (primaryMatcher.reset(content).find() && primaryMatcher.start() <= definedIndex) {
			// With requiredOpenTag 0, a match not at position 0 also needs a space, U+3000, '|',
			// ']', ')', U+3001, U+3011 or U+FF09 just before it. E.g. pattern "chapter" in "a
			// chapter" gives 2 and 9, in "achapter" -1 and -1.
			if (requiredOpenTag == 0 && primaryMatcher.start() > 0) {
				char openTag = content.charAt(primaryMatcher.start() - 1);
				if (openTag == ' ' || openTag == '\u3000'  
					|| openTag == '|' || openTag == '\u3001' 
					|| openTag == '\u3011' || openTag == '\uFF09' 
					|| openTag == ']' || openTag == ')') {
					matchIndex[0] = primaryMatcher.start();
					matchIndex[1] = primaryMatcher.end();
				} else {
					matchIndex[0] = -1;
					matchIndex[1] = -1;
				}
			} else {
				matchIndex[0] = primaryMatcher.start();
				matchIndex[1] = primaryMatcher.end();
			}
		} else {
			matchIndex[0] = -1;
			matchIndex[1] = -1;
		}
	}

	/**
	 * In wildcard mode '*' becomes ".*", '?' an optional char and '.' a literal dot, while other
	 * chars, regex symbols included, are copied. Lazy "(.*?)" groups wrap the whole, so "a*b.txt"
	 * becomes "(.*?)a.*b\.txt(.*?)". On a syntax error it returns false and keeps the previous
	 * primary pattern.
	 */
	public final boolean compilePattern(String highlightPattern, boolean isRegex) {
		if (!isRegex) {
			StringBuilder buffer = new StringBuilder("(.*?)");
			for (int i = 0; i < highlightPattern.length(); i++) {
				if (highlightPattern.charAt(i) == '*') {
					buffer.append(".*");
				} else if (highlightPattern.charAt(i) == '.') {
					buffer.append("\\.");
				} else if (highlightPattern.charAt(i) == '?') {
					buffer.append("(.?)");
				} else {
					buffer.append(highlightPattern.charAt(i));
				}
			}
			highlightPattern = buffer.append("(.*?)").toString();
		}
		try {
			primaryPattern = Pattern.compile(highlightPattern, Pattern.CASE_INSENSITIVE);
			primaryMatcher = primaryPattern.matcher("");
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Trace for text "abab", keyword "b": indexOfKeyword gives 1, nextIndex then gives 3 and
	 * records lastIndex 3, then -1. After a miss, calls search from lastIndex + 1, here 4.
	 */
	public final int nextIndex() {
		if(index == -1) {
			index = text.indexOf(keyword, lastIndex + 1);
			return index;
		} else {
			index = text.indexOf(keyword, index + 1);
			if(index != -1) {
				lastIndex = index;
			}
			return index;
		}
	}

	public final int indexOfKeyword(String text, String keyword) {
		this.text = text;
		this.keyword = keyword;
		index = this.text.indexOf(keyword, 0);
		return index;
	}
	
	public final void setSearchPattern(String patternString) {
		if (searchPattern == null || !searchPattern.pattern().equals(patternString)) {
    		searchPattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
    		searchMatcher = searchPattern.matcher("");
    	}
	}

	/**
	 * Requires setSearchPattern first. True when the first hit starts with U+201D or U+2019, or
	 * when the pattern occurs at least twice, since the second find continues after the first hit.
	 */
	public final synchronized boolean isClosingQuote(String symbol) {
		if(searchMatcher.reset(symbol).find()) {
			char c = symbol.charAt(searchMatcher.start());
			if (c == '\u201D' || c == '\u2019' || searchMatcher.find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same primary matcher as findMatch but without its position and delimiter checks.
	 */
	public final boolean find2(String trim) {
		return primaryMatcher.reset(trim).find();
	}

	/**
	 * Returns the whole first secondary match, or "" for null input or no match.
	 */
	public final synchronized String findGroup(String trim) {
		if (trim == null)
			return "";
		if (secondaryMatcher.reset(trim).find())
			return secondaryMatcher.group();
		return "";
	}
}
