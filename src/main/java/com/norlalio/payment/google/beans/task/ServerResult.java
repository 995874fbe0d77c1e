package com.norlalio.payment.google.beans.task;

/**
 * Abstraction of the server's reply.
 *
 */
public class ServerResult {
    public boolean isSucceed; // the post/get is succeed or not.
    public int statusCode; // the status to the server's response.
    public String statusMessage; // the reason of the httpClient's state.
    public Object value; // get the value from request.
}
