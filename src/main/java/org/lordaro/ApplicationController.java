/*
 * Builds and holds one shared Spring application context from a set of start-up properties, and
 * looks up beans in it. Callers first supply the properties, then call init, which reads the run
 * mode and passes it to loadSpring. loadSpring gathers that mode's spring.config file list and
 * picks a classpath, web or filesystem loader from spring-loader-type. Beans are then found by
 * name through locateObject, or by interface through InterfaceBeanMap beans. The static self and
 * running fields are shared by every caller, and stop clears both.
 */
package org.lordaro;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.web.context.ContextLoader;
import org.lordaro.util.PropertyResolver;
import org.lordaro.util.StringUtil;

public class ApplicationController {
	private static Logger log = Logger.getLogger(ApplicationController.class.getName());

	public static final String SPRING_LOCATION = "spring.config";
	public static final String SPRING_LOADER_TYPE="spring-loader-type";
	public static final String SPRING_LOADER_TYPE_FILE = "file";
	public static final String SPRING_LOADER_TYPE_CLASSPATH = "classpath";
	public static final String SPRING_LOADER_TYPE_WEB = "web";
	public static final String APPLICATION_RUN_MODE = "application-run-mode";
	public static final String RUN_MODE_DEFAULT = "test";
	private Properties startUpParamenters = null;

	private  ApplicationContext ac = null;
	private List systemMessages = new ArrayList();

	private String mode;

	/**
	 * Shared singleton; stays null until the first instance() call and is reset to null by stop.
	 */
	static ApplicationController self = null;
	/**
	 * Static, so it describes the shared controller and is set to true only after loadSpring
	 * returns without throwing.
	 */
	static boolean running = false;

	/**
	 * Creates the controller lazily. After stop, a new call returns a fresh object with no
	 * properties or context, so it must be configured again.
	 */
	public static ApplicationController instance() {
		if (self == null) {
			self = new ApplicationController();
			running = false;
		}
		return self;
	}

	private ApplicationController() {
	}

	public Properties getStartUpParamenters() {
		return startUpParamenters;
	}

	public void setStartUpParamenters(Properties startUpParamenters) {
		this.startUpParamenters = startUpParamenters;
	}

	/**
	 * Writes straight into the stored Properties, so setStartUpParamenters must have been called
	 * first.
	 */
	public void setParameter(String key, String value) {
		 startUpParamenters.put(key,value);
	}

	public String getParameter(String key) {
		 return startUpParamenters.getProperty(key);

	}

	public void init() {
		init(null);
	}

	public void init(ServletContext context) {
		// A second init on a running controller only logs a message and keeps the existing context
		// and mode.
		if (running == false) {
			if (startUpParamenters == null) {
				throw new ApplicationException("Start up paramerts not setup");
			}
			mode = startUpParamenters.getProperty(APPLICATION_RUN_MODE);
			log.info("application run mode " + mode);

			/**
			 * load the spring files based on the properties file
			 */
			loadSpring(mode, context);
			// Set only after loading succeeds, so an exception from loadSpring leaves running
			// false and init can be called again.
			running = true;
			log.info("init complete....");
		} else {
			slog(" Controller already running");
		}

	}

	private void sout(String message ) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd G 'at' hh:mm:ss z");
		String dt = df.format(c.getTime());
		System.out.println("SYSOUT***" +dt +"-"   + ApplicationController.class.getName() + "\t  " + message );
		// Every message is also kept with its timestamp in systemMessages, which grows for the
		// life of the controller.
		systemMessages.add( dt + "-" + message);
	}

	private void slog(String message ) {
		sout(message);
		log.debug(message);
	};

	/**
	 * load the spring files based on the mode
	 * @param mode
	 * @param context
	 */
	private void loadSpring(String mode,ServletContext context ) {
		mode = mode.trim();
		sout("mode = " + mode  + " start up param " + startUpParamenters);
		// The key prefix joins the trimmed mode and SPRING_LOCATION; for mode "test" it is
		// "test.spring.config". A null or empty result aborts start-up below.
		List springFiles = PropertyResolver.resolveSequencedProperties(startUpParamenters, mode +"." + SPRING_LOCATION,50) ;
		if (springFiles==null ||  springFiles.size()<1 ) {

			sout("No Spring Files Found , check your start up param , RUN MODE= " + mode );
			throw new ApplicationException("No Spring Files Found , check your start up param , RUN MODE= " + mode);

		} else {
			sout("MODE = " + mode  + " Spring File  = " + springFiles.toString());
		}

		String loader = (String) startUpParamenters.get(SPRING_LOADER_TYPE);
		// A missing or invalid loader type falls back to classpath loading.
		if (!StringUtil.isValid(loader)) {
			loader = SPRING_LOADER_TYPE_CLASSPATH;
			sout("WARN : spring loader is invalid - " + loader + " Hence trying to load CLASSPATH loader");
		}

		/**
		 * falls back to the default spring file when none are configured
		 */
		if (springFiles.size()  < 1   ) {
			String[] paths = { "conf/spring-app.xml"} ;
			slog( "WARN : Picking DEFAULT Spring XML at conf/spring/spring-app.xml ");
			ac = new ClassPathXmlApplicationContext(paths);
		} else {
			String[] paths = new String[springFiles.size()];
			springFiles.toArray(paths);
			slog( "Spring Files in use = " + springFiles);

			// Loader names must match exactly. "web" is honoured only when a ServletContext was
			// given, so init() with no argument and loader "web" ends up in the filesystem branch
			// with the same paths.
			if (loader.equals(SPRING_LOADER_TYPE_CLASSPATH)) {
				slog( "trying to configure class path based file loader");
				ac = new ClassPathXmlApplicationContext(paths);
			} else if (loader.equals(SPRING_LOADER_TYPE_WEB) && (context != null)) {
				slog("trying to configure web based file loader");
				ContextLoader contextLoader = new ContextLoader();
				// This branch ignores the resolved file list; ContextLoader builds the context
				// from the servlet context's own configuration.
				ac = contextLoader.initWebApplicationContext(context);
			} else {
				slog("trying to configure file based classpath ");
				ac = new FileSystemXmlApplicationContext(paths);
			}

			log.info("Seeting the APP CONTEXt in hum = "  +ac);

		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Clears both statics, so isRunning returns false and the next instance() call creates a new
	 * controller.
	 */
	public void stop() {
		running = false;
		self = null;
	}


	/**
	 * gets the operating mode for the controller
	 * @return String the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * sets the current operating mode
	 *
	 * @param mode
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Looks up the bean in the spring container/context
	 * if spring is not loaded throws runtime exception
	 *
	 * @param name spring bean name
	 * @return Object bean
	 */
	public Object locateObject(String name) {
		// ac stays null until loadSpring has built a context.
		if (ac == null) {
			log.error("Spring is not loaded. TRYNING to use spring before loading it");
			throw new WebsclaeConfigurationException("Spring is not loaded correctly");
		}
		return ac.getBean(name);
	}

	/**
	 * Scans every Map bean and uses only InterfaceBeanMap instances whose key is the given Class.
	 * The mapped value is treated as a bean name and resolved through locateObject. The first
	 * match in iteration order wins, and null means no map covers the class.
	 */
	public Object locateInterfaceImpl(Class clazz) {
		for (Map map : ac.getBeansOfType(Map.class).values()) {
			if (map instanceof InterfaceBeanMap && map.containsKey(clazz)) {
				return locateObject((String) map.get(clazz));
			}
		}
		return null;

	}

}
