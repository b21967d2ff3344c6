/*
 * Serializable name and value holder, parsed from name=value text and compared on both fields.
 */
package org.lordaro.util;

import java.io.Serializable;
import java.util.Objects;

public class NameValuePair implements Serializable{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;;

	private String name;
	private String value;
	
	/**
	 * Splits on each "=": exactly two pieces give a trimmed name and value; otherwise the name is
	 * "xx" and the value is the trimmed first piece, so "a=b=c" gives value "a", and "a=" also
	 * gives value "a" because split drops trailing empty pieces.
	 */
	public static NameValuePair parse(String txt) {
		String str[] = txt.split("=");
		NameValuePair nv = new NameValuePair();
		if (str.length == 2) {
			nv.setName(str[0].trim());
			nv.setValue(str[1].trim());
		} else {
			nv.setName("xx");
			nv.setValue(str[0].trim());
		}
		return nv;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		NameValuePair nv = (NameValuePair) obj;
		if (!Objects.equals(nv.getValue(), getValue())) {
			return false;
		}
		if (!Objects.equals(nv.getName(), getName())) {
			return false;
		}
		
		return true;
	}
	

}
