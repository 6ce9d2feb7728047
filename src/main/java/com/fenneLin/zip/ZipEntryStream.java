package com.fenneLin.zip;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

/**
 * Reads a zip archive by its local headers. While an entry is open the stream reads that entry's
 * uncompressed data and ends (-1) at the end of the entry.
 * <p>
 * Two ways to use it: sequentially, with getNextEntry/readNextEntryInfo and closeEntry, on any
 * input stream; or by position, with nextEntry(offset) to walk the headers and select(offset) to
 * open an entry again. Going back to an earlier position needs a FileInputStream underneath.
 */
public class ZipEntryStream extends InputStream {

	private static final int LOCSIG = 0x04034b50;
	private static final int EXTSIG = 0x08074b50;
	private static final int LOCHDR = 30;
	private static final int FLAG_DESCRIPTOR = 8;
	private static final int FLAG_UTF8 = 0x800;

	private final InputStream in;
	private final byte[] buf = new byte[8192];
	private int bufPos;
	private int bufLen;
	/** Offset in the archive of buf[0]. */
	private long bufStart;

	private final Inflater inflater = new Inflater(true);
	private final CRC32 crc = new CRC32();
	private final byte[] header = new byte[LOCHDR];

	/** The open entry, or null. */
	private ZipEntry entry;
	/** Compressed bytes of the open entry not yet taken from the archive, -1 when unknown. */
	private long remaining;
	private boolean entryEof;
	/** Where getNextEntry reads the next local header. */
	private long nextHeader;

	public ZipEntryStream(InputStream in) {
		this.in = in;
	}

	// ---- sequential use ----

	/**
	 * Closes the open entry and opens the one after it; null at the end of the entries.
	 */
	public ZipEntry getNextEntry() throws IOException {
		closeEntry();
		ZipEntry e = readHeader(nextHeader);
		if (e == null) {
			return null;
		}
		open(e);
		return e;
	}

	/**
	 * Moves to the next entry for its name, size, time and kind; its data is skipped by the next
	 * call.
	 */
	public ZipEntry readNextEntryInfo() throws IOException {
		return getNextEntry();
	}

	/**
	 * Ends reading the open entry. The rest of its data is skipped, so getNextEntry continues
	 * behind it.
	 */
	public void closeEntry() throws IOException {
		if (entry == null) {
			return;
		}
		if (!entryEof) {
			if (entry.nextOffset >= 0) {
				nextHeader = entry.nextOffset;
			} else {
				drain();
			}
		}
		entry = null;
	}

	// ---- use by position ----

	/**
	 * Reads the entry whose local header starts at offset, without opening it; null when no entry
	 * starts there (the central directory or the end of the archive). Its getNextOffset gives the
	 * next header.
	 */
	public ZipEntry nextEntry(long offset) throws IOException {
		entry = null;
		ZipEntry e = readHeader(offset);
		if (e != null && e.nextOffset < 0) {
			// the data's end is only known after reading it (data descriptor follows)
			open(e);
			drain();
			entry = null;
		}
		return e;
	}

	/**
	 * Opens the entry whose local header starts at offset (ZipEntry.getPath) for reading.
	 */
	public void select(long offset) throws IOException {
		entry = null;
		ZipEntry e = readHeader(offset);
		if (e == null) {
			throw new ZipException("no zip entry at offset " + offset);
		}
		open(e);
	}

	public ZipEntry currentEntry() {
		return entry;
	}

	// ---- reading ----

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (entry == null || entryEof) {
			return -1;
		}
		if (len == 0) {
			return 0;
		}
		int n;
		if (entry.getMethod() == ZipEntry.STORED) {
			if (remaining <= 0) {
				finishEntry();
				return -1;
			}
			n = readRaw(b, off, (int) Math.min(len, remaining));
			if (n < 0) {
				throw new EOFException("unexpected end of zip entry " + entry.getName());
			}
			remaining -= n;
		} else {
			try {
				while ((n = inflater.inflate(b, off, len)) == 0) {
					if (inflater.finished()) {
						finishEntry();
						return -1;
					}
					if (inflater.needsDictionary()) {
						throw new ZipException("zip entry needs a dictionary: " + entry.getName());
					}
					if (inflater.needsInput()) {
						feedInflater();
					}
				}
			} catch (DataFormatException ex) {
				throw new ZipException(ex.getMessage() + " in zip entry " + entry.getName());
			}
		}
		crc.update(b, off, n);
		return n;
	}

	@Override
	public void close() throws IOException {
		entry = null;
		inflater.end();
		in.close();
	}

	// ---- internals ----

	private void open(ZipEntry e) throws IOException {
		int method = e.getMethod();
		boolean sizeKnown = (e.flags & FLAG_DESCRIPTOR) == 0 || e.getCompressedSize() > 0;
		if (method == ZipEntry.STORED && !sizeKnown) {
			throw new ZipException("stored zip entry without size: " + e.getName());
		}
		if (method != ZipEntry.STORED && method != ZipEntry.DEFLATED) {
			throw new ZipException("unsupported compression method " + method + ": " + e.getName());
		}
		entry = e;
		remaining = sizeKnown ? e.getCompressedSize() : -1;
		entryEof = false;
		inflater.reset();
		crc.reset();
		if (e.nextOffset >= 0) {
			nextHeader = e.nextOffset;
		}
	}

	/** Reads the open entry to its end. */
	private void drain() throws IOException {
		byte[] skip = new byte[4096];
		while (read(skip, 0, skip.length) >= 0) {
		}
	}

	/** The open entry's data has been read to its end: read its descriptor and check its CRC. */
	private void finishEntry() throws IOException {
		ZipEntry e = entry;
		if (e.getMethod() == ZipEntry.DEFLATED) {
			// the inflater may hold bytes that follow the compressed data: give them back
			int left = inflater.getRemaining();
			bufPos -= left;
			if (e.getCompressedSize() < 0 || (e.flags & FLAG_DESCRIPTOR) != 0) {
				e.setCompressedSize(inflater.getBytesRead());
				e.setSize(inflater.getBytesWritten());
			}
		}
		if ((e.flags & FLAG_DESCRIPTOR) != 0) {
			byte[] d = new byte[16];
			readFully(d, 0, 4);
			int at = 0;
			if (getInt(d, 0) == EXTSIG) {
				readFully(d, 4, 12);
				at = 4;
			} else {
				readFully(d, 4, 8);
			}
			e.setCrc(getInt(d, at) & 0xffffffffL);
			e.setCompressedSize(getInt(d, at + 4) & 0xffffffffL);
			e.setSize(getInt(d, at + 8) & 0xffffffffL);
		}
		if (e.getCrc() != -1 && e.getCrc() != crc.getValue()) {
			throw new ZipException("invalid CRC of zip entry " + e.getName());
		}
		e.nextOffset = position();
		nextHeader = e.nextOffset;
		entryEof = true;
	}

	private void feedInflater() throws IOException {
		if (remaining == 0 || (bufPos == bufLen && fill() <= 0)) {
			throw new EOFException("unexpected end of zip entry " + entry.getName());
		}
		int n = bufLen - bufPos;
		if (remaining > 0 && n > remaining) {
			n = (int) remaining;
		}
		inflater.setInput(buf, bufPos, n);
		bufPos += n;
		if (remaining > 0) {
			remaining -= n;
		}
	}

	/** Reads the local header at offset; null when none starts there. */
	private ZipEntry readHeader(long offset) throws IOException {
		seek(offset);
		int got = 0;
		while (got < LOCHDR) {
			int n = readRaw(header, got, LOCHDR - got);
			if (n < 0) {
				break;
			}
			got += n;
		}
		if (got < 4 || getInt(header, 0) != LOCSIG) {
			return null;
		}
		if (got < LOCHDR) {
			throw new EOFException("truncated zip header at offset " + offset);
		}
		int flags = getShort(header, 6);
		int method = getShort(header, 8);
		int dosTime = getInt(header, 10);
		long crcValue = getInt(header, 14) & 0xffffffffL;
		long csize = getInt(header, 18) & 0xffffffffL;
		long size = getInt(header, 22) & 0xffffffffL;
		int nameLen = getShort(header, 26);
		int extraLen = getShort(header, 28);
		byte[] nameBytes = new byte[nameLen];
		readFully(nameBytes, 0, nameLen);
		byte[] extra = new byte[extraLen];
		readFully(extra, 0, extraLen);

		ZipEntry e = new ZipEntry(decodeName(nameBytes, (flags & FLAG_UTF8) != 0));
		e.offset = offset;
		e.flags = flags;
		e.setMethod(method);
		long time = dosToJavaTime(dosTime);
		if (time != -1) {
			e.setTime(time);
		}
		if (csize == 0xffffffffL || size == 0xffffffffL) {
			// ZIP64: the sizes are in the extra field with id 1
			for (int i = 0; i + 4 <= extraLen;) {
				int id = getShort(extra, i);
				int len = getShort(extra, i + 2);
				if (id == 1 && len >= 16 && i + 20 <= extraLen) {
					size = getLong(extra, i + 4);
					csize = getLong(extra, i + 12);
					break;
				}
				i += 4 + len;
			}
		}
		if ((flags & FLAG_DESCRIPTOR) == 0) {
			e.setCrc(crcValue);
			e.setSize(size);
			e.setCompressedSize(csize);
		} else if (csize > 0) {
			e.setCompressedSize(csize);
		}
		e.dataOffset = position();
		if ((flags & FLAG_DESCRIPTOR) == 0) {
			e.nextOffset = e.dataOffset + csize;
		}
		return e;
	}

	private static String decodeName(byte[] b, boolean utf8) {
		if (utf8) {
			return new String(b, StandardCharsets.UTF_8);
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException ex) {
			// names without the UTF-8 flag that are not UTF-8: ZipOutput writes GBK
			return new String(b, Charset.forName("GBK"));
		}
	}

	private static long dosToJavaTime(int dtime) {
		try {
			LocalDateTime t = LocalDateTime.of(((dtime >> 25) & 0x7f) + 1980, (dtime >> 21) & 0x0f,
					(dtime >> 16) & 0x1f, (dtime >> 11) & 0x1f, (dtime >> 5) & 0x3f, (dtime << 1) & 0x3e);
			return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (RuntimeException ex) {
			return -1;
		}
	}

	private long position() {
		return bufStart + bufPos;
	}

	private int fill() throws IOException {
		bufStart += bufLen;
		bufPos = 0;
		bufLen = 0;
		int n = in.read(buf, 0, buf.length);
		if (n > 0) {
			bufLen = n;
		}
		return n;
	}

	private void seek(long offset) throws IOException {
		if (offset >= bufStart && offset <= bufStart + bufLen) {
			bufPos = (int) (offset - bufStart);
			return;
		}
		long streamPos = bufStart + bufLen;
		if (offset > streamPos) {
			long skip = offset - streamPos;
			while (skip > 0) {
				long n = in.skip(skip);
				if (n <= 0) {
					if (in.read() < 0) {
						break;
					}
					n = 1;
				}
				skip -= n;
			}
		} else if (in instanceof FileInputStream) {
			((FileInputStream) in).getChannel().position(offset);
		} else {
			throw new IOException("cannot go back to zip offset " + offset + " in this stream");
		}
		bufStart = offset;
		bufPos = 0;
		bufLen = 0;
	}

	private int readRaw(byte[] b, int off, int len) throws IOException {
		if (bufPos == bufLen && fill() <= 0) {
			return -1;
		}
		int n = Math.min(len, bufLen - bufPos);
		System.arraycopy(buf, bufPos, b, off, n);
		bufPos += n;
		return n;
	}

	private void readFully(byte[] b, int off, int len) throws IOException {
		while (len > 0) {
			int n = readRaw(b, off, len);
			if (n < 0) {
				throw new EOFException("unexpected end of zip archive");
			}
			off += n;
			len -= n;
		}
	}

	private static int getShort(byte[] b, int i) {
		return (b[i] & 0xff) | ((b[i + 1] & 0xff) << 8);
	}

	private static int getInt(byte[] b, int i) {
		return getShort(b, i) | (getShort(b, i + 2) << 16);
	}

	private static long getLong(byte[] b, int i) {
		return (getInt(b, i) & 0xffffffffL) | ((long) getInt(b, i + 4) << 32);
	}
}
