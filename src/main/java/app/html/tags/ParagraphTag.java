/*
 * Handles p, li, div, dt, td and th as block paragraphs. Opening stores pending text, switches
 * text collection on and starts a fresh type-0 paragraph carrying any id anchor; closing switches
 * collection off and stores the collected text as either a '!' paragraph or an indented one.
 */
package app.html.tags;

import app.parse.TagAttributes;
import com.fenneLin.download.ResourceTask;

final class ParagraphTag extends TagHandler {

	@Override
	protected final void start(PageParser parser, TagAttributes attrs) {
		parser.inText = true;
        if (parser.textBuffer.length() > 0)
        {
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
        // Reset because, when no text was pending, an already open paragraph, such as the
        // continuation a break opens, is reused and may carry another type.
        parser.currentParagraph.type = '\0';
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
            // The full-length check means the text came entirely from one tracked b, strong or big
            // span; for example "<b>Note</b>" gives 4 against 4 and type '!'.
            if (parser.markupBuffer.length() == parser.textBuffer.length())
                parser.currentParagraph.type = (byte)'!';
            else
            {
                parser.currentParagraph.type = 0;
                parser.textBuffer.insert(0, "\u3000\u3000");
            }
            parser.currentParagraph.name = parser.textBuffer.toString();
            parser.paragraphs.add(parser.currentParagraph);
            parser.textBuffer.setLength(0);
            parser.markupBuffer.setLength(0);
        }
        parser.currentParagraph = null;
	}

}
