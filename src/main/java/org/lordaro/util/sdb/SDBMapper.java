/*
 * Stores and loads beans of one persisted class in a SimpleDB domain, delegating attribute
 * conversion and domain naming to a MappingStrategy. Every operation derives the domain name from
 * persistedClazz through the strategy, then gets the Domain through loadDomain, which reads a
 * process-wide DomainObjectsCache shared by all mappers and creates and caches the domain on a
 * miss. The SimpleDB client is built lazily from the credentials unless one was set with setSdb.
 * The strategy and persistedClazz must be set before any call, and save also needs a key generator
 * when the bean carries no usable id.
 */
package org.lordaro.util.sdb;

import com.xerox.amazonws.sdb.Domain;
import com.xerox.amazonws.sdb.Item;
import com.xerox.amazonws.sdb.ItemAttribute;
import com.xerox.amazonws.sdb.QueryResult;
import com.xerox.amazonws.sdb.SDBException;
import com.xerox.amazonws.sdb.SimpleDB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.lordaro.ApplicationException;
import org.lordaro.BaseMapper;
import org.lordaro.DomainObject;
import org.lordaro.util.AWSCredential;
import org.lordaro.util.StringUtil;

/**
 * <p>
 * 
 * Provide a simple mapping structure from pojo to sdb data source
 * 
 * </p>
 * 
 *
 */
public class SDBMapper<T> implements BaseMapper<T, String> {
	
	
	
	
	private static final Logger log = Logger.getLogger(SDBMapper.class);
	
	
	
	//strategy used by this mapper to this domain
	MappingStrategy strategy;
	
	//amazon credential required for accessing aws functionality
	AWSCredential credentials;
	
	//internal sdb
	SimpleDB sdb = null;
	
	//create a new domain if does not exists
	boolean createDomainIfNotExists = true;
	
	//key generator to generate a new id if none defined
	SDBKeyGen keyGen;
	
	//class persisted over this sdb domain
	Class persistedClazz;
	
	/** iterate through the result and use the call back to store the result to the apporpriate data sturucture **/
	public void iterateQuery(String query, ItemResultCallback<T> callback){
		
		// The class to instantiate is derived back from this domain name, so it must have a public
		// no-argument constructor.
		String dname = strategy.getDomainName(persistedClazz);
		Domain domain = loadDomain(dname);
		log.debug("Max connections " + domain.getMaxConnections());
		log.debug("Max threads " + domain.getMaxThreads());

		T obj;
		try {
			QueryResult result = domain.listItems(query);
			// Results come in pages: each page's next token fetches the following page, and a null
			// token ends the loop.
			while (result != null) {
			String token = result.getNextToken();
			List<Item> items = result.getItemList();
			Iterator<Item> it = items.iterator();
			while(it.hasNext()){
				Item item = it.next();
				int size = item.getAttributes().size();
				// Items without attributes produce no bean and no callback.
				if (size > 0){
					obj = (T) strategy.getPersistedClazzOnDomainName(dname).newInstance();
					strategy.mapItemToObject(item, obj);
					callback.onNewRow(obj);
				}
			}
			result = token == null ? null : domain.listItems(query, token);
			}
		} catch (SDBException e) {
			log.error("Error Quering object", e);
			throw new ApplicationException(e);
		} catch (InstantiationException e) {
			log.error("Error Quering object", e);
			throw new ApplicationException(e);
		} catch (IllegalAccessException e) {
			log.error("Error Quering object", e);
			throw new ApplicationException(e);
		}
		
	}
	
	/**
	 * Fetch Objects from the persistant store
	 * 
	 * @param query
	 * @return
	 */
	public List<T> queryForObjects(String query){
		
		// Collects each mapped bean in the order the pages return them.
		final List<T> results = new ArrayList<T>();
		iterateQuery(query, new ItemResultCallback<T>() {
			public void onNewRow(T obj) {
				results.add(obj);
			}
		});
		return results;
		
	}
	
	/**
	 * Delete an object from persistent store.
	 * @param id
	 */
	public void delete(String id){
		
		String dname = strategy.getDomainName(persistedClazz);
		Domain domain = loadDomain(dname);
		try {
			domain.deleteItem(id);
		} catch (SDBException e) {
			log.error("Error deletting object", e);
			throw new ApplicationException(e);
		}
	}
	
	
	/**
	 * 
	 * Save this object into the persistent store.
	 * 
	 * @param obj
	 * @return
	 */
	public  String save(T obj){
			

		String dname = strategy.getDomainName(persistedClazz);
		String id = null;
		
		List <ItemAttribute> ias = strategy.getItemAttributes(obj);
		Iterator<ItemAttribute> it = ias.iterator();
		while(it.hasNext()){
			
			ItemAttribute ia = it.next();
			String nm = ia.getName().trim();
			// The id attribute is matched case-insensitively, ignoring surrounding spaces in the
			// name.
			if (nm.equalsIgnoreCase("id")){
				String v = ia.getValue();
				// A blank value or "0" counts as no id, so an unsaved bean with a numeric id of 0
				// gets a generated key, for example "42" when the generator returns 42.
				if  (StringUtil.isValid(v) && !v.trim().equals("0")){
					id =  ia.getValue();
				}
				log.info("Found ID in obj " +  id);
			}
		}
				
		
	
		if (id ==null ){
					id = this.keyGen.getNextKeyValue() +""; 
					log.debug("ID Generated " + id);
		
		}
			
		Domain domain = loadDomain(dname);
		
		try {
			// Attributes are written under the item named by the chosen id, and that id is
			// returned to the caller.
			Item item =  domain.getItem(id);
			item.putAttributes(ias);
			
		} catch (SDBException e) {
			log.error("Error while saving object", e);
			throw new ApplicationException(e);
		} 
	
		return id;
	}
	
	/**
	 * 
	 *  
	 *  Find an object by id.
	 * 
	 * @param id
	 * @return
	 */
	public  T findById(String id){
	
		
		
		String domainName = strategy.getDomainName(persistedClazz);
		// Passing true makes this delegate to loadDomain(name), which creates the domain when it
		// is not cached.
		Domain domain = loadDomain(domainName, true);
		if (domain == null){
			log.error("Domain " + domainName +" does not exists");
			throw new ApplicationException("Domain " + domainName +" does not exists");
			
		}
		T obj;
		try {
		Item item = domain.getItem(id);
			int size = item.getAttributes().size();
			// An item with no attributes is treated as absent; exists depends on this null.
			if (size == 0)
				return null;
		obj = (T) strategy.getPersistedClazzOnDomainName(domainName).newInstance();
		strategy.mapItemToObject(item, obj);
		} catch (SDBException e) {
			log.error("Error Creating an item ", e);
			throw new ApplicationException(e);
		} catch (InstantiationException e) {
			log.error("Error  ", e);
			throw new ApplicationException(e);
		} catch (IllegalAccessException e) {
			log.error("Error  ", e);
			throw new ApplicationException(e);
		}
		return obj;
	}
	
	
	
	
	
	
	
	
	/**
	 * A null query is passed through to listItems, so the result depends on how the service treats
	 * a missing query.
	 */
	public List<T> getAll() {
		return queryForObjects(null);
	}

	public T get(String id) {
		return findById(id);
	}

	public boolean exists(String id) {
		return findById(id) != null;
	}

	public void remove(String id) {
		delete(id);
	}

	public void saveOrUpdate(DomainObject o) {
		save((T) o);
	}

	public MappingStrategy getStrategy() {
		return strategy;
	}


	public void setStrategy(MappingStrategy strategy) {
		this.strategy = strategy;
	}


	/**
	 * When create is false this returns null, whatever the cache holds; when true it returns the
	 * cached or newly created domain.
	 */
	private Domain loadDomain(String name, boolean create){
		
		Domain d = DomainObjectsCache.instance().get(name);
		
		log.info("Domain in Map = " + d);
		
		if (create)
		return loadDomain(name);
		
		return null;
	}
	
	private Domain loadDomain(String name){
		
		Domain d = DomainObjectsCache.instance().get(name);
		
		log.info("Domain in Map = " + d);
		
		if (d == null){
			SimpleDB db = getSDB();
			try {
				 // A created domain is cached under its name, so later calls in any mapper reuse
				 // it without another createDomain request.
				 d = db.createDomain(name);
				 DomainObjectsCache.instance().put(name, d);
				 log.info("after createDomain = " + d.getUrl() + " name=" + d.getName());
			} catch (SDBException e) {
				log.warn("Error while creating Domain - " + name, e);
				throw new ApplicationException(e);
			}
		}
		
		
		return d;
	}


    
        /**
         * Built once from the credentials on first use; credentials must be set unless setSdb
         * supplied a client.
         */
        private SimpleDB getSDB(){
            if (sdb== null){
                            sdb = new SimpleDB(this.credentials.getAwsKey(), this.credentials.getAwsSecretKey());
            }
            return sdb;
    }

	public void setSdb(SimpleDB sdb) {
		this.sdb = sdb;
	}


	public SDBKeyGen getKeyGen() {
		return keyGen;
	}


	public void setKeyGen(SDBKeyGen keyGen) {
		this.keyGen = keyGen;
	}


	public boolean isCreateDomainIfNotExists() {
		return createDomainIfNotExists;
	}


	public void setCreateDomainIfNotExists(boolean createDomainIfNotExists) {
		this.createDomainIfNotExists = createDomainIfNotExists;
	}


	public Class getPersistedClazz() {
		return persistedClazz;
	}


	public void setPersistedClazz(Class persistedClazz) {
		this.persistedClazz = persistedClazz;
	}



	public AWSCredential getCredentials() {
		return credentials;
	}


	public void setCredentials(AWSCredential credentials) {
		this.credentials = credentials;
	}	
	
	
	
	/**
	 * Call back interface to support iterate through query
	 * @param <T>
	 */
	public interface ItemResultCallback<T>{
	
		/**
		 * Called once for each item that has attributes, with a freshly mapped bean.
		 */
		void onNewRow(T obj);
		

		
	}

	
	
	
	



	


}
