/*
 * Runnable unit of work whose execute can take an InstrumentationCallback to be notified; either
 * form may throw ApplicationException.
 */
package org.lordaro.util.scripts;

import org.lordaro.ApplicationException;

public interface Script {

	public void execute(InstrumentationCallback callback) throws ApplicationException;
	public void execute() throws ApplicationException;
}
