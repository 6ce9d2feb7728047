package com.fenneLin.download;

/**
 * A highlight remark on a book: the marked range (begin/end position and offset), the page it was
 * made on, the marked text, the reader's note and its colour. One row of the BookRemarks table
 * (see Config.AddBookRemark and Config.GetBookRemarksData).
 */
public class BookRemark {
	public long id;
	public long bookId;
	public int beginPos;
	public int beginOffset;
	public int endPos;
	public int endOffset;
	public String createTime;
	public String updateTime;
	public double percent;
	public String content;
	public String comment;
	public String chapter;
	public int color;
	public long layoutParam;
	public int pageBeginPos;
	public int pageBeginOffset;
}
