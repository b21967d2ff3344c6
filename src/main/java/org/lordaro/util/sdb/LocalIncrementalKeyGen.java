/*
 * Hands out keys by adding the increment to a counter seeded from the start value; all fields are
 * static, so every instance shares one sequence.
 */
package org.lordaro.util.sdb;

public class LocalIncrementalKeyGen implements SDBKeyGen {

	private static long startValue;
	private static int increment;
	
	
	private static long currentValue =0;
	
	/* (non-Javadoc)
	 * @see org.lordaro.util.sdb.SDBKeyGen#getNextKeyValue()
	 */
	public long getNextKeyValue() {
		
		// Zero means unstarted, so start 100 with increment 5 yields 105 first, then 110.
		if (currentValue == 0)
				currentValue = startValue;
		
		currentValue = currentValue + increment;
		
		return currentValue;
	}

	public long getStartValue() {
		return startValue;
	}

	public void setStartValue(long start) {
		startValue = start;
	}

	public int getIncrement() {
		return increment;
	}

	public void setIncrement(int i) {
		increment = i;
	}
	
	
	

}
