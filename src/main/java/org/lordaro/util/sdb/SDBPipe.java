package org.lordaro.util.sdb;

import org.lordaro.util.AWSCredential;

/**
 * SDB Adaptor in given a tunnel and manage the dependencies as per the  inversion of control  principle. 
 *
 */
public interface SDBPipe {


	 AWSCredential getAWSCredentials();
	 
	 
	 void deleteItem(String domainName, String itemName);
}
