/*
 * Wraps one received queue message so a pool thread can hand it, together with its queue, to the
 * message handler registered in the application controller. The handler is looked up once when the
 * runner is built, so run only forwards the pair.
 */
package org.lordaro.util.sqs;

import com.xerox.amazonws.sqs2.Message;
import com.xerox.amazonws.sqs2.MessageQueue;

import org.lordaro.ApplicationController;

public class MessageHandlerRunner implements Runnable
    {
        public MessageHandlerRunner(Message msg,MessageQueue q)
        {
            message=msg;
            queue=q;
            // The object registered under this name must be an SQSMessageHandler, or the cast
            // throws ClassCastException here in the constructor.
            handler = (SQSMessageHandler) ApplicationController.instance().locateObject(SQS_MESSAGE_HANDLER);


        }
        static final String SQS_MESSAGE_HANDLER="sqsMessageHandler";

        Message message;
        MessageQueue queue;
        SQSMessageHandler handler;

        public void run()
        {
            handler.onMessage(message, queue);
        }
    }
