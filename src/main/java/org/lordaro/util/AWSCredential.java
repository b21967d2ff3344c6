package org.lordaro.util;

import java.io.Serializable;

/**
 * amazon key and secret key used to reach the aws services
 */
public class AWSCredential implements Serializable {

	/**
	 * Both fields start null, and nothing in this class checks that they are set before use.
	 */
	private String awsKey;
	private String awsSecretKey;

	public String getAwsKey() {
		return awsKey;
	}

	public void setAwsKey(String awsKey) {
		this.awsKey = awsKey;
	}

	public String getAwsSecretKey() {
		return awsSecretKey;
	}

	public void setAwsSecretKey(String awsSecretKey) {
		this.awsSecretKey = awsSecretKey;
	}

}
