package com.norlalio.payment.google.beans.task;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonAsyncTaskResult {
    public JSONObject jsonObject; // Abstraction for the returned JSON object.
    public JSONArray jsonArray; // Abstraction for the returned JSON array.
    public int statusCode; // The value of returned status code of HTTP.
    public String statusMessage;
    public List<Cookie> cookies; // The cookies.
    public String remoteImagePath; // remote image path.
    public String localImagePath; // local image path.
    public String stringNotJson; // s string which is not expected as JSON object.
    public boolean isSucceeded; // Indicate the operation is succeeded or not.
}
