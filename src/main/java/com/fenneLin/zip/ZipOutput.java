package com.fenneLin.zip;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive whose entry names are stored in the given charset (ZipUtil uses "GBK",
 * which ZipEntryStream reads back).
 */
public class ZipOutput extends ZipOutputStream {

	public ZipOutput(OutputStream out, String encoding) {
		super(out, Charset.forName(encoding));
	}
}
