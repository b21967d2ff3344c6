/*
 * Base for scripts that process line items in sequence. execute() passes
 * execute(InstrumentationCallback) a callback that counts each successful item, logs its number
 * and then pauses for sleepTime milliseconds when that is positive. Helpers write text files,
 * fetch a web page, sleep, and start the application controller. The controller is started from
 * properties loaded once and shared by all instances.
 */
package org.lordaro.util.scripts;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Properties;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;
import org.lordaro.ApplicationController;
import org.lordaro.ApplicationException;

public abstract class BaseSequentialScript implements Script {

	private static final Logger log = Logger.getLogger(BaseSequentialScript.class);
	
	int count = 0;
	long sleepTime = 0;
	File errorFile = new File ("not_processed.txt");
	private static boolean propLoaded = false;
	
	/**
	 * Static, so the first successful loadProp fixes it for every instance, and later changes to
	 * propertiesFileLocation have no effect.
	 */
	private static Properties properties = null; 
	public static String propertiesFileLocation = "application.properties";

	public void execute(){

		execute( new InstrumentationCallback() {

			public void onLineItemSuccess(Script script) {
				count ++;
				log.info("Processing line-" + count);
				
				if (getSleepTime() > 0){
					sleep(getSleepTime());
				}
				
			}

			public void beforeFirstLineItem(Script script) {			
			}

			public void afterLastLineItem(Script script) {
			    log.info("FINSISHED -" + count);
				
			}

			public void onLineItemFailure(Script script) {
			}
			
		}		
		);

	}

	public long getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	
	
	/**
	 * FileWriter without append truncates an existing file before writing.
	 */
	protected void writeToTextFile(File file, String html) throws IOException {

		if (file == null)
			throw new IllegalArgumentException("File should not be null.");
		// use buffering
		Writer output = new BufferedWriter(new FileWriter(file));		
		// FileWriter uses the platform default encoding
		output.write(html);

		output.close();

	}

	/**
	 * Retries up to 3 times, but never a request already sent. A non-200 status is only reported
	 * on stderr, and its body is still returned, decoded with the platform default charset.
	 */
	protected String getHTTPPageForURL(String url) throws HttpException,

	IOException {
		// Create an instance of HttpClient.
		HttpClient client = new HttpClient();

		// Create a method instance.
		GetMethod method = new GetMethod(url);

		// Provide custom retry handler
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));

		method.setFollowRedirects(true);

		// Execute the method.
		int statusCode = client.executeMethod(method);

		if (statusCode != HttpStatus.SC_OK) {
			System.err.println("Method failed: " + method.getStatusLine());
		}

		// Read the response body.
		byte[] responseBody = method.getResponseBody();

		return new String(responseBody);

	}
	
	/**
	 * An interrupt ends the pause early and is only logged.
	 */
	protected void sleep(long ms) {

		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			log.warn("Error while sleep ",e);
		}
	}
	
	/**
	 * Returns without reinitialising when the controller already runs. Otherwise the run mode
	 * defaults to "test", and init failures are printed, not thrown.
	 */
	protected void loadSpring() {
		if (!propLoaded) {
			loadProp();
		}

		if(ApplicationController.instance().isRunning()) {
			return;
		}
		try {
			String mode = properties
					.getProperty("application-run-mode");
			if (mode == null) {
				mode = "test";
				properties.setProperty("application-run-mode", mode);
			}
			ApplicationController.instance().setStartUpParamenters(
					properties);
			ApplicationController.instance().init();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * A missing resource leaves the stream null, so Properties.load throws NullPointerException,
	 * which is rethrown as ApplicationException while propLoaded stays false.
	 */
	private void loadProp() {
		if (properties == null) {
			InputStream is = BaseSequentialScript.class.getClassLoader()
					.getResourceAsStream(propertiesFileLocation);

			try {
			    properties = new Properties();
				properties.load(is);
				propLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
				throw new ApplicationException(e);
			}

		}

	}

	
}
