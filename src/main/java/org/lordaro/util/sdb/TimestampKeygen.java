package org.lordaro.util.sdb;

public class TimestampKeygen implements SDBKeyGen {

	/* (non-Javadoc)
	 * @see org.lordaro.util.sdb.SDBKeyGen#getNextKeyValue()
	 */
	public long getNextKeyValue() {
		
		return  System.currentTimeMillis();
		
	}

}
