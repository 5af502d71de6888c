/*
 * Compresses a bitmap to PNG bytes for a share thumbnail and, when asked, recycles it afterwards;
 * a recycled bitmap must not be used again.
 */
package com.brinevan.logistics.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

public class Util {

	/**
	 * 图片转为字节数组(分享的缩略图)
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

}
