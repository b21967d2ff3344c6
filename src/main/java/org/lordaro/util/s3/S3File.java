/*
 * Wraps one key in an S3 bucket and reaches S3 through a client cached per credential.
 * Constructors find the bucket by listing every bucket, then probe the key with a metadata
 * request. If that fails they probe the key plus the "_$folder$" marker, which marks directory
 * objects. The probes set exists, isDirectory and the held S3Object. Listing turns the held key
 * into a folder prefix and asks S3 for objects one "/" level below it, and createNewFile uploads
 * the held or newly keyed object.
 */
package org.lordaro.util.s3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;
import org.jets3t.service.S3Service;
import org.jets3t.service.S3ServiceException;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.S3Bucket;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.security.AWSCredentials;
import org.lordaro.util.AWSCredential;

/**
 * A file or directory stored in an S3 bucket.
 * 
 * If the S3Path is a directory, it will have "_$folder$" at the end.
 */
public class S3File implements Comparable<S3File>, Serializable {

	static Logger log = Logger.getLogger(S3File.class);

	private String bucketName = null;
	private String path;
	/**
	 * Package-visible so that S3InputStream can fetch the cached client for this file.
	 */
	AWSCredential credential = null;
	/**
	 * Null when no probe succeeded or no path was given, and getAbsolutePath then reports "/".
	 */
	private S3Object s3Object = null;
	private S3Bucket s3Bucket = null;
	private boolean fileExists = false;
	private boolean isDirectory = false;
	
	// one client for each credential object
	static Map<AWSCredential, S3Service> s3Services = Collections.synchronizedMap(new WeakHashMap<AWSCredential, S3Service>());
	
	/**
	 * Creates a RestS3Service on first use for a credential and caches it. The map holds keys
	 * weakly, so an entry can vanish once the credential is referenced nowhere else. A creation
	 * failure is logged and rethrown as the unchecked S3Exception.
	 */
	S3Service getS3Service(AWSCredential cred)  throws S3Exception{
	S3Service s3Service = s3Services.get(cred);
	if (s3Service == null){
		AWSCredentials awsCredentials = new AWSCredentials(cred.getAwsKey(),
				cred.getAwsSecretKey());
		try {
			s3Service = new RestS3Service(awsCredentials);
			s3Services.put(cred, s3Service);
		} catch (S3ServiceException e) {
		   log.error(e);
			throw new S3Exception(e);
		}
	}
	return s3Service;
	}

	/**
	 * Resolves only the bucket, and findBucket yields null when no bucket has this name. With no
	 * object held, the path reads as "/" and listing starts at the bucket top.
	 */
	public S3File(AWSCredential cred, String bucket) {
		
		this.bucketName = bucket;
		this.credential = cred;
		this.s3Bucket = findBucket(bucketName);
	}

	/**
	 * Path stays null, so createNewFile uploads this object as it was built from the local file.
	 */
	public S3File(AWSCredential cred, String bucket, File localFile)
			throws FileNotFoundException {

		this.bucketName = bucket;
		this.credential = cred;
		this.s3Bucket = findBucket(bucketName);

		this.s3Object = new S3Object(this.s3Bucket, localFile);

	}

	public S3File(AWSCredential cred, String bucket, String pathName) {

		this(cred, bucket);
		path = pathName;

		try {

			s3Object = getS3Service(this.credential).getObjectDetails(this.s3Bucket,
					pathName);
			fileExists = true;
			isDirectory = false;

		} catch (S3ServiceException e) {
			fileExists = false;
			// Try again with folder structre
			try {
				// A failed plain probe sends the directory form next. On success the marker stays
				// in path and in the key, so "docs" resolves to "docs_$folder$".
				s3Object = getS3Service(this.credential).getObjectDetails(
						this.s3Bucket, pathName + "_$folder$");
				isDirectory = true;
				fileExists = true;
				path = pathName + "_$folder$";
			} catch (S3ServiceException e1) {
				fileExists = false;
				isDirectory = false;
			}

		}

	}
/**
 * Child will either refer to direct file or directory
 * only title and not the complete path 
 * @param parent
 * @param child
 */
	public S3File(S3File parent, String child) {

		this(parent.credential, parent.getBucketName());

		String parentPath = parent.getAbsolutePath();

		// The parent's marker is cut before the child is appended. Parent "docs_$folder$" with
		// child "a.txt" gives "docs/a.txt", and a parent with no object ("/") gives just "a.txt".
		String path = stripFolderPathFromName(parentPath);

		String newPath = path.equals("/") ? child : path + "/" + child;
		this.path = newPath;

		try {

			s3Object = getS3Service(this.credential).getObjectDetails(this.s3Bucket,
					newPath);
			fileExists = true;
			isDirectory = false;

		} catch (S3ServiceException e) {
			fileExists = false;
			log.debug(e);
			// Try again with folder structre
			try {
				s3Object = getS3Service(this.credential).getObjectDetails(
						this.s3Bucket, newPath + "_$folder$");
				isDirectory = true;
				fileExists = true;
				this.path = newPath + "_$folder$";
			} catch (S3ServiceException e1) {
				fileExists = false;
				isDirectory = false;
				log.debug(e);
			}
		}
	}

	public S3File(URI uri) {
		throw new UnsupportedOperationException();
	}

	public S3Bucket getBucket() {
		return s3Bucket;
	}

	public S3Object getS3Object() {
		return s3Object;
	}

	public String getBucketName() {
		return bucketName;
	}

	/**
	 * With a path set, a fresh empty object keyed by it replaces any held object before the
	 * upload. A failed upload is logged and returns false, and exists becomes true only on
	 * success.
	 */
	public boolean createNewFile() {

		if (path != null)
			s3Object = new S3Object(s3Bucket, path);

		try {
			s3Object = getS3Service(this.credential).putObject(s3Bucket, s3Object);
			fileExists = true;
		} catch (S3ServiceException e) {
			log.error(e);
			return false;

		}

		return true;
	}

	public boolean exists() {
		return fileExists;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public boolean canRead() {
		throw new UnsupportedOperationException();
	}

	public boolean canWrite() {
		throw new UnsupportedOperationException();
	}

	public int compareTo(File file) {
		throw new UnsupportedOperationException();
	}

	public int compareTo(S3File o) {
		throw new UnsupportedOperationException();
	}

	public String getAbsolutePath() {
		String path = "/";
		if (s3Object != null)
			path = s3Object.getKey();
		return path;
	}

	/**
	 * Lists keys directly under this file's folder, which is the parent for a file and itself for
	 * a directory, and keeps the keys the filter accepts.
	 */
	public String[] listFiles(S3FileNameFilter filter) {

		ArrayList<String> files = new ArrayList<String>();

		String dirPath = getParentPath(getAbsolutePath());
		dirPath = stripFolderPathFromName(dirPath);

		S3Object[] s3object;
		try {
			s3object = listFilesUnderBucket(bucketName, dirPath);
		} catch (S3ServiceException e) {
			log.error("Error", e);
			throw new S3Exception(e);
		}

		for (int i = 0; i < s3object.length; i++) {

			if (filter.accept(s3object[i].getKey())) {
				files.add(s3object[i].getKey());
			}
		}

		String[] fileA = new String[files.size()];
		return files.toArray(fileA);

	}

	/**
	 * if path contains the folder identifier -strip the part from "_$folder$" on; this is
	 * useful when navigating directories
	 * 
	 * @param folderName
	 * @return the name without the folder identifier
	 */
	private String stripFolderPathFromName(String folderName) {

		String str = folderName;
		int index = folderName.indexOf("_$folder$");
		// Only a marker after the first character is cut, so a name starting with "_$folder$"
		// comes back unchanged.
		if (index > 0) {
			str = folderName.substring(0, index);
		}
		return str;
	}

	/**
	 * The marker is stripped so each new S3File probes again and sets isDirectory. Every candidate
	 * costs a bucket listing plus one or two metadata requests.
	 */
	public S3File[] listFiles(S3FileFilter filter) {

		ArrayList<S3File> files = new ArrayList<S3File>();

		String dirPath = getParentPath(getAbsolutePath());

		dirPath = stripFolderPathFromName(dirPath);
		log.debug("absolute path " + dirPath);

		S3Object[] s3object;
		try {
			s3object = listFilesUnderBucket(bucketName, dirPath);
		} catch (S3ServiceException e) {
			log.error("Error", e);
			throw new S3Exception(e);
		}

		for (int i = 0; i < s3object.length; i++) {

			// TODO : Performance issues.
			// Multiple getS3object objects are created
			// in between when object summary returned by s3 can only be used
			S3File file = new S3File(credential, bucketName,
					stripFolderPathFromName(s3object[i].getKey()));
			log.debug("S3 File created for " + file.getAbsolutePath());
			if (filter.accept(file)) {
				files
						.add(file);
			}
		}

		S3File[] fileA = new S3File[files.size()];

		return files.toArray(fileA);

	}

	private String getParentPath(String path) {

		String dirPath = path;

		// Directories list as themselves, while files step up to the text before their last slash:
		// "docs/a.txt" gives "docs". A key with no slash, or whose only slash is first, such as
		// "/", gives "root".
		if (!this.isDirectory()) {
			int index = dirPath.lastIndexOf('/');
			dirPath = index > 0 ? dirPath.substring(0, index) : "root";
		}

		return dirPath;
	}

	/**
	 * Returns the last bucket whose name matches, or null if none does.
	 */
	private S3Bucket findBucket(String bucketName) {

		try {
			S3Bucket[] bucs = getS3Service(this.credential).listAllBuckets();
			S3Bucket thebucket = null;

			for (int i = 0; i < bucs.length; i++) {
				String name = bucs[i].getName();

				if (bucketName.equals(name)) {

					thebucket = bucs[i];
				}
			}
			return thebucket;

		} catch (S3ServiceException e) {
			throw new S3Exception(e);
		}

	}

	private S3Object[] listFilesUnderBucket(String bucketName, String fullFolder)
			throws S3ServiceException {

		S3Bucket thebucket = findBucket(bucketName);

		String prefix = null;
		String suffix = "/";

		// The folder becomes a prefix ending in "/", with "/" as delimiter, so "docs" returns
		// "docs/..." keys but not deeper ones. "root" sends no prefix, which lists the bucket top.
		if (fullFolder.equals("root")) {
			prefix = null;
		} else {
			prefix = fullFolder + "/";
		}

		log.debug("bucket " + thebucket + "\n pre = " + prefix + " \nsuffix "
				+ suffix);
		S3Object[] objects = getS3Service(this.credential).listObjects(thebucket, prefix,
				suffix);

		log.debug("Size = " + objects.length + " ");
		return objects;

	}

}
