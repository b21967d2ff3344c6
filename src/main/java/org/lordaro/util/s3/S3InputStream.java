/*
 * DataInputStream over an object's content, fetched with the file's cached client and keyed by
 * getAbsolutePath, so a file holding no object asks for key "/".
 */
package org.lordaro.util.s3;

import java.io.DataInputStream;
import java.io.InputStream;

import org.jets3t.service.S3ServiceException;

public class S3InputStream extends DataInputStream {

	public S3InputStream(InputStream in) {
		super(in);

	}

	public S3InputStream(S3File file) throws S3ServiceException {
	super(file.getS3Service(file.credential).getObject(file.getBucket(), file.getAbsolutePath()).getDataInputStream());	  
	}

}
