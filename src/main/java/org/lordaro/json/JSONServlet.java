/*
 * Servlet front end for JSON requests. At start-up it loads a classpath properties file named by
 * the spring.properties.location init parameter, gives it to ApplicationController and starts
 * Spring with this servlet's context. Each GET or POST names a handler bean in json-request-id.
 * The bean is given json-request-string, and its returned text is written back as
 * application/json. A missing id, or a bean that is not a JsonRequestHandler, produces a small
 * HTML error page instead.
 */
package org.lordaro.json;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.util.HtmlUtils;
import org.lordaro.ApplicationController;

public class JSONServlet extends HttpServlet implements Servlet {

  private static final Logger log = Logger.getLogger(JSONServlet.class);
  private static final long serialVersionUID = -1305501839940993379L;

  private static final String SPRING_PROPERTIES_LOCATION = "spring.properties.location";

  public static final String REQUEST_ID = "json-request-id";
  public static final String JSON_REQUEST_STRING = "json-request-string";


  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);

    //load the start up properties from the classpath location given in the servlet config
    String propfileLocation = config.getInitParameter(SPRING_PROPERTIES_LOCATION);
    try {
      Properties p = loadProperties(propfileLocation);
      // Properties must be set before init, which throws ApplicationException without them. If the
      // controller is already running, these properties replace the stored ones but Spring is not
      // reloaded.
      ApplicationController.instance().setStartUpParamenters(p);
      ApplicationController.instance().init(getServletContext());
    } catch (IOException e) {
      log.error("Error", e);
      throw new ServletException(e);
    }
  }

  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      processHTTPRequest(request,response);
  }

   protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      processHTTPRequest(request,response);
  }

    protected void processHTTPRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String requestID = request.getParameter(REQUEST_ID);
        if (requestID == null) {
            showErrorPage("No Request ID",request,response);
            return;
        }

       // create goes through locateObject, which throws if Spring was never loaded. It returns
       // null when the bean exists but is not a JsonRequestHandler.
       JsonRequestHandler handler = JsonRequestHandler.Factory.create(requestID);
       if (handler == null ) {
           showErrorPage("Could Find a Handler for REQUEST="+requestID,request,response);
           return;
       }
       // The parameter is passed as is, so a request without json-request-string gives the handler
       // null.
       String jsonResponse = handler.executeRequest(request.getParameter(JSONServlet.JSON_REQUEST_STRING));
       response.setContentType("application/json");
       java.io.PrintWriter out = response.getWriter();
       out.println(jsonResponse);
       out.close();
       if ( log.isDebugEnabled()) {
        log.debug("RETURNING VALUE ***");
        log.debug(jsonResponse);
       }
    }

   private void showErrorPage(String msg , HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
    response.setContentType("text/html");
    java.io.PrintWriter out = response.getWriter();
    out.println("<H3> Error : </H3>");
    // The message can carry the client-supplied request id, so it is HTML-escaped before being
    // written.
    out.println("<H4> " + HtmlUtils.htmlEscape(msg) +"</H2>");
    out.close();
    log.error(msg);

  }


  /**
   * loads the properties file from the location from the classpath
   * @param location String
   * @throws IOException
   * @return Properties
   */
  private Properties loadProperties(String location) throws IOException {
    Properties prop = new Properties();
    System.out.println(" Loading Properties For Location-" + location);
    // The location is resolved by the servlet class's class loader, so it is a classpath resource
    // name rather than a file path.
    prop.load(JSONServlet.class.getClassLoader().getResourceAsStream(location));
    return prop;
  }
}
