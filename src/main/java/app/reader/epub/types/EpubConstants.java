package app.reader.epub.types;

/**
 * Kinds of files in an EPUB, as BookChapter.getType tells them from the file's extension.
 */
public final class EpubConstants {

	/** The package document (.opf): metadata, manifest, spine, guide. */
	public static final int OPF_TYPE = 1;
	/** The navigation control file (.ncx): the table of contents. */
	public static final int NCX_TYPE = 2;
	/** A content document (.html, .htm, .xhtml). */
	public static final int HTML_TYPE = 3;

	private EpubConstants() {
	}
}
