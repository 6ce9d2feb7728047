/*
 * Base TokenHandler with no-op defaults for subclasses to override. It also looks up
 * namespace-qualified attributes through a prefix-to-namespace map set by setOptions.
 */
package app.parse;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class TagHandler implements TokenHandler {

	private Map<String, String> options = Collections.emptyMap();

	public final String getNamespacedAttr(TagAttributes attrs, String namespace, String attr) {
		if (namespace == null) {
			return attrs.getValue(attr);
		} else {
			for (int i = attrs.size(); --i >= 0;) {
				String name = attrs.getName(i);
				String suffix = ":" + attr;
				// Matches names ending in ":attr" whose prefix maps to the namespace. For example,
				// with options {x → urn:a} and attr href, the name x:href gives prefix x, which
				// maps to urn:a, so its value is returned.
				if (name.endsWith(suffix)) {
					String ns = name.substring(0, name.length() - suffix.length());
					if (namespace.equals(options.get(ns))) {
						return attrs.getValueAt(i);
					}
				}
			}
			return null;
		}
	}

	@Override
	public List<String> getTagNames() {
		return Collections.emptyList();
	}

	@Override
	public final void setOptions(Map<String, String> options) {
		// A null map is replaced by an empty one, so options is never null when getNamespacedAttr
		// reads it.
		this.options = options != null ? options : Collections.<String, String> emptyMap();
	}

	@Override
	public void onText(char[] ch, int offset, int len) {
	}

	@Override
	public boolean handleTag(String attributes, TagAttributes tag) {
		return false;
	}

	@Override
	public final void onWhitespace(char[] ch, int offset, int len) {
		// Whitespace is routed to onText, so subclasses handle both in one place.
		onText(ch, offset, len);
	}

	@Override
	public boolean keepsWhitespace() {
		return false;
	}

	@Override
	public boolean isRawTag(String tag) {
		return false;
	}

	@Override
	public boolean isInline() {
		return false;
	}
}
