/*
 * Handles anchors: start stores the href and any id or name anchors in the link field and parks
 * the text before the link, and end either emits the link text as its own paragraph carrying those
 * values or merges them into a neighbouring entry.
 */
package app.html.tags;

import app.parse.TagAttributes;
import app.util.UrlUtils;
import com.fenneLin.download.ResourceTask;

final class LinkTag extends TagHandler {
	private ResourceTask link;

	@Override
	protected final void start(PageParser parser, TagAttributes attrs) {
        if (parser.currentParagraph == null)
            parser.currentParagraph = new ResourceTask();
        // Text before the link is parked in currentParagraph.name without being added, so end can
        // emit it separately.
        if (parser.textBuffer.length() > 0)
        {
            if (parser.currentParagraph.type == 0)
                parser.textBuffer.insert(0, "\u3000\u3000");
            parser.currentParagraph.name = parser.textBuffer.toString();
            parser.textBuffer.setLength(0);
        }
        if (link == null)
            link = new ResourceTask(); 
        String url = attrs.getValue("href");
        if (url != null && url.length() > 0)
        {
            char c = url.charAt(0);
            // Only ibook-action, http, https, ftp and mailto URLs count as external (type 37);
            // every other href is resolved as an internal link (type 15).
            boolean external = c == 'i' && url.startsWith("ibook-action") || c == 'h' && (url.startsWith("http://") || url.startsWith("https://")) || c == 'f' && url.startsWith("ftp://") || c == 'm' && url.startsWith("mailto:");
            byte type;
            if (external)
            {
                type = 37;
            } else
            {
                type = 15;
                // A bare fragment joins baseUrl, for example chapter1.html plus #n3 gives
                // chapter1.html#n3; other hrefs join baseDir.
                if (url.indexOf('#') == 0)
                    url = parser.baseUrl + url;
                else
                    url = parser.baseDir + url;
                // With no colon the index is -1, so the whole URL is normalized.
                int idx = url.indexOf(':');
                url = url.substring(0, idx + 1) + UrlUtils.normalizePath(url.substring(idx + 1));
            }
            link.type = type;
            link.setValue(type, url);
        }
        String id = attrs.getValue("id");
        if (id != null)
            link.setValue((byte)'&', parser.baseUrl + "#" + id);
        String aname = attrs.getValue("name");
        if (aname != null)
            link.setValue((byte)'&', parser.baseUrl + "#" + aname);
	}

	@Override
	protected final void end(PageParser parser) {
		if (parser.textBuffer.length() > 0 && (link.type == 15 || link.type == 37)) {
			if (parser.currentParagraph == null)
				parser.currentParagraph = new ResourceTask();
			// The parked pre-link text is emitted first as its own paragraph, and the link
			// paragraph inherits its type.
			if (parser.currentParagraph.name != null && parser.currentParagraph.name.length() > 0) {
				parser.paragraphs.add(parser.currentParagraph);
				byte type = parser.currentParagraph.type;
				parser.currentParagraph = new ResourceTask();
				parser.currentParagraph.type = type;
			}
			if (parser.markupBuffer.length() == parser.textBuffer.length()) {
				parser.currentParagraph.type = (byte) '!';
			}
			if (parser.currentParagraph.type == 0)
				parser.textBuffer.insert(0, "\u3000\u3000");
			parser.currentParagraph.mergeFrom(link);
			parser.currentParagraph.name = parser.textBuffer.toString();
			parser.paragraphs.add(parser.currentParagraph);
			parser.textBuffer.setLength(0);
			parser.markupBuffer.setLength(0);
			parser.currentParagraph = null;
			link = null;
		} else if (parser.currentParagraph == null) {
			// No text and no open paragraph: the link values are merged into the last emitted
			// paragraph, if there is one.
			if (parser.paragraphs.size() > 0) {
				parser.currentParagraph = parser.paragraphs.get(parser.paragraphs.size() - 1);
				parser.currentParagraph.mergeFrom(link);
				parser.currentParagraph = null;
				link = null;
			}
		} else if (parser.currentParagraph.name != null && parser.currentParagraph.name.length() > 0) {
			// Parked text is pushed back to the front of the buffer so it continues with the text
			// that follows.
			parser.textBuffer.insert(0, parser.currentParagraph.name);
			parser.currentParagraph.name = null;
		}
		link = null;
	}

}
