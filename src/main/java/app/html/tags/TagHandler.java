package app.html.tags;

import app.parse.TagAttributes;

/**
 * Handles one HTML tag for PageParser: start is called at the opening tag, end at the closing
 * tag. PageParser keeps one instance per tag name.
 */
abstract class TagHandler {

	protected abstract void start(PageParser parser, TagAttributes attrs);

	protected abstract void end(PageParser parser);
}
