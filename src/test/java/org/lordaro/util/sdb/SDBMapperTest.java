/*
 * checks SDBMapper against the SimpleDB endpoint started by AwsStubServer, with the mapper and its
 * SimpleDB client built from conf/sdb-test.xml in unit mode. All tests share one mapper and one
 * domain set up in @BeforeClass, so data saved by one test stays for the others, and each test
 * keeps its ids and names apart. person builds a filled bean that DefaultMapStrategyTest reuses.
 */
package org.lordaro.util.sdb;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lordaro.ApplicationController;
import org.lordaro.ApplicationControllerTest;

import awsstub.AwsStubServer;

import com.xerox.amazonws.sdb.ItemAttribute;
import com.xerox.amazonws.sdb.SimpleDB;

/**
 * SDBMapper through a Spring configuration, against the SimpleDB stand-in
 */
public class SDBMapperTest {

	private static SDBMapper<Person> people;

	@BeforeClass
	@SuppressWarnings("unchecked")
	public static void start() throws Exception {
		AwsStubServer.start();
		// the controller runs in unit mode, which shows up as the unit_ prefix of the domain name
		// checked below.
		people = (SDBMapper<Person>) ApplicationControllerTest.start("classpath", "conf/sdb-test.xml").locateObject("personMapper");
	}

	@AfterClass
	public static void stop() {
		ApplicationController.instance().stop();
	}

	static Person person(String id, String name, String... tags) {
		Person p = new Person();
		p.setId(id);
		p.setName(name);
		p.setTags(new ArrayList<String>(Arrays.asList(tags)));
		// fixed millisecond values, so what is read back can be compared exactly.
		p.setBorn(new Date(123456789000L));
		Calendar updated = Calendar.getInstance();
		updated.setTimeInMillis(987654321000L);
		p.setUpdated(updated);
		return p;
	}

	private static List<String> names(List<Person> found) {
		List<String> names = new ArrayList<String>();
		for (Person p : found) {
			names.add(p.getName());
		}
		return names;
	}

	@Test
	public void savesWithOwnAndGeneratedIdsAndFindsThemAgain() throws Exception {
		assertEquals("p1", people.save(person("p1", "ann", "red", "blue")));
		// with no id, save returns a generated key that is not p1 and parses as a long.
		String generated = people.save(person(null, "bob"));
		assertFalse("p1".equals(generated));
		Long.parseLong(generated);

		Person ann = people.findById("p1");
		assertEquals("p1", ann.getId());
		assertEquals("ann", ann.getName());
		assertEquals(Arrays.asList("red", "blue"), ann.getTags());
		assertEquals(new Date(123456789000L), ann.getBorn());
		assertEquals(987654321000L, ann.getUpdated().getTimeInMillis());
		assertEquals("bob", people.findById(generated).getName());
		assertNull(people.findById("no-such-id"));

		((SimpleDB) ApplicationController.instance().locateObject("simpleDB")).getDomain(people.getStrategy().getDomainName(Person.class)).getItem("p1")
				.putAttributes(Arrays.asList(new ItemAttribute("nickname", "annie", true)));
		// a nickname attribute put straight on the item, with no bean property behind it, must not
		// break reading p1 back.
		assertEquals("ann", people.findById("p1").getName());
	}

	@Test
	public void queriesIteratesAndDeletesMatchingObjectsOnly() throws Exception {
		people.save(person("q1", "carl"));
		people.save(person("q2", "cora"));
		people.save(person("q3", "dan"));
		// the results come back as carl then cora; dan does not start with c.
		assertEquals(Arrays.asList("carl", "cora"), names(people.queryForObjects("['name' starts-with 'c']")));

		final List<Person> rows = new ArrayList<Person>();
		// a union of two queries, each matching item handed to the callback once, cora before dan.
		people.iterateQuery("['name' = 'dan'] union ['name' = 'cora']", new SDBMapper.ItemResultCallback<Person>() {
			public void onNewRow(Person obj) {
				rows.add(obj);
			}
		});
		assertEquals(Arrays.asList("cora", "dan"), names(rows));

		people.delete("q2");
		assertNull(people.findById("q2"));
		assertEquals(Arrays.asList("carl"), names(people.queryForObjects("['name' starts-with 'c']")));

		SimpleDB sdb = new SimpleDB("test-key", "test-secret", false, "localhost");
		// a separate SimpleDB client on localhost finds dan in the domain named unit_ plus the
		// class, which is where the mapper writes.
		assertTrue(sdb.getDomain("unit_org_lordaro_util_sdb_Person").listItems("['name' = 'dan']").getItemList().size() == 1);
	}

	@Test
	public void iterateQueryFollowsEveryPage() {
		// 105 items, enough that iterateQuery and queryForObjects must read past the first page of
		// results to see them all.
		for (int i = 0; i < 105; i++) {
			people.save(person("page" + i, "page-" + i));
		}
		final int[] rows = { 0 };
		people.iterateQuery("['name' starts-with 'page-']", new SDBMapper.ItemResultCallback<Person>() {
			public void onNewRow(Person obj) {
				rows[0]++;
			}
		});
		assertEquals(105, rows[0]);
		assertEquals(105, people.queryForObjects("['name' starts-with 'page-']").size());
	}

	@Test
	public void domainObjectSavesItselfThroughItsMapper() {
		Note note = new Note();
		note.setId("n1");
		note.setText("hello");
		// Note fetches its mapper from the noteMapper bean, so save needs none passed in.
		note.save();
		Note found = note.getMapper().findById("n1");
		assertEquals("hello", found.getText());
		SDBKeyGen keys = note.getMapper().getKeyGen();
		// each call to getNextKeyValue returns a larger key than the one before.
		assertTrue(keys.getNextKeyValue() < keys.getNextKeyValue());
	}
}
