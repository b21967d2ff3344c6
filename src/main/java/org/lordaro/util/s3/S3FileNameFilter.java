/*
 * Predicate on bare name strings, with no S3File involved: accept returns true for a passing name.
 */
package org.lordaro.util.s3;

public interface S3FileNameFilter {

	public boolean accept(String name);
}
