/*
 * Turns h1 to h6 into heading paragraphs whose type is the byte given at registration, 31 to 36.
 * Opening stores any earlier text as an ordinary paragraph, switches text collection on and starts
 * the heading entry; closing stores the collected heading text and ends the entry.
 */
package app.html.tags;

import app.parse.TagAttributes;
import com.fenneLin.download.ResourceTask;

final class HeadingTag extends TagHandler {
    final byte type;
    HeadingTag(byte type) {
    	this.type = type;
    }


	@Override
	protected final void start(PageParser parser, TagAttributes attrs) {
		parser.inText = true;
		if (parser.textBuffer.length() > 0) {
			if (parser.currentParagraph == null) {
				parser.currentParagraph = new ResourceTask();
			}
			if (parser.markupBuffer.length() == parser.textBuffer.length()) {
				parser.currentParagraph.type = (byte)'!';
			}
			if (parser.currentParagraph.type == 0) {
				parser.textBuffer.insert(0, "\u3000\u3000");
			}
			parser.currentParagraph.name = parser.textBuffer.toString();
			parser.paragraphs.add(parser.currentParagraph);
			parser.textBuffer.setLength(0);
			parser.markupBuffer.setLength(0);
			parser.currentParagraph = null;
		}
		if (parser.currentParagraph == null) {
			parser.currentParagraph = new ResourceTask();
		}
		// Set after the flush so the earlier paragraph keeps its own type and only the new entry
		// carries the heading type.
		parser.currentParagraph.type = type;
		String id = attrs.getValue("id");
		if (id != null && parser.currentParagraph != null) {
			parser.currentParagraph.setValue((byte)'&', parser.baseUrl + "#" + id);
		}
	}

	@Override
	protected final void end(PageParser parser) {
        parser.inText = false;
        if (parser.textBuffer.length() > 0)
        {
            if (parser.currentParagraph == null)
                parser.currentParagraph = new ResourceTask();
            // Heading text gets neither the indent nor the '!' check, and markupBuffer is left
            // untouched.
            parser.currentParagraph.type = type;
            parser.currentParagraph.name = parser.textBuffer.toString();
            parser.paragraphs.add(parser.currentParagraph);
            parser.textBuffer.setLength(0);
        }
        parser.currentParagraph = null;

	}

}
