package org.lordaro.util.sdb;

import com.xerox.amazonws.sdb.Item;
import com.xerox.amazonws.sdb.ItemAttribute;

import java.util.List;

/**
 * 
 * Defines the contarct for a object to sdb mapper.
 * 
 * the contract is complex to support those sdb services
 * which hardly provide any more service but to read and write items to it.
 * 
 *
 */
public interface MappingStrategy {

	/**
	 * Translate a POJO into sdb attributes to persist - this method is responsible to decide which
	 * properties to persist and how to translate their various type into a Database lexical representation
	 * @param obj
	 * @return
	 */
	public abstract List<ItemAttribute> getItemAttributes(Object obj);

	/**
	 * Derive database name from Persisted POJO.
	 * @param clazz
	 * @return
	 */
	public abstract String getDomainName(Class clazz);

	/**
	 * Derive Back POJO class from db name;
	 * @param name
	 * @return
	 */
	public abstract Class getPersistedClazzOnDomainName(String name);

	
	/**
	 * Map the correct values from the sdb database item onto the POJO
	 * @param item
	 * @param obj
	 */
	public abstract void mapItemToObject(Item item, Object obj);

}
