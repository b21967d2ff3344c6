package org.lordaro.util.sdb;

import org.lordaro.BaseDomainObject;

/** a domain object that saves itself through the noteMapper bean */
public class Note extends BaseDomainObject<SDBMapper<Note>> {

	private String id;
	private String text;

	/**
	 * The base class uses this bean name, noteMapper, to find the object's mapper.
	 */
	public Note() {
		super("noteMapper");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
