package org.lordaro.util.sdb;

public class TimestampKeygen implements SDBKeyGen {

	// the last key given out: a key in the same millisecond takes the next value
	private static long lastKey = 0;

	/* (non-Javadoc)
	 * @see org.lordaro.util.sdb.SDBKeyGen#getNextKeyValue()
	 */
	public long getNextKeyValue() {
		
		synchronized (TimestampKeygen.class) {
			// Never below the clock and always above the last key, even if the clock steps back.
			lastKey = Math.max(System.currentTimeMillis(), lastKey + 1);
			return lastKey;
		}
		
	}

}
