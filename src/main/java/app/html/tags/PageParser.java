package app.html.tags;

import app.parse.HtmlParser;
import app.parse.TagAttributes;
import app.strings.StringUtils;
import app.util.UrlUtils;
import com.fenneLin.download.ResourceTask;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class PageParser extends app.parse.TagHandler{
	private static final HashMap<String, TagHandler> tagHandlers = new HashMap<String, TagHandler>();
	private static ArrayList<String> tagNames = new ArrayList<String>();
	private static TagHandler registerTag(String tag, TagHandler t) {
		TagHandler ret = tagHandlers.get(tag);
		tagHandlers.put(tag, t);
		return ret;
	}
    private static void registerTags() {
        if (tagHandlers.isEmpty()) {
            registerTag("body", new BodyTag());
            registerTag("p", new ParagraphTag());
            registerTag("h1", new HeadingTag((byte)31));
            registerTag("h2", new HeadingTag((byte)32));
            registerTag("h3", new HeadingTag((byte)33));
            registerTag("h4", new HeadingTag((byte)34));
            registerTag("h5", new HeadingTag((byte)35));
            registerTag("h6", new HeadingTag((byte)36));
            registerTag("li", new ParagraphTag());
            registerTag("strong", new StyleTag((byte)18));
            registerTag("b", new StyleTag((byte)28));
            registerTag("em", new StyleTag((byte)17));
            registerTag("i", new StyleTag((byte)27));
            registerTag("a", new LinkTag());
            registerTag("img", new ResourceTag(null, "src"));
            registerTag("image", new ResourceTag("http://www.w3.org/1999/xlink", "href"));
            registerTag("object", new ResourceTag(null, "data"));
            registerTag("br", new BreakTag());
            registerTag("div", new ParagraphTag());
            registerTag("dt", new ParagraphTag());
            registerTag("hr", new HrTag());
            registerTag("pre", new StyleTag((byte)9));
            registerTag("big", new StyleTag((byte)41));
            registerTag("small", new StyleTag((byte)40));
            registerTag("td", new ParagraphTag());
            registerTag("th", new ParagraphTag());
            registerTag("span", new StyleTag((byte)42));
        }
    }

	
    String baseDir;
    String baseUrl;
    boolean trimLeading;
    boolean needBody;
    boolean inText;
    ResourceTask currentParagraph;
    StringBuilder textBuffer = new StringBuilder();
    List<ResourceTask> paragraphs = new ArrayList<ResourceTask>();
	StringBuilder markupBuffer = new StringBuilder();
    public final boolean parseWithBase(final InputStream in, String baseUrl) {
    	registerTags();
        trimLeading = true;
        needBody = false;
        currentParagraph = null;
        textBuffer.setLength(0);
        paragraphs.clear();
        this.baseUrl = baseUrl;
        baseDir = UrlUtils.baseOf(baseUrl);
        return HtmlParser.parse(this, in);
    }
	
    public final boolean parse(final InputStream in, final boolean hasBody) {
    	registerTags();
        trimLeading = true;
        needBody = !hasBody;
        currentParagraph = null;
        textBuffer.setLength(0);
        paragraphs.clear();
        return HtmlParser.parse(this, in);
    }
    public final boolean parseFragment(final String htmlText) {
        if (StringUtils.isBlank(htmlText))
            return false;
        StringReader r;
        if (!htmlText.trim().startsWith("<") || !htmlText.trim().endsWith(">"))
            r = new StringReader("<body>" + htmlText + "</body>");
        else
            r = new StringReader(htmlText);
        registerTags();
        trimLeading = true;
        needBody = true;
        currentParagraph = null;
        textBuffer.setLength(0);
        paragraphs.clear();
        boolean success = HtmlParser.parse(this, r);
        r.close();
        return success;
    }
	@Override
	public final boolean handleTag(String tag, TagAttributes attrs) {
        TagHandler h = tagHandlers.get(tag.toLowerCase());
        if (h != null)
            h.start(this, attrs);
		return false;
	}
	@Override
	public final boolean isRawTag(String s) {
        TagHandler h = tagHandlers.get(s.toLowerCase());
        if (h != null)
            h.end(this);
		return false;
	}
	@Override
	public final List<String> getTagNames() {
		return Collections.emptyList();
	}
	@Override
	public final boolean keepsWhitespace() {
		return true;
	}
	@Override
	public final void onText(char[] chars, int offset, int length) {
        if (trimLeading) {
            // skip leading whitespace, full-width spaces and byte order marks
            int j;
            for (j=0; j<length; j++)
            {
                switch (chars[offset + j])
                {
                case '\b':
                case '\f':
                case '\n':
                case '\r':
                case ' ':
                case '\u000b':
                case '\t':
                case '\ufeff':
                case '\ufffe':
                case '\u3000':
                    continue;
                default:
                    break;
                }
                break;
            }
            offset += j;
            length -= j;
        }
        if (length <= 0)
            return;
        if (needBody && !inText) {
            inText = true;
        }
        if (inText)
            textBuffer.append(chars, offset, length);
	}

	@Override
	public final boolean isInline() {
		return true;
	}
    public final List<ResourceTask> getParagraphs() {
        if (!paragraphs.isEmpty())
            paragraphs.get(paragraphs.size() - 1).state = 1;
        return paragraphs;
    }
    public final String getText() {
        if (!paragraphs.isEmpty())
        {
            StringBuilder str = new StringBuilder(1000);
            for (ResourceTask r : paragraphs)
            {
            	str.append(r.name).append("\n");
            }
            str.deleteCharAt(str.length() - 1);
            return str.toString();
        } else
        {
            return "";
        }
    }
}
