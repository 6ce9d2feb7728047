/*
 * Handles embedded resources named by an optionally namespaced attribute: img src, image
 * xlink:href and object data. Pending text is stored first, then the resolved path is emitted as
 * its own type-10 entry whose name is a newline.
 */
package app.html.tags;

import app.parse.TagAttributes;
import app.util.UrlUtils;
import com.fenneLin.download.ResourceTask;

final class ResourceTag extends TagHandler {
	private final String namespace;
	private final String attribute;

	ResourceTag(final String namespace, final String attribute) {
		this.namespace = namespace;
		this.attribute = attribute;
	}

	@Override
	protected final void start(PageParser parser, TagAttributes attrs) {
		if (parser.currentParagraph == null) {
			parser.currentParagraph = new ResourceTask();
		}
		if (parser.textBuffer.length() > 0) {
			if (parser.markupBuffer.length() == parser.textBuffer.length()) {
				parser.currentParagraph.type = (byte) '!';
			}
			if (parser.currentParagraph.type == 0)
				parser.textBuffer.insert(0, "\u3000\u3000");
			parser.currentParagraph.name = parser.textBuffer.toString();
			parser.textBuffer.setLength(0);
			parser.markupBuffer.setLength(0);
			parser.paragraphs.add(parser.currentParagraph);
			parser.currentParagraph = new ResourceTask();
		}
		String id = attrs.getValue("id");
		if (id != null && parser.currentParagraph != null)
			parser.currentParagraph.setValue((byte) '&', parser.baseUrl + "#" + id);
		// If the attribute is missing, nothing is emitted and the open paragraph keeps only the id
		// anchor.
		String s = parser.getNamespacedAttr(attrs, namespace, attribute);
		if (s != null) {
			// The path is percent-decoded, joined to baseDir and normalized after the first colon;
			// for example baseDir text/ with img/a%20b.png gives text/img/a b.png before
			// normalizing.
			s = UrlUtils.decodePercent(s);
			s = parser.baseDir + s;
			int idx = s.indexOf(':');
			s = s.substring(0, idx + 1) + UrlUtils.normalizePath(s.substring(idx + 1));
			parser.currentParagraph.type = 10;
			parser.currentParagraph.setValue((byte) 10, s);
			parser.currentParagraph.name = "\n";
			parser.paragraphs.add(parser.currentParagraph);
			parser.currentParagraph = null;
		}
	}

	@Override
	protected final void end(PageParser parser) {
		parser.currentParagraph = null;
	}

}
