/*
 * checks SQSHelper, SQSListenerTimer and a caller's SQSMessageHandler, wired by conf/sqs-test.xml,
 * against the SQS endpoint started by AwsStubServer. Messages go in through the helper, then the
 * shared timer is started to poll and hand each one to RecordingHandler, and is stopped again.
 * RecordingHandler is the sqsMessageHandler bean, so both tests read its one list of bodies.
 */
package org.lordaro.util.sqs;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lordaro.ApplicationController;
import org.lordaro.ApplicationControllerTest;

import awsstub.AwsStubServer;

import com.xerox.amazonws.sqs2.Message;
import com.xerox.amazonws.sqs2.MessageQueue;
import com.xerox.amazonws.sqs2.QueueService;
import com.xerox.amazonws.sqs2.SQSException;

/**
 * SQSHelper, SQSListenerTimer and SQSListenerService through a Spring configuration, against the SQS stand-in
 */
public class SQSListenerTest {

	/** the caller's handler: records each body and deletes the message */
	public static class RecordingHandler implements SQSMessageHandler {
		/**
		 * synchronized, because the listener's threads add bodies while the test thread reads the
		 * size.
		 */
		final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

		public void onMessage(Message msg, MessageQueue queue) {
			bodies.add(msg.getMessageBody());
			try {
				// deleting after recording keeps the message from being delivered again on a later
				// poll.
				queue.deleteMessage(msg);
			} catch (SQSException e) {
				// wrapped because onMessage does not declare SQSException.
				throw new IllegalStateException(e);
			}
		}
	}

	private static ApplicationController ac;
	private static RecordingHandler handler;

	@BeforeClass
	public static void start() throws Exception {
		AwsStubServer.start();
		ac = ApplicationControllerTest.start("classpath", "conf/sqs-test.xml");
		handler = (RecordingHandler) ac.locateObject("sqsMessageHandler");
	}

	@AfterClass
	public static void stop() {
		ac.stop();
	}

	@Test
	public void sentMessagesReachTheHandlerOnce() throws Exception {
		SQSHelper helper = (SQSHelper) ac.locateObject("sqsHelper");
		// the markup characters check that a body comes back unchanged.
		List<String> sent = Arrays.asList("first", "second <&>", "third");
		for (String body : sent) {
			helper.putMessage(body);
		}
		SQSListenerTimer.startListener();
		// waits up to 100 times 100 ms for all three bodies, leaving as soon as they are in.
		for (int i = 0; i < 100 && handler.bodies.size() < sent.size(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(1000); // several more polls: deleted messages don't come again
		SQSListenerTimer.stopTimer();
		((SQSListenerTimer) ac.locateObject("sqsListenerTimer")).getSqsService().shutdown();

		// copied, then sorted, since the handler's threads may add bodies in any order; the sent
		// list is already in sort order.
		List<String> received = new ArrayList<String>(handler.bodies);
		Collections.sort(received);
		assertEquals(sent, received);
	}

	@Test
	public void pollingAnEmptyQueueHandsNothingOn() throws Exception {
		SQSListenerTimer listener = (SQSListenerTimer) ac.locateObject("emptyQueueListener");
		// run is called directly for a single poll of a queue with nothing in it.
		int before = handler.bodies.size();
		listener.run();
		listener.getSqsService().shutdown();
		// a fresh QueueService with retries off is swapped in; the poll through it is expected to
		// fail, and run must absorb that.
		QueueService closed = new QueueService("test-key", "test-secret", false, "localhost", 1);
		closed.setMaxRetries(0);
		listener.setQueueService(closed);
		listener.run(); // a failed poll must not end the timer's thread
		assertEquals(before, handler.bodies.size());
	}
}
