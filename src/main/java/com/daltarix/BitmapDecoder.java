package com.daltarix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class BitmapDecoder {

	/**
	 * Picks the inSampleSize from the bounds in options. A value of -1 for minSideLength or
	 * maxNumOfPixels means that limit is not set. Results up to 8 are rounded up to a power of
	 * two, larger ones to a multiple of 8.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		final double w = options.outWidth;
		final double h = options.outHeight;
		// Example: a 4000x3000 image with maxNumOfPixels 153600 gives floor(sqrt(12,000,000 /
		// 153,600)) = floor(8.84) = 8.
		final int lowerBound = (int) Math.floor(Math.sqrt(w * h / maxNumOfPixels));
		int sampleSize = (maxNumOfPixels == -1) ? 1 : lowerBound;

		// Example: the same 4000x3000 image with minSideLength 500 gives min(8, 6) = 6. Without a
		// side length the bound is fixed at 128.
		final int upperBound = (int) (minSideLength == -1 ? 128 : Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength)));

		// When a side length is given, the larger of the two bounds wins: 8 against 6 keeps 8.
		// With both limits at -1 the result is 1.
		if (upperBound >= sampleSize) {
			sampleSize = (maxNumOfPixels == -1 && minSideLength == -1) ? 1 : ((minSideLength == -1) ? sampleSize : upperBound);
		}

		// Examples: 3 becomes 4, 5 becomes 8, 9 becomes 16 and 20 becomes 24.
		if (sampleSize <= 8) {
			// 2 的次幂
			int s = 1;
			while (s < sampleSize) {
				s = s << 1;
			}
			sampleSize = s;
		} else {
			// 8的倍数
			sampleSize = (sampleSize + 7) / 8 * 8;
		}
		return sampleSize;
	}

	/**
	 * Decodes a bitmap from the given bytes. When justBounds is set, the
	 * bounds are read first and the bitmap is sampled down to fit
	 * minSideLength and maxNumOfPixels.
	 * 
	 * @param bytes
	 *            The encoded image data
	 * @param justBounds
	 *            Whether to read the bounds first and sample down
	 * @param minSideLength
	 *            The requested side length, or -1
	 * @param maxNumOfPixels
	 *            The requested maximum number of pixels, or -1
	 * @return The decoded bitmap, or null if decoding failed
	 */
	public static Bitmap decodeSampledBitmap(byte[] bytes, boolean justBounds, int minSideLength, int maxNumOfPixels) {
		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();

		if (justBounds) {
			// First decode with inJustDecodeBounds=true to check
			// dimensions
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call only fills outWidth and outHeight. No bitmap
			// is returned.
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

			// Calculate inSampleSize
			options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

			// Set by reflection. If the field is absent, the lookup throws, the exception is
			// ignored and decoding goes on.
			java.lang.reflect.Field field = null;
			try {
				field = BitmapFactory.Options.class.getField("inNativeAlloc");
				if (field != null) {
					field.setBoolean(options, true);
				}
			} catch (final Exception e) {
			}
			// Further scaling when the sampled image is still too large. Example: 4000x3000 at
			// sample 8 has area 187,500 and side about 433. sqrt(153600) is about 391, so density
			// scaling shrinks it by about 0.9.
			double sampleSize = Math.pow(options.inSampleSize, 2);
			double srcArea = options.outWidth * options.outHeight;
			double dstArea = srcArea / sampleSize;
			double sourceSide = Math.sqrt(dstArea);
			double density = Math.sqrt(maxNumOfPixels);
			if (sourceSide > density) {
				options.inDensity = (int) sourceSide;
				options.inTargetDensity = (int) density;
				options.inScaled = true;
			}
			// Decode bitmap with inSampleSize set
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			ByteArrayInputStream bais = null;
			try {
				bais = new ByteArrayInputStream(bytes);
				// An OutOfMemoryError here leaves bitmap null, so callers see it as a failed
				// decode.
				bitmap = BitmapFactory.decodeStream(bais, null, options);

			} catch (final OutOfMemoryError error) {
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					bais.close();
				} catch (IOException e) {
				}
			}
		} else {

			// Decodes at full size, with no sampling or density scaling.
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		}

		return bitmap;
	}
}
