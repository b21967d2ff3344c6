/*
 * checks DefaultMapStrategy's mapping between bean properties and SimpleDB item attributes in both
 * directions, and its domain names built from a class and an optional environment. values collects
 * every value under one attribute name, since a list property turns into several attributes
 * sharing a name.
 */
package org.lordaro.util.sdb;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.lordaro.ApplicationException;

import com.xerox.amazonws.sdb.ItemAttribute;

public class DefaultMapStrategyTest {

	private final DefaultMapStrategy strategy = new DefaultMapStrategy();

	private List<String> values(List<ItemAttribute> attrs, String name) {
		List<String> values = new ArrayList<String>();
		for (ItemAttribute a : attrs) {
			if (a.getName().equals(name)) {
				values.add(a.getValue());
			}
		}
		return values;
	}

	@Test
	public void beanPropertiesBecomeAttributes() {
		// a Date or Calendar becomes its millisecond value as text, each tag its own tags
		// attribute, and a bean with a null list gives no tags at all.
		List<ItemAttribute> attrs = strategy.getItemAttributes(SDBMapperTest.person("p9", "eve", "a", "b"));
		assertEquals(Arrays.asList("a", "b"), values(attrs, "tags"));
		assertEquals(Arrays.asList("123456789000"), values(attrs, "born"));
		assertEquals(Arrays.asList("987654321000"), values(attrs, "updated"));
		assertEquals(Arrays.asList("eve"), values(attrs, "name"));
		assertTrue(values(strategy.getItemAttributes(new Person()), "tags").isEmpty());
	}

	@Test
	public void attributeValuesBecomeBeanValues() {
		// list text is split on commas and empty parts dropped: a,,b gives a and b.
		assertEquals(Arrays.asList("a", "b"), strategy.getBeanUtilRepresentation(List.class, "a,,b", "tags").get("tags"));
		assertEquals(5000L, ((Calendar) strategy.getBeanUtilRepresentation(Calendar.class, "5000", "c").get("c")).getTimeInMillis());
		// date text is trimmed before it is read as milliseconds; empty text gives the current
		// time, checked here to within a minute.
		assertEquals(new Date(7000L), strategy.getBeanUtilRepresentation(Date.class, " 7000 ", "d").get("d"));
		Date now = (Date) strategy.getBeanUtilRepresentation(Date.class, "", "d").get("d");
		assertTrue(Math.abs(now.getTime() - System.currentTimeMillis()) < 60000);
		assertEquals("x", strategy.getBeanUtilRepresentation(String.class, "x", "s").get("s"));
		// a blank string yields no entry at all rather than an empty value.
		assertTrue(strategy.getBeanUtilRepresentation(String.class, " ", "s").isEmpty());
	}

	@Test
	public void domainNamesCarryTheEnvironmentAndMapBackToTheClass() {
		// the class name's dots become underscores; with an environment set, it and an underscore
		// go in front, and the reverse lookup strips that prefix again.
		assertEquals("org_lordaro_util_sdb_Person", strategy.getDomainName(Person.class));
		assertEquals(Person.class, strategy.getPersistedClazzOnDomainName("org_lordaro_util_sdb_Person"));
		strategy.setEnvironment("prod");
		assertEquals("prod_org_lordaro_util_sdb_Person", strategy.getDomainName(Person.class));
		assertEquals(Person.class, strategy.getPersistedClazzOnDomainName("prod_org_lordaro_util_sdb_Person"));
		try {
			// a domain name that leads to no class raises ApplicationException.
			strategy.getPersistedClazzOnDomainName("prod_no_such_Clazz");
			fail("mapped an unknown domain");
		} catch (ApplicationException expected) {
		}
	}
}
