/*
 * checks BaseSequentialScript's run loop, its Spring start-up, its page fetch and its file
 * writing, using ThreeLines, a subclass whose execute reports three successful line items between
 * the first and last callbacks. The no-argument execute counts the successes and sleeps the set
 * time per line, and loadSpring starts the ApplicationController only when it is not yet running.
 */
package org.lordaro.util.scripts;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lordaro.ApplicationController;
import org.lordaro.ApplicationControllerTest;
import org.lordaro.json.cmd.JsonCommandRegistry;

import com.sun.net.httpserver.HttpServer;

public class BaseSequentialScriptTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** a script as a caller writes one: three line items */
	static class ThreeLines extends BaseSequentialScript {
		/**
		 * each onLineItemSuccess counts one line and waits the sleep time, as the timing test
		 * below measures.
		 */
		public void execute(InstrumentationCallback callback) {
			callback.beforeFirstLineItem(this);
			for (int i = 0; i < 3; i++) {
				callback.onLineItemSuccess(this);
			}
			callback.afterLastLineItem(this);
		}
	}

	@Test
	public void executeCountsTheLinesAndSleepsBetweenThem() {
		ThreeLines script = new ThreeLines();
		script.setSleepTime(100);
		long start = System.currentTimeMillis();
		// the sleep runs once per line, so three lines at 100 ms take at least 300 ms.
		script.execute();
		assertEquals(3, script.count);
		assertTrue(System.currentTimeMillis() - start >= 300);
	}

	@Test
	public void loadSpringStartsTheControllerOnceFromApplicationProperties() {
		try {
			// started here with only interface-map.xml; loadSpring must keep this running
			// controller, so interfaceBeanMap is still found afterwards.
			ApplicationControllerTest.start("classpath", "conf/interface-map.xml");
			new ThreeLines().loadSpring();
			assertNotNull(ApplicationController.instance().locateObject("interfaceBeanMap"));
			ApplicationController.instance().stop();

			// with the controller stopped, loadSpring starts it itself, in mode test and with the
			// json command registry loaded.
			new ThreeLines().loadSpring();
			assertTrue(ApplicationController.instance().isRunning());
			assertEquals("test", ApplicationController.instance().getMode());
			assertTrue(ApplicationController.instance().locateObject("jsonCommandRegistry") instanceof JsonCommandRegistry);
		} finally {
			ApplicationController.instance().stop();
		}
	}

	@Test
	public void fetchesAPageAndWritesATextFile() throws Exception {
		// the JDK's built-in HTTP server on the loopback address, with port 0 picking a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/page", exchange -> {
			byte[] page = "<html>a page</html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		String page;
		try {
			page = new ThreeLines().getHTTPPageForURL("http://localhost:" + server.getAddress().getPort() + "/page");
		} finally {
			// stopped in finally even if the fetch fails; a delay of 0 stops it at once.
			server.stop(0);
		}
		assertEquals("<html>a page</html>", page);

		File file = tmp.newFile("page.html");
		new ThreeLines().writeToTextFile(file, page);
		// the file is read back as UTF-8 and must equal the page exactly.
		assertEquals(page, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		try {
			// a null file is refused with IllegalArgumentException.
			new ThreeLines().writeToTextFile(null, page);
			fail("wrote to no file");
		} catch (IllegalArgumentException expected) {
		}
	}
}
