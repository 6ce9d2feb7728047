/*
 * Handles br by storing the pending text as its own paragraph and opening a continuation
 * paragraph, then attaching any id as a baseUrl#id anchor value.
 */
package app.html.tags;

import app.parse.TagAttributes;
import com.fenneLin.download.ResourceTask;

final class BreakTag extends TagHandler {

	@Override
	protected final void start(PageParser parser, TagAttributes attrs) {
        if (parser.textBuffer.length() > 0)
        {
            if (parser.currentParagraph == null) {
                parser.currentParagraph = new ResourceTask();
            }
            // Saved before the '!' override so the continuation keeps the original type; for
            // example heading type 32 stays 32 after a break inside h2.
            byte type = parser.currentParagraph.type;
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
            parser.currentParagraph = new ResourceTask();
            parser.currentParagraph.type = type;
        }
        String id = attrs.getValue("id");
        // With no pending text and no open paragraph, the id is dropped.
        if (id != null && parser.currentParagraph != null)
            parser.currentParagraph.setValue((byte)'&', parser.baseUrl + "#" + id);
	}

	@Override
	protected final void end(PageParser parser) {
	}

}
