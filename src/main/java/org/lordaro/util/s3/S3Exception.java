/*
 * Unchecked exception that wraps either a caught exception or a plain message.
 */
package org.lordaro.util.s3;

public class S3Exception extends RuntimeException {

	
	public S3Exception(Exception ex){
		super(ex);
	}
	
	public S3Exception(String ex){
		super(ex);
	}
}
