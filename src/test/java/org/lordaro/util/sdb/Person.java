/*
 * a plain bean with a text list, a Date and a Calendar besides id and name, so the SDBMapper and
 * DefaultMapStrategy tests cover each of these property types; the tests find saved persons again
 * by their id.
 */
package org.lordaro.util.sdb;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** a plain bean persisted by SDBMapper in the tests */
public class Person {

	private String id;
	private String name;
	private List<String> tags;
	private Date born;
	private Calendar updated;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public Date getBorn() {
		return born;
	}

	public void setBorn(Date born) {
		this.born = born;
	}

	public Calendar getUpdated() {
		return updated;
	}

	public void setUpdated(Calendar updated) {
		this.updated = updated;
	}
}
