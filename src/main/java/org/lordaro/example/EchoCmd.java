package org.lordaro.example;

import org.lordaro.json.JsonStatusResponse;
import org.lordaro.json.cmd.AbstractAppEngineCmd;
import org.lordaro.json.cmd.AppEngineCmdResults;

/**
 * example command: answers one status response for each parameter, the parameter as its message
 */
public class EchoCmd extends AbstractAppEngineCmd {

	public AppEngineCmdResults execute(String[] parameters) {
		AppEngineCmdResults results = new AppEngineCmdResults();
		for (String parameter : parameters) {
			JsonStatusResponse response = new JsonStatusResponse();
			response.setStatus("OK");
			response.setMessage(parameter);
			results.addResponse(response);
		}
		return results;
	}

}
