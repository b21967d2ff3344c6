/*
 * Serializable holder that collects JsonStatusResponse items for one batch.
 */
package org.lordaro.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JsonStatusBatchResponse  implements Serializable  {

 /**
	 * status responses collected for a batch
	 */
	List<JsonStatusResponse> responses  = new ArrayList();

	public void addResponse(JsonStatusResponse res) {
		responses.add(res);
	}
	
	public List<JsonStatusResponse> getResponses() {
		return responses;
	}

	public void setResponses(List<JsonStatusResponse> responses) {
		// Stores the given list by reference, so later addResponse calls add to the caller's list.
		this.responses = responses;
	}



 
 
}
