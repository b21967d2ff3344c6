/*
 * Maps command names to fully qualified class names and, on each lookup, loads the class by
 * reflection and creates a new AppEngineCmd. Loading and instantiation failures are logged and
 * rethrown as ApplicationException.
 */
package org.lordaro.json.cmd;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lordaro.ApplicationException;

public class JsonCommandRegistry {

	private static final Logger log = Logger
			.getLogger(JsonCommandRegistry.class);
	private Map<String, String> commands = new HashMap<String, String>();

	public Map<String, String> getCommands() {
		return commands;
	}

	public void setCommands(Map<String, String> commands) {
		this.commands = commands;
	}

	public String getClassNameForCommand(String cmdName) {
		return commands.get(cmdName);
	}

	/**
	 * The cast to Class<AppEngineCmd> is unchecked, so a configured class that is not an
	 * AppEngineCmd still loads here. A name absent from the map gives a null class name.
	 */
	@SuppressWarnings("unchecked")
	public Class<AppEngineCmd> getClassForCommand(String cmdName) {
		String clazzName = commands.get(cmdName);
		Class<AppEngineCmd> clazz = null;
		try {
			clazz = (Class<AppEngineCmd>) Class.forName(clazzName);
		} catch (ClassNotFoundException e) {
			log.error("Cannot load the class ", e);
			throw new ApplicationException(e);
		}
		return  clazz;
	}

	
	/**
	 * Each call builds a new command, so no command state is shared between requests. The class
	 * needs an accessible no-argument constructor, and one that is not an AppEngineCmd fails with
	 * ClassCastException on assignment.
	 */
	public AppEngineCmd getAppEngineCmd(String cmdName) {
		Class<AppEngineCmd> clazz = getClassForCommand(cmdName);
		AppEngineCmd cmd = null;
		try {
			cmd = clazz.newInstance();
		} catch (InstantiationException e){
			log.error("InstantiationException ", e);
			throw new ApplicationException(e);
		} catch (IllegalAccessException e) {
			log.error("IllegalAccessException ", e);
			throw new ApplicationException(e);
		}
		return cmd;
		
	}
}
