/*
 * Decodes the first length bytes of an array into a caller's char array in one pass, using a
 * single reused CharsetDecoder that replaces malformed and unmappable input instead of failing.
 * TextDecoder keeps one instance per thread and reuses it when the requested name matches either
 * the stored name or the charset's canonical name.
 */
package com.fenneLin.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

final class CharDecoder
{

    private final String name;
    private final CharsetDecoder decoder;
    private final Charset charset;

    /**
     * The name is kept exactly as given, so a later lookup by the same alias can match even when
     * it differs from charset.name().
     */
    CharDecoder(Charset charset, String name) {
        CodingErrorAction codingerroraction = CodingErrorAction.REPLACE;
        this.name = name;
        this.charset = charset;
        decoder = charset.newDecoder().onMalformedInput(codingerroraction).onUnmappableCharacter(codingerroraction);
    }

    /**
     * Returns the number of chars written, or 0 when length is 0 or chars has fewer slots than
     * length. Example: 5 ASCII bytes into a 10-char array return 5.
     */
    final int decodeInto(char[] chars, byte[] bytes, int length) {
        int decodedLength = 0;
        if (chars.length >= length && length != 0)  {
            CoderResult coderesult = null;
            // The decoder is reused across calls, so its state from the last decode and flush must
            // be cleared first.
            decoder.reset();
            ByteBuffer bytebuffer = ByteBuffer.wrap(bytes, 0, length);
            CharBuffer charbuffer = CharBuffer.wrap(chars);
            try  {
                coderesult = decoder.decode(bytebuffer, charbuffer, true);
                // A result other than underflow means the output filled up; the catch below turns
                // that into an unchecked Error.
                if (!coderesult.isUnderflow())
                    coderesult.throwException();
                coderesult = decoder.flush(charbuffer);
                if (!coderesult.isUnderflow())
                    coderesult.throwException();
            } catch(CharacterCodingException charactercodingexception) {
               throw new Error(charactercodingexception);
            }
            // The buffer position after decode and flush is the count of chars written, starting
            // at index 0.
            decodedLength = charbuffer.position();
        }
        return decodedLength;
    }

    final String getCharsetName()
    {
        return charset.name();
    }

    final String getName()
    {
        return name;
    }
}
