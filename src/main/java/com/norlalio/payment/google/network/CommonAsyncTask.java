/*
 * Runs one HTTP request off the UI thread and reports the outcome to the caller's Handler.
 * doInBackground takes the first CommonAsyncTaskParam and keeps it in mTaskParam. It maps the
 * token to a request type through TaskToken2API.getTokenType, then calls the matching GET or POST
 * helper. Each helper wraps the NetworkJsonUtil reply in a CommonAsyncTaskResult with the JSON
 * already parsed. onPostExecute then reads the same mTaskParam token to choose a message code for
 * the handler, so the parameter must be stored before the post step runs.
 */
package com.norlalio.payment.google.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norlalio.payment.google.beans.task.CommonAsyncTaskParam;
import com.norlalio.payment.google.beans.task.CommonAsyncTaskResult;
import com.norlalio.payment.google.beans.task.ServerResult;
import com.norlalio.payment.google.beans.task.UploadParams;
import com.norlalio.util.HandlerUtils;
import com.norlalio.util.LogHelper;
import com.norlalio.util.MyTextUtils;

import org.apache.http.message.HeaderGroup;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * the generic AsyncTask to perform the network operations.
 *
 */
public class CommonAsyncTask extends AsyncTask<CommonAsyncTaskParam, Integer, CommonAsyncTaskResult> {
    
    private static final String TAG = "CommonAsyncTask";
    
    private Context mContext; // the context of the initiator's activity.
    /**
     * Set in doInBackground and read again in onPostExecute. AsyncTask runs these two in order, so
     * this field carries the caller's handler and token from the worker thread to the UI thread.
     */
    private CommonAsyncTaskParam mTaskParam = null; // The entity of parameters required for operation.
    
    public CommonAsyncTask(Context context){
        mContext = context;
    }

    @Override
    protected CommonAsyncTaskResult doInBackground(CommonAsyncTaskParam... params) {
        CommonAsyncTaskResult ret = null;
        // With no parameter there is nothing to run; returning null makes onPostExecute only log a
        // warning.
        if (null == params || params.length <= 0){
            return ret;
        }
        
        mTaskParam = params[0];
        int token = mTaskParam.token;
        // Token ranges pick the request shape. For example, GET_PRODUCT 0x8001 falls in [0x8000,
        // 0xC000) and becomes TYPE_GET_JSON_ARRAY, while POST_VERIFICATION 0x6001 falls in
        // [0x6000, 0x7000) and becomes TYPE_POST_JSON_ARRAY.
        int tokenType = TaskToken2API.getTokenType(token);
        LogHelper.d(TAG, "doInBackground, token: " + token + " ,tokenType: " + tokenType);
        switch (tokenType) {
            case TaskToken2API.TokenTypes.TYPE_GET_JSON_OBJECT:
                ret = getJsonObject();
                break;
               
            case TaskToken2API.TokenTypes.TYPE_POST_JSON_ARRAY:
                ret = uploadOrderInfo();
                break;
                
            case TaskToken2API.TokenTypes.TYPE_GET_JSON_ARRAY:
                ret = getJsonArray();
                break;
        // Stream and invalid types have no branch here, so ret stays null and the handler gets no
        // message.
        default:
            break;
        }
        return ret;
    }

    /**
     * Posts mTaskParam.uploadParams to mTaskParam.api and parses a successful body as a JSON
     * array. Without upload params no request is sent and the result is marked failed.
     */
    private CommonAsyncTaskResult uploadOrderInfo() {
        CommonAsyncTaskResult ret = new CommonAsyncTaskResult();
        HeaderGroup headerGroup = null;
        ServerResult result = null;
        UploadParams up = mTaskParam.uploadParams;
        if (null != up) {
            // The base URL is passed empty because mTaskParam.api already holds the full address,
            // and NetworkJsonUtil simply concatenates the two.
            result = NetworkJsonUtil.doPost(mContext, "", mTaskParam.api, headerGroup, up);
        }
        
        try {
            if (null != result) {
                ret.isSucceeded = result.isSucceed;
                ret.statusCode = result.statusCode;
                ret.statusMessage = result.statusMessage;
                if(result.value != null){
                    String str = (String) result.value;
                    // The body is normalized by MyTextUtils before JSONArray parses it. Any parse
                    // failure below marks the whole result failed, even when the HTTP call
                    // returned 200.
                    str = MyTextUtils.getLegalJsonArrayString(str);
                    ret.jsonArray = new JSONArray(str);
                }
                
            } else {
                ret.isSucceeded = false;
            }
        } catch (JSONException e) {
            ret.isSucceeded = false;
            Log.e(TAG, "uploadOrderInfo, ", e);
        } catch (Exception ex) {
            ret.isSucceeded = false;
            Log.e(TAG, "uploadOrderInfo, ", ex);
        }
        
        LogHelper.i(TAG, "uploadOrderInfo, isSucceeded: " + ret.isSucceeded + 
                "\n ,ret: (" + (null != result ? result.value : null) + ")");
        
        return ret;
    }

    /**
     * Get JSON Object from json response.
     */
    private CommonAsyncTaskResult getJsonObject() {
        CommonAsyncTaskResult ret = new CommonAsyncTaskResult();
        // doGet always returns a ServerResult object, so a failed request shows up here as
        // isSucceeded false with a null jsonObject rather than a null result.
        ServerResult result = NetworkJsonUtil.doGet("", mTaskParam.api, null);
        
        if (null != result) {
            try {
                ret.isSucceeded = result.isSucceed;
                ret.statusCode = result.statusCode;
                ret.statusMessage = result.statusMessage;
                if(result.value != null){
                    String str = (String) result.value;
                    // Normalizes the body to a JSON object string before parsing.
                    str = MyTextUtils.getLegalJsonObjectString(str);
                    ret.jsonObject = new JSONObject(str);
                }
                
            } catch (JSONException e) {
                ret.isSucceeded = false;
                Log.e(TAG, "getJsonObject, ", e);
            } catch (Exception ex) {
                ret.isSucceeded = false;
                Log.e(TAG, "getJsonObject, ", ex);
            }
        }
        
        LogHelper.i(TAG, "getJsonObject, isSucceeded: " + ret.isSucceeded + 
                "\n ,ret: (" + result.value + ")");
        
        return ret;
    }
    
    /**
     * Get JSON Array from json response.
     */
    private CommonAsyncTaskResult getJsonArray() {
        CommonAsyncTaskResult ret = new CommonAsyncTaskResult();
        // Same flow as getJsonObject, but the body is parsed as an array; GET_PRODUCT requests
        // take this path.
        ServerResult result = NetworkJsonUtil.doGet("", mTaskParam.api, null);
        
        if (null != result) {
            try {
                ret.isSucceeded = result.isSucceed;
                ret.statusCode = result.statusCode;
                ret.statusMessage = result.statusMessage;
                if(result.value != null){
                    String str = (String) result.value;
                    str = MyTextUtils.getLegalJsonArrayString(str);
                    ret.jsonArray = new JSONArray(str);
                }
            } catch (JSONException e) {
                ret.isSucceeded = false;
                Log.e(TAG, "getJsonArray, ", e);
            } catch (Exception ex) {
                ret.isSucceeded = false;
                Log.e(TAG, "getJsonArray, ", ex);
            }
        }
        
        LogHelper.i(TAG, "getJsonArray, isSucceeded: " + ret.isSucceeded + 
                "\n ,ret: (" + result.value + ")");
        
        return ret;
    }
    
    @Override
    protected void onPostExecute(CommonAsyncTaskResult result) {
        // Null means doInBackground had no parameter or met a token type it does not handle.
        if (null == result) {
            LogHelper.w(TAG, "onPostExecute, result is null.");
        } else {
            // Message codes: 1 and 2 report product fetch success and failure, 3 and 4 report
            // verification success and failure. The result object is passed along for the handler
            // to read.
            switch (mTaskParam.token) {
                case TaskToken2API.Tokens.GET_PRODUCT:
                    LogHelper.i(TAG, "onPostExecute, getProduct.success: " + result.isSucceeded);
                    if (result.isSucceeded) {
                        HandlerUtils.sendMsg(mTaskParam.handler, 1, result);
                    } else {    
                        HandlerUtils.sendMsg(mTaskParam.handler, 2, result);
                    }
                    break;
                case TaskToken2API.Tokens.POST_VERIFICATION:
                    if (result.isSucceeded) {
                        HandlerUtils.sendMsg(mTaskParam.handler, 3, result);
                    } else {    
                        HandlerUtils.sendMsg(mTaskParam.handler, 4, result);
                    }
                    break;
                default:
                    break;
            }
            super.onPostExecute(result);
        }
    }
    
    
    private CommonAsyncTaskResult getImageInputStream(boolean isWithCookies) {
        LogHelper.i(TAG, "getImageInputStream, hasCookie: " + isWithCookies);
        CommonAsyncTaskResult ret = new CommonAsyncTaskResult();
        HeaderGroup headerGroup = null;
        ServerResult result = NetworkJsonUtil.doGetImage("", mTaskParam.api, headerGroup);
        
        try {
            if (null != result) {
                ret.isSucceeded = result.isSucceed;
                ret.statusCode = result.statusCode;
                ret.statusMessage = result.statusMessage;
            } else {
                ret.isSucceeded = false;
            }
        } catch (Exception ex) {
            ret.isSucceeded = false;
            Log.e(TAG, "getImageInputStream, ", ex);
        }
        
        LogHelper.i(TAG, "getImageInputStream, isSucceeded: " + ret.isSucceeded + 
                "\n ,ret: (" + result.value + ")");
        
        return ret;
    }
    
  
}
