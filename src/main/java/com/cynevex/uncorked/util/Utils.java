/*
 * Compresses a bitmap into an in-memory JPEG at quality 90 of 100 and returns every byte written.
 */
package com.cynevex.uncorked.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Utils {

	/** The bitmap compressed as a JPEG. */
	public static byte[] getJPEGByteArrayFromBitMap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
