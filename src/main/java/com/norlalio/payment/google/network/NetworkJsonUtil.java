/*
 * Performs blocking HTTP calls through the shared ThumbHttpClient instance and packs each response
 * into a ServerResult. doPost sends a multipart body with an optional data part, doGet reads the
 * body as a UTF-8 string, and doGetImage hands back the raw content stream. Each method builds the
 * address by concatenating url and api and copies any supplied headers onto the request. On a 200
 * response the body goes into value with isSucceed true; otherwise the error body goes into
 * statusMessage. Exceptions are logged and abort the request, and a ServerResult object is
 * returned in every case.
 */
package com.norlalio.payment.google.network;

import android.content.Context;
import android.util.Log;

import com.norlalio.payment.google.beans.task.ServerResult;
import com.norlalio.payment.google.beans.task.UploadParams;
import com.norlalio.payment.google.beans.task.UploadParamsKey;
import com.norlalio.util.LogHelper;
import com.norlalio.util.MyTextUtils;

import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.HeaderGroup;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetworkJsonUtil {

    private static final String TAG = "NetworkJsonUtil";

    public NetworkJsonUtil() {
    }

    /**
     * Post data as a multipart entity.
     * 
     * @param context The context of the caller.
     * @param url The url address to which the data to be posted.
     * @param api The API to determine the purpose of the data to be posted.
     * @param headerGroup The headers to be post with the data.
     * @param uploadParams The entity of the data to be posted.
     * @return Return the entity of the HTTP returned.
     */
    public static ServerResult doPost(Context context, String url,
            String api, HeaderGroup headerGroup, UploadParams uploadParams) {
        // Starts with isSucceed false and statusCode 0. Callers see these defaults if execution
        // throws or no response arrives.
        ServerResult result = new ServerResult();
        HttpPost httpPost = null;
        // Plain string concatenation: url "" with a full api address gives that address unchanged,
        // so either argument may carry the whole URL.
        String apiUrl = url + api;
        try {
            /* New the HttpPost object with the URL address. */
            httpPost = new HttpPost(apiUrl);
            
            /* Set the headers of the post. */
            if (null != headerGroup) {
                // Each header in the group is appended with addHeader, so repeated names in the
                // group are all sent.
                for (HeaderIterator iter = headerGroup.iterator(); iter.hasNext();) {
                    Header header = (Header) iter.next(); // Set the header item.
                    httpPost.addHeader(header); // Set the header in the post.
                }
            } else {
                LogHelper.w(TAG, "doPost, no headerGroup.");
            }
            
            // The entity is attached even when it has no parts, so the POST always carries a
            // multipart body.
            MultipartEntity	mpEntity = new MultipartEntity();

            	    
            if (null != uploadParams) {
                // When MyTextUtils reports the data empty, no part is added at all; otherwise the
                // part is named by UploadParamsKey.DATA.
                if (!MyTextUtils.isEmpty(uploadParams.data)) {
                	// Encodes the text as UTF-8 so non-ASCII characters survive the multipart
                	// body.
                	ContentBody cdData = new StringBody(uploadParams.data, Charset.forName(HTTP.UTF_8));
                    mpEntity.addPart(UploadParamsKey.DATA, cdData);
                }

                LogHelper.i(TAG, "doPost, params.data: " + uploadParams.data);
            }
            
            /* Set the post parameters to the httpPost. */
            httpPost.setEntity(mpEntity);
            LogHelper.v(TAG, "doPost, apiUrl: " + apiUrl);
            /* Issue the post operation with httpClient and get response. */
             
            HttpResponse httpResponse = ThumbHttpClient.getInstance().execute(httpPost);
        
            if (null != httpResponse) {
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                result.statusCode = statusCode;
                HttpEntity entity = httpResponse.getEntity();
                
                if (null != entity) {
                    // Only status 200 counts as success. For example, a 201 or 404 leaves
                    // isSucceed false and puts the response body into statusMessage instead of
                    // value.
                    if (statusCode == HttpStatus.SC_OK) {
                        result.value = EntityUtils.toString(entity, HTTP.UTF_8);
                        result.isSucceed = true;
                    } else {
                        result.statusMessage = EntityUtils.toString(entity, HTTP.UTF_8);
                    }
                    // Consuming the entity finishes reading the response so the shared client can
                    // reuse the connection for later requests.
                    entity.consumeContent();
                }
                
                LogHelper.i(TAG, "doPost, apiURL: " + apiUrl
                        + " ,statusCode: " + result.statusCode
                        + " ,isSucceed: " + result.isSucceed
                        + " ,statusMessage: " + result.statusMessage);
            }
        } catch (Exception ex) {
            // Aborting drops the connection held by this request, so the shared client is not left
            // with a half-read response.
            if (httpPost != null) {
                httpPost.abort();
            }
            Log.e(TAG, "doPost, ", ex);
        }
        return result;
    }

    public static ServerResult doGet(String url, String api, HeaderGroup headerGroup) {
        ServerResult ret = new ServerResult();
        String apiURL = url + api;

        // When the shared client is unavailable, no request is made and the default unsuccessful
        // result is returned.
        DefaultHttpClient httpClient = ThumbHttpClient.getInstance();
        if (null != httpClient) {
            HttpGet httpGet = new HttpGet(apiURL);

            try {
                /* Set the headers of the post. */
                if (null != headerGroup) {
                    for (HeaderIterator iter = headerGroup.iterator(); iter.hasNext();) {
                        Header header = (Header) iter.next(); // Set the header item.
                        httpGet.addHeader(header); // Set the header in the post.
                    }
                }else {
                    LogHelper.d(TAG, "doGet, no headerGroup.");
                }
                
                LogHelper.i(TAG, "doGet, apiURL: " + apiURL);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                if (null != httpResponse) {

                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    ret.statusCode = statusCode;
                    HttpEntity entity = httpResponse.getEntity();
                    if (null != entity) {
                        // Same 200-only rule as doPost: any other status moves the body into
                        // statusMessage.
                        if (statusCode == HttpStatus.SC_OK) {
                            ret.value = EntityUtils.toString(entity, HTTP.UTF_8);
                            ret.isSucceed = true;
                        } else {
                            ret.statusMessage = EntityUtils.toString(entity, HTTP.UTF_8);
                        }
                        
                        entity.consumeContent();
                    }

                    LogHelper.v(TAG, "doGet, apiURL: " + apiURL + " ,statusCode: " + statusCode);
                } else {
                    LogHelper.w(TAG, "doGet, response is null.");
                }

            } catch (Exception e) {
                if (httpGet != null) {
                    httpGet.abort();
                }
                Log.e(TAG, "doGet, ", e);
            }
        }

        return ret;
    }
   
    /**
     * Unlike doGet, a successful body is returned as the live content stream in value, and the
     * entity is not consumed here. The stream stays tied to the open connection until the caller
     * reads and closes it.
     */
    public static ServerResult doGetImage(String url, String api, HeaderGroup headerGroup) {
        ServerResult ret = new ServerResult();
        HttpGet httpGet = null;
        String apiURL = url + api;

        try {
            httpGet = new HttpGet(apiURL);

            /* Set the headers of the post. */
            if (null != headerGroup) {
                for (HeaderIterator iter = headerGroup.iterator(); iter.hasNext();) {
                    Header header = (Header) iter.next(); // Set the header item.
                    httpGet.addHeader(header); // Set the header in the post.
                }
            }
            
            LogHelper.i(TAG, "doGetImage, apiURL: " + apiURL);

            HttpResponse httpResponse = ThumbHttpClient.getInstance().execute(httpGet);
            if (null != httpResponse) {

                int statusCode = httpResponse.getStatusLine().getStatusCode();
                ret.statusCode = statusCode;
                HttpEntity entity = httpResponse.getEntity();
                if (null != entity) {
                    if (statusCode == HttpStatus.SC_OK) {
                        ret.value = entity.getContent();
                        ret.isSucceed = true;
                    } else {
                        ret.statusMessage = EntityUtils.toString(entity, HTTP.UTF_8);
                    }
                }

                LogHelper.v(TAG, "doGetImage, apiURL: " + apiURL + " ,statusCode: "
                        + statusCode);
            }

        } catch (Exception e) {
            if (httpGet != null) {
                httpGet.abort();
            }
            Log.e(TAG, "doGetImage, ", e);
        }

        return ret;
    }
}
