/*
 * Serializable bean holding two strings, a status and a message, each read and written through its
 * getter and setter; both stay null until set.
 */
package org.lordaro.json;

import java.io.Serializable;

/**
 * one status entry of a JsonStatusBatchResponse
 */
public class JsonStatusResponse implements Serializable {

	private static final long serialVersionUID = -3052377155425536155L;

	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
