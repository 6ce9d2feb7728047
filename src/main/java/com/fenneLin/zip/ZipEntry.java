package com.fenneLin.zip;

/**
 * One entry of a zip archive. Read through ZipEntryStream it also knows where its local header
 * starts in the archive (getPath) and where the next header follows (getNextOffset); written
 * through ZipOutput it is an ordinary zip entry.
 */
public class ZipEntry extends java.util.zip.ZipEntry {

	/** Offset of the entry's local header, -1 for an entry made for writing. */
	long offset = -1;
	/** Offset of the first byte of the entry's data. */
	long dataOffset = -1;
	/** Offset just past the entry's data (and data descriptor), -1 while not yet known. */
	long nextOffset = -1;
	/** General purpose flags of the local header. */
	int flags;

	public ZipEntry(String name) {
		super(name);
	}

	/**
	 * The entry's position in the archive: the offset of its local header. ZipEntryStream.select
	 * takes this value to open the entry again.
	 */
	public long getPath() {
		return offset;
	}

	/**
	 * Offset of the header that follows this entry; ZipEntryStream.nextEntry takes it to walk the
	 * archive.
	 */
	public long getNextOffset() {
		return nextOffset;
	}

	/**
	 * Readies a new entry for ZipOutput: compressed with deflate (the stream computes compressed
	 * size and CRC), stamped with the current time when it has none.
	 */
	public void prepareForWrite() {
		setMethod(DEFLATED);
		if (getTime() == -1) {
			setTime(System.currentTimeMillis());
		}
	}
}
