/*
 * Polls an SQS queue on a shared static Timer and hands each received message to an
 * SQSListenerService. startListener gets the configured instance from the ApplicationController
 * and schedules it at a fixed rate. Each run resolves the queue, then receives messages one by one
 * until the queue returns null or the per-cycle limit from getMaxPoolSize is reached. stopTimer
 * cancels the shared timer, which discards every task scheduled on it.
 */
package org.lordaro.util.sqs;

import com.xerox.amazonws.sqs2.Message;
import com.xerox.amazonws.sqs2.MessageQueue;
import com.xerox.amazonws.sqs2.QueueService;
import com.xerox.amazonws.sqs2.SQSException;
import com.xerox.amazonws.sqs2.SQSUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.lordaro.ApplicationController;
import org.lordaro.util.AWSCredential;

public class SQSListenerTimer extends TimerTask
{
    static Logger log = Logger.getLogger(SQSListenerTimer.class);
    /**
     * Static, so the run counter is shared by all instances and is only used in the debug log.
     */
    static int count=0;

    AWSCredential credentials;

    String queueName;

    QueueService queueService;

    SQSListenerService sqsService;

    /**
     * Milliseconds, so the default polls every 5 seconds; it is read only when startListener
     * schedules the task.
     */
    long timerTaskTimeInterval = 5000;
    /**
     * All listeners run one after another on this single timer thread; once cancelled it cannot
     * schedule again, so startListener after stopTimer throws IllegalStateException.
     */
    static Timer timer = new Timer();

    public static void startListener()
    {

        SQSListenerTimer listener = (SQSListenerTimer) ApplicationController.instance().locateObject("sqsListenerTimer");

        Date rightNow = Calendar.getInstance().getTime();
        // Poll the queue repeatedly at the configured interval, starting now
        timer.scheduleAtFixedRate(listener, rightNow, listener.getTimerTaskTimeInterval());
    }

    public static void stopTimer() {
        timer.cancel();
    }

    protected SQSListenerTimer()
    {

    }

    @Override
    public void run()
    {
        log.debug("Checking message");

        try
        {
            // An injected QueueService takes precedence; without one, credentials must be set or
            // this dereferences null.
            MessageQueue msgQueue = queueService != null ? SQSUtils.getMessageQueue(queueService, queueName)
                    : SQSUtils.connectToQueue(queueName, getCredentials().getAwsKey(), getCredentials().getAwsSecretKey());
            boolean haveMoreMessageToRead = true;
            int messagesReadInThisCycle = 0;
            count++;

            while (haveMoreMessageToRead)
            {

                Message msg = msgQueue.receiveMessage();
                // Counted before the null check, so an empty receive also uses up one slot: with a
                // limit of 3 and one waiting message, the cycle makes two receives.
                messagesReadInThisCycle++;

                if (msg != null)
                {
                    log.debug("msg NOT NULL TIMER COUNT ="+count+" CYCLE COUNT="+messagesReadInThisCycle);
                    sqsService.processMessage(msg, msgQueue);
                }

                if (msg == null)
                {
                    haveMoreMessageToRead = false;
                }

                // With a limit of zero or less, the cycle still makes exactly one receive before
                // stopping.
                if (messagesReadInThisCycle >= sqsService.getMaxPoolSize())
                {
                    haveMoreMessageToRead = false;
                }
            } // end of message processing loop

        }
        catch (SQSException e)
        {
            // Only SQSException is caught here; any other exception leaves run and, as
            // java.util.Timer does, ends the timer thread.
            log.error("Timer FAIL -" + e);
            // the timer goes on: the next cycle polls the queue again
        }
    }

    public long getTimerTaskTimeInterval()
    {
        return timerTaskTimeInterval;
    }

    public void setTimerTaskTimeInterval(long timerTaskTimeInterval)
    {
        this.timerTaskTimeInterval = timerTaskTimeInterval;
    }

    /**
     * @return the queueName
     */
    public String getQueueName()
    {
        return queueName;
    }

    /**
     * @param queueName the queueName to set
     */
    public void setQueueName(String queueName)
    {
        this.queueName = queueName;
    }

    /**
     * @return the credentials
     */
    public AWSCredential getCredentials()
    {
        return credentials;
    }

    /**
     * @param credentials the credentials to set
     */
    public void setCredentials(AWSCredential credentials)
    {
        this.credentials = credentials;
    }

    /**
     * @return the sqsService
     */
    public SQSListenerService getSqsService()
    {
        return sqsService;
    }

    /**
     * @param sqsService the sqsService to set
     */
    public void setSqsService(SQSListenerService sqsService)
    {
        this.sqsService = sqsService;
    }

    /**
     * @param queueService the service to connect through instead of Amazon's host
     */
    public void setQueueService(QueueService queueService)
    {
        this.queueService = queueService;
    }
}
