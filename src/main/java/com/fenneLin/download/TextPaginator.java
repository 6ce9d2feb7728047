/*
 * Opens a plain-text book, works out its character encoding from a byte-order mark or from byte
 * statistics, and cuts the file into byte blocks of at most 8 KB that end on character boundaries,
 * so each block can be decoded on its own as a page. The block list and the chapter list are
 * cached through Config, keyed by the file's name. Chapters come from a line-by-line regex scan of
 * the decoded blocks, and each one is stored as a block start plus a character offset. One shared
 * instance holds the open stream and the paging state, so open must run before any paging or
 * chapter call. A chapter scan on another thread can be stopped by waitForLoad, which clears the
 * loading flag and waits for the scan's notify.
 */
package com.fenneLin.download;

import android.os.Handler;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.text.TextBuffer;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.RegexMatcher;
import com.fenneLin.util.TextDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public final class TextPaginator {
    /**
     * Length of the byte-order mark skipped at the start of the file: 3 for the UTF-8 mark, 2 for
     * either UTF-16 mark, otherwise 0. Blocks and the chapter scan both start at this position.
     */
    private int headerLength;
    private String bookPath;
    private File bookFile;
    private FileInputStream bookStream;
    private long fileLength = -1;
    /**
     * Next byte position to read. It is moved by charset detection, by block building and by
     * readNextBlock, which sets it to the end of the block just read.
     */
    private long readPos;
    private long blockPos;
    /**
     * Raw byte buffer of 8 KB shared by every read in this class. Block lengths never exceed its
     * size.
     */
    private byte[] buffer;
    private char[] charBuffer;
    /**
     * Each entry holds "pos", the Long file offset of the block, and "len", its Integer byte
     * count. Entries are contiguous, so each pos equals the previous pos plus len.
     */
    private List<Map<String, Object>> blocks;
    /**
     * Index of the last block shown. It is -1 until the first forward page turn.
     */
    private int pageIndex = -1;
    private String charset;
    /**
     * Index of the first block in view. turnPage(false) reads the block just before it.
     */
    private int prevIndex = -1;
    /**
     * Code returned by detectCharset: 0 for GB2312 or BIG5, 1 for UTF-8 with a mark, 2 for UTF-8
     * found by scanning, 3 and 4 for UTF-16LE and UTF-16BE.
     */
    private int encodingType;
    private int blockIndex;
    /**
     * Block indices in view. Position 0 mirrors prevIndex and the top mirrors pageIndex, as
     * turnPage keeps them in step.
     */
    private IntStack pageStack;
    /**
     * Second paging state, made of this stack, backupIndex and backupOffset. switchSavedState
     * exchanges it with the live one.
     */
    private IntStack backupStack;
    private int backupIndex = -1;
    private int backupOffset = -1;
    private boolean stateSaved = false;
    private int savedIndex;
    private int savedOffset;
    private IntStack savedStack;
    /**
     * True while chapters are being loaded. Clearing it from another thread makes the scan loops
     * stop at their next check.
     */
    private boolean loading = false;
    private boolean cancelled = false;
    /**
     * Selects the heading pattern pair and the acceptance test used by parseChapterList and
     * isDuplicateChapter. 0 is one setting and any other value is the second.
     */
    private int mode = 0;
    /**
     * Each entry has "pos" (the Integer start of the block where the heading line begins),
     * "offset" (the character offset inside that decoded block), "percent" (always 0 here) and
     * "name" (the trimmed heading text).
     */
    List<Map<String, Object>> chapters;
    private Handler handler;
    
    private static TextPaginator instance;
    
    public TextPaginator()
    {
    	pageIndex = -1;
    	prevIndex = -1;
    	backupIndex = -1;
    	backupOffset = -1;
    }
    
    /**
     * Creates the shared instance on first use. releaseInstance closes it and drops it, so the
     * next call builds a fresh one.
     */
    public static TextPaginator getInstance()
    {
    	if(instance == null)
    		instance = new TextPaginator();
    	return instance;
    }
    
    /**
     * True only once a chapter list exists and no scan is running.
     */
    public final boolean isReady()
    {
    	return !loading && chapters != null;
    }
    
    /**
     * Characters that may directly follow a matched heading number in mode 0, marking the line as
     * a heading rather than prose: spaces including the full-width space, dashes, colons and
     * closing brackets.
     */
    public static boolean isSeparator(char ch)
    {
    	return (ch == ' ' || ch == '　' || ch == '—' || ch == '-' || ch == '：' || ch == '】' || ch == '）' || ch == ':' || ch == ']' || ch == ')');
    }
    
    public static boolean isDuplicateChapter(String eText, String preText, int[] match, int[] preMatch, int type)
    {
    	// Decides whether a candidate heading repeats the previously accepted one. A null preText,
    	// meaning no heading has been accepted yet, never counts as a duplicate. The matched
    	// number spans must be equal ignoring case before the remaining checks run.
    	boolean duplicated = false;	
    	if(preText != null)
    	{
	    	String matchA = eText.substring(match[0], match[1]);
	    	String matchB = preText.substring(preMatch[0], preMatch[1]);
	    	if (matchA.equalsIgnoreCase(matchB)) {
	    		
	    		matchA = eText.substring(0, match[0]);
	    		matchB = preText.substring(0, preMatch[0]);	    		
	    		if(app.strings.StringUtils.isNotBlank(matchA) && app.strings.StringUtils.isNotBlank(matchB))
	    		{
		    		// When both lines have non-blank text before the number, one prefix must
		    		// contain the other. Otherwise the headings differ and the line is not a
		    		// duplicate.
		    		boolean contained = false;
	    			if (app.strings.StringUtils.isNotBlank(matchA) && app.strings.StringUtils.isNotBlank(matchB)) {
	    				if (matchA.contains(matchB)) {
	    					contained = true;
	    				} else if (matchB.contains(matchA)) {
	    					contained = true;
	    				}
	    			}
		    		if(!contained)
		    			return false;
    			}
				// The groups RegexMatcher finds in the text after each number must be equal
				// ignoring case. If the current line yields an empty group, only its last
				// character is compared instead.
				matchA = RegexMatcher.getInstance().findGroup(eText.substring(match[1]));
    			matchB = RegexMatcher.getInstance().findGroup(preText.substring(preMatch[1]));
    			if(matchA.length() > 0)
    			{
    				if(!matchA.equalsIgnoreCase(matchB))
    					return false;
    			}
    			else {
    				// A line ending in one of the three characters in the literal must end the
    				// same way as the previous heading, so that different parts under the same
    				// number stay separate.
    				matchA = eText.substring(eText.length() - 1,	eText.length());
    				if ("上中下".contains(matchA)&& !matchA.equalsIgnoreCase(preText.substring(preText.length() - 1, preText.length()))) {
    					return false;
    				}
    			}
    			// Outside mode 0 the titles after the numbers must also contain one another. The
    			// longer one has to contain the shorter, or the line is kept as a new heading.
    			if(type != 0)
    			{
    				matchA = eText.substring(match[1]);
    				matchB = preText.substring(preMatch[1]);
    				if(matchA.length() > matchB.length())
					{
						if(!matchA.contains(matchB))
							return false;
					}
					else {
						if(!matchB.contains(matchA))
							return false;
					}
    			}
    			duplicated = true;
	    	}
    	}
    	return duplicated;
    }
    
    private void buildBlocks()
    {
    	// Reuses the cached block list when one exists. Otherwise the file is read from
    	// headerLength to the end and the new list is saved.
    	blocks = Config.GetTxtBlocks(new PathHelper(bookPath).getBaseName());
    	if(blocks == null || blocks.size() <= 0)
    	{    
    		if(blocks == null)
    			blocks = new ArrayList<Map<String,Object>>();
    		long t1 = System.currentTimeMillis();
    		readPos = headerLength;    		
    		long len;
    		while(readPos < fileLength)
    		{
    			// Reads up to 8192 bytes per block and less near the end. For example, with
    			// fileLength 10000 and readPos 8192, len becomes 1808.
    			len = 8 * 1024;
    			if(fileLength - 1 - readPos < len)
    			{
    				len = fileLength - readPos;
    			}
    			// UTF-8 case. Unless this is the final block, trailing non-ASCII bytes are dropped
    			// back to and including the nearest three-byte lead byte, so that the next block
    			// begins on that character.
    			if(encodingType == 1 || encodingType == 2)
    			{
    				try {
						bookStream.getChannel().position(readPos);
						len = bookStream.read(buffer, 0, (int)len);
					} catch (IOException e) {
						e.printStackTrace();
					}
    				if(readPos + len < fileLength)
    				{
    					// cut the block before a multi-byte UTF-8 sequence that is split at its end
        				int p = (int)(len - 1);
        				int validCount = 0; 
    					// Worked example: a block ending E4 B8 counts B8, then E4, and stops, so
    					// len drops by 2. A block ending with the complete character E4 B8 AD
    					// drops by 3, which only moves that character into the next block.
    					while(p >= 0 && buffer[p] < 0)
    					{
    						++validCount;
	    					if(buffer[p] >= (byte)0xE0 && buffer[p] <= (byte)0xEF)
	    					{
	    						break;
	    					}
	    					--p;
    					}
    					len -= validCount;
    				}
    			}
    			else if(encodingType == 0)
    			{
    				try {
    					bookStream.getChannel().position(readPos);
    					len = bookStream.read(buffer, 0, (int)len);
					} catch (IOException e) {
						e.printStackTrace();
					}
    				// Double-byte case. If the last two bytes decode to a single character that
    				// ends the decoded block, the block ends on a boundary. Otherwise the last
    				// byte is held back for the next block.
    				String endChar = EncodingUtils.getString(buffer, 0, (int)len, charset);
    				int p = (int)(len - 1);
    				if(p > 0 && readPos + len < fileLength)
    				{
    					int n = EncodingUtils.getString(buffer, p - 1, 2, charset).length();
    					len -= (n == 1 && endChar.endsWith(EncodingUtils.getString(buffer, p - 1, 2, charset))) ? 0 : 1;
    				}
    			}
    			// Each block starts exactly where the previous one ended, because readPos is
    			// advanced by the trimmed len.
    			Map<String, Object> map = new HashMap<String, Object>();
    			map.put("pos", readPos);
    			map.put("len", (int)len);
    			blocks.add(map);
    			readPos += len;	    			
    		}
    		// Saving lets later opens of the same file skip this scan.
    		Config.SaveTxtBlocks(new PathHelper(bookPath).getBaseName(), blocks);
    		Logger.logWithCaller(">>>>>>>>>>>MakeBlocks cost = " + (System.currentTimeMillis() - t1));
    	}
    }
    
    private int detectCharset(byte[] buffer)
    {
    	// Byte-order marks are checked first and also set headerLength. Files without a mark are
    	// judged by checkUtf8 and then by isSimplifiedChinese.
    	if(buffer[0] == (byte)0xEF && buffer[1] == (byte)0xBB && buffer[2] == (byte)0xBF)
    	{
			charset = "UTF-8";
			headerLength = 3;
			return 1;
    	}
    	else if(buffer[0] == (byte)0xFF && buffer[1] == (byte)0xFE)
    	{
    		headerLength = 2;
    		charset = "UTF-16LE";
    		return 3;
    	}
    	else if(buffer[0] == (byte)0xFE && buffer[1] == (byte)0xFF)
    	{
    		headerLength = 2;
    		charset = "UTF-16BE";
    		return 4;
    	}
    	else {
			headerLength = 0;
			int type = checkUtf8(buffer);
			if(type == 0)
			{
				charset = "UTF-8";
				return 2;
			}
			else if(type == 1)
			{
				// only ASCII seen so far: read further chunks until the encoding can be told
				do {
					// Reads further 500-byte chunks while only ASCII has been seen. A file that is
					// all ASCII up to its end is taken as UTF-8.
					int len = 500;
					if(fileLength - readPos < len)
					{
						len = (int)(fileLength - readPos);
						if(len <= 0)
						{
							charset = "UTF-8";
							return 2;
						}
					}
					try {
						len = bookStream.read(this.buffer, 0, len);
						// The zero after the data stops checkUtf8 and isSimplifiedChinese, which
						// both end at a zero byte, from scanning stale bytes left by earlier
						// reads.
						this.buffer[len] = 0;
						readPos = bookStream.getChannel().position();
					} catch(IOException e)
					{
						// A read failure during detection falls back to GB2312 and code 0.
						e.printStackTrace();
						charset = "GB2312";
						return 0;
					}
					type = checkUtf8(this.buffer);
					if(type == 0)
					{
						charset = "UTF-8";
						return 2;
					}
				} while(type == 1);
				// The loop ended with checkUtf8 returning 2, so the last chunk read decides
				// between the two double-byte charsets.
				if(isSimplifiedChinese(this.buffer))
					charset = "GB2312";
				else
					charset = "BIG5";
				return 0;
			}
			if(isSimplifiedChinese(buffer))
			{
				charset = "GB2312";
				return 0;
			}
			else {
				charset = "BIG5";
				return 0;	
			}
    	}
    }
    
    private static boolean isSimplifiedChinese(byte[] src)
    {
    	// Walks the bytes until a zero byte, counting pairs that fit the GB2312 lead and trail
    	// ranges against other non-ASCII pairs. It returns true when the fitting share is above 60
    	// percent, or when no non-ASCII pair outside the symbol rows was seen.
    	int length = src.length;
        int i = 0;
        short si;
        int count = 0;
        int maybeCount = 0;
        while (i < length) {
        	si = (short)(src[i] & 0xFF);
            if(si == 0)
            	break;
            if ((si >> 7) == 0) {
                i++;
                continue;
            } else if ((si >= 0xA1 && si <= 0xA9)) {                
                i += 2;
                continue;
            } else if (si >= 0xA1 && si <= 0xF7) {
            	// Leads from 0xAA to 0xF7 with a trail byte from 0xA1 to 0xFE count as GB2312
            	// characters. Any other non-ASCII pair lands in maybeCount.
            	short sj = (short)(src[i + 1] & 0xFF);
            	if(sj >= 0xA1 && sj <= 0xFE)
            	{
            		count += 1;
                    i += 2;
                    continue;
            	}
            }
            maybeCount += 1;
            i += 2;
        }
        // Integer percentages: 7 fitting and 3 other gives 70, so GB2312. 6 and 4 gives exactly
        // 60, which is not above 60, so the caller picks BIG5.
        return (count + maybeCount) > 0 ? (count * 100 / (count + maybeCount)) > 60 : true;
    }
    
    // Returns 0 when the bytes look like UTF-8, 1 when only ASCII was seen, 2 otherwise
    private static int checkUtf8(byte[] contents) {
        // Tracks how many continuation bytes are still expected (pending) and how many three-byte
        // sequences completed. The scan stops at a zero byte or at a byte that should have been a
        // continuation but is not.
        int result = 1;
        boolean asciiOnly = true;
        boolean threeByteLead = false;
        int pending = 0;
        int threeByteCount = 0;
        for(byte key:contents)
        {
        	if(key == 0)
        		break;
            if (asciiOnly && (key & 0x80) != 0) {
            	asciiOnly = false;
            }
            if(pending == 0)
            {
            	if((key & 0x80) != 0)
            	{
            		// Counts the leading one bits of the lead byte by shifting left. pending
            		// becomes that count minus one, the number of continuation bytes to follow.
            		do {
            			key <<= 1;
            			pending++;
            		} while((key & 0x80) != 0);
            		// A lone continuation byte (10xxxxxx) has one leading one, which leaves
            		// pending at 0. That means the bytes cannot be UTF-8, so 2 is returned at
            		// once.
            		pending--;
            		if(pending == 0)
            			return 2;
            		threeByteLead = pending == 2;
            	}
            }
            else {
            	if((key & 0xc0) != 0x80)
            		break;
            	if(--pending == 0 && threeByteLead)
            		threeByteCount++;
            }
        }
        // An unfinished sequence is tolerated when at least two three-byte characters completed,
        // since a chunk can end mid-character. For example, E4 B8 AD E6 96 87 returns 0, while a
        // chunk whose only non-ASCII bytes are E4 B8 returns 2.
        if(pending > 0 && threeByteCount < 2)
        	result = 2;
        else if(!asciiOnly)
        	result = 0;
        return result;
    }
    
    /**
     * Closes the stream and clears the stacks and chapter list of the shared instance before
     * dropping it.
     */
    public static void releaseInstance()
    {
    	if(instance != null)
    	{
    		instance.closeResources();
    		instance = null;
    	}
    }
    
    /**
     * Characters that, right after a number in mode 0, mark the line as prose: commas, full stops,
     * question and exclamation marks, quotes and ellipsis.
     */
    private static boolean isEndPunctuation(char ch)
    {
    	return (ch == ',' || ch == '，' || ch == '。' || ch == '？' || ch == '！' || ch == '”' || ch == '…' || ch == '.' || ch == '?' || ch == '!' || ch == '\"');
    }
    
    /**
     * Drops chapters, stacks and the stream. The block list is left as it is, and open replaces it
     * through buildBlocks.
     */
    private void closeResources()
    {
    	if(chapters != null)
    		chapters = null;
    	if(pageStack != null)
    	{
    		pageStack.clear();
    		pageStack = null;
    	}
    	if(backupStack != null)
    	{
    		backupStack.clear();
    		backupStack = null;
    	}
    	if(bookStream != null)
    	{
    		try {
				bookStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    		bookStream = null;
    	}
    }
    
    /**
     * Reads block blockIndex, decodes it with the detected charset into the 16K-character buffer
     * and wraps it in a TextBuffer. It then moves blockIndex on and sets blockPos and readPos to
     * the block's start and end, which parseChapterList uses to turn character offsets into byte
     * estimates.
     */
    private TextBuffer readNextBlock()
    {    	
    	TextBuffer buffer = null;
    	// Past the last block it returns null and lets the character buffer go. That null is what
    	// ends the chapter scan.
    	if(blockIndex >= blocks.size())
    	{
    		charBuffer = null;
    	}
    	else {
    		if(charBuffer == null)
    			charBuffer = new char[16 * 1024];    		
			Map<String, Object> map = blocks.get(blockIndex);
			long pos = (Long)map.get("pos");
			int len = (Integer)map.get("len");
			blockPos = pos;
			try {
				bookStream.getChannel().position(pos);
				len = bookStream.read(this.buffer, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
			}
			int charCount = TextDecoder.decode(charBuffer, charset, this.buffer, len);
    		buffer = new TextBuffer(charBuffer, charCount);
    		++blockIndex;
    		readPos = blockPos + len;
    	}
    	return buffer;
    }
    
    public final void setHandler(Handler handler)
    {
    	this.handler = handler;
    }
    
    /**
     * While loading, it posts a fixed message code to the handler and returns null. With no list
     * in memory, it asks Config for the cached one. Otherwise it writes to rOffset[0] the index of
     * the last chapter at or before the position (rOffset[0], rOffset[1]).
     */
    public final List<Map<String, Object>>getChaptersAt(int[] rOffset)
    {
    	if(loading)
    	{
    		if(handler != null)
    			handler.sendEmptyMessage(34567890);
    		return null;
    	}

    	if(chapters == null || chapters.size() <= 0)
    	{
    		chapters = Config.GetTxtContents(new PathHelper(bookPath).getName(), rOffset);
    		return chapters;
    	}    	
    	if(rOffset == null)
    	{
        	return chapters;
    	}
    	    	
    	int pos =  rOffset[0];
    	int offset =  rOffset[1];
    	// The first guess assumes chapters are spread evenly over the file. For example, pos 30000
    	// in a 100000-byte file with 50 chapters starts at index 15.
    	int index = (int)(1.0f * pos / fileLength * chapters.size());
		Map<String, Object> map = chapters.get(index);
		int cpos = (Integer)map.get("pos");
		int coffset = (Integer)map.get("offset");
		boolean forward;
		// An equal block start with an offset at or past the chapter's means the answer is this
		// chapter or a later one, so the forward scan starts at the next entry.
		if(pos == cpos)
		{
			if(offset >= coffset)
			{
				++index;
				forward = true;
			}
			else if(offset >= coffset)
    		{
    			forward = true;
			}
			else {
				--index;
				forward = false;
			}
		}
		else if(pos > cpos)
    	{
    		++index;
    		forward = true;
    	}
    	else {
			--index;
			forward = false;
		}
    	if(forward)
    	{
    		for(;index < chapters.size();++index)
    		{
    			map = chapters.get(index);
    			cpos = (Integer)map.get("pos");
    			coffset = (Integer)map.get("offset");
    			if((cpos == pos && coffset > offset) || cpos > pos)
    				break;
    		}
    		// The forward loop stops on the first chapter past the position, so stepping back one
    		// gives the last chapter at or before it.
    		--index;
    	}
    	else {
			// The backward loop stops on the first chapter at or before the position. Running off
			// the front is clamped to 0.
			for(;index >= 0;--index)
    		{
    			map = chapters.get(index);
    			cpos = (Integer)map.get("pos");
    			coffset = (Integer)map.get("offset");
    			if((cpos == pos && coffset <= offset) || cpos < pos)
    				break;
    		}
    		if(index < 0)
    			index = 0;
		}
    	rOffset[0] = index;
		
    	return chapters;
    }
    
    /**
     * Same proportional guess and scan as getChaptersAt, but it returns the chapter map itself. It
     * returns null when no list is ready or when the position lies before every chapter.
     */
    public final Map<String, Object>getChapterAt(int[] rOffset)
    {
    	if(!loading && chapters != null && chapters.size() > 0)
    	{
	    	int pos =  rOffset[0];
	    	int offset =  rOffset[1];
	    	int index = (int)(1.0f * pos / fileLength * chapters.size());
			Map<String, Object> map = chapters.get(index);
			int cpos = (Integer)map.get("pos");
			int coffset = (Integer)map.get("offset");
			boolean forward;
			if(pos == cpos)
			{
				if(offset >= coffset)
				{
					++index;
					forward = true;
				}
				else if(offset >= coffset)
	    		{
	    			forward = true;
				}
				else {
					--index;
					forward = false;
				}
			}
			else if(pos > cpos)
	    	{
	    		++index;
	    		forward = true;
	    	}
	    	else {
				--index;
				forward = false;
			}
	    	if(forward)
	    	{
	    		for(;index < chapters.size();++index)
	    		{
	    			map = chapters.get(index);
	    			cpos = (Integer)map.get("pos");
	    			coffset = (Integer)map.get("offset");
	    			if((cpos == pos && coffset > offset) || cpos > pos)
	    				break;
	    		}
	    		--index;
	    	}
	    	else {
				for(;index >= 0;--index)
	    		{
	    			map = chapters.get(index);
	    			cpos = (Integer)map.get("pos");
	    			coffset = (Integer)map.get("offset");
	    			if((cpos == pos && coffset <= offset) || cpos < pos)
	    				break;
	    		}
			}
	    	if(index < 0)
	    		return null;
	    	rOffset[0] = index;
			return chapters.get(rOffset[0]);
		}
		else {
			return null;
		}
    }
       
    /**
     * Uses the cached chapter list when Config has one and scans the file otherwise. On completion
     * it posts a fixed message code once and drops the handler, so a later load sends nothing
     * unless setHandler is called again.
     */
    public final boolean loadChapters()
    {
    	boolean result = true;
    	loading = true;
    	cancelled = false;
    	chapters = Config.GetTxtContents(new PathHelper(bookPath).getName(), null);
    	if(chapters == null)
    	{    
    		result = parseChapterList();
    	}
    	else {
    		// If waitForLoad cleared loading while the cache was read, the load is marked
    		// cancelled and the waiting thread is woken.
    		synchronized(this)
    		{ 
		    	if(!loading)
		    	{
		    		cancelled = true;
		    		Logger.logWithCaller("local canceled");
		    		notify();
		    		return false;
		    	}
    		}
		}
    	loading = false;
    	if(handler != null && !cancelled)
    	{	    		
    		handler.sendEmptyMessage(34567891);
    		handler = null;
    	}
    	return result;
    }
    
    public final void setMode(int mode)
    {
    	this.mode = mode;
    }
    
    /**
     * Scans every block from the start of the text for heading lines and stores the list through
     * Config. It returns true only when at least one heading was found. The heading and search
     * patterns are installed first and differ by mode.
     */
    public final boolean parseChapterList()
    {    	
    	loading = true;
    	if(chapters == null)
    		chapters = new ArrayList<Map<String, Object>>();
    	chapters.clear();
    	if(mode == 0)
			RegexMatcher.getInstance().setPatterns("第[\\s]*[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ两]+[\\s]*[章节卷集回]", "[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ上中下]+[章节集回]?[\\s\\.\\)\\]　、】）]+");
		else 
			RegexMatcher.getInstance().setPatterns("[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ☆★]+[章节集回]?[\\s\\.\\)\\]　、】）]+", "[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ上中下]+[章节集回]?[\\s\\.\\)\\]　、】）]+");
		RegexMatcher.getInstance().setSearchPattern("[，：；‘’“”]");
		// Rewinds block reading to the first block after the byte-order mark.
		blockIndex = 0;
		readPos = headerLength;
		blockPos = headerLength;
		// preMatch and preText describe the last accepted heading. lponer holds its estimated byte
		// position and starts at headerLength to mean none yet. pending holds the unfinished last
		// line of the previous block, which began at char offset preOffset of the block at tptr,
		// and blockLen holds that block's decoded length.
		int[] preMatch = new int[2];
		int[] match = new int[2];
		int blockLen = 0;
		int lponer = headerLength;
		String pending = null;
		int preOffset = 0;
		long tptr = 0;
		String preText = null;
		while(true)
		{
			TextBuffer buffer = readNextBlock();
			if(buffer == null || !loading)
				break;
			int spos;
			int prePos;
			// The joined buffer starts with the carried-over text, so offsets in it are shifted by
			// prePos, its length. Later offsets subtract prePos to point into this block's own
			// text.
			if(pending != null)
			{
				prePos = pending.length();
				if(prePos > 0)
				{
					// the unfinished last line of the previous block is joined to this block
					buffer.append(pending);
					// The line completed here started in the previous block, so a heading found in
					// it is stored against that block (tptr) at offset preOffset plus leading
					// spaces.
					int offset = buffer.indexOfLineBreak(0);
	    			if(offset != -1)
	    			{  
	    				String eText;
	    				if (buffer.charAt(offset - 1) == '\r')
	    					eText = buffer.substring(0, offset - 1);
	    				else
	    					eText = buffer.substring(0, offset);
	    				int lineLen = eText.length();
	    				String trimmed = RegexMatcher.trimStart(eText);
	    				int lead = lineLen - trimmed.length();
	    				String text = RegexMatcher.trimEnd(trimmed);
	    				int len = text.length();
	    				// Only trimmed lines from 3 to 63 characters are tested as headings. The
	    				// match span is written into match, and a line is taken only when match[1]
	    				// > 0 and the characters after the match pass the mode's test.
	    				if (len >= 3 && len < 64) {
	    					RegexMatcher.getInstance().findMatch(text, match, mode == 0 ? 20 : 3, mode);
	    					// Mode 0 accepts a match that reaches the end of the line, or is
	    					// followed by a separator, or is followed by a non-punctuation
	    					// character with more text after it that isClosingQuote rejects. Other
	    					// modes need text after the match that isClosingQuote rejects.
	    					if (match[1] > 0 && (mode == 0
	    							? text.length() <= match[1] || isSeparator(text.charAt(match[1]))
	    									|| !isEndPunctuation(text.charAt(match[1])) && text.length() != match[1] + 1
	    									&& !RegexMatcher.getInstance().isClosingQuote(text.substring(match[1] + 1))
	    							: text.length() != match[1] && !RegexMatcher.getInstance().isClosingQuote(text.substring(match[1])))) {
	    						// Estimates the heading's byte position by scaling its char offset
	    						// by the bytes-per-char ratio of the previous block. For example,
	    						// tptr 8192, blockPos 16384, blockLen 4096 and offset 1024 give
	    						// 8192 + 1024 / 4096 × 8192 = 10240.
	    						int pos = (int) (tptr + (preOffset + lead) * 1.0f / blockLen * (blockPos - tptr));
	    						// skip headings closer than 400 bytes to the previous one
	    						if (lponer <= headerLength || pos - lponer >= 400) {
	    							if (!isDuplicateChapter(text, preText, match, preMatch, mode)) {
	    								Map<String, Object> map = new HashMap<String, Object>();
	    								map.put("pos", (int) tptr);
	    								map.put("offset", preOffset + lead);
	    								map.put("percent", 0);
	    								map.put("name", text);
	    								chapters.add(map);
	    								preMatch[0] = match[0]; preMatch[1] = match[1];
	    								lponer = pos;
	    								preText = text;
	    							}
	    						}
	    					}
	    				} else if (len == 2 && (text.equalsIgnoreCase("引子") || text.equalsIgnoreCase("楔子")
	    						|| text.equalsIgnoreCase("前言") || text.equalsIgnoreCase("引言") || text.equalsIgnoreCase("序言"))) {
	    					// A two-character line from the fixed list of front-matter titles is
	    					// recorded without the spacing or duplicate checks, and it still moves
	    					// lponer.
	    					Map<String, Object> map = new HashMap<String, Object>();
	    					map.put("pos", (int) tptr);
	    					map.put("offset", preOffset + lead);
	    					map.put("percent", 0);
	    					map.put("name", text);
	    					chapters.add(map);
	    					lponer = (int) (tptr + (preOffset + lead) * 1.0f / blockLen * (blockPos - tptr));
	    				}
	    				// Ordinary line scanning resumes just after the completed line.
	    				spos = offset + 1;
		    		}
		    		else {
		    			spos = 0;
					}
				}
				else {
					prePos = 0;
					spos = 0;
				}
			}
			else {
				prePos = 0;
				spos = 0;
			}
			// Recorded after any joining, so it includes the carried-over characters. It becomes
			// the char count used for this block's offset-to-byte estimate.
			blockLen = buffer.length();
			int lineEnd;
			while((lineEnd = buffer.indexOfLineBreak(spos)) != -1)
			{   
				// A line break at position 0 leaves an empty line, which is skipped.
				if(lineEnd != 0)
				{
					String eText;
					if(buffer.charAt(lineEnd - 1) == '\r')
						eText = buffer.substring(spos, lineEnd - 1);
					else
						eText = buffer.substring(spos, lineEnd);
					int lineLen = eText.length();
					String trimmed = RegexMatcher.trimStart(eText);
					int lead = lineLen - trimmed.length();
					String text = RegexMatcher.trimEnd(trimmed);
					int len = text.length();
					if(len >= 3 && len < 64)
					{
						RegexMatcher.getInstance().findMatch(text, match, mode == 0 ? 20 : 3, mode);
						if(match[1] > 0 && (mode == 0
								? text.length() <= match[1] || isSeparator(text.charAt(match[1]))
										|| !isEndPunctuation(text.charAt(match[1])) && text.length() != match[1] + 1
										&& !RegexMatcher.getInstance().isClosingQuote(text.substring(match[1] + 1))
								: text.length() != match[1] && !RegexMatcher.getInstance().isClosingQuote(text.substring(match[1]))))
						{
							// Same estimate as for joined lines, but using this block's own span,
							// from blockPos to readPos.
							int pos = (int)(blockPos + (spos - prePos + lead) * 1.0f / blockLen * (readPos - blockPos));
							if(lponer <= headerLength || pos - lponer >= 400)
							{
								if(!isDuplicateChapter(text, preText, match, preMatch, mode))
								{
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("pos", (int)blockPos);
									map.put("offset", spos - prePos + lead);
									map.put("percent", 0);
									map.put("name", text);
									chapters.add(map);
									// A heading at the very start is clamped to one past
									// headerLength, so it still counts as accepted and the
									// 400-byte spacing applies to the next one.
									lponer = pos <= headerLength ? headerLength + 1 : pos;
									preMatch[0] = match[0]; preMatch[1] = match[1];
									preText = text;
								}
							}
						}
					}
					else if(len == 2 && (text.equalsIgnoreCase("引子") || text.equalsIgnoreCase("楔子") || text.equalsIgnoreCase("前言") || text.equalsIgnoreCase("引言") || text.equalsIgnoreCase("序言")))
					{
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("pos", (int)blockPos);
						map.put("offset", spos - prePos + lead);
						map.put("percent", 0);
						map.put("name", text);
						chapters.add(map);
						lponer = (int)(blockPos + (spos - prePos + lead) * 1.0f / blockLen * (readPos - blockPos));
						if(lponer <= headerLength)
							lponer = headerLength + 1;
					}
				}
				spos = lineEnd + 1;
			}
			// Text after the last line break is carried into the next block. tptr and preOffset
			// remember where it began.
			pending = buffer.substringFrom(spos);
        	tptr = blockPos;
        	preOffset = spos - prePos;
        	if(!loading)
	        	break;
		}   
    	
    	// Pairs with waitForLoad. If loading was cleared, the scan is marked cancelled, the
    	// waiting thread is notified, and nothing is saved. Otherwise loading is cleared under the
    	// same lock, so a later waitForLoad does not wait.
    	synchronized(this)
    	{
	    	if(!loading)
	    	{
	    		cancelled = true;
	    		Logger.logWithCaller("canceled");
	    		notify();
	    		return false;
	    	}
    		loading = false;
    	}
    	
    	int count = chapters.size();
    	if(count > 0)
    	{
    		Map<String, Object> map = chapters.get(0);
    		int pos = (Integer)map.get("pos");
    		int s = (Integer)map.get("offset");
	    	// When the first heading is not at the start of the text, an entry at headerLength
	    	// with offset 0 is put first, so the text before it can be reached from the chapter
	    	// list.
	    	if(pos != headerLength || s != 0)
	    	{
	    		map = new HashMap<String, Object>();
	    		map.put("pos", headerLength);
	    		map.put("offset", 0);
	    		map.put("percent", 0);
	    		map.put("name", "扉页");
	    		chapters.add(0, map);
	    	}
	    	Config.SaveTxtContents(new PathHelper(bookPath).getBaseName(), chapters);
    	}
    	else {
    		Config.SaveTxtContents(new PathHelper(bookPath).getBaseName(), chapters);
    	}
		// count was taken before the extra first entry was added, so a file without headings
		// returns false even though an empty list is saved.
		return count > 0;
    }
    
    // Converts a (file position, char offset) pair into a (block index, char offset in that block) pair
    public final boolean toBlockOffset(Object[] position)
    {
    	// Guesses the block by proportion, then walks to the first block whose start lies past
    	// gPos, and steps back one to the block holding it. Positions that resolve to the first
    	// block come back as block 0 with the offset unchanged.
    	if(blocks != null && blocks.size() > 0 && position != null)
    	{
    		int gPos = (Integer)position[0];
    		int offset = (Integer)position[1];
    		int index = (int)(gPos * 1.0f / fileLength * blocks.size());
    		if(index >= blocks.size())
    			index = blocks.size() - 1;
    		boolean forward;
    		// A block after gPos means walking backward, and the walk stops on the first block at
    		// or before gPos. Otherwise it walks forward to the first block past gPos, which is
    		// the last block plus one if it runs off the end.
    		if((Long)blocks.get(index).get("pos") > gPos)
    		{
    			forward = false;
    			index = index - 1;
    		}
    		else {
    			forward = true;
    			index = index + 1;
    		}
    		while(index < blocks.size() && index >= 0)
    		{
    			if((Long)blocks.get(index).get("pos") > gPos)
    			{
    				if(!forward)
    				{
    					--index;
    					continue;
    				}
    			}
    			else {
    				if(forward)
    				{
    					++index;
    					continue;
    				}
    				++index;
    			}
    			break;
    		}
    		if(index <= 0)
    		{
    			position[0] = 0;
    			position[1] = offset;
    			return true;
    		}
    		--index;
    		Map<String, Object> map = blocks.get(index);
    		long blockStart = (Long)map.get("pos");
    		// The bytes from the block start to gPos are decoded and counted as characters,
    		// turning the byte position into a char offset inside the block.
    		int byteCount = (int)(gPos - blockStart);
    		int charOffset;
    		if(byteCount > 0)
    		{
    			try {
    				bookStream.getChannel().position(blockStart);
    				byteCount = bookStream.read(buffer, 0, byteCount);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			charOffset = EncodingUtils.getString(buffer, 0, byteCount, charset).length() + offset;
    		}
    		else {
    			charOffset = offset;
    		}
    		// Past a fixed character threshold, and when a later block exists, the whole block is
    		// decoded to check whether the offset runs beyond it.
    		if(charOffset > 2630 && index < blocks.size() - 1)
    		{
    			int blockLen = (Integer)map.get("len");
    			try {
    				bookStream.getChannel().position(blockStart);
    				blockLen = bookStream.read(buffer, 0, blockLen);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			// the offset runs past this block, so count it from the next block instead
    			if(charOffset > EncodingUtils.getString(buffer, 0, blockLen, charset).length())
    			{
    				++index;
    				int tailCount = (int)((Long)blocks.get(index).get("pos") - gPos);
    				try {
    					bookStream.getChannel().position(gPos);
    					tailCount = bookStream.read(buffer, 0, tailCount);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    				// The characters between gPos and the next block's start are taken off the
    				// original offset, re-basing it on the next block.
    				charOffset = offset - EncodingUtils.getString(buffer, 0, tailCount, charset).length();
    			}
    		}
    		position[0] = index;
    		position[1] = charOffset;
    		return true;
    	}
    	return false;
    }
    
    /**
     * Maps a fraction of the file to a byte position at or after the byte-order mark, finds the
     * block holding it by the same walk as toBlockOffset, and returns the block start with the
     * fraction of that block's length.
     */
    public final Object[] getPositionByPercent(double percentage)
    {    	
    	if(blocks != null && blocks.size() > 0)
    	{
    		long gPos = (long)(fileLength * percentage);
    		if(gPos < headerLength)
    			gPos = headerLength;
    		int index = (int)(blocks.size() * percentage);
    		if(index >= blocks.size())
    			index = blocks.size() - 1;
    		long pos = (Long)blocks.get(index).get("pos");
    		boolean forward;
    		if(pos > gPos)
    		{
    			--index;
    			forward = false;
    		}
    		else {
				++index;
				forward = true;
			}
    		while(index < blocks.size() && index >= 0)
    		{
    			pos = (Long)blocks.get(index).get("pos");
    			if(pos > gPos)
    			{
    				if(!forward)
    				{
    					--index;
    					continue;
    				}
    			}
    			else {
    				if(forward)
    				{
    					++index;
    					continue;
    				}
    				++index;
    			}
    			break;
    		}
    		if(index <= 0)
    			return null;
			--index;
    		Map<String, Object> map = blocks.get(index);
    		pos = (Long)map.get("pos");
    		int len = (Integer)map.get("len");
    		// For example, gPos 50000 in a block starting at 49152 with length 8192 gives (50000 −
    		// 49152) / 8192 ≈ 0.1035.
    		double percent = ((gPos - pos)) * 1.0 / len;
    		return new Object[] {(int)pos, percent};
    	}
    	else {
    		return null;
		}
    }
    
    /**
     * An index past the last block yields fileLength, so index + 1 can serve as an end bound. A
     * negative index or a missing list yields 0.
     */
    public final long getBlockPosition(int index)
    {
    	if(blocks != null && index >= 0)
    	{
    		if(index >= blocks.size())
    			return fileLength;
    		else {
				return (Long)blocks.get(index).get("pos");
			}
    	}
    	else {
			return 0;
		}
    }
    
    /**
     * Shows block index as a fresh view with a one-entry stack. Each branch sets one bound just
     * beside the target so that a single turnPage lands on it.
     */
    public final Object gotoBlock(int index)
    {
    	Object text = null;
    	if(blocks != null && index < blocks.size() && index >= 0)
    	{
    		// For targets inside or before the current view, prevIndex is set one past the target
    		// and the backward turn reads the target.
    		if(index <= pageIndex && index >= prevIndex)
    		{
    			pageStack.clear();
    			prevIndex = index + 1;
    			text = turnPage(false);    			
    		}
    		else if(index > pageIndex)
		    {
    			// For targets after the view, pageIndex is set one before the target and the
    			// forward turn reads it.
    			pageStack.clear();
		    	pageIndex = index - 1;
		    	text = turnPage(true);    		
		    }
		    else {
		    	pageStack.clear();
			    prevIndex = index + 1;
			    text = turnPage(false);    			
			}
    	}
    	return text;
    }
    
    public final int getChapterCount()
    {
    	return loading || chapters == null ? 0 : chapters.size();
    }
    
    /**
     * If a load is running, clears loading so the scan stops, then blocks until the scan's cancel
     * path calls notify. If nothing is loading it returns at once.
     */
    public final void waitForLoad()
    {
    	try {
			synchronized(this)
			{
				if(loading)
				{
					loading = false;
					wait();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Any previous book is closed first. It then reads up to 512 bytes for encoding detection and
     * builds or loads the block list. It returns false if the file cannot be opened or the first
     * read fails.
     */
    public final boolean open(String bookPath, long lastLen)
    {
    	closeResources();
    	this.bookPath = bookPath;
		bookFile = new File(this.bookPath);
		try {
			bookStream = new FileInputStream(bookFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		fileLength = bookFile.length(); 
		if(buffer == null)
    		buffer = new byte[8 * 1024];
		int len = fileLength < 512 ? (int)fileLength : 512;
		try {
			len = bookStream.read(buffer, 0, len);
			// The zero written after the data ends the detection scans at the bytes actually read.
			buffer[len] = 0;
			readPos = bookStream.getChannel().position();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				bookStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return false;
		}
		encodingType = detectCharset(buffer);
		// lastLen is compared with the current file length, and Config is asked to delete stored
		// reading data in different ways when the file is shorter or longer.
		if(fileLength < lastLen)
		{
			Config.DeleteReadRecordExceptBookRecord(bookPath, false);	//已读文件长度大于实际文件长度，删除阅读记录保留书架记录
		}
		else if(fileLength > lastLen)
		{
			Config.DeleteReadInfoAndSrcFile(bookPath, 0, false);
		}
		buildBlocks();
    	// The stacks are created here because closeResources sets them to null.
    	if(pageStack == null)
    		pageStack = new IntStack();
    	if(backupStack == null)
    		backupStack = new IntStack();
    	return true;
    }
    
    /**
     * Forward: reads the block after pageIndex, pushes it and sets prevIndex to the stack bottom.
     * Backward: reads the block before prevIndex, adds it at the bottom and sets pageIndex to the
     * top. At either end it returns null and leaves the state unchanged.
     */
    public final String turnPage(boolean next)
    {
    	String text = null;
    	int len;
    	if(next)
    	{
    		if(pageIndex < blocks.size() - 1)
    		{
    			++pageIndex;
    			Map<String, Object> map = blocks.get(pageIndex);
				long pos = (Long)map.get("pos");
				len = (Integer)map.get("len");
				try {
					bookStream.getChannel().position(pos);
					len = bookStream.read(this.buffer, 0, len);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A whole block decodes on its own because buildBlocks ended it on a character
				// boundary.
				text = EncodingUtils.getString(this.buffer, 0, len, charset);
    			pageStack.push(pageIndex);
    			prevIndex = pageStack.get(0);
    		}
    	}
    	else if(prevIndex > 0)
		{
			--prevIndex;
			Map<String, Object> map = blocks.get(prevIndex);
			long pos = (Long)map.get("pos");
			len = (Integer)map.get("len");
			try {
				bookStream.getChannel().position(pos);
				len = bookStream.read(this.buffer, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
			}
			text = EncodingUtils.getString(this.buffer, 0, len, charset);
			pageStack.addFirst(prevIndex);
			pageIndex = pageStack.peek();
		}
		return text;
    }
    
    public final int getMode()
    {
    	return mode;
    }
    
    /**
     * Returns the bottom of the stack, the first block in view.
     */
    public final int getPageIndex()
    {
    	return pageStack.get(0);
    }
    
    public final int getStackTop()
    {
    	return pageStack.peek();
    }
    
    /**
     * Resets the alternate paging state to no position and an empty stack.
     */
    public final void clearBackup()
    {
    	backupIndex = -1;
    	backupOffset = -1;
    	backupStack.clear();
    }
    
    /**
     * true stores the live state and swaps in the alternate one. false keeps the alternate state
     * and restores the stored one. stateSaved makes a repeated call in the same direction do
     * nothing, and the stacks are swapped by reference.
     */
    public final void switchSavedState(boolean saved)
    {
    	if(saved)
    	{
    		if(!stateSaved)
    		{
	    		savedIndex = pageIndex;
	    		savedOffset = prevIndex;
	    		savedStack = pageStack;
	    		pageIndex = backupIndex;
	    		prevIndex = backupOffset;
	    		pageStack = backupStack;
	    		stateSaved = true;
    		}
    	}
    	else {
    		if(stateSaved)
    		{
    			backupIndex = pageIndex;
    			backupOffset = prevIndex;
    			backupStack = pageStack;
    			pageIndex = savedIndex;
    			prevIndex = savedOffset;
    			pageStack= savedStack;
    			stateSaved = false;
			}
		}
    }
    
    public final IntStack getPageStack()
    {
    	return pageStack;
    }
    
    public final long getFileLength()
    {
    	return fileLength;
    }
    
    /**
     * File length without the byte-order mark.
     */
    public final long getContentLength()
    {
    	return fileLength - headerLength;
    }
        
    /**
     * True when the top of the page stack is the last block.
     */
    public final boolean isAtEnd()
    {
    	return pageStack != null && pageStack.size() > 0 && blocks != null ? pageStack.peek() >= blocks.size() - 1 : false;
    }
    
    /**
     * True only when some chapter has exactly this block start and char offset. The search uses
     * the same proportional guess and forward or backward scan as the other lookups.
     */
    public final boolean isAtChapter(int pos, int offset)
    {
    	if(loading || chapters == null || chapters.size() <= 0)
    		return false;
    	Map<String, Object> removed;
    	boolean eq = false;
    	int cpos, coffset;
    	// the title page entry is left out while searching
    	if((Integer)chapters.get(0).get("pos") == headerLength)
    	{
    		// An entry at headerLength is taken out during the search and put back at index 0
    		// before returning. If it was the only entry, the method returns false.
    		removed = chapters.remove(0);
    		if(chapters.size() <= 0)
    		{
    			chapters.add(0, removed);
    			return false;
    		}
    	}
    	else {
			removed = null;
		}
    	
    	int index = (int)(1.0f * pos / fileLength * chapters.size());
		Map<String, Object> map = chapters.get(index);
		cpos = (Integer) map.get("pos");
		coffset = (Integer) map.get("offset");
		boolean forward;
		if(pos == cpos)
		{
			if(offset > coffset)
			{
				forward = true;
			}
			else if(offset >= coffset)
    		{
    			forward = true;
    			eq = true;
			}
			else {
				forward = false;
			}
		}
		else if(pos > cpos)
    	{
    		forward = true;
    	}
    	else {
			forward = false;
		}
    	// The scans stop at the first chapter on the far side of the position. eq is set only when
    	// that chapter matches both numbers.
    	if(!eq)
    	{
	    	if(forward)
	    	{
	    		for(;index < chapters.size();++index)
	    		{
	    			map = chapters.get(index);
	    			cpos = (Integer)map.get("pos");
	    			coffset = (Integer)map.get("offset");
	    			if(cpos < pos)
	    				continue;
	    			else if(cpos == pos)
	    			{
	    				if(coffset < offset)
	    				{
	    					continue;
	    				}
	    				else if(coffset == offset)
	    				{
	    					eq = true;
	    				}
	    			}
	    			break;
	    		}
	    	}
	    	else {
				for(;index >= 0;--index)
	    		{
	    			map = chapters.get(index);
	    			cpos = (Integer)map.get("pos");
	    			coffset = (Integer)map.get("offset");
	    			if(cpos > pos)
	    				continue;
	    			else if(cpos == pos)
	    			{
	    				if(coffset > offset)
	    				{
	    					continue;
	    				}
	    				else if(coffset == offset)
	    				{
	    					eq = true;
	    				}
	    			}
	    			break;
	    		}
			}
    	}
    	if(removed != null)
    		chapters.add(0, removed);
    	return eq;
    }
    
    /**
     * Drops the first block in view and makes the next one the new first.
     */
    public final void rewindToStart()
    {
    	pageStack.removeAt(0);
    	prevIndex = pageStack.get(0);
    }
    
    /**
     * The status is a fixed text, the chapter count is 0 while loading or before any list exists,
     * and the latest chapter is left empty.
     */
    public final void fillBookInfo(final BookMeta.MBookSimpleInfo bInfo)
    {
    	bInfo.status = "完本";
    	bInfo.chapterCount = (!loading && chapters != null) ? chapters.size() : 0;
    	bInfo.latestChapter = "";
    }
    
    /**
     * Drops the last block in view and makes the block below it the new pageIndex.
     */
    public final void goToLast()
    {
    	int count = pageStack.size();
    	pageStack.removeAt(count - 1);
    	pageIndex = pageStack.peek();
    }
}
