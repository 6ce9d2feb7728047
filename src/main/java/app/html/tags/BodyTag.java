/*
 * Marks the body region: opening it sets needBody so onText starts collecting text, and closing it
 * stores any leftover text as a final paragraph and switches collection off.
 */
package app.html.tags;

import app.parse.TagAttributes;
import com.fenneLin.download.ResourceTask;

final class BodyTag extends TagHandler {

	@Override
	protected final void start(PageParser parser, TagAttributes attrs) {
		parser.needBody = true;
	}

	@Override
	protected final void end(PageParser parser) {
        if (parser.textBuffer.length() > 0)
        {
            if (parser.currentParagraph == null) {
                parser.currentParagraph = new ResourceTask();
            }
            // Equal lengths mean all pending text came from one b, strong or big span tracked by
            // StyleTag, so it is tagged '!' instead of indented with two ideographic spaces.
            if (parser.markupBuffer.length() == parser.textBuffer.length()) {
                parser.currentParagraph.type = (byte)'!';
            } else {
                parser.currentParagraph.type = 0;
                parser.textBuffer.insert(0, "\u3000\u3000");
            }
            parser.currentParagraph.name = parser.textBuffer.toString();
            parser.paragraphs.add(parser.currentParagraph);
            parser.textBuffer.setLength(0);
            parser.markupBuffer.setLength(0);
            parser.currentParagraph = null;
        }
        parser.needBody = false;
	}

}
