/*
 * Converts a JavaBean to a list of SimpleDB item attributes and back, and derives a domain name
 * from a class and a class from a domain name. getItemAttributes reads each bean property through
 * commons-beanutils, turns each List element into its own same-named attribute, and writes
 * Calendar and Date values as epoch milliseconds. mapItemToObject reverses this: it converts each
 * attribute by the bean's declared property type, gathers repeated list attributes into one list,
 * and fills the bean with a single BeanUtils.populate call. The optional environment string is
 * shared by getDomainName and getPersistedClazzOnDomainName, so both must see the same value for a
 * domain name to map back to its class.
 */
package org.lordaro.util.sdb;

import com.xerox.amazonws.sdb.Item;
import com.xerox.amazonws.sdb.ItemAttribute;
import com.xerox.amazonws.sdb.SDBException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.lordaro.ApplicationException;

public class DefaultMapStrategy implements MappingStrategy {
	
	private static final Logger log = Logger.getLogger(DefaultMapStrategy.class);

	
	
	/**
	 * Optional prefix for domain names; when null, names carry no prefix.
	 */
	private String environment;
	
	
	/* (non-Javadoc)
	 * @see org.lordaro.util.sdb.MappingStrategy#getItemAttributes(java.lang.Object)
	 */
	public List<ItemAttribute> getItemAttributes(Object obj) {
	
		List<ItemAttribute> attrs = new ArrayList<ItemAttribute>();
		try {
			// describe lists every readable property, including "class", which
			// getSDBRepresentation turns into a null value.
			Map map = BeanUtils.describe(obj);
			Iterator keys = map.keySet().iterator();
			while(keys.hasNext()){
				String key =  keys.next().toString();
				log.debug("PROP = " + key + " OBJ  = " + obj);
				Class type  = PropertyUtils.getPropertyType(obj, key);
				// Only properties declared exactly as List are split into one attribute per
				// element; an ArrayList-typed property falls through to toString.
				if (type.equals(List.class)){
					List value = (List)PropertyUtils.getProperty(obj, key);
					List<ItemAttribute> l = this.getItemAttributesForList(key, value);
					attrs.addAll(l);
				}else{	
					String s = getSDBRepresentation(key, obj);
				   ItemAttribute ia = new ItemAttribute(key, s, true);
				   attrs.add(ia);
				}
			}
		
		} catch (IllegalAccessException e) {
			log.error(e);
			throw new ApplicationException(e); 
		} catch (InvocationTargetException e) {
			log.error(e);
			throw new ApplicationException(e); 
		} catch (NoSuchMethodException e) {
			log.error(e);
			throw new ApplicationException(e); 
		}
		return attrs;
	}
	
	
	
	/**
	 * Returns an empty list for a null list, so the property adds no attributes. Elements are
	 * converted with type List.class, so Calendar or Date elements are written with toString, not
	 * as milliseconds.
	 */
	protected List<ItemAttribute> getItemAttributesForList(String key, List value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		ArrayList<ItemAttribute> list = new ArrayList<ItemAttribute>();
		if (value == null) return list;
	
		Iterator it = value.iterator();
		while(it.hasNext()){
			Object o= it.next();
			ItemAttribute ia = new ItemAttribute(key, this.getSDBRepresentation(key, o, List.class), true);
			list.add(ia);
		}
		
		return list;
		
	}
	
	/**
	 * The declared type, not the runtime class of value, chooses the format: a Date property
	 * holding 1000 ms is written as "1000".
	 */
	protected String getSDBRepresentation(String name, Object value, Class type){
		if (name.equalsIgnoreCase("class")) return null;
		if (value == null) return null;
		if (type.equals(Calendar.class)){
				 Calendar c = (Calendar)value;

				  return c.getTime().getTime()+"";  
		   }

		  if (type.equals(Date.class)){
				 Date dt = (Date)value;

				  return dt.getTime()+"";  
		   }
		if (value!= null) return value.toString();
		
		return null;
	}
	/**
	 * Looks up the property's declared type and value on the bean and hands both to the
	 * three-argument overload.
	 */
	protected String getSDBRepresentation(String name, Object bean) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		
		Class type = PropertyUtils.getPropertyType(bean, name);
		Object value = PropertyUtils.getProperty(bean, name);
		
	return	this.getSDBRepresentation(name, value, type);
		
	
	}
	
	/**
	 * This method would be called after retriving data from the domain so it would return a representation
	 * that could be added to beanutils to be popupated in the bean
	 * @param type
	 * @param value
	 * @param nm
	 * @return
	 */
	protected Map<String, Object> getBeanUtilRepresentation(Class type, String value, String nm){
		HashMap<String, Object> ret = new HashMap<String, Object>();
		// A comma-joined string such as "a,,b" becomes [a, b]; blank pieces are dropped, but kept
		// pieces are not trimmed. When no piece is kept, the name is not put into the map.
		if (List.class.equals(type)){
			
			String strs[] = value.split(",");
			ArrayList <String> l = new ArrayList<String>();
			
			for(int i = 0; i < strs.length; i++){
				if (!strs[i].trim().equals(""))
					l.add(strs[i]);
				ret.put(nm, l);
			}
	   }else if (Calendar.class.equals(type)){
		   String name = nm;
		   Calendar c = Calendar.getInstance();
		   // The stored value must be epoch milliseconds, as written by getSDBRepresentation.
		   c.setTimeInMillis( Long.parseLong(value));
		   ret.put(name, c);
		   
		   
	   }else if (Date.class.equals(type)){
		   String name = nm;
		   
		   // dates are stored as milliseconds; fall back to now when nothing was stored
		   Date dt = (value != null && !value.trim().equals(""))
				   ? new Date(Long.parseLong(value.trim()))
				   : Calendar.getInstance().getTime();
		   
		   ret.put(name, dt);
		   
		   
	   }else{
		   			// Blank or null values are left out, so populate leaves those properties
		   			// unchanged.
		   			if (value!= null && !value.trim().equals(""))
		   					ret.put(nm, value);
				}
		
		return ret;
	}
	
	
	/* (non-Javadoc)
	 * @see org.lordaro.util.sdb.MappingStrategy#mapItemToObject(com.xerox.amazonws.sdb.Item, java.lang.Object)
	 */
	public void mapItemToObject(Item item, Object obj) {

		HashMap<String, Object> propMap = new HashMap<String, Object>();
		
		try {
			
		
		List<ItemAttribute> ias = item.getAttributes();
		Iterator<ItemAttribute> it = ias.iterator();
		
		while(it.hasNext()){
			ItemAttribute ia = it.next();
			String name = ia.getName();
			String value = ia.getValue();
			// The type comes from the target bean, so attribute names must match its property
			// names.
			Class type = PropertyUtils.getPropertyType(obj, name);
			log.debug("Item ATTR =" +   name + " VALUE=" + value +  " Proerty Type=" + type + " Object=" + obj + " Name=" + name);
			Map<String, Object> beanUtilMap = getBeanUtilRepresentation(type, value, name);
			// a list is stored as one attribute a value: gather its values
			if (propMap.get(name) instanceof List && beanUtilMap.get(name) instanceof List) {
				((List) propMap.get(name)).addAll((List) beanUtilMap.get(name));
			} else {
				// This branch overwrites any earlier value for the same name, so for non-list
				// properties the last attribute read wins.
				propMap.putAll(beanUtilMap);
			}
			
		
		}
		

			// Every collected value is set in one call after all attributes are converted.
			BeanUtils.populate(obj, propMap);
		

		} catch (SDBException e) {
			log.error("SDB ex", e);
			throw new ApplicationException(e);
		} catch (IllegalAccessException e) {
			log.error("SDB ex", e);
			throw new ApplicationException(e);
		} catch (InvocationTargetException e) {
			log.error("SDB ex", e);
			throw new ApplicationException(e);
		} catch (NoSuchMethodException e) {
			log.error("SDB ex", e);
			throw new ApplicationException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.lordaro.util.sdb.MappingStrategy#getDomainName(java.lang.Class)
	 */
	public String getDomainName(Class clazz){
		
		// Example: org.lordaro.Foo with environment "prod" becomes "prod_org_lordaro_Foo".
		String className = clazz.getCanonicalName();
		
		String dname = className.replace('.', '_');
		String env = this.getEnvironment();
		
		if (env!=null) return env+"_"+ dname;
		
		return dname;
	}
	
	/* (non-Javadoc)
	 * @see org.lordaro.util.sdb.MappingStrategy#getPersistedClazzOnDomainName(java.lang.String)
	 */
	public Class getPersistedClazzOnDomainName(String name){
		
		// Reverses getDomainName: "prod_org_lordaro_Foo" becomes "prod.org.lordaro.Foo", and
		// dropping env.length() + 1 characters leaves "org.lordaro.Foo".
		String cn = name.replace('_', '.');
		
		String env = this.getEnvironment();
		
		if (env!=null) cn =  cn.substring(env.length() + 1);
		
		 try {
			return Class.forName(cn);
		} catch (ClassNotFoundException e) {
			log.error("Domain Name Cannot map to a class", e);
			throw new ApplicationException(e);
		}
		
		
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}
}
