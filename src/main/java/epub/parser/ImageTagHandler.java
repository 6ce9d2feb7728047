/*
 * Finds an image reference in an HTML resource, from an img src or from the xlink href of an image
 * element, and returns it resolved against the directory of that resource. The result is returned
 * only when HtmlParser.parse reports success.
 */
package epub.parser;

import app.parse.HtmlParser;
import app.parse.TagAttributes;
import app.parse.TagHandler;
import app.util.UrlUtils;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class ImageTagHandler extends TagHandler {

    /**
     * Directory prefix of the resource being scanned, set on each findImagePath call and prepended
     * to relative sources.
     */
    private String basePath;
    private String imageUrl;

    public final String findImagePath(InputStream in, String resourcePath) {
        // Reset here so that a result from an earlier call is never returned.
        imageUrl = null;
        basePath = UrlUtils.baseOf(resourcePath);
        boolean parsed = HtmlParser.parse(this, in);
        return parsed ? imageUrl : null;
    }

    @Override
    public final List<String> getTagNames() {
        return Collections.emptyList();
    }

    @Override
    public final boolean handleTag(String tagName, TagAttributes attributes) {
        String src = null;
        if ("img".equalsIgnoreCase(tagName)) {
            src = attributes.getValue("src");
        } else if ("image".equalsIgnoreCase(tagName)) {
            src = getNamespacedAttr(attributes, "http://www.w3.org/1999/xlink", "href");
        }
        // Tags without a usable source return false; the first match stores imageUrl and returns
        // true.
        if (src != null && src.length() > 0) {
            src = UrlUtils.decodePercent(src);
            src = basePath + src;
            // keep any scheme prefix as is and normalize only the path after it
            int index = src.indexOf(':');
            src = src.substring(0, index + 1) + UrlUtils.normalizePath(src.substring(index + 1));
            imageUrl = src;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean keepsWhitespace() {
        return true;
    }

    @Override
    public final boolean isInline() {
        return true;
    }

}
