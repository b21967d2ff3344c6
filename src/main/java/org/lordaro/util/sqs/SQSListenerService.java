/*
 * Runs incoming queue messages on a fixed-size thread pool, one MessageHandlerRunner task per
 * message. init must run before processMessage or shutdown, because the pool stays null until
 * then.
 */
package org.lordaro.util.sqs;

import com.xerox.amazonws.sqs2.Message;
import com.xerox.amazonws.sqs2.MessageQueue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class SQSListenerService
{
    static Logger log = Logger.getLogger(SQSListenerService.class);
    private int poolSize;
    private ExecutorService pool;

    public SQSListenerService(int pz)
    {
        poolSize=pz;
    }

    public void init()
    {
        pool= Executors.newFixedThreadPool(poolSize);
        log.info("Init for SQS Service called");
    }

    public void processMessage(Message msg,MessageQueue q)
    {
        // Once shutdown has begun, new messages are skipped without logging.
        if(!pool.isShutdown()) {
            log.debug("processing new msg "+msg.getMessageId());
            pool.execute(new MessageHandlerRunner(msg,q));
        }
    }

    public int getMaxPoolSize() {
        return poolSize;
    }

    public void shutdown() throws InterruptedException
    {
        log.info("shoutdown called");
        pool.shutdown();
        // Waits up to 30 seconds for running tasks. shutdownNow then interrupts any that remain
        // and drops queued ones. If this wait is interrupted, the exception propagates and
        // shutdownNow is skipped.
        pool.awaitTermination(30, TimeUnit.SECONDS);
        pool.shutdownNow();
    }
}
