/*
 * Configuration subtype of ApplicationException with no-argument and message constructors and no
 * state of its own.
 */
package org.lordaro;

public class WebsclaeConfigurationException extends ApplicationException {

    private static final long serialVersionUID = -4613503781182224227L;

 public WebsclaeConfigurationException() {
  super();
 }

 public WebsclaeConfigurationException(String message) {
  super(message);
 }


}
