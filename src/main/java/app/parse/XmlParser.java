package app.parse;

import app.util.ArrayUtils;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * SAX-style XML parser that uses a TokenHandler interface
 */
final class XmlParser {
    static private HashMap<Integer, Queue<char[]>> bufferPool = new HashMap<>();
    static private Queue<CharBuilder> textPool = new LinkedList<>();
    static private HashMap<List<String>, HashMap<String, char[]>> entityCache = new HashMap<>();

    private final TokenHandler handler;
    private final boolean namespaceAware;
    private final char[] buffer;
    private int pendingLength;
    private final Reader reader;

    private final CharBuilder tagNameBuffer = obtainBuffer();
    private final CharBuilder cdataBuffer = obtainBuffer();
    private final CharBuilder attrNameBuffer = obtainBuffer();
    private final CharBuilder attrValueBuffer = obtainBuffer();
    private final CharBuilder entityNameBuffer = obtainBuffer();

    /**
     * Creates a parser for the given input stream, which reports all parse events to the tokenHandler
     * @param tokenHandler the tokenHandler to report parse events to
     * @param inputStream the input stream to parse
     */
    public XmlParser(TokenHandler tokenHandler, InputStream inputStream) throws IOException {
        handler = tokenHandler;
        namespaceAware = tokenHandler.isInline();
        buffer = obtainChars();
        String enc = "utf-8";
        boolean noEnc = false;
        int charsRead = 0;
        for (int len = Math.min(256, buffer.length); charsRead<len;) {
            // Initial (very slow) scan to find the XML declaration
            char ch = (char) inputStream.read();
            buffer[charsRead++] = ch;
            if (ch == '>') {
                noEnc = true;
                break;
            }
        }
        pendingLength = charsRead;
        
        if (noEnc) {
            // Check for an XML version declaration
            String decl = new String(buffer, 0, charsRead).trim();
            if (decl.startsWith("<?xml") && decl.endsWith("?>")) {
                // Well-formed version declaration means we may have a character set
                pendingLength = 0;
                int encIdx = decl.indexOf("encoding");
                int start;
                if (encIdx > 0 && (start=decl.indexOf('"', encIdx)) > 0) {
                    // Okay, we have the character set
                    int stop = decl.indexOf('"', start+1);
                    if (stop > 0) {
                        enc = decl.substring(start+1, stop);
                    }
                }
            }
        }

        if (pendingLength > 0) {
            // The bytes read ahead start the document: the reader decodes them along with the rest
            byte[] head = new byte[pendingLength];
            for (int i = 0; i < pendingLength; i++) head[i] = (byte) buffer[i];
            inputStream = new SequenceInputStream(new ByteArrayInputStream(head), inputStream);
            pendingLength = 0;
        }
        reader = new InputStreamReader(inputStream, enc);
    }

    /**
     * Creates a parser for the given reader, which reports all parse events to the TokenHandler
     * @param tokenHandler the tokenHandler to report parse events to
     * @param xmlReader a reader for the XML file
     */
    public XmlParser(TokenHandler tokenHandler, Reader xmlReader) throws IOException {
        handler = tokenHandler;
        namespaceAware = tokenHandler.isInline();
        buffer = obtainChars();
        pendingLength = 0;
        reader = xmlReader;
    }

    /**
     * Returns an interned instance of the string represented by value
     * @param cache the string cache to retrieve the interned instance from
     * @param value the string builder to retrieve the instance for
     * @return the interned instance of the given string builder
     */
    static private String intern(Map<CharBuilder, String> cache, CharBuilder value) {
        String str = cache.get(value);
        if (str == null) {
            str = value.toString();
            cache.put(new CharBuilder(value), str);
        }
        value.length = 0;
        return str;
    }

    /**
     * Returns an entity table for the specified list of tag types
     * @param tagTypes the list of tag types to generate an entity table for
     * @return the cached entity table for the given list of tag types
     */
    static private synchronized HashMap<String, char[]> entityMap(List<String> tagTypes) throws IOException {
        HashMap<String, char[]> entities = entityCache.get(tagTypes);
        if (entities == null) {
            entities = new HashMap<>();
            entities.put("amp", new char[] {'&'});
            entities.put("apos", new char[] {'\''});
            entities.put("gt", new char[] {'>'});
            entities.put("lt", new char[] {'<'});
            entities.put("quot", new char[] {'"'});
            entityCache.put(tagTypes, entities);
        }
        return entities;
    }
    
    /**
     * Returns the given text buffer to the pool
     * @param buffer the character buffer to recycle
     */
    static private synchronized void recycleBuffer(CharBuilder buffer) {
        textPool.add(buffer);
    }

    /**
     * Recycles the given character buffer
     * @param buffer the character buffer to recycle
     */
    static private synchronized void recycleChars(char[] buffer) {
        Queue<char[]> pool = bufferPool.get(buffer.length);
        if (pool == null) {
            pool = new LinkedList<>();
            bufferPool.put(buffer.length, pool);
        }
        pool.add(buffer);
    }

    /**
     * Calls the handler's handleTag method with the given arguments
     * @param handler the handler to call
     * @param tagName the tagName argument to pass
     * @param tagAttributes the tagAttributes argument to pass
     * @return true if the parser should stop
     */
    static private boolean startElement(TokenHandler handler, String tagName, TagAttributes tagAttributes) {
        if (handler.handleTag(tagName, tagAttributes)) {
            // Stop parsing
            return true;
        } else {
            // Report the end of the tag right away and clear its attributes
            handler.isRawTag(tagName);
            tagAttributes.clear();
            return false;
        }
    }

    /**
     * Calls the handler's handleTag method with namespace support
     * @param handler the handler to call
     * @param tagName the tagName argument to pass
     * @param tagAttributes the tagAttributes argument to pass
     * @param nsMap an attribute-specific namespace map to pass to setOptions
     * @return true if the parser should stop
     */
    static private boolean startElementNs(TokenHandler handler, String tagName, TagAttributes tagAttributes, HashMap<String, String> nsMap) {
        if (nsMap != null) {
            handler.setOptions(nsMap);
        }
        if (handler.handleTag(tagName, tagAttributes)) {
            // Stop parsing
            return true;
        } else {
            // Clear the attributes for the next tag
            tagAttributes.clear();
            return false;
        }
    }

    /**
     * Resolves the given entity using the entity table
     * @param entities the entity table
     * @param name the entity to resolve
     * @return the entity's resolved value, or null if it could not be resolved
     */
    static private char[] resolveEntity(HashMap<String, char[]> entities, String name) {
        char[] value = entities.get(name);
        if (value == null && name.length() > 0 && name.charAt(0) == '#') {
            // Numeric entity
            // Try to parse the number
            try {
                char force = name.charAt(1);
                // A code point above the basic plane becomes a surrogate pair
                value = Character.toChars(force == 'x' ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1)));
                entities.put(name, value);
            } catch (IllegalArgumentException ex) {} // a malformed number or a code point outside Unicode
        }
        return value;
    }

    static private synchronized char[] obtainChars() {
        // Try to obtain the buffer from the pool
        Queue<char[]> pool = bufferPool.get(64*1024);
        if (pool != null) {
            char[] buf = pool.poll();
            if (buf != null) {
                return buf;
            }
        }

        // Create a buffer
        return new char[64*1024];
    }

    static private synchronized CharBuilder obtainBuffer() {
        CharBuilder buffer = textPool.poll();
        if (buffer == null) {
            buffer = new CharBuilder((byte)0);
        }
        return buffer;
    }

    /**
     * Releases the XML parser's buffers
     */
    final void release() {
        // Release the XML parser's buffers
        recycleChars(buffer);
        recycleBuffer(tagNameBuffer);
        recycleBuffer(attrNameBuffer);
        recycleBuffer(attrValueBuffer);
        recycleBuffer(entityNameBuffer);
    }

    /**
     * Parses the XML file given when the parser was created. Parsing stops at the end of the input or when the TokenHandler asks to stop
     */
    final void parse() throws IOException {
        /* Define very important variables */
        // Various parse arguments
        final TokenHandler handler = this.handler;

        // Entity table
        final HashMap<String, char[]> entities = entityMap(handler.getTagNames());

        // The input reader
        final Reader reader = this.reader;

        // The namespace variables
        final boolean namespaceAware = this.namespaceAware;
        HashMap<String, String> namespaces = namespaceAware ? new HashMap<String, String>() : null;
        ArrayList<HashMap<String, String>> namespaceStack = new ArrayList<>();

        // The read buffer, used as the main buffer for getting characters
        final char[] buffer = this.buffer;

        // The buffer we use to keep track of the tag's type
        final CharBuilder tagBuffer = this.tagNameBuffer;

        // The buffer we use to keep track of CDATA blocks
        final CharBuilder cdataBuf = this.cdataBuffer;

        // The buffer we use for attribute names
        final CharBuilder attrNameBuf = this.attrNameBuffer;

        // The buffer we use for attribute values
        final CharBuilder attrValueBuf = this.attrValueBuffer;

        // Whether attribute values bypass the string cache
        final boolean keepsWhitespace = handler.keepsWhitespace();

        // The buffer we use for entities
        final CharBuilder entityBuf = this.entityNameBuffer;

        // The string cache, used to avoid duplicate tag type, etc. strings
        final HashMap<CharBuilder, String> stringCache = new HashMap<>();

        // The map of attribute values by name
        final TagAttributes tagOptions = new TagAttributes();

        // The stack of hierarchical tag types
        String[] stack = new String[10];

        /* Define the variables that get changed regularly */
        // The current read position in the read buffer
        int pos = -1;
        
        // The length of chars available in the read buffer
        int read = 0;
        
        // The start of the current token in the read buffer
        int start = 0;
        
        // Number of elements in the XML stack
        int numTags = 0;

        // Current parse state
        int state = 0;

        // Return state for entities within attribute values and the like
        int retState = 0;

        // Namespace for the current tag
        HashMap<String, String> tagNamespace = null;

        while (true) {
            if (pendingLength > 0) {
                read = pendingLength;
                pendingLength = 0;
            } else {
                read = reader.read(buffer);
            }
            if (read <= 0) {
                // We're done -- return
                return;
            }
            
            if (read < buffer.length) {
                int diff = buffer.length - read;
                System.arraycopy(buffer, 0, buffer, diff, read);
                start = diff;
                read = buffer.length;
            } else {
                start = 0;
            }
            // Scanning starts at the first character of the new data
            pos = start-1;

            try {
                while (true) {
                    switch (state) {
                        case 0:
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '<':
                                        state = 13;
                                        start = pos+1;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }


                        case 13:
                            pos++;
                            switch (buffer[pos]) {
                                case '?':
                                    state = 11;
                                    break;
                                case '!':
                                    state = 10;
                                    break;
                                case '/':
                                    state = 2;
                                    start = pos+1;
                                    break;
                                default:
                                    state = 1;
                                    start = pos;
                                    break;
                            }
                            break;


                        case 11:
                            // Skip a potential declaration
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '?':
                                        state = 12;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }


                        case 12:
                            pos++;
                            if (buffer[pos] == '>') {
                                state = 3;
                                start = pos+1;
                            } else {
                                state = 11;
                            }
                            break;


                        case 10:
                            pos++;
                            switch (buffer[pos]) {
                                case '-':
                                    state = 6;
                                    break;
                                case '[':
                                    state = 24;
                                    start = pos+1;
                                    break;
                                default:
                                    state = 9;
                                    break;
                            }
                            break;


                        case 24:
                            // Read a <![...]]> section
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case ']':
                                        state = 25;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }


                        case 25:
                            pos++;
                            if (buffer[pos] == ']') {
                                state = 26;
                            } else {
                                state = 24;
                            }
                            break;


                        case 26:
                            pos++;
                            switch (buffer[pos]) {
                                case '>':
                                    // Report the contents of CDATA sections
                                    cdataBuf.append(buffer, start, pos-start);
                                    int bLen = cdataBuf.length;
                                    if (bLen > 8) {
                                        char[] chars = cdataBuf.buffer;
                                        if (new String(chars, 0, 6).equals("CDATA[")) {
                                            handler.onText(chars, 6, bLen-8);
                                        }
                                    }
                                    cdataBuf.length = 0;
                                    state = 3;
                                    start = pos+1;
                                    break;
                                default:
                                    state = 24;
                                    break;
                            }
                            break;


                        case 9:
                            // Skip a <!...> declaration
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '>':
                                        state = 3;
                                        start = pos+1;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }
                            break;


                        case 6:
                            // Skip a <!-- comment
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '-':
                                        state = 7;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }


                        case 7:
                            pos++;
                            if (buffer[pos] == '-') {
                                state = 8;
                            } else {
                                state = 6;
                            }
                            break;


                        case 8:
                            pos++;
                            switch (buffer[pos]) {
                                case '>':
                                    state = 3; 
                                    start = pos+1; 
                                    break;
                                case '-': 
                                    break;
                                default: 
                                    state = 6; 
                                    break;
                            }
                            break;


                        case 1:
                            // Try to read the tag type -- are we at a space yet?
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '\n':
                                    case '\r':
                                    case '\t':
                                    case '\f':
                                    case '\b':
                                    case '\u000B':
                                    case ' ':
                                        // Yes, space means we have a tag name; attributes may follow
                                        state = 14;
                                        tagBuffer.append(buffer, start, pos-start);
                                        break;
                                    case '>':
                                        // Yes, exit tag means we no longer need to parse the tag
                                        state = 3;
                                        tagBuffer.append(buffer, start, pos-start);
                                        String type = intern(stringCache, tagBuffer);
                                        if (numTags == stack.length) {
                                            stack = ArrayUtils.copyOf(stack, numTags, numTags<<1);
                                        }
                                        stack[numTags++] = type;
                                        if (namespaceAware) {
                                            if (tagNamespace != null) {
                                                namespaces = tagNamespace;
                                            }
                                            namespaceStack.add(tagNamespace);
                                        }
                                        if (startElementNs(handler, type, tagOptions, tagNamespace)) {
                                            return;
                                        }
                                        tagNamespace = null;
                                        start = pos+1;
                                        break;
                                    case '/':
                                        // Forward slashes mean skip ahead, then start the next tag
                                        state = 19;
                                        tagBuffer.append(buffer, start, pos-start);
                                        if (startElement(handler, intern(stringCache, tagBuffer), tagOptions)) {
                                            return;
                                        }
                                        tagNamespace = null;
                                        break;
                                    case '&':
                                        // Resolve entities in tag names
                                        retState = 1;
                                        tagBuffer.append(buffer, start, pos-start);
                                        state = 23;
                                        start = pos+1;
                                        break;
                                    default: 
                                        // Keep reading until we reach the next space
                                        continue;
                                }
                                break;
                            }
                            break;


                        case 14: {
                            // Tag name found: check the next character for the end of the tag or an attribute
                            int nextPos = pos+1;
                            switch (buffer[nextPos]) {
                                case '>':
                                    // Finish creating the new tag
                                    String type = intern(stringCache, tagBuffer);
                                    if (numTags == stack.length) {
                                        stack = ArrayUtils.copyOf(stack, numTags, numTags<<1);
                                    }
                                    stack[numTags++] = type;
                                    if (namespaceAware) {
                                        if (tagNamespace != null) {
                                            namespaces = tagNamespace;
                                        }
                                        namespaceStack.add(tagNamespace);
                                    }
                                    if (startElementNs(handler, type, tagOptions, tagNamespace)) {
                                        // Stop tag
                                        return;
                                    }
                                    state = 3;
                                    tagNamespace = null;
                                    start = nextPos+1;
                                    pos = nextPos;
                                    break;
                                case '/':
                                    // A slash ends the tag
                                    state = 19;
                                    if (startElement(handler, intern(stringCache, tagBuffer), tagOptions)) {
                                        return;
                                    }
                                    tagNamespace = null;
                                    pos = nextPos;
                                    break;
                                case ' ':
                                case '\t':
                                case '\r':
                                case '\f':
                                case '\n':
                                case '\b':
                                case '\u000B':
                                    // Keep eating whitespace
                                    pos = nextPos;
                                    break;
                                default:
                                    // Attribute name -- stop and read through the rest later
                                    start = nextPos;
                                    state = 20;
                                    pos = nextPos;
                                    break;
                            }
                            break;
                        }


                        case 3:
                            // Read text content until the next tag or entity
                            int tlen;
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '<':
                                        // We have a tag -- write out the text before it
                                        tlen = pos-start;
                                        if (tlen > 0) {
                                            handler.onWhitespace(buffer, start, tlen);
                                        }
                                        state = 13;
                                        break;
                                    case '&':
                                        // We have an entity -- write out text begun previously
                                        tlen = pos-start;
                                        if (tlen > 0) {
                                            handler.onText(buffer, start, tlen);
                                        }
                                        retState = 3;
                                        state = 23;
                                        start = pos+1;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }
                            break;


                        case 19:
                            // Read through to the end of a forwards slash tag
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '>':
                                        state = 3; 
                                        start = pos+1; 
                                        break;
                                    default: 
                                        continue;
                                }
                                break;
                            }
                            break;


                        case 15:
                            // Space means we may need to go for the next tag
                            pos++;
                            switch (buffer[pos]) {
                                case '\n':
                                case '\r':
                                case '\t':
                                case '\f':
                                case '\b':
                                case '\u000B':
                                case ' ':
                                    // Any whitespace means we need to check for the next tag
                                    state = 14;
                                    break;
                                case '"':
                                    // Another quote: add the preceding character to the value
                                    if (pos != 0) {
                                        attrValueBuf.append(buffer, pos-1, 1);
                                    }
                                    continue;
                                case '/':
                                case '>':
                                    // Forwards slashes and closing tags are tag end characters, so stop now
                                    pos--;
                                    state = 14;
                                    break;
                                default:
                                    // Something nonstandard was found -- evaluate
                                    state = 20;
                                    continue;
                            }
                            
                            // Create a new attribute with the current name and value
                            String attrName = intern(stringCache, attrNameBuf);
                            if (namespaceAware && attrName.equals("xmlns")) {
                                if (tagNamespace == null) {
                                    tagNamespace = new HashMap<>(namespaces);
                                }
                                tagNamespace.put("", attrValueBuf.toString());
                                attrValueBuf.length = 0;
                            } else if (namespaceAware && attrName.startsWith("xmlns:")) {
                                if (tagNamespace == null) {
                                    tagNamespace = new HashMap<>(namespaces);
                                }
                                tagNamespace.put(attrName.substring(6), attrValueBuf.toString());
                                attrValueBuf.length = 0;
                            } else {
                                if (keepsWhitespace) {
                                    tagOptions.add(attrName, attrValueBuf.toString());
                                    attrValueBuf.length = 0;
                                } else {
                                    tagOptions.add(attrName, intern(stringCache, attrValueBuf));
                                }
                            }
                            break;


                        case 20:
                            // Read an attribute's name straight through to the =
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '\r':
                                    case '\t':
                                    case '\f':
                                    case '\n':
                                    case '\u000B':
                                    case '\b':
                                    case ' ':
                                        // End of name
                                        attrNameBuf.append(buffer, start, pos-start);
                                        state = 17;
                                        break;
                                    case '=':
                                        // We have a potential name
                                        attrNameBuf.append(buffer, start, pos-start);
                                        state = 18;
                                        break;
                                    case '&':
                                        // Entities
                                        attrNameBuf.append(buffer, start, pos-start);
                                        retState = 20;
                                        state = 23;
                                        start = pos+1;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }
                            break;


                        case 17:
                            // Skip to the equals sign
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '=':
                                        state = 18;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }


                        case 18:
                            // Find the opening quote of the attribute value
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '"':
                                        // Read a double-quoted attribute value
                                        state = 21;
                                        start = pos+1;
                                        break;
                                    case '\'':
                                        // Read a single-quoted attribute value
                                        state = 22;
                                        start = pos+1;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }
                            break;


                        case 21:
                            // Read a double-quoted attribute value
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '"':
                                        // End of the value
                                        attrValueBuf.append(buffer, start, pos-start);
                                        state = 15;
                                        break;
                                    case '&':
                                        // Entities
                                        attrValueBuf.append(buffer, start, pos-start);
                                        retState = 21;
                                        state = 23;
                                        start = pos+1;
                                        break;
                                    default:
                                        // Keep reading until '"'
                                        continue;
                                }
                                break;
                            }
                            break;


                        case 22:
                            // Read a single-quoted attribute value
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '\'':
                                        // End of the value
                                        attrValueBuf.append(buffer, start, pos-start);
                                        state = 15;
                                        break;
                                    case '&':
                                        // Entities
                                        attrValueBuf.append(buffer, start, pos-start);
                                        retState = 22;
                                        state = 23;
                                        start = pos+1;
                                        break;
                                    default:
                                        // Keep reading until '\''
                                        continue;
                                }
                                break;
                            }
                            break;


                        case 23:
                            // Parse an entity character sequence
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case ';':
                                        // Done reading an entity -- resolve and return
                                        entityBuf.append(buffer, start, pos-start);
                                        start = pos+1;
                                        state = retState;
                                        String entity = intern(stringCache, entityBuf);
                                        // Extract the entity reference
                                        char[] ref = resolveEntity(entities, entity);
                                        if (ref != null && ref.length != 0) {
                                            // Valid reference
                                            switch (retState) {
                                                case 1:
                                                    tagBuffer.append(ref, 0, ref.length);
                                                    break;
                                                case 3:
                                                    handler.onText(ref, 0, ref.length);
                                                    break;
                                                case 20:
                                                    // Resolved entity value
                                                    attrNameBuf.append(ref, 0, ref.length);
                                                    break;
                                                case 21:
                                                case 22:
                                                    // Resolved entity value
                                                    attrValueBuf.append(ref, 0, ref.length);
                                                    break;
                                            }
                                        }
                                        break;
                                    default: 
                                        // Keep reading to the end of the entity
                                        continue;
                                }
                                break;
                            }
                            break;

                            
                        case 2:
                            // Handle pops
                            while (true) {
                                pos++;
                                switch (buffer[pos]) {
                                    case '>':
                                        if (numTags > 0) {
                                            if (namespaceAware && namespaceStack.remove(numTags-1) != null) {
                                                // Go back to the closest enclosing namespace map, or to none declared
                                                namespaces = new HashMap<>();
                                                tagNamespace = namespaces;
                                                for (int i = namespaceStack.size()-1; i >= 0; i--) {
                                                    HashMap<String, String> ns = namespaceStack.get(i);
                                                    if (ns != null) {
                                                        namespaces = ns;
                                                        tagNamespace = ns;
                                                        break;
                                                    }
                                                }
                                            }
                                            numTags--;
                                            handler.isRawTag(stack[numTags]);
                                            // Restore namespaces
                                            if (tagNamespace != null) {
                                                handler.setOptions(tagNamespace);
                                            }
                                            tagNamespace = null;
                                        }
                                        state = 3;
                                        start = pos+1;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }
                            break;
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                // We need to read another buffer
            }

            if (read > start) {
                // Keep the unfinished part of the current token
                switch (state) {
                    case 1:
                        tagBuffer.append(buffer, start, read-start);
                        break;
                    case 3:
                        handler.onText(buffer, start, read-start);
                        break;
                    case 20:
                        attrNameBuf.append(buffer, start, read-start);
                        break;
                    case 21:
                    case 22:
                        attrValueBuf.append(buffer, start, read-start);
                        break;
                    case 23:
                        entityBuf.append(buffer, start, read-start);
                        break;
                    case 24:
                    case 25:
                    case 26:
                        cdataBuf.append(buffer, start, read-start);
                        break;
                }
            }
        }
    }
}
