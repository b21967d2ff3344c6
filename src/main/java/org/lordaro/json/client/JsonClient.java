/*
 * Posts an object as JSON to a URL and turns the JSON reply into an object of a chosen class.
 * call() runs the whole exchange: executeJSONPost sends two form parameters, "json-request-id" and
 * "json-request-string", the latter holding the Gson form of objTosubmit. Gson then parses the
 * returned body into responseClazz. The optional notifier gets that result before call() returns
 * it, and being a Callable lets an executor run the exchange. No constructor sets responseClazz or
 * notifier; they come only from their setters.
 */
package org.lordaro.json.client;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

public class JsonClient<V> implements Callable<V> {

	
	private static final Logger log = Logger.getLogger(JsonClient.class);
	
	/**
	 * Callback that call() invokes with the parsed result, on whatever thread is running call().
	 */
	public interface ResultNotifier<V>  {
		
		public void onComplete(V result);
	}
	
	private String submissionURL;
	private String jsonRequestId;
	private Object objTosubmit;
	private Class responseClazz;
	private String uuid;
	private ResultNotifier notifier;
	
	public JsonClient() {
	}
	
	/**
	 * Each instance gets its own random UUID here, which setUuid can replace; the no-argument
	 * constructor leaves uuid null.
	 */
	public JsonClient(String url, String id, Object obj) {
		this();
		this.submissionURL = url;
		this.jsonRequestId = id;
		this.objTosubmit = obj;
		this.uuid = UUID.randomUUID().toString();
	}
	
	/**
	 * The cast to V is erased at runtime, so if responseClazz does not match V the error shows up
	 * only where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public V call() throws Exception {
        String response = executeJSONPost();
        Gson gson = new Gson();
        log.info("response Class= " + responseClazz);
        V responseObject = (V) gson.fromJson(response, responseClazz);
        // The notifier runs before the value is returned, so an exception it throws escapes from
        // call() and the result is lost.
        if (notifier != null) notifier.onComplete(responseObject);
        return  responseObject;
	}
	

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	
	/**
	 * Reads objTosubmit through its getter, so a subclass overriding either method changes what is
	 * posted.
	 */
	protected String getJSONRequestString() {
		Gson gson = new Gson();
		return gson.toJson(getObjTosubmit());
	}

	public ResultNotifier getNotifier() {
		return notifier;
	}

	public void setNotifier(ResultNotifier notifier) {
		this.notifier = notifier;
	}
	
	 
	/**
	 * Sends a form-encoded POST. The status code from executeMethod is not inspected, so whatever
	 * body the server returns is passed on.
	 */
	public String executeJSONPost() throws HttpException, IOException {
		HttpClient client = new HttpClient();
		PostMethod postMethod = new PostMethod(submissionURL);
		NameValuePair requestID = new NameValuePair("json-request-id",
				jsonRequestId);
		NameValuePair requestString = new NameValuePair(
				"json-request-string", getJSONRequestString());
		postMethod
				.setRequestBody(new NameValuePair[] { requestID,
						requestString });
		client.executeMethod(postMethod);
		String response = postMethod.getResponseBodyAsString();
		log.info ("response - " + response);
		return response;
	}

	public String getJsonRequestId() {
		return jsonRequestId;
	}

	public void setJsonRequestId(String jsonRequestId) {
		this.jsonRequestId = jsonRequestId;
	}

	public String getSubmissionURL() {
		return submissionURL;
	}

	public void setSubmissionURL(String submissionURL) {
		this.submissionURL = submissionURL;
	}

	public Object getObjTosubmit() {
		return objTosubmit;
	}

	public void setObjTosubmit(Object objTosubmit) {
		this.objTosubmit = objTosubmit;
	}

	public Class getResponseClazz() {
		return responseClazz;
	}

	public void setResponseClazz(Class responseClazz) {
		this.responseClazz = responseClazz;
	}

}
