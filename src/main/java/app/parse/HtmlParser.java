/*
 * Runs an XmlParser that feeds tokens to the handler. It returns true when parsing finishes, and
 * false when parsing throws an IOException (stream) or any Exception (reader). The parser is
 * released either way.
 */
package app.parse;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public abstract class HtmlParser {

	public static boolean parse(TokenHandler h, InputStream in) {
		XmlParser p = null;
		try {
			p = new XmlParser(h, in);
			p.parse();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (p != null) p.release();
		}
	}

	public static boolean parse(TokenHandler h, Reader in) {
		XmlParser p = null;
		try {
			p = new XmlParser(h, in);
			p.parse();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (p != null) p.release();
		}
	}

}
