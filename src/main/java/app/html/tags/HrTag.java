/*
 * Handles hr by storing pending text as a paragraph and then appending a separate separator entry
 * of type '\'' whose name is a single newline.
 */
package app.html.tags;

import app.parse.TagAttributes;
import com.fenneLin.download.ResourceTask;

public final class HrTag extends TagHandler {

	@Override
	protected final void start(PageParser parser, TagAttributes attrs) {
		if (parser.textBuffer.length() > 0)
        {
            if (parser.currentParagraph == null) {
                parser.currentParagraph = new ResourceTask();
            }
            if (parser.markupBuffer.length() == parser.textBuffer.length()) {
                parser.currentParagraph.type = '!';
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
        // An id on the hr attaches to the separator entry; with no pending text, an already open
        // paragraph is reused as the separator, keeping any values it carried.
        if (parser.currentParagraph == null)
            parser.currentParagraph = new ResourceTask();
        String id = attrs.getValue("id");
        if (id != null && parser.currentParagraph != null) {
            parser.currentParagraph.setValue((byte)'&', parser.baseUrl + "#" + id);
        }
		parser.currentParagraph.name = "\n";
		parser.currentParagraph.type = (byte)('\'');
		parser.paragraphs.add(parser.currentParagraph);
		// Cleared so the next text starts a fresh paragraph instead of joining the separator.
		parser.currentParagraph = null;
	}

	@Override
	protected final void end(PageParser parser) {
	}

}
