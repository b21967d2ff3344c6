package org.lordaro.util.sdb;

import com.xerox.amazonws.sdb.Domain;

import java.util.HashMap;

/**
 * 
 * caches domain instances to increase performance of the sdbmapper
 *
 */
public class DomainObjectsCache extends HashMap<String, Domain> {

	private static final long serialVersionUID = 1280701012118907681L;
	
	private static DomainObjectsCache self = new DomainObjectsCache();
	
	public static DomainObjectsCache instance(){
		return self;
	}
	
	private DomainObjectsCache(){};
	

}
