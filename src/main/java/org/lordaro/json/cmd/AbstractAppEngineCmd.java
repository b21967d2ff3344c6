/*
 * Keeps the switch array given to setSwitches and returns it as is.
 */
package org.lordaro.json.cmd;

public abstract class AbstractAppEngineCmd implements AppEngineCmd {
	String[] switches;
	public String[] getSwitches() {
		return switches;
	}
	public void setSwitches(String[] s) {
		switches = s;
	}
	
}
