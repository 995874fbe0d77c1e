package com.norlalio.payment.google.network;

import android.content.Context;
import android.os.Handler;

import com.norlalio.payment.google.beans.task.CommonAsyncTaskParam;
import com.norlalio.payment.google.beans.task.UploadParams;
import com.norlalio.util.LogHelper;

public class TaskClient {
    
    private static final String TAG = "TaskClient";

    public static void requestProduct(Context context, Handler handler){
    	int token = TaskToken2API.Tokens.GET_PRODUCT; 
    	String api = System.getProperty("norlalio.payment.server", "http://203.0.113.10:19006") + TaskToken2API.getAPIFromToken(token) + "&uid=1001&local=zh_cn";
    	requestGetData(context, token, handler, api);
    }
    
   
    /**
     * Request to get the data.
     * @param context The caller's activity's context.
     * @param token The token of the get operation.
     * @param handler The handler object of the UI-thread.
     * @param api The API address to get the data.
     */
    public static void requestGetStreamData(Context context, int token, Handler handler, String api) {
        CommonAsyncTaskParam param = new CommonAsyncTaskParam();
        switch (token) {
            case TaskToken2API.Tokens.GET_WEIBO_USER_FACE:
                param.handler = handler;
                param.token = token;
                param.api = api;
                break;
            default:
                break;
        }
        
        LogHelper.v(TAG, "requestGetStreamData, api: " + api + " ,token: " + token);
        
        CommonAsyncTask task = new CommonAsyncTask(context);
        task.execute(param);
    }

    private static void requestGetData(Context context, int token, Handler handler, String api) {
        CommonAsyncTaskParam param = new CommonAsyncTaskParam();
        switch (token) {
            case TaskToken2API.Tokens.GET_PRODUCT:                
            	param.handler = handler;
                param.token = token;
                param.api = api;             
                break;
            default:
                break;
        }
        
        LogHelper.v(TAG, "requestGetData, api: " + api + " ,token: " + token);
        
        CommonAsyncTask task = new CommonAsyncTask(context);
        task.execute(param);
    }

    public static void requestVerification(Context context, Handler handler, UploadParams uploadParams) {
    	int token = TaskToken2API.Tokens.POST_VERIFICATION; 
    	String api = System.getProperty("norlalio.payment.server", "http://203.0.113.10:19006") + TaskToken2API.getAPIFromToken(token);
    	uploadPostData(context, token, handler, api, uploadParams);

    }
    
    /**
     * Use CommonAsyncTask to operate the upload data action.
     *
     * @param context The context of caller's activity.
     * @param token The token of the post operation.
     * @param handler The handler object of the UI-thread.
     * @param api The API address to post the data.
     * @param uploadParams The entity of the data.
     */
    public static void uploadPostData(Context context, int token, Handler handler,
            String api, UploadParams uploadParams) {
        CommonAsyncTaskParam param = new CommonAsyncTaskParam();
        switch (token) {
            case TaskToken2API.Tokens.POST_VERIFICATION:            	
            	param.handler = handler;
                param.token = token;
                param.api = api;
                param.uploadParams = uploadParams;
                break;
            default:
                break;
        }
        
        LogHelper.v(TAG, "uploadPostData, api: " + param.api + " ,token: " + token);
        
        CommonAsyncTask task = new CommonAsyncTask(context);
        task.execute(param);
    }
 
}
