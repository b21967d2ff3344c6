/*
 * Servlet filter that logs one info line per request, naming the logType init parameter, then
 * passes the request and response on unchanged.
 */
package org.lordaro.json;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Logger;

public class AllRequestFilter implements Filter {
  private static final Logger log = Logger.getLogger(AllRequestFilter.class);

  private FilterConfig filterConfig;

  public AllRequestFilter() {
  }

  public void destroy() {
  }

  public void doFilter(ServletRequest request, ServletResponse response,FilterChain filterChain) throws IOException, ServletException {
      // Relies on init having stored the FilterConfig. If logType is not configured, the line
      // shows "null".
      log.info("Log filter processed a " + getServletConfig().getInitParameter("logType") + " request");
      filterChain.doFilter(request, response);
  }



  private FilterConfig getServletConfig() {
    return filterConfig;
  }

  public void init(FilterConfig filterConfig) throws ServletException {
    // Kept so that doFilter can read init parameters later.
    this.filterConfig =filterConfig;
  }

}
