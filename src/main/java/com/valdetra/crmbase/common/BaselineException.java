/*
 * A checked exception that carries an error code and a log message next to the usual message and
 * optional cause. Its four constructors cover a separate message or none, and a cause or none.
 */
package com.valdetra.crmbase.common;

public class BaselineException extends Exception{


    private String errorCode;
    private String logMessage;

    public BaselineException(String errorCode, String logMessage, String message){
        super(message);
        this.errorCode = errorCode;
        this.logMessage = logMessage;
    }

    /**
     * With no separate message, the log message also becomes the exception message, which is what
     * getMessage returns.
     */
    public BaselineException(String errorCode, String logMessage){
        super(logMessage);
        this.errorCode = errorCode;
        this.logMessage = logMessage;
    }

    public BaselineException(String errorCode, String logMessage, String message, Throwable err){
        super(message, err);
        this.errorCode = errorCode;
        this.logMessage = logMessage;
    }

    /**
     * Same as the message-less form, but the cause is kept so the original stack trace stays
     * attached.
     */
    public BaselineException(String errorCode, String logMessage, Throwable err){
        super(logMessage, err);
        this.errorCode = errorCode;
        this.logMessage = logMessage;
    }
}
