/*
 * Saves and reads a single integer under the key "tank" in a private shared-preferences file, so
 * the value survives app restarts.
 */
package com.norlalio.payment.google.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalConfig {

    private static String FILE_NORLALIO = "norlalio";
    
    public static void saveData(Context context, int tank){
        SharedPreferences prefs = context.getSharedPreferences(FILE_NORLALIO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("tank", tank);
        // commit writes synchronously, so a getData call right after saveData already sees the new
        // value.
        editor.commit();
        
    }
    
    public static int getData(Context context){
       // Returns 2 when nothing has been saved yet.
       return context.getSharedPreferences(FILE_NORLALIO, Context.MODE_PRIVATE).getInt("tank", 2);
    }
}
