package app.reader.epub.model;

import app.reader.epub.types.EpubConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * One file of an EPUB (or one target inside it, "ch1.html#s2"): where its zip entry starts, its
 * href, and where it stands in the spine and the table of contents.
 */
public class BookChapter {

	/** Offset of the file's zip entry in the book (ZipEntry.getPath); targets share their file's. */
	private final long pos;
	private final String href;
	private String encoding;

	public String title;
	public String parentTitle;
	/** In the table of contents: an entry that has entries under it. */
	public boolean isParent;
	/** Depth in the table of contents, 0 at the top. */
	public int level;
	/** Positions of this file in the spine (reading order). */
	public final List<Integer> spineIds = new ArrayList<Integer>();
	/** Positions of this entry in the table of contents. */
	public final List<Integer> tocIds = new ArrayList<Integer>();

	public BookChapter(long pos, String href) {
		this.pos = pos;
		this.href = href;
	}

	/**
	 * The zip entry position of the file, the key of the resource: chapters of one file give the
	 * same value.
	 */
	public long getPath() {
		return pos;
	}

	public String getHref() {
		return href;
	}

	/** OPF, NCX or HTML type from the href's extension; 0 for anything else. */
	public int getType() {
		String name = href;
		int hash = name.indexOf('#');
		if (hash != -1) {
			name = name.substring(0, hash);
		}
		int dot = name.lastIndexOf('.');
		String ext = dot == -1 ? "" : name.substring(dot + 1).toLowerCase();
		if (ext.equals("opf")) {
			return EpubConstants.OPF_TYPE;
		} else if (ext.equals("ncx")) {
			return EpubConstants.NCX_TYPE;
		} else if (ext.equals("html") || ext.equals("htm") || ext.equals("xhtml")) {
			return EpubConstants.HTML_TYPE;
		}
		return 0;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
