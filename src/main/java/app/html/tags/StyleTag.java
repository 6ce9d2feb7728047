/*
 * Handles inline style tags: any id attaches to the open paragraph, and kinds 41, 28 and 18 (big,
 * b, strong) maintain markupBuffer so later flushes can tell whether the whole text was styled.
 */
package app.html.tags;

import app.parse.TagAttributes;
import com.fenneLin.download.ResourceTask;

final class StyleTag extends TagHandler {
    final byte kind;
    StyleTag(byte kind) {
    	this.kind = kind;
    }


	@Override
	protected final void start(PageParser parser, TagAttributes attrs) {
        String id = attrs.getValue("id");
        if (id != null)
        {
            if (parser.currentParagraph == null)
                parser.currentParagraph = new ResourceTask();
            parser.currentParagraph.setValue((byte)'&', parser.baseUrl + "#" + id);
        }
        if(kind == 41 || kind == 28 || kind == 18)
        {
        	parser.markupBuffer.setLength(0);
            parser.markupBuffer.append(parser.textBuffer);
        }
	}

	@Override
	protected final void end(PageParser parser) {
        // Starting with an empty buffer leaves markupBuffer empty, so end copies the text and the
        // lengths match; starting after text such as "Intro" leaves a non-empty snapshot that end
        // clears.
        if(kind == 41 || kind == 28 || kind == 18)
        {
            if (parser.markupBuffer.length() > 0)
                parser.markupBuffer.setLength(0);
            else
                parser.markupBuffer.append(parser.textBuffer);
        }
	}

}
