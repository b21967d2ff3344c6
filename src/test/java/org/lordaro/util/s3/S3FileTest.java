/*
 * checks S3File, S3InputStream and S3Util against the server started by AwsStubServer, reached
 * through jets3t's RestS3Service, with the keys stored once in @BeforeClass for every test. A
 * folder exists as a key ending in _$folder$, so an S3File path may resolve to such a marker key,
 * and a child S3File joins its parent's path and its own name with a slash. Objects created by one
 * test stay in the same bucket for the others.
 */
package org.lordaro.util.s3;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.jets3t.service.S3Service;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.S3Bucket;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.security.AWSCredentials;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lordaro.util.AWSCredential;

import awsstub.AwsStubServer;

/**
 * S3File and S3InputStream against the S3 stand-in, reached through jets3t.properties
 */
public class S3FileTest {

	private static final String BUCKET = "websclae-test";
	/**
	 * static and shared by every S3File built in the tests; store fills it before any test runs.
	 */
	private static final AWSCredential cred = new AWSCredential();

	@BeforeClass
	public static void store() throws Exception {
		AwsStubServer.start(BUCKET);
		cred.setAwsKey("test-key");
		cred.setAwsSecretKey("test-secret");
		S3Service s3 = new RestS3Service(new AWSCredentials("test-key", "test-secret"));
		// docs_$folder$ and docs/sub_$folder$ mark the two folders; each object's body is content
		// of followed by its key.
		for (String key : new String[] { "docs_$folder$", "docs/readme.txt", "docs/notes.md", "docs/sub_$folder$", "docs/sub/deep.txt" }) {
			S3Object object = new S3Object(new S3Bucket(BUCKET), key);
			byte[] data = ("content of " + key).getBytes("UTF-8");
			object.setDataInputStream(new ByteArrayInputStream(data));
			// the length is taken from the byte count, so it matches the stream handed over.
			object.setContentLength(data.length);
			s3.putObject(BUCKET, object);
		}
	}

	@Test
	public void findsFilesFoldersAndMissingPaths() throws Exception {
		S3File file = new S3File(cred, BUCKET, "docs/readme.txt");
		assertTrue(file.exists());
		assertFalse(file.isDirectory());
		assertEquals("docs/readme.txt", file.getAbsolutePath());
		// writing the object must not throw, so S3File and its fields must be serializable.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(file);
		AWSCredential other = new AWSCredential();
		other.setAwsKey("other-key");
		other.setAwsSecretKey("other-secret");
		// getS3Service builds its service from the credential it is given, here other-key, not
		// from the one the file was made with.
		assertEquals("other-key", new S3File(other, BUCKET).getS3Service(other).getAWSCredentials().getAccessKey());

		// docs has no object of its own; it is found through docs_$folder$, which becomes its
		// absolute path.
		S3File folder = new S3File(cred, BUCKET, "docs");
		assertTrue(folder.exists());
		assertTrue(folder.isDirectory());
		assertEquals("docs_$folder$", folder.getAbsolutePath());

		assertFalse(new S3File(cred, BUCKET, "nothing/here.txt").exists());
		assertFalse(new S3File(cred, BUCKET, "nothing/here.txt").isDirectory());

		S3File child = new S3File(folder, "notes.md");
		assertTrue(child.exists());
		assertEquals("docs/notes.md", child.getAbsolutePath());
		S3File sub = new S3File(folder, "sub");
		assertTrue(sub.isDirectory());
		assertEquals("docs/sub_$folder$", sub.getAbsolutePath());
		assertFalse(new S3File(folder, "missing").exists());
		// a child of a plain file does not exist, as docs/readme.txt/x is no key.
		assertFalse(new S3File(file, "x").exists());
		// an S3File with a bucket but no path treats docs as a top-level child.
		assertTrue(new S3File(new S3File(cred, BUCKET), "docs").isDirectory());
	}

	@Test
	public void createsANewFileAtItsPathOrFromALocalFile() throws Exception {
		S3File file = new S3File(cred, BUCKET, "made/new.txt");
		assertFalse(file.exists());
		// createNewFile stores an object at the path, so a fresh S3File on the same path finds it.
		assertTrue(file.createNewFile());
		assertTrue(file.exists());
		assertEquals("made/new.txt", file.getAbsolutePath());
		assertTrue(new S3File(cred, BUCKET, "made/new.txt").exists());

		// docs/sub has only its folder marker, yet a child of it is still created at
		// docs/sub/fresh.txt.
		S3File child = new S3File(new S3File(cred, BUCKET, "docs/sub"), "fresh.txt");
		assertTrue(child.createNewFile());
		assertTrue(new S3File(cred, BUCKET, "docs/sub/fresh.txt").exists());

		File local = File.createTempFile("local", ".txt");
		local.deleteOnExit();
		Files.write(local.toPath(), "local bytes".getBytes("UTF-8"));
		// built from a local file, the key is the file's bare name, as reading it back through
		// local.getName() shows.
		S3File stored = new S3File(cred, BUCKET, local);
		assertTrue(stored.createNewFile());
		assertTrue(stored.exists());
		// 11 is the byte length of local bytes in UTF-8, so readFully fills the array exactly.
		byte[] data = new byte[11];
		S3InputStream in = new S3InputStream(new S3File(cred, BUCKET, local.getName()));
		in.readFully(data);
		in.close();
		assertEquals("local bytes", new String(data, "UTF-8"));
	}

	@Test
	public void listsTheFolderEntriesThatTheFilterAccepts() {
		S3File file = new S3File(cred, BUCKET, "docs/readme.txt");
		// the name filter sees full keys and only entries of the file's own folder, docs;
		// docs/sub/deep.txt lies in a subfolder and is not listed.
		String[] names = file.listFiles(new S3FileNameFilter() {
			public boolean accept(String name) {
				return name.endsWith(".txt") || name.endsWith(".md");
			}
		});
		Arrays.sort(names);
		assertArrayEquals(new String[] { "docs/notes.md", "docs/readme.txt" }, names);

		S3FileFilter folders = new S3FileFilter() {
			public boolean accept(S3File f) {
				return f.isDirectory();
			}
		};
		// the file filter gets S3File objects; inside docs only sub is a folder.
		S3File[] files = file.listFiles(folders);
		assertEquals(1, files.length);
		assertEquals("docs/sub_$folder$", files[0].getAbsolutePath());
		// at bucket level the folder filter returns docs's marker key first.
		assertEquals("docs_$folder$", new S3File(cred, BUCKET).listFiles(folders)[0].getAbsolutePath());
	}

	@Test
	public void inputStreamReadsTheStoredBytes() throws Exception {
		S3InputStream in = new S3InputStream(new S3File(cred, BUCKET, "docs/sub/deep.txt"));
		byte[] data = new byte[100];
		// the test relies on one read returning the whole body, which is well under 100 bytes, and
		// decodes just the n bytes read.
		int n = in.read(data);
		in.close();
		assertEquals("content of docs/sub/deep.txt", new String(data, 0, n, "UTF-8"));
	}

	@Test
	public void stripsTheFileNameFromAKey() {
		// the part after the last slash is returned; a key with no slash comes back whole.
		assertEquals("deep.txt", S3Util.stripFileNameFromS3ObjectKey("docs/sub/deep.txt"));
		assertEquals("top.txt", S3Util.stripFileNameFromS3ObjectKey("top.txt"));
	}
}
