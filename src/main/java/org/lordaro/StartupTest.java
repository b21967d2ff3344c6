/*
 * Declares only a log4j logger and has no other behaviour.
 */
package org.lordaro;

import org.apache.log4j.Logger;

public class StartupTest {

	Logger log = Logger.getLogger(StartupTest.class);
}
