/*
 * Copies one stream into another in 1024-byte chunks until read returns -1, writing only as many
 * bytes as each read returned. Neither stream is closed here.
 */
package com.minovan.trashpass.ImageCache;

import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

	public static void CopyStream(InputStream inputStream, OutputStream mOutputStream) {
		try {
			byte[] bytes = new byte[1024];// 这里是字节流的处理，也可以按照字符流的模式处理。
			while (true) {
				int count = inputStream.read(bytes, 0, 1024);
				if (count == -1) {
					break;
				}
				mOutputStream.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

}
