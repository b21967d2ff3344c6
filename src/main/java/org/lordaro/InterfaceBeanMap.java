/*
 * Hash map keyed by Class with String values; it adds no behaviour.
 */
package org.lordaro;

import java.util.HashMap;

public  class InterfaceBeanMap extends HashMap<Class,String> {


	private static final long serialVersionUID = 585375145752358917L;

	
	
}
