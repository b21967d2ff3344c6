/*
 * Runs JsonClient tasks on a fixed-size thread pool and gathers their batch responses. init must
 * be called first, since it creates the pool from poolSize, and later calls to setPoolSize do not
 * resize it. A Job collects clients with addToJob, submitAllJobs hands each one to the pool, and
 * getReponseList waits on every future in submission order. shutdown stops new work, waits up to
 * 30 seconds, then interrupts whatever is still running.
 */
package org.lordaro.json.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.lordaro.ApplicationException;
import org.lordaro.json.JsonStatusBatchResponse;

public class JsonMultiThreadedExecutor {
	// the logger
	private static final Logger log = Logger
			.getLogger(JsonMultiThreadedExecutor.class);

	private int poolSize = 5;

	private ExecutorService pool;

	public void init() {
		// Pool size is read only here, so setPoolSize must come before init.
		pool = Executors.newFixedThreadPool(getMaxPoolSize());
		log.info("Init for SQS Service called");
	}
	
	
	public Job createNewJob() {
		return new Job();
	}
	
	public class Job {
		ArrayList<JsonClient> jobs = new ArrayList<JsonClient>();
		ArrayList<Future> responses = new ArrayList<Future>();
		public void addToJob(JsonClient job) {
			jobs.add(job);
		}
		
		public void submitAllJobs() {
			for (JsonClient j :  jobs) {
				Future<JsonStatusBatchResponse> f = processClientRequest(j);
				responses.add(f);
			}
		}
		
		public List<JsonStatusBatchResponse> getReponseList() {
			ArrayList<JsonStatusBatchResponse> responseList = new ArrayList<JsonStatusBatchResponse>();
			// Each get blocks until its task ends, so results follow addToJob order; the first
			// interrupt or task failure stops the loop and is rethrown as ApplicationException.
			for (Iterator<Future> it = responses.iterator(); it.hasNext();) {
				 Future f = it.next();
				 JsonStatusBatchResponse response; 
				try {
					response = (JsonStatusBatchResponse)f.get();
					responseList.add(response);
				} catch (InterruptedException e) {
					log.error("Thread Interuppted - Exiting app",e);
					throw new ApplicationException(e);
				} catch (ExecutionException e) {
					log.error("Thread ExecutionException - Exiting app",e);
					throw new ApplicationException(e);
				} 
			}
			
			return responseList;
		}
	}

	/**
	 * Returns null instead of a future when the pool is already shut down.
	 */
	private Future processClientRequest(JsonClient client) {
		Future futureTask = null;
		if (!pool.isShutdown()) {
			log.debug("processing new client request "
					+ client.getJsonRequestId());
			futureTask = pool.submit(client);
		} else {
			log.warn("The Pool is shutdown and hence will not run this task "
					+ client.getJsonRequestId());
		}

		return futureTask;
	}

	public int getPoolSize() {
		return poolSize;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	public int getMaxPoolSize() {
		return poolSize;

	}

	public void shutdown() throws InterruptedException {
		log.info("shoutdown called");
		pool.shutdown();
		pool.awaitTermination(30, TimeUnit.SECONDS);
		pool.shutdownNow();
	}
}
