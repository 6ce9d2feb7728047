/*
 * Callback contract for the parser. It receives text, whitespace and tags with their attributes,
 * takes an options map, and reports its tag names, which tags are raw, and whether whitespace is
 * kept.
 */
package app.parse;

import java.util.List;
import java.util.Map;

public interface TokenHandler {

	public abstract List<String> getTagNames();

	public abstract void setOptions(Map<String, String> options);

	public abstract void onText(char[] chars, int offset, int length);

	public abstract boolean handleTag(String tag, TagAttributes attributes);

	public abstract void onWhitespace(char[] chars, int offset, int length);

	public abstract boolean keepsWhitespace();

	public abstract boolean isRawTag(String tag);

	public abstract boolean isInline();
}
