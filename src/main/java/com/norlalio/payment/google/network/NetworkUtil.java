package com.norlalio.payment.google.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.norlalio.util.LogHelper;

public class NetworkUtil {
    
    private static final String TAG = "NetworkUtil";
    
    /**
     * Determine whether internet is connected.
     * @param ctx the context of current activity.
     * @return True when the internet is connected; otherwise return false.
     */
    public static boolean isNetworkAvailable(Context ctx) {  
        ConnectivityManager cMgr = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo net = cMgr.getActiveNetworkInfo();
        return net != null && net.isAvailable();  
    }  
    
    /**
     * Return the network type user connected.
     * @param context The Context of the current activity.
     * @return Return the connection type as ConnectivityManager defined.
     * Default return -1.
     */
    public static int getNetworkType(Context context){
      ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
      if (activeNetInfo == null){
         LogHelper.w(TAG, "getNetworkType, activeNetInfo is null.");
         return -1;
      }
         
      int netType = activeNetInfo.getType();
      switch (netType) {
      case ConnectivityManager.TYPE_WIFI:
      case ConnectivityManager.TYPE_MOBILE:
          if (activeNetInfo.isConnected()) {
              LogHelper.w(TAG, "getNetworkType, type: " + netType + " is connected.");
              return netType;
          }
          break;
      default:
          break;
      }
      return -1;
    }
    
    /**
     * Check whether the network is 3G network.
     */
    public static boolean is3GConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        
        return info != null && info.isConnected();
    }
  
    /**
     * Whether wifi is connected.
     */
    public static boolean isWifiConnected(Context context){
        //First, whether wifi is opened.
        if(!isWiFiOpened(context)){
            return false;
        }
        //It is opened, whether the wifi is connected.
        boolean ret = false;
        
        //Get status info from ConnectivityManager.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //Get status info from WifiManager
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(activeNetInfo != null && activeNetInfo.isConnected() && wifiMgr.pingSupplicant()){
            ret = true;
        }
        
        return ret;
    }
    
    private static boolean isWiFiOpened(Context context){
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }
}
