/*
 * Command contract where execute takes parameters and switches are set separately.
 */
package org.lordaro.json.cmd;

public interface AppEngineCmd {
	public AppEngineCmdResults execute(String [] parameters);
	public void setSwitches(String [] switches);
	public String[] getSwitches();
}
