/*
 * checks that the one shared ApplicationController starts from startup Properties naming a run
 * mode, a Spring loader type and numbered Spring files, and then finds beans by name and interface
 * implementations by type. start fills those properties and calls setStartUpParamenters before
 * init, the order the controller needs, as raisesItsOwnErrors shows. Every test works on the same
 * instance, so the @After stop returns it to a stopped state for the next test.
 */
package org.lordaro;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.lordaro.json.JsonRequestHandler;
import org.lordaro.json.cmd.JsonCmdHandler;
import org.lordaro.json.cmd.JsonCommandRegistry;

public class ApplicationControllerTest {

	/**
	 * the controller is a single shared instance, so without this stop a running state would carry
	 * into the next test.
	 */
	@After
	public void stop() {
		ApplicationController.instance().stop();
	}

	public static ApplicationController start(String loader, String... files) {
		Properties p = new Properties();
		p.setProperty(ApplicationController.APPLICATION_RUN_MODE, "unit");
		p.setProperty(ApplicationController.SPRING_LOADER_TYPE, loader);
		// files are numbered from 1: with two files the keys are unit.spring.config.1 and
		// unit.spring.config.2.
		for (int i = 0; i < files.length; i++) {
			p.setProperty("unit.spring.config." + (i + 1), files[i]);
		}
		ApplicationController ac = ApplicationController.instance();
		ac.setStartUpParamenters(p);
		ac.init();
		return ac;
	}

	@Test
	public void classpathLoaderLocatesBeansAndInterfaceImpls() {
		ApplicationController ac = start("classpath", "conf/spring-app.xml", "conf/interface-map.xml");
		assertTrue(ac.isRunning());
		assertEquals("unit", ac.getMode());
		assertTrue(ac.locateObject("jsonCommandRegistry") instanceof JsonCommandRegistry);
		assertTrue(ac.locateInterfaceImpl(JsonRequestHandler.class) instanceof JsonCmdHandler);
		// an interface with no implementation found yields null rather than an exception.
		assertNull(ac.locateInterfaceImpl(IService.class));
	}

	@Test
	public void fileLoaderReadsSpringFilesFromDisk() {
		ApplicationController ac = start("file", "src/main/resources/conf/spring-app.xml");
		assertTrue(ac.locateObject("jsonCmdHandler") instanceof JsonCmdHandler);
		// with only spring-app.xml loaded, the interface lookup finds nothing and gives null.
		assertNull(ac.locateInterfaceImpl(JsonRequestHandler.class));
	}

	@Test
	public void raisesItsOwnErrors() {
		ApplicationController ac = ApplicationController.instance();
		try {
			ac.locateObject("jsonCmdHandler");
			fail("located a bean before init");
		} catch (WebsclaeConfigurationException expected) {
		}
		try {
			ac.init();
			fail("started without startup parameters");
		} catch (ApplicationException expected) {
		}
		try {
			start("classpath");
			fail("started without spring files");
		} catch (ApplicationException expected) {
			assertTrue(expected.getMessage().contains("No Spring Files Found"));
		}
		// none of the three failed starts leaves the controller running.
		assertFalse(ac.isRunning());
	}
}
