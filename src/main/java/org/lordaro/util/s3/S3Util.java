/*
 * Keeps the text after an S3 key's last slash, or the whole key when it has none.
 */
package org.lordaro.util.s3;

public class S3Util {

	public static String stripFileNameFromS3ObjectKey(String s3ObjectKey) {

		
		int index = s3ObjectKey.lastIndexOf('/');
		
		return s3ObjectKey.substring(index + 1);
	}
}
