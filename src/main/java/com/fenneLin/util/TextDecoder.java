/*
 * Decodes bytes into chars by charset name, caching one CharDecoder per thread behind a
 * SoftReference so repeated calls reuse its decoder. A new decoder replaces the cached one when
 * the name matches neither the cached given name nor its canonical name. Unknown or illegal names
 * decode nothing and leave the cache unchanged.
 */
package com.fenneLin.util;

import java.lang.ref.SoftReference;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public final class TextDecoder
{

    private static boolean cacheEnabled = true;
    private static ThreadLocal decoderCache = new ThreadLocal();
    private static ThreadLocal charsetCache = new ThreadLocal();

    /**
     * Returns the number of chars written, and a null name means ISO-8859-1. E.g. a first call
     * with "utf8" caches a decoder whose charset name is "UTF-8", so a later call with "UTF-8"
     * reuses it.
     */
    public static int decode(char[] chars, String charsetname, byte[] bytes, int length)
    {
        int j = 0;
        SoftReference softreference = (SoftReference)decoderCache.get();
        CharDecoder chardecoder = null;
        if (softreference != null)
            chardecoder = (CharDecoder)softreference.get();
        if (charsetname == null)
            charsetname = "ISO-8859-1";
        if (chardecoder == null || !charsetname.equals(chardecoder.getName()) && !charsetname.equals(chardecoder.getCharsetName())) {
            try {
            	Charset charset = findCharset(charsetname);
            	if (charset != null)
            		chardecoder = new CharDecoder(charset, charsetname);
            	else
            		chardecoder = null;
            } catch (IllegalCharsetNameException e) {
				chardecoder = null;
			}
		
	        if (chardecoder == null) {
	            return j;
	        } else {
		            decoderCache.set(new SoftReference(chardecoder));
		            j = chardecoder.decodeInto(chars, bytes, length);
		            return j;
	        }
        } else {
            j = chardecoder.decodeInto(chars, bytes, length);
            return j;
        }
    }

    private static Charset findCharset(String charsetName)
    {
        Charset charset = null;
        // isSupported throws IllegalCharsetNameException for a malformed name, which decode
        // catches and treats as no decoder.
        if (!Charset.isSupported(charsetName))
            return charset;
        try
        {
        	charset = Charset.forName(charsetName);
        }
        catch(UnsupportedCharsetException unsupportedcharsetexception) {
            throw new Error(unsupportedcharsetexception);
        }
        return charset;
    }
}
