/*
 * Maps integer request tokens to server paths and to request types. Tokens are grouped in ranges
 * whose lower bounds are the GET_/POST_TOKEN_ constants, so getTokenType classifies any token by
 * its range without listing it. getAPIFromToken knows only the two tokens handled in its switch.
 * CommonAsyncTask uses the type to choose between GET and POST and between JSON object and array
 * parsing.
 */
package com.norlalio.payment.google.network;

public class TaskToken2API {

    public interface TokenTypes {
        
        public static final int TYPE_COOKIE_GET_STREAM = 0x300;
        
        public static final int TYPE_COOKIE_GET_JSON_OBJECT = 0x400;
     
        public static final int TYPE_COOKIE_POST_JSON_OBJECT = 0x200;
      
        public static final int TYPE_GET_JSON_OBJECT = 0x500;

        public static final int TYPE_POST_JSON_ARRAY = 0x600;

        public static final int TYPE_GET_JSON_ARRAY = 0x800;
        
        public static final int TYPE_GET_STREAM = 0x700;
        public static final int TYPE_INVALID = 0xFFF;
    }
    
    /**
     * Each concrete token sits just above its range base; for example, GET_PRODUCT 0x8001 is in
     * the range starting at 0x8000.
     */
    public interface Tokens {
        
        public static final int TOKEN_MINIMUM = 0x0FFF;
        
        public static final int GET_TOKEN_JSON_OBJECT = 0x5000;
      
        public static final int POST_TOKEN_JSON_OBJECT = 0x6000;
     
        public static final int GET_TOKEN_JSON_ARRAY = 0x8000;
        public static final int GET_TOKEN_STREAM = 0x7000;
        
        public static final int GET_WEIBO_USER_FACE = 0x7001;
        
        
        public static final int GET_PRODUCT = 0x8001;
       
        public static final int POST_VERIFICATION = 0x6001;
        
        public static final int TOKEN_MAXIMUM = 0xC000;
        
        public static final int TOKEN_INVALID = 0xFFFF;
    }
    
    
    /**
     * Get API from token.
     */
    public static String  getAPIFromToken(int token) {
        // Unknown tokens yield an empty path, so a caller that appends it gets only the bare
        // server address.
        String api="";
        switch (token) {
            case TaskToken2API.Tokens.POST_VERIFICATION:
                api = "/payment/index.php?c=purchase&a=verifyPurchase";
                break;
            case TaskToken2API.Tokens.GET_PRODUCT:
                api = "/payment/index.php?c=main&a=getInventory";
                break;
            default:
                break;
        }
        return api;
    }
    
    /**
     * Get the request type from token.
     */
    public static int getTokenType(int token) {
        int type = TaskToken2API.TokenTypes.TYPE_INVALID;
        // Ranges are half-open and checked in ascending order. For example, 0x7001 fails the first
        // two tests and lands in [0x7000, 0x8000) as TYPE_GET_STREAM. Anything below 0x5000, or at
        // 0xC000 and above (including TOKEN_INVALID 0xFFFF), stays TYPE_INVALID.
        if (token >= TaskToken2API.Tokens.GET_TOKEN_JSON_OBJECT
                && token < TaskToken2API.Tokens.POST_TOKEN_JSON_OBJECT) {
            type = TaskToken2API.TokenTypes.TYPE_GET_JSON_OBJECT;
        } else if (token >= TaskToken2API.Tokens.POST_TOKEN_JSON_OBJECT
                && token < TaskToken2API.Tokens.GET_TOKEN_STREAM) {
            type = TaskToken2API.TokenTypes.TYPE_POST_JSON_ARRAY;
        } else if (token >= TaskToken2API.Tokens.GET_TOKEN_STREAM
                && token < TaskToken2API.Tokens.GET_TOKEN_JSON_ARRAY) {
            type = TaskToken2API.TokenTypes.TYPE_GET_STREAM;
        } else if (token >= TaskToken2API.Tokens.GET_TOKEN_JSON_ARRAY
                && token < TaskToken2API.Tokens.TOKEN_MAXIMUM) {
            type = TaskToken2API.TokenTypes.TYPE_GET_JSON_ARRAY;
        }
        
        return type;
    }
}
