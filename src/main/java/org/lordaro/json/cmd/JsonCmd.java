package org.lordaro.json.cmd;

/**
 * a command sent as json: the command name and its parameters
 */
public class JsonCmd {

	private String name;
	private String[] parameters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getParameters() {
		return parameters;
	}

	public void setParameters(String[] parameters) {
		this.parameters = parameters;
	}

}
