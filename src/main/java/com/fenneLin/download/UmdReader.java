/*
 * Parses a UMD book file and serves its content one data block at a time. open() resets state,
 * opens the file and runs readHeader(true), which walks '#' tags through parseTag and '$' blocks
 * through parseBlock to collect titles, counts, the cover image and the table of contents.
 * readPage() and getPage() then move through '$' blocks, inflating text or decoding images.
 * Meanwhile chapterOffsets remembers each block's file offset and pageTable holds the window of
 * block numbers read so far. All reads share one 256-byte buffer and one file position, so each
 * call leaves the reader positioned for the next.
 */
package com.fenneLin.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;

public final class UmdReader {

	private static UmdReader instance;// 解析UMD的类
	private static final String[] IMAGE_EXTENSIONS = { ".bmp", ".jpg", ".gif",
			".png" };

	private long fileSize;
	private String filePath, coverPath; // filePath:文件路径
	public int type = 0;// 文件类型，1:文本 2:图片
	public Bitmap image = null;

	char tagType;
	long textStart, chapterStart, wordCount;
	/**
	 * currentChapter is the 1-based number of the last block read and currentPage the number of
	 * the first block in the window; the saved and backup pairs hold the two states that swapState
	 * trades.
	 */
	int chapterCount, backupChapter, currentChapter, backupPage, currentPage,
			savedChapter, savedPage;
	/**
	 * chapterOffsets holds the '$' offset of block k at index k-1 and grows as blocks are read;
	 * savedBlockIndex and savedPageTable hold the other window while swapState has swapped.
	 */
	private IntStack chapterOffsets, pageTable, savedBlockIndex, savedPageTable;

	long contentOffset, tocPosition;

	/**
	 * One int per chapter from block 0x83; halving each value gives the "pos" stored in tocEntries
	 * and compared by the find methods.
	 */
	IntStack pageOffsets;

	private FileInputStream inputStream;
	private FileChannel fileChannel;
	// 判断从当前位置起的length字节是否都在文件范围内
	private boolean isWithinFile(long length) {
		// Negative lengths are rejected here, such as a block length field below 9 once 9 is taken
		// off; otherwise length is compared with the bytes between the channel position and the
		// file end.
		if (length < 0) {
			return false;
		}
		try {
			return length <= fileChannel.size() - fileChannel.position();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Moves the channel position by count, negative to step back; the stream shares this channel's
	 * position, so its next read starts there. Returns the new position, or -1 if the current one
	 * could not be read.
	 */
	private long skipBytes(long count) {
		long r = -1L;
		try {
			r = fileChannel.position();
			r = fileChannel.position(r + count).position();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return r;

	}

	UmdReader() {

	}

	/**
	 * Lazily creates the single shared reader; after release() drops it, the next call builds a
	 * fresh one.
	 */
	public static UmdReader getInstance() {
		if (instance == null) {
			instance = new UmdReader();
		}
		return instance;
	}

	/**
	 * One map per chapter with keys percent, name, pos and offset, filled from block 0x84.
	 */
	List<Map<String, Object>> tocEntries;
	private ByteBuffer buffer;
	private Vector<String> titles;


	// 解析头部各字段，存储书籍描述、章节偏移等信息
	private void parseTag(int id, short size) throws IOException {
		// size is the tag's payload length; read counts what the case consumed so the rest is
		// skipped and the stream reaches the next tag. Unknown ids consume nothing and skip the
		// whole payload.
		short read = 0;

		if (titles == null) {
			titles = new Vector<String>(7);
		}

		switch (id) {
		case 1:
			type = readUnsignedByte();// 读取1字节类型标识
			tagType = readChar();// 读取2字节类型
			read = size;
			break;
		case 2:
			// Cases 2 to 8 each decode their payload as UTF-16LE into titles in the order met, so
			// the indexes fillBookInfo uses depend on which of these tags the file has. The
			// payload fits the 256-byte buffer because size comes from one length byte.
			byte[] title = buffer.array();
			inputStream.read(title, 0, size);
			String strTitle = new String(title, 0, size, "UTF-16LE");
			titles.add(strTitle);
			read = size;
			break;
		case 3:
			title = buffer.array();
			inputStream.read(title, 0, size);
			strTitle = new String(title, 0, size, "UTF-16LE");
			titles.add(strTitle);
			read = size;
			break;
		case 4:
			title = buffer.array();
			inputStream.read(title, 0, size);
			strTitle = new String(title, 0, size, "UTF-16LE");
			titles.add(strTitle);
			read = size;
			break;
		case 5:
			title = buffer.array();
			inputStream.read(title, 0, size);
			strTitle = new String(title, 0, size, "UTF-16LE");
			titles.add(strTitle);
			read = size;
			break;
		case 6:
			title = buffer.array();
			inputStream.read(title, 0, size);
			strTitle = new String(title, 0, size, "UTF-16LE");
			titles.add(strTitle);
			read = size;
			break;
		case 7:
			title = buffer.array();
			inputStream.read(title, 0, size);
			strTitle = new String(title, 0, size, "UTF-16LE");
			titles.add(strTitle);
			read = size;
			break;
		case 8:
			title = buffer.array();
			inputStream.read(title, 0, size);
			strTitle = new String(title, 0, size, "UTF-16LE");
			titles.add(strTitle);
			read = size;
			break;
		case 10:
			textStart = readUnsignedInt();
			read = 4;
			break;
		case 11:
			wordCount = readUnsignedInt();
			read = 4;
			break;
		case 0x81:
		case 0x82:
		case 0x83:
		case 0x84:
			// All four ids store the same field, so chapterStart holds the value from the last of
			// these tags; parseBlock and readPage compare block start values against it.
			chapterStart = readUnsignedInt();
			read = 4;
			break;
		default:
			break;
		}
		if (read < size) {
			skipBytes(size - read);
		}
	}
	// 遇到数据块($)时调用
	// blockStart -> 数据块的标识值
	// length -> 数据内容长度
	// 根据标签不同存储不同类型的数据
	private boolean parseBlock(short identifier, long blockStart, long length) {

		// identifier is the id of the '#' tag just before this block, and length excludes the
		// 9-byte block header; the method returns true in every case.
		switch (identifier) {
		case 0x81:
		{
			skipBytes(length);
			break;
		}
		case 0x82: {
			int type=0;
			// type indexes IMAGE_EXTENSIONS: 0 keeps ".bmp", 1 gives ".jpg", 2 ".gif" and 3
			// ".png".
			char magic=peekChar();
			// 按小端读取的文件头两字节判断图片格式，默认为bmp
			if(magic==0xd8ff){
				type=1;
			}else if(magic==0x4947){
				type=2;
			}else if(magic==0x5089){
				type=3;
			}
			PathHelper ph=new PathHelper(filePath);
			// The cover name joins the book file's base name and extension with "_cover_", so
			// later opens of the same book find it through the exists() check and skip the block.
			coverPath=new StringBuilder(StorageDisplay.storagePath).append("/.fenneLinHD/bookcover/").append(ph.getBaseName())
					.append("_cover_").append(ph.getExtension()).append(IMAGE_EXTENSIONS[type]).toString();

			File fC=new File(coverPath);
			if(!fC.exists()){
				// blockEnd is taken before reading so that a failed write can still seek past the
				// block.
				long blockEnd = getFilePosition() + length;
				try {
					if (!isWithinFile(length)) {
						throw new IOException("invalid cover length");
					}
					new File(fC.getParent()).mkdirs();
						fC.createNewFile();
						byte[] buffer = new byte[(int) length];
						inputStream.read(buffer, 0, (int) length); // 读取封面数据
						FileOutputStream fos = new FileOutputStream(fC);
						fos.write(buffer);
						fos.flush();
						fos.close();
				} catch (Exception e) {
					coverPath = null;
					seekTo(blockEnd);
					e.printStackTrace();
				}
			}else{
				skipBytes(length);
				Logger.logWithCaller("umd book cover is existed");
			}
			break;
		}
		case 0x83: // 章节偏移
		{
			// Each chapter offset takes four bytes, e.g. a 40-byte block gives 10 chapters; a
			// length past the file end gives 0 and no list.
			chapterCount = isWithinFile(length) ? (int) (length / 4L) : 0;

			if (chapterCount > 0) {
				pageOffsets = new IntStack(chapterCount);
				for (int i = 0; i < chapterCount; i++) {
					pageOffsets.push(readInt());
				}
				// Names from block 0x84 are kept only if this block came first and created
				// pageOffsets and tocEntries.
				if (tocEntries == null) {
					tocEntries = new ArrayList<Map<String, Object>>(
							chapterCount);
				}
			}
			break;
		}
		case 0x84: // 章节名称

		{

			// Only the block whose start value matches the one recorded by tag 0x84 is read as
			// names; each name is one length byte followed by that many UTF-16LE bytes.
			if (!(chapterStart != blockStart)) {
				for (int i = 0; i < length;) {
					short nameLength = readUnsignedByte();
					i++;
					// Once every chapter offset has a name, or no offsets exist, the rest of the
					// block is skipped.
					if (pageOffsets == null || tocEntries == null
							|| tocEntries.size() >= pageOffsets.size()) {
						skipBytes(length - i);
						break;
					}
					try {
						byte[] block = buffer.array();
						inputStream.read(block, 0, nameLength);
						String name = new String(block, 0, nameLength,
								"UTF-16LE");
						Map<String, Object> m = new HashMap<String, Object>();
						m.put("percent", "0");
						m.put("name", name);
						// Entries pair with offsets by list position, and pos is the matching
						// offset halved.
						m.put("pos", pageOffsets.get(tocEntries.size()) / 2);
						m.put("offset", 0);
						tocEntries.add(m);
					} catch (IOException e) {
						e.printStackTrace();
					}
					i += nameLength;

				}

				// tocPosition marks the end of the names, where readHeader leaves the stream after
				// the header pass.
				tocPosition = getFilePosition();
			} else {
				skipBytes(length);
			}
			break;
		}
		default: {
			skipBytes(length);
		}
		}

		return true;
	}

	private long seekTo(long offset) {

		long r = -1L;
		try {
			r = fileChannel.position(offset).position();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return r;

	}

	/**
	 * Frees the shared instance's list, bitmap and stream, then drops the instance; it reads
	 * instance directly, so getInstance must have run first.
	 */
	public static void release() {
		if (instance.tocEntries != null) {
			instance.tocEntries.clear();
			instance.tocEntries = null;
		}
		if (instance.image != null) {
			instance.image.recycle();
			instance.image = null;
		}

		try {
			if (instance.inputStream != null) {
				instance.inputStream.close();
				instance.inputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		instance = null;
	}

	// 解析头部，依次读取每个标识、长度、数据，并转入parseBlock()
	private int readHeader(boolean isHeader) {

		// With isHeader true, checks the four-byte magic value, parses every tag and hands each
		// '$' block to parseBlock under the id of the tag before it. With false, it only steps
		// over '#' tags and stops with the stream on the next '$', which is how readPage and
		// countRemainingPages pass tags between blocks. Returns 0, -1 for a wrong magic value, -2
		// when tag 1 sets type 3, or -100 when a tag read fails.
		if (isHeader) {
			int strMagic = readInt();
			if (strMagic != -560292983) {
				Logger.logWithCaller("This is not a UMD format file");
				return -1;
			}

			byte identifier = readByte();
			if (identifier == 35) {
				char id = readChar();
				readUnsignedByte(); // 跳过1字节

				short bits = readUnsignedByte();
				// The length byte counts the whole tag ('#', two id bytes, the skipped byte and
				// itself), so 5 is taken off to leave the payload; e.g. a length of 13 leaves 8
				// bytes.
				short remaining = (short) (bits - 5);
				try {
					parseTag(id, remaining);
				} catch (IOException e) {
					e.printStackTrace();
					return -100;
				}
				if (this.type == 3) {
					return -2;
				}
			}
		}

		byte currentIdentifier = readByte();

		while (currentIdentifier == 35) { // 0x23->“#”字符

			short blockId = readShort();

			readUnsignedByte(); // 跳过1字节

			short remaining = (short) (readUnsignedByte() - 5);
			try {
				parseTag(blockId, remaining);
			} catch (IOException e) {
				e.printStackTrace();
				return -100;
			}
			// In skip mode, tag 0x81 ends the walk right after its payload.
			if (blockId == (short) 0x81 && !isHeader) {
				break;
			} else {

				// Tag 0xc ends the tag list, and the stream returns to the position recorded after
				// the chapter names.
				if (blockId != (short) 0xc) {
					currentIdentifier = readByte();

					while (currentIdentifier == 36) { // 0x24->“$”字符

						if (isHeader) {
							long blockStart = readUnsignedInt();
							// The block header is '$', a four-byte start value and a four-byte
							// length that counts these 9 bytes, so 9 is taken off.
							long length = readUnsignedInt() - 9L;
							parseBlock(blockId, blockStart, length);
						} else {
							// Steps back over the '$' so the caller reads it again.
							skipBytes(-1L);
							break;
						}

						currentIdentifier = readByte();
					}
				} else {
					seekTo(tocPosition);
					break;
				}

			}

		}

		// Leaving the stream at tocPosition means the first readPage(true), with no offsets
		// recorded, starts reading blocks from there.
		if (isHeader && tocPosition != getFilePosition()) {
			seekTo(tocPosition);
		}

		return 0;
	}

	/**
	 * The read helpers fill the shared buffer from the stream and so advance the position the
	 * channel reports. On IOException they return -1 or 0 instead of throwing, so a failed
	 * readByte looks like a 0xFF byte.
	 */
	private byte readByte() {
		byte val = -1;
		try {
			buffer.clear();
			this.inputStream.read(buffer.array(), 0, 1);
			buffer.limit(1);
			val = buffer.get();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return val;
	}

	private short readShort() {

		short val = -1;
		try {
			buffer.clear();
			this.inputStream.read(buffer.array(), 0, 2);
			buffer.limit(2);
			val = buffer.getShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return val;
	}

	private int readInt() {
		int val = -1;
		try {
			buffer.clear();
			this.inputStream.read(buffer.array(), 0, 4);
			buffer.limit(4);
			val = buffer.getInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return val;
	}

	private long readUnsignedInt() {
		long val = -1;
		try {
			buffer.clear();
			this.inputStream.read(buffer.array(), 0, 4);
			buffer.limit(4);
			// Masking widens the signed int so values above 2^31 stay positive, e.g. -1 becomes
			// 4294967295.
			val = 0xFFFFFFFFl & buffer.getInt();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return val;
	}

	// 读取2字节后回退，不移动文件位置
	private char peekChar() {
		char val = 0;
		try {
			buffer.clear();
			this.inputStream.read(buffer.array(), 0, 2);
			skipBytes(-2);
			buffer.limit(2);
			val = buffer.getChar();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return val;
	}

	private char readChar() {
		char val = 0;
		try {
			buffer.clear();
			this.inputStream.read(buffer.array(), 0, 2);
			buffer.limit(2);
			val = buffer.getChar();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return val;
	}

	private short readUnsignedByte() {
		short val = -1;
		try {
			buffer.clear();
			inputStream.read(buffer.array(), 0, 1);
			buffer.limit(1);
			val = (short) (0x000000FF & buffer.get());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return val;
	}

	private long getFilePosition() {

		long r = -1L;
		try {
			r = fileChannel.position();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return r;
	}

	// 偏移不在目录中返回-1，url过短返回-2，否则返回0
	public final int validatePage(int pos, String url) {
		int n = tocEntries.size();
		for (int i = 0; i < n; i++) {
			if (pos == (Integer) tocEntries.get(i).get("pos")) {
				if (url == null || url.length() < 3) {
					return -2;
				}
				return 0;
			}
		}
		return -1;
	}

	// 打开UMD文件并解析UMD文件
	public final int open(String filePath) {

		// Counters and lists from the previous book are reset first, while the buffer and
		// IntStacks are kept and only cleared. Returns readHeader's code, or -1 when the file
		// cannot be opened.
		contentOffset = 0;
		tagType = '\0';
		textStart = 0;
		chapterStart = 0;
		wordCount = 0;
		chapterCount = 0;
		currentPage = currentChapter = 0;
		pageOffsets = null;

		if (this.titles != null) {
			this.titles.clear();
		}

		if (this.tocEntries != null) {
			this.tocEntries.clear();
		}
		
		if (pageTable != null) {
			pageTable.clear();
		}
		
		if (savedBlockIndex != null) {
			savedBlockIndex.clear();
		}
		
		if (chapterOffsets != null) {
			chapterOffsets.clear();
		}

		try {
			if (this.inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.filePath = filePath;

		try {
			inputStream = new FileInputStream(this.filePath);
			fileChannel = inputStream.getChannel();
			fileSize = (int) fileChannel.size();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}

		if (pageTable == null) {
			pageTable = new IntStack();
		}

		if (savedBlockIndex == null) {
			savedBlockIndex = new IntStack();
		}

		if (chapterOffsets == null) {
			chapterOffsets = new IntStack();
		}

		if (buffer == null) {
			buffer = ByteBuffer.allocate(256);
			// All multi-byte reads decode with the byte order set here.
			buffer.order(null);
		}

		return readHeader(true);
	}

	// 返回根据索引在页列表中查找到的保存的块索引（16K块个数）对应的实际位移
	public final long getBlockOffset(int index) {
		// Block numbers are 1-based and each one spans 4*4096 = 16384 bytes, e.g. page 3 gives
		// 32768.
		int page = pageTable.get(index);
		long offset = 0;
		offset = (page - 1) * 4 * 4096;
		return offset;
	}

	// 根据页码向前或向后翻页，根据当前页码与所给页码比较进行选择
	public final String getPage(int pageOffset, boolean next) {

		// A pageOffset already inside the window from currentPage to currentChapter either
		// restarts the window at that block (next) or returns its distance from currentPage as
		// text. Restarting sets currentPage to pageOffset + 1, so readPage(false) steps back and
		// reads block pageOffset.
		if (pageOffset <= this.currentChapter && pageOffset >= currentPage) {
			if (next) {
				pageTable.clear();

				currentPage = pageOffset + 1;

				return readPage(false);
			} else {
				int newOffset = pageOffset - currentPage;

				return String.valueOf(newOffset);
			}
		} else if (pageOffset > chapterOffsets.size()) {

			// Past the known offsets, the walk resumes at the last recorded offset and skips whole
			// blocks, recording each new start, until readPage(true) reads block pageOffset; e.g.
			// with 5 known offsets and pageOffset 8, it skips blocks 5 to 7 and reads block 8.
			currentChapter = chapterOffsets.size() - 1;
			if (currentChapter >= 0) {
				seekTo(chapterOffsets.get(currentChapter));
			} else {
				currentChapter = 0;
			}
			for (int i = currentChapter; i < pageOffset - 1; i++) {
				byte currentIdentifier = readByte();
				if (currentIdentifier == 35) {
					skipBytes(-1L);
					if (readHeader(false) == 0) {
						currentIdentifier = readByte();
					}
				}
				if (currentIdentifier != 36) {
					return null;
				}
				long blockStart = getFilePosition() - 1;

				currentChapter++;
				if (currentChapter > chapterOffsets.size()) {
					chapterOffsets.push((int) blockStart);
				}

				readUnsignedInt();
				long blockLength = readUnsignedInt() - 9;

				skipBytes(blockLength);

			}

			pageTable.clear();

			return readPage(true);

		} else {
			// The block's offset is already known, so the window restarts with it just as in the
			// first branch.
			pageTable.clear();

			currentPage = pageOffset + 1;

			return readPage(false);
		}
	}

	// 翻页函数
	public final String readPage(boolean isNext) {
		// Forward reads block currentChapter + 1, seeking to its recorded offset when known and
		// otherwise using the current position; backward reads block currentPage - 1. Returns the
		// text, "true" for an image, or null on a tag error, a byte other than '$', the block
		// chapterStart points at, or a length past the file end.
		String page = null;
		long blockStart = 0;
		long offset = 0;
		long blockLength = 0;

		if (isNext) {

			if (currentChapter < chapterOffsets.size()) {
				this.seekTo(chapterOffsets.get(currentChapter));
			}

			byte currentIdentifier = readByte();

			// Tags between blocks are skipped with readHeader(false), which leaves the '$' to be
			// read again.
			if (currentIdentifier == 35) {
				skipBytes(-1L);
				if (readHeader(false) != 0)
					return null;
				currentIdentifier = readByte();
			}

			if (currentIdentifier != 36)
				return null;
			offset = getFilePosition() - 1;


		} else if (currentPage <= 1) {
			return null;
		} else {
			// Block k starts at chapterOffsets[k - 1], so block currentPage - 1 is at index
			// currentPage - 2; e.g. currentPage 3 seeks index 1, the start of block 2.
			this.seekTo(chapterOffsets.get(currentPage - 2));
			byte currentIdentifier = readByte();

			if (currentIdentifier == 35) {
				skipBytes(-1L);
				if (readHeader(false) != 0)
					return null;
				currentIdentifier = readByte();
			}

			if (currentIdentifier != 36)
				return null;


		}

		blockStart = readUnsignedInt();
		blockLength = readUnsignedInt() - 9L;

		// The block whose start value equals chapterStart is the one the 0x81 to 0x84 tags pointed
		// at, and it is not returned as a page.
		if (chapterStart == blockStart) {
			return null;
		}



		if (type == 1) { // 文本内容
			long length = blockLength;
			if (!isWithinFile(length)) {
				return null;
			}
			byte[] buff = new byte[(int) length];
			try {
				inputStream.read(buff, 0, (int) length);

				byte[] result = ZipUtil.inflate(buff);

				int i = 0;
				int len = result.length;
				// 将段落分隔符0x2029替换为换行，遇到0结束
				for (i = 0; i + 1 < len; i += 2) {
					// Low byte first: bytes 0x29 0x20 give 0x2029 and are rewritten to 0x0A 0x00,
					// a newline. i stops at the first 0 character, so nothing after it is decoded.
					int character = (result[i + 1] << 8 | result[i] & 0xFF);
					if (character == 0x2029) {
						result[i + 1] = 0;
						result[i] = 10;
					} else if (character == 0) {
						break;
					}
				}
				page = EncodingUtils.getString(result, 0, i, "UTF-16LE");
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

		} else if (type == 2) { // 图片内容
			long length = blockLength;
			if (!isWithinFile(length)) {
				return null;
			}
			byte[] buff = new byte[(int) length];

			try {
				inputStream.read(buff, 0, (int) length);
				image = BitmapFactory.decodeByteArray(buff, 0, (int) length);

				// The bitmap itself stays in the image field for the caller.
				page = String.valueOf(true);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			finally{
				System.gc();
			}
		}

		// Forward, the block just read becomes number currentChapter and is appended to the
		// window; backward, it becomes currentPage and is prepended. Image books skip pageTable
		// and keep both counters equal.
		if (isNext) {
			currentChapter++;

			if (type == 1) {
				pageTable.push(currentChapter);
				currentPage = pageTable.get(0);
			} else {
				currentPage = currentChapter;
			}

			if (currentChapter > chapterOffsets.size()) {
				chapterOffsets.push((int) offset);
			}

			// The block's end, offset + blockLength + 9, is recorded as the next block's start;
			// e.g. a '$' at 1000 with blockLength 500 gives 1509.
			if (currentChapter + 1 > chapterOffsets.size()) {
				chapterOffsets.push((int) (offset + blockLength + 9));
			}
		} else {
			currentPage--;

			if (type == 1) {
				pageTable.addFirst(currentPage);

				currentChapter = pageTable.peek();
			} else {
				currentChapter = currentPage;
			}
		}

		return page;
	}

	// 根据内容偏移position找到对应的章节索引，写回position[0]并返回对应的目录项
	public final Map<String, Object> findTocEntry(int[] position) {
		// Scans pageOffsets for the first chapter whose halved offset exceeds position[0] and
		// takes the one before it. E.g. with pos values 0, 100 and 250, position 120 gives index
		// 1, and a position past the last gives chapterCount - 1.
		if (chapterCount <= 0 || tocEntries == null) {
			return null;
		}

		int index = -1;

		int i;
		for (i = 0; i < chapterCount; i++) {
			int pos = (Integer) pageOffsets.get(i) / 2;
			if (position[0] < pos) {
				index = i - 1;
				break;
			}
		}
		if (index == -1) {
			index = i - 1;
		}

		position[0] = index;

		return tocEntries.get(position[0]);

	}

	public final void fillBookInfo(BookMeta.MBookSimpleInfo info) {
		// Author and category come from the second and sixth title tags. wordCount is halved, so
		// 50000 gives 25000 and then "2.50万", while counts below 10000 are written as plain
		// digits.
		int i = this.titles.size();
		info.author = (i > 1 ? this.titles.get(1) : "");
		info.category = (i > 5 ? this.titles.get(5) : "");
		long count = this.wordCount / 2L;
		info.status = "完本";
		info.chapterCount = this.tocEntries != null ? this.tocEntries.size() : 0;
		info.coverPath = this.coverPath;
		if (count < 10000L) {
			info.wordCount = String.valueOf(count);
			return;
		}
		info.wordCount = String.format("%.2f万", count / 10000.0F);

	}

	// 根据内容偏移position找到对应的保存在章节偏移地址列表中的索引
	public final int findChapterIndex(int position) {
		// Same scan as findTocEntry, but without reading the list; a position before the first
		// chapter gives -1, the same value as the no-chapters case.
		if (chapterCount <= 0 || tocEntries == null) {
			return -1;
		}

		int index = -1;

		int i;
		for (i = 0; i < chapterCount; i++) {
			int pos = (Integer) pageOffsets.get(i) / 2;
			if (position < pos) {
				index = i - 1;
				break;
			}
		}
		if (index == -1) {
			index = i - 1;
		}

		return index;

	}

	// 返回目录列表，position不为空时写回对应的章节索引
	public final List<Map<String, Object>> findTocEntries(int[] position) {
		if (chapterCount <= 0 || tocEntries == null) {
			return null;
		}

		int index = -1;

		int i;
		// With a null position the loop never breaks, and only the full list is returned.
		for (i = 0; i < chapterCount; i++) {
			int toc = pageOffsets.get(i) / 2;
			if (position != null && position[0] < toc) {
				index = i - 1;
				break;
			}
		}

		if (position != null) {
			if (index == -1) {
				index = i - 1;
			}
			position[0] = index;

		}

		return tocEntries;

	}

	/**
	 * True while the backup reading state is loaded into currentChapter, currentPage and
	 * pageTable.
	 */
	private boolean swapped = false;

	public final void swapState(boolean restore) {
		// restore true parks the live state in the saved fields and loads the backup; false stores
		// the live state as the backup and brings the parked one back. The flag makes a repeated
		// call in the same direction do nothing.
		if (restore) {
			if (!swapped) {
				savedChapter = currentChapter;
				savedPage = currentPage;
				savedPageTable = pageTable;

				currentChapter = backupChapter;
				currentPage = backupPage;
				pageTable = savedBlockIndex;

				swapped = true;
			}
		} else if (swapped) {
			backupChapter = currentChapter;
			backupPage = currentPage;
			savedBlockIndex = pageTable;

			currentChapter = savedChapter;
			currentPage = savedPage;
			pageTable = savedPageTable;

			swapped = false;
		}
	}

	public final String getCoverPath() {
		return coverPath;
	}

	public final IntStack getPageTable() {
		return pageTable;
	}

	/**
	 * Same 16384-byte arithmetic as getBlockOffset, applied to the first and last block numbers in
	 * the window.
	 */
	public final int getFirstBlockOffset() {
		return (pageTable.get(0) - 1) * 4 * 4096;
	}

	public final int getLastBlockOffset() {
		return (pageTable.peek() - 1) * 4 * 4096;
	}

	public final long getWordCount() {
		return wordCount;
	}

	// 返回当前位置到文件末尾剩余的数据块数量
	public final int countRemainingPages() {
		int count = 0;
		// The starting position is restored at the end, so counting does not move the reader.
		long savedOffset = getFilePosition();


		for (;;) {
			byte currentIdentifier = readByte();

			if (currentIdentifier == 35) {
				skipBytes(-1L);
				if (readHeader(false) != 0)
					break;
				currentIdentifier = readByte();
			}

			if (currentIdentifier != 36)
				break;

			// The block after tag 0x81 (the block index) is no page, as in readPage; past it the
			// end tag 0xc would lead back to the first page.
			if (readUnsignedInt() == chapterStart)
				break;
			count++;

			long blockLength = readUnsignedInt() - 9;

			skipBytes(blockLength);
		}

		seekTo(savedOffset);

		return count;
	}

	// 将页码列表存储的块页索引的第一条删去，把当前页刷新为该索引第一位
	public final void goToFirstPage() {
		pageTable.removeAt(0);
		currentPage = pageTable.get(0);
	}

	// 将页码列表存储的块页索引的最后一条删去，把当前章节刷新为该索引最后一位
	public final void goToLastPage() {
		int size = pageTable.size();
		pageTable.removeAt(size - 1);
		currentChapter = pageTable.peek();
	}

	public final void resetPaging() {
		// Clears the backup that swapState(true) loads, so the next swap starts at block 0 with an
		// empty window.
		backupChapter = backupPage = 0;
		savedBlockIndex.clear();
	}

	public final String getTitle() {
		// Returns the first string tag parsed, or null if no tag has been parsed yet.
		return titles != null ? titles.get(0) : null;
	}

	public final long getFileSize() {
		return fileSize;
	}

}
