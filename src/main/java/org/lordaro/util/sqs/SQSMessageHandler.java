package org.lordaro.util.sqs;

import com.xerox.amazonws.sqs2.Message;
import com.xerox.amazonws.sqs2.MessageQueue;

/**
 * A recieving handler for MessageQueue. Any entity that wishes to get messages from the queue on a generic basis needs to implement this interface
 */
public interface SQSMessageHandler
{

    /**
     * Called whenever a new message from a Message Queue is available.
     * The message is not deleted from the queue before delivery, so it is the client's
     * responsibility to delete the message from the queue.
     * @param msg
     * @param queue
     */
    public void onMessage(Message msg,MessageQueue queue);


}
