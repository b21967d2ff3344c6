/*
 * Server side of the exchange: it parses the "json-request-string" JSON into a JsonCmd, gets a new
 * AppEngineCmd from the "jsonCommandRegistry" object, runs it with the command's parameters, and
 * returns the results serialized back to JSON.
 */
package org.lordaro.json.cmd;

import com.google.gson.Gson;

import org.apache.log4j.Logger;
import org.lordaro.ApplicationController;
import org.lordaro.json.JsonRequestHandler;

public class JsonCmdHandler implements JsonRequestHandler {
	private final static Logger log = Logger.getLogger(JsonCmdHandler.class);

	@Override
	public String executeRequest(String jsonRequestString) {
		log.debug("JSON String received-" + jsonRequestString);
		Gson gson = new Gson();
		JsonCmd cmd = gson.fromJson(jsonRequestString, JsonCmd.class);
		JsonCommandRegistry registry = (JsonCommandRegistry) ApplicationController
				.instance().locateObject("jsonCommandRegistry");
		// Trimming lets a name with surrounding spaces still match its registry key.
		AppEngineCmd acmd = registry.getAppEngineCmd(cmd.getName().trim());
		AppEngineCmdResults results = acmd.execute(cmd.getParameters());
		return gson.toJson(results);
	}

}
