package org.lordaro.json;

import org.lordaro.ApplicationController;

/**
 * facade to handle the JSON request INPUT
 */
public interface JsonRequestHandler {
    /**
     * executes the request
     * @param request the JSON request string
     * @return String
     */
        public String executeRequest(String request);

   /**
    * Resolves handlers by bean name in the controller's Spring context. Callers must check for
    * null, and the controller must already be initialised.
    */
   static public class Factory {
     /**
      * creates a request handlerwith the specified type of bean
      * @param requestBeanName String
      * @return JsonRequestHandler
      */
     public static JsonRequestHandler create(String requestBeanName) {
          Object bean = ApplicationController.instance().locateObject(requestBeanName);
          if (!(bean instanceof JsonRequestHandler)) {
              return null;
          }
         return (JsonRequestHandler) bean;
     }

   }
  

    
  }
