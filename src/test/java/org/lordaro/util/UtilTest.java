/*
 * checks small helpers of StringUtil, NameValuePair and FileUtil on fixed inputs, with a
 * TemporaryFolder rule giving listSubDirs a fresh folder tree for each test.
 */
package org.lordaro.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void stringHelpers() {
		// argument order matters: the first string is sought inside the second.
		assertTrue(StringUtil.contains("ell", "hello"));
		assertFalse(StringUtil.contains("hello", "ell"));
		// a list entry matches when it occurs inside the key, as key does in my.key.name.
		assertTrue(StringUtil.checkExistenceLikeKeyInList("my.key.name", Arrays.asList("zzz", "key")));
		assertFalse(StringUtil.checkExistenceLikeKeyInList("my.key.name", Arrays.asList("zzz")));
		// a string of blanks comes back unchanged rather than trimmed to empty, and null stays
		// null.
		assertEquals(" ", StringUtil.trim(" "));
		assertNull(StringUtil.trim(null));
		assertEquals("a b", StringUtil.trim(" a b "));
		// the result always has two decimals: 1.5 gives 1.50 and 2 gives 2.00.
		assertEquals("1.50", StringUtil.floatToString(1.5f));
		assertEquals("2.00", StringUtil.floatToString(2f));
		assertEquals("1.25", StringUtil.floatToString(1.25f));
		// the child is the part after the last dot and the parent the part before it; a string
		// with no dot is returned whole by both.
		assertEquals("StatusPlan", StringUtil.getChildString("v1.v2.StatusPlan"));
		assertEquals("plain", StringUtil.getChildString("plain"));
		assertEquals("v1.v2", StringUtil.getParentString("v1.v2.StatusPlan"));
		assertEquals("plain", StringUtil.getParentString("plain"));
		assertFalse(StringUtil.isValid("  "));
		assertTrue(StringUtil.isValid("x"));
		assertEquals("a", StringUtil.chooseFromString("a", "b"));
		// the first string wins when it holds more than blanks; when neither does, NA comes back.
		assertEquals("b", StringUtil.chooseFromString(" ", "b"));
		assertEquals("NA", StringUtil.chooseFromString(null, ""));
		// only the first = splits a pair, so N2=a=b maps N2 to a=b.
		Map<?, ?> map = StringUtil.parseStringIntoMap("N1=V1,N2=a=b", ",");
		assertEquals("V1", map.get("N1"));
		assertEquals("a=b", map.get("N2"));
		// null becomes an empty string and other values are trimmed, while getValidStringObject
		// gives null for blanks instead.
		assertEquals("", StringUtil.getSomeString(null));
		assertEquals("x", StringUtil.getSomeString(" x "));
		assertNull(StringUtil.getValidStringObject("  "));
		assertEquals("x", StringUtil.getValidStringObject(" x "));
	}

	@Test
	public void nameValuePairsParseAndCompare() {
		// name and value are trimmed around the =, and equality compares both of them.
		NameValuePair nv = NameValuePair.parse(" color = red ");
		assertEquals("color", nv.getName());
		assertEquals("red", nv.getValue());
		assertEquals(nv, NameValuePair.parse("color=red"));
		assertFalse(nv.equals(NameValuePair.parse("color=blue")));
		assertFalse(nv.equals(NameValuePair.parse("colour=red")));
		// without an = the whole text becomes the value and the name is xx.
		NameValuePair bare = NameValuePair.parse("lonely");
		assertEquals("xx", bare.getName());
		assertEquals("lonely", bare.getValue());
	}

	@Test
	public void listSubDirsWalksTheWholeTree() throws Exception {
		File a = tmp.newFolder("a");
		File b = tmp.newFolder("a", "b");
		File c = tmp.newFolder("c");
		File d = tmp.newFolder("a", "b", "d");
		tmp.newFile("a/file.txt");
		// d lies two levels down under a/b, so the listing must recurse; a/file.txt is not a
		// folder and is left out, and sets make the order irrelevant.
		assertEquals(new HashSet<File>(Arrays.asList(a, b, c, d)), new HashSet<File>(FileUtil.listSubDirs(tmp.getRoot())));
	}
}
