/*
 * Loads a drawable from a file base name, preferring a nine-patch PNG and falling back to a plain
 * PNG or JPEG. For a nine-patch, buildNinePatchChunk turns the black stretch markers on the
 * image's top row and left column into a chunk byte array, and writePatchMarkers fills its padding
 * fields from the bottom row and right column. The bitmap is then cropped by one pixel on each
 * side and becomes a NinePatchDrawable, with padding read back from the chunk by readIntLE in the
 * same little-endian layout that putIntLE writes.
 */
package com.fenneLin.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class NinePatchUtils {
    /**
     * Reads four bytes at start as a little-endian int, the layout that putIntLE and writeIntLE
     * produce.
     */
    private static int readIntLE(byte[] data, int start){
        return (data[start+0] & 0xff)
                | (data[start+1] & 0xff) << 8
                | (data[start+2] & 0xff) << 16
                | (data[start+3] & 0xff) << 24;
    }
    /**
     * Any successful decode of fileName.9.png is treated as a nine-patch. Otherwise the fallback
     * image is scaled from an assumed density of 320 (category 1 with nxhigh) or 160 to the
     * screen's density, tried as .png and then .jpg, and null is returned if both fail. If
     * building the chunk throws an IOException, null is also returned.
     */
    public static Drawable loadNinePatchDrawable(Resources res, String fileName, int category, boolean nxhigh){
        Bitmap bitmap = CommonUtils.decodeFileSampled(fileName+".9.png",-1,-1);
        Drawable drawable = null;
        boolean isNinePatch = true;
        byte[] chunk = null;
        if (bitmap == null){
            isNinePatch = false;
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (category == 1){
                if (nxhigh){
                    options.inDensity = 320;
                }else{
                    options.inDensity = 160;
                }
            }else{
                options.inDensity = 160;
            }
            options.inTargetDensity = res.getDisplayMetrics().densityDpi;
            bitmap = CommonUtils.decodeFileWithRetry(fileName+".png", options);
            if (bitmap == null){
                bitmap = CommonUtils.decodeFileWithRetry(fileName+".jpg", options);
            }
            if (bitmap == null){
                return null;
            }
        }

        if (isNinePatch) {
            try{
                chunk = buildNinePatchChunk(bitmap);
                // Drops the one-pixel marker border; the original is recycled only after the copy
                // exists.
                Bitmap rem_bitmap = Bitmap.createBitmap(bitmap, 1, 1,
                        bitmap.getWidth()-2,
                        bitmap.getHeight()-2);
                bitmap.recycle();
                Rect padding = new Rect();
                // Offsets 12, 16, 20 and 24 of the chunk header hold left, right, top and bottom
                // padding, as written by writePatchMarkers.
                padding.left = readIntLE(chunk, 12);
                padding.right = readIntLE(chunk, 16);
                padding.top = readIntLE(chunk, 20);
                padding.bottom = readIntLE(chunk, 24);
                drawable = new NinePatchDrawable(res, rem_bitmap, chunk, padding, null);
            }catch(IOException e){
                e.printStackTrace();
            }
        }else{
            drawable = new BitmapDrawable(res, bitmap);
        }
        return drawable;
    }

    // Padding comes from the markers on the bottom row and the right column
    private static void writePatchMarkers(Bitmap img, byte[] data) {
        // Header offsets for left, top, right and bottom padding. The first black pixel from each
        // end gives the inset from that end; e.g. an inner row of 10 pixels that is black from 2
        // to 7 gives left 2 and right 10-7-1=2. With no black pixel, the field keeps the zero from
        // the header.
        int startX = 12;
        int startY = 20;
        int endX = 16;
        int endY = 24;
        int[] row = new int[img.getWidth() - 2];
        img.getPixels(row, 0, row.length, 1, img.getHeight() - 1, row.length, 1);
        for (int x = 0; x < row.length; x++) {
            if (0xff000000 == row[x]) {
                putIntLE(data, startX, x);
                break;
            }
        }

        for (int x = row.length - 1; x >= 0; x--) {
            if (0xff000000 == row[x]) {
                putIntLE(data, endX, row.length - x - 1);
                break;
            }
        }
        int[] col = new int[img.getHeight() - 2];
        img.getPixels(col, 0, 1, img.getWidth() - 1, 1, 1, col.length);
        for (int y = 0; y < col.length; y++) {
            if (0xff000000 == col[y]) {
                putIntLE(data, startY, y);
                break;
            }
        }

        for (int y = col.length - 1; y >= 0; y--) {
            if (0xff000000 == col[y]) {
                putIntLE(data, endY, col.length - y - 1);
                break;
            }
        }
    }

    private  static void writeIntLE(OutputStream out, int value) throws IOException {
        out.write(value >> 0 & 0xff);
        out.write(value >> 8 & 0xff);
        out.write(value >> 16 & 0xff);
        out.write(value >> 24 & 0xff);
    }

    private static void putIntLE(byte[] data, int start, int value) {
        data[start + 0] = (byte) (value >> 0);
        data[start + 1] = (byte) (value >> 8);
        data[start + 2] = (byte) (value >> 16);
        data[start + 3] = (byte) (value >> 24);
    }

    // Builds the nine-patch chunk from the stretch markers on the top row and the left column
    private static byte[] buildNinePatchChunk(Bitmap img) throws IOException {
        // The chunk is a 32-byte zeroed header, then the x division positions, the y division
        // positions, and one int of value 1 per region. A division is recorded wherever the pixel
        // color changes, starting from transparent; e.g. an inner top row of 10 that is black from
        // 3 to 5 gives divisions 3 and 6, so numXDivs1 is 2.
        boolean wasDiv;
        boolean isDiv;
        int w = img.getWidth();
        int h = img.getHeight();

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        for (int i = 0; i < 32; i++) {
            out.write(0);
        }

        int[] xDivs = new int[w - 2];
        img.getPixels(xDivs, 0, w, 1, 0, xDivs.length, 1);

        wasDiv = xDivs[0] == 0xff000000;
        int numXDivs1 = 0;
        // When the last pixel is a marker, its span is closed at the row length, because no later
        // color change would record it.
        isDiv = xDivs[xDivs.length - 1] == 0xff000000;
        int lastColor = 0;

        for (int x = 0; x < xDivs.length; x++) {
            if (lastColor != xDivs[x]) {
                numXDivs1++;
                writeIntLE(out, x);
                lastColor = xDivs[x];
            }
        }

        if (isDiv) {
            numXDivs1++;
            writeIntLE(out, xDivs.length);
        }

        // The region count is one more than the number of divisions, less one for each end that
        // starts or stops inside a marker; the example above gives 3 regions.
        int numXDivs = numXDivs1 + 1;
        if (wasDiv) numXDivs--;
        if (isDiv) numXDivs--;

        int[] yDivs = new int[h - 2];
        // Reads the left column one pixel per row, with stride 1, skipping both corners.
        img.getPixels(yDivs, 0, 1, 0, 1, 1, h - 2);

        wasDiv = yDivs[0] == 0xff000000;
        int numYDivs1 = 0;
        isDiv = yDivs[yDivs.length - 1] == 0xff000000;
        lastColor = 0;

        for (int y = 0; y < yDivs.length; y++) {
            if (lastColor != yDivs[y]) {
                numYDivs1++;
                writeIntLE(out, y);
                lastColor = yDivs[y];
            }
        }

        if (isDiv) {
            numYDivs1++;
            writeIntLE(out, yDivs.length);
        }

        int numYDivs = numYDivs1 + 1;

        if (wasDiv) numYDivs--;
        if (isDiv) numYDivs--;

        for (int i = 0, n = numXDivs * numYDivs; i < n; i++) {
            writeIntLE(out, 1);
        }
        byte[] data = out.toByteArray();


        // Fills the first four header bytes with 1, the x and y division counts, and the region
        // count, each count stored in a single byte.
        data[0] = (byte) 1;
        data[1] = (byte) numXDivs1;
        data[2] = (byte) numYDivs1;
        data[3] = (byte) (numYDivs * numXDivs);

        // Padding is written last because the header bytes exist only after toByteArray.
        writePatchMarkers(img, data);
        return data;
    }

}
