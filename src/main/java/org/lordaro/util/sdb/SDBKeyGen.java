package org.lordaro.util.sdb;

/**
 * <p>
 * 
 * Amazon SDB does not provide any support for Auto incrementing numbers :(
 * In-case of JPA / Spring / AOP persistence support if we don't support all these cool JUICES
 * then what is switching back to SDB to me.
 * 
 * This defines the contract to generate an auto incrmented count.
 * </p>
 *
 */
public interface SDBKeyGen {
	
		/**
		 * get the next value for a persisted transaction
		 * @return
		 */
		public long getNextKeyValue();

}
