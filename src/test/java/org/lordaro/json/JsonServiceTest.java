/*
 * runs the webapp under src/main/webapp in an embedded Jetty on a free port, and sends json
 * commands to its /json path through JsonClient, JsonMultiThreadedExecutor and a plain HttpClient
 * post. start sets the static server and url that echo reads, so @Before must have run before any
 * client is built. @After stops both Jetty and the ApplicationController singleton, so each test
 * starts anew. The echo command answers one OK status per parameter, and messages turns a batch
 * back into its message strings in order.
 */
package org.lordaro.json;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lordaro.ApplicationController;
import org.lordaro.json.client.JsonClient;
import org.lordaro.json.client.JsonMultiThreadedExecutor;
import org.lordaro.json.cmd.JsonCmd;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * the service run through its own web.xml in an embedded jetty
 */
public class JsonServiceTest {

	private static Server server;
	private static String url;

	@Before
	public void startServer() throws Exception {
		start(null);
	}

	private static WebAppContext start(String overrideDescriptor) throws Exception {
		// port 0 lets the system pick a free port; the real port is read back from the first
		// connector once the server is started.
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// parent-first class loading, so the webapp and the test see the same classes, among them
		// ApplicationController.
		webapp.setParentLoaderPriority(true);
		if (overrideDescriptor != null) {
			// an override descriptor is applied on top of web.xml;
			// webLoaderAnswersThroughTheRootWebApplicationContext uses it to change how Spring is
			// loaded.
			webapp.addOverrideDescriptor(overrideDescriptor);
		}
		server.setHandler(webapp);
		server.start();
		// Server(int) sets up one ServerConnector, so the first connector is that one.
		url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/json";
		return webapp;
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		ApplicationController.instance().stop();
	}

	/**
	 * the second JsonClient argument is the request id; the tests pass bean names such as
	 * jsonCmdHandler, and the answer is parsed as a JsonStatusBatchResponse.
	 */
	private static JsonClient<JsonStatusBatchResponse> echo(String requestId, String... parameters) {
		JsonCmd cmd = new JsonCmd();
		cmd.setName("echo");
		cmd.setParameters(parameters);
		JsonClient<JsonStatusBatchResponse> client = new JsonClient<JsonStatusBatchResponse>(url, requestId, cmd);
		client.setResponseClazz(JsonStatusBatchResponse.class);
		return client;
	}

	private static String[] messages(JsonStatusBatchResponse response) {
		List<JsonStatusResponse> responses = response.getResponses();
		String[] messages = new String[responses.size()];
		for (int i = 0; i < messages.length; i++) {
			// every response must carry status OK, so collecting the messages also checks the
			// status.
			assertEquals("OK", responses.get(i).getStatus());
			messages[i] = responses.get(i).getMessage();
		}
		return messages;
	}

	@Test
	public void echoCommandAnswersEachParameter() throws Exception {
		final List<JsonStatusBatchResponse> notified = new ArrayList<JsonStatusBatchResponse>();
		JsonClient<JsonStatusBatchResponse> client = echo("jsonCmdHandler", "a", "b");
		client.setNotifier(new JsonClient.ResultNotifier<JsonStatusBatchResponse>() {
			public void onComplete(JsonStatusBatchResponse result) {
				notified.add(result);
			}
		});
		// call both returns the result and hands it to the notifier; the list check below shows
		// that the same single result reached the notifier.
		JsonStatusBatchResponse response = client.call();
		assertArrayEquals(new String[] { "a", "b" }, messages(response));
		assertEquals(Arrays.asList(response), notified);
	}

	@Test
	public void webLoaderAnswersThroughTheRootWebApplicationContext() throws Exception {
		// the server started by @Before is stopped first, so the one with the override descriptor
		// can take over the shared server and url fields.
		stopServer();
		WebAppContext webapp = start("src/test/resources/web-loader.xml");
		assertArrayEquals(new String[] { "a" }, messages(echo("jsonCmdHandler", "a").call()));
		// with the override descriptor applied, a root WebApplicationContext is bound to the
		// servlet context.
		assertNotNull(WebApplicationContextUtils.getWebApplicationContext(webapp.getServletContext()));
	}

	@Test
	public void executorAnswersEachClientWithItsOwnParameters() throws Exception {
		JsonMultiThreadedExecutor executor = new JsonMultiThreadedExecutor();
		// two threads serve four clients, yet the result list must come back in the order the
		// clients were added, as the index checks below show.
		executor.setPoolSize(2);
		executor.init();
		JsonMultiThreadedExecutor.Job job = executor.createNewJob();
		for (int i = 0; i < 4; i++) {
			job.addToJob(echo("jsonCmdHandler", "client" + i, "x" + i));
		}
		job.submitAllJobs();
		List<JsonStatusBatchResponse> responses = job.getReponseList();
		executor.shutdown();
		assertEquals(4, responses.size());
		for (int i = 0; i < 4; i++) {
			assertArrayEquals(new String[] { "client" + i, "x" + i }, messages(responses.get(i)));
		}
	}

	@Test
	public void errorPagesAndRequestLog() throws Exception {
		// an array, so the anonymous appender can change the count.
		final int[] logged = { 0 };
		AppenderSkeleton counter = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged[0]++;
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(AllRequestFilter.class).addAppender(counter);
		try {
			PostMethod post = new PostMethod(url);
			// an empty json object carries no request id, so the service answers with its No
			// Request ID error.
			post.addParameter(JSONServlet.JSON_REQUEST_STRING, "{}");
			new HttpClient().executeMethod(post);
			assertTrue(post.getResponseBodyAsString().contains("No Request ID"));
			// jsonCommandRegistry as request id reaches no handler; both failed requests still
			// pass through AllRequestFilter, which is why two log events are counted.
			assertTrue(echo("jsonCommandRegistry").executeJSONPost().contains("Could Find a Handler"));
		} finally {
			// removed in finally, so the counting appender does not stay on the logger for later
			// tests.
			Logger.getLogger(AllRequestFilter.class).removeAppender(counter);
		}
		assertEquals(2, logged[0]);
	}
}
