/*
 * Predicate on S3File objects: accept returns true for a file that passes the filter.
 */
package org.lordaro.util.s3;

public interface S3FileFilter {
	public boolean accept(S3File pathname);

}
