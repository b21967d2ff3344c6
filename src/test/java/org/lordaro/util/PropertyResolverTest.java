/*
 * checks PropertyResolver's readers of dotted and numbered property keys: lists ordered by their
 * number, maps of such lists, one Properties per number, groups keyed by a chosen property's
 * value, and subsets under a key prefix. props builds the input Properties from alternating key
 * and value arguments.
 */
package org.lordaro.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class PropertyResolverTest {

	/**
	 * pairs alternates key and value, so its length must be even.
	 */
	private static Properties props(String... pairs) {
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2) {
			p.setProperty(pairs[i], pairs[i + 1]);
		}
		return p;
	}

	@Test
	public void sequencedPropertiesComeInNumberOrder() {
		Properties p = props("files.3", "c", "files.1", "a", "files.x", "skipped", "other.2", "no",
				"ctx.pos1.2", "b1", "ctx.pos1.1", "a1", "ctx.pos2.1", "a2",
				"position.name.2", "Clerk", "position.name.1", "Manager", "position.id.1", "7");
		// files.1 and files.3 give a then c in number order; files.x has no number and other.2 has
		// another prefix, so both are left out.
		assertEquals(Arrays.asList("a", "c"), PropertyResolver.resolveSequencedProperties(p, "files", 10));

		// the segment after ctx becomes the map key: ctx.pos1.1 and ctx.pos1.2 give pos1 the list
		// a1, b1, while pos2 gets only a2.
		Map<String, List<String>> map = PropertyResolver.resolveSequencedPropertiesAsMap(p, "ctx", 10);
		assertEquals(Arrays.asList("a1", "b1"), map.get("pos1"));
		assertEquals(Arrays.asList("a2"), map.get("pos2"));
		assertEquals(2, map.size());

		// here the prefix ends with a dot; each number becomes one Properties, number 1 holding
		// name=Manager and id=7 and number 2 only name=Clerk, listed in number order.
		List<Properties> grouped = PropertyResolver.resolveSequencedAndGroupedProperties(p, "position.", 10);
		assertEquals(Arrays.asList(props("name", "Manager", "id", "7"), props("name", "Clerk")), grouped);
	}

	@Test
	public void resolveGroupsSubPropertiesByTheirMapKeyValue() {
		Properties p = props("db.name.1", "alpha", "db.host.1", "h1", "db.name.2", "beta", "db.host.2", "h2", "db.port.2", "99");
		// name is the key property: each numbered db group is stored under its name value, alpha
		// or beta, with the number dropped from its keys.
		Map<?, ?> map = PropertyResolver.resolve(p, "name", "db");
		assertEquals(props("name", "alpha", "host", "h1"), map.get("alpha"));
		assertEquals("99", PropertyResolver.getValue(map, "beta", "port"));

		// defaults fill only missing keys: alpha gains port 80 but keeps host h1, and beta keeps
		// its own port 99.
		Map<?, ?> withDefaults = PropertyResolver.resolve(p, "name", "db", props("port", "80", "host", "none"));
		assertEquals(props("name", "alpha", "host", "h1", "port", "80"), withDefaults.get("alpha"));
		assertEquals("99", PropertyResolver.getValue(withDefaults, "beta", "port"));
	}

	@Test
	public void subPropertiesAndSubList() {
		Properties p = props("A.B.D.C", "Y", "A.B.F.C", "Q", "A.B.W.A", "2", "A.X", "no");
		// with the suffix C only keys of the form A.B.x.C stay, each cut down to x; A.B.W.A and
		// A.X fall out.
		assertEquals(props("D", "Y", "F", "Q"), PropertyResolver.subProperties(p, "A.B", "C"));
		// without a suffix every key under A.B keeps its remainder, so only A.X is dropped.
		assertEquals(props("D.C", "Y", "F.C", "Q", "W.A", "2"), PropertyResolver.subProperties(p, "A.B"));
		List<?> keys = PropertyResolver.subList(p, "A.B.", ".C");
		// the order of subList is not relied on, so the keys are sorted before comparing.
		Collections.sort((List<String>) keys);
		assertEquals(Arrays.asList("D", "F"), keys);
	}

	@Test
	public void mainPrintsTheResultLine() {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// main prints to System.out, so the stream is swapped here and restored in finally.
		System.setOut(new PrintStream(captured));
		try {
			PropertyResolver.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String line = captured.toString().trim();
		assertTrue(line, line.startsWith("RESULT {") && line.contains("simple=VALUE1") && line.contains("parser=VALUE2"));
	}
}
