/*
 * Sends string messages to a named queue, either through an injected QueueService or by connecting
 * directly with the configured key pair. Before putMessage is called, the setters must supply the
 * queue name and either a service or credentials. Library failures are logged and rethrown as
 * ApplicationException.
 */
package org.lordaro.util.sqs;

import com.xerox.amazonws.sqs2.MessageQueue;
import com.xerox.amazonws.sqs2.QueueService;
import com.xerox.amazonws.sqs2.SQSException;
import com.xerox.amazonws.sqs2.SQSUtils;

import org.apache.log4j.Logger;
import org.lordaro.ApplicationException;
import org.lordaro.util.AWSCredential;

public class SQSHelper
{
    private static final Logger log = Logger.getLogger(SQSHelper.class);

    AWSCredential credentials;
    private String queue;
    private QueueService queueService;

    public void putMessage(String message)
    {
        try
        {
            // The queue is resolved again on every call rather than cached. When a service is set,
            // the credentials are never read; when it is not, the credentials must be non-null or
            // this line throws NullPointerException.
            MessageQueue msgQueue = queueService != null ? SQSUtils.getMessageQueue(queueService, queue)
                    : SQSUtils.connectToQueue(queue, credentials.getAwsKey(), credentials.getAwsSecretKey());
            msgQueue.sendMessage(message);
            log.debug(" url returned = " + msgQueue.getUrl());
        }
        catch (SQSException e)
        {
            log.error(e);
            // The checked SQSException is wrapped so callers see the application's own exception
            // type instead.
            throw new ApplicationException(e);
        }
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
     * @return the queue
     */
    public String getQueue()
    {
        return queue;
    }

    /**
     * @param queue the queue to set
     */
    public void setQueue(String queue)
    {
        this.queue = queue;
    }

    /**
     * @param queueService the service to connect through instead of Amazon's host
     */
    public void setQueueService(QueueService queueService)
    {
        // Left null, putMessage falls back to connecting with the credentials.
        this.queueService = queueService;
    }
}
