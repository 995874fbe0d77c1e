/*
 * Converts server JSON arrays into Product and Purchase objects and turns purchases back into a
 * JSON array string. parseByJsonProduct maps each object to a Product and sets absent fields to
 * empty strings. parseByJsonConsume keeps only entries whose result is "ok" and wraps their data
 * and signature in Purchase objects. getStringBody writes a list of purchases as entries with
 * name, data and signature. Both parsers return a list, which is empty for null input and keeps
 * the items parsed before any failure.
 */
package com.norlalio.util.parser;

import android.util.Log;

import com.norlalio.payment.google.beans.Product;
import com.norlalio.util.LogHelper;
import com.norlalio.util.MyTextUtils;
import com.googleplay.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductJsonUtil {
	private static final String TAG = "ProductJsonUtil";
	
	public static ArrayList<Product> parseByJsonProduct(JSONArray jsonArray){
		ArrayList<Product> productList = new ArrayList<Product>();
		if (jsonArray != null) {
			LogHelper.i(TAG, "parseByJsonProduct, "+jsonArray.toString());
			
			int len = jsonArray.length();
			try {
				// The try wraps the whole loop, so one entry that is not an object ends parsing
				// and only the products before it are returned.
				for(int i = 0; i < len; i ++){
					Product product = new Product();
					
					JSONObject json = jsonArray.getJSONObject(i);
					product.productId = json.has(JsonKey.ProductJsonKey.ProductID)? json.getString(JsonKey.ProductJsonKey.ProductID) : "";
					product.title = json.has(JsonKey.ProductJsonKey.Title)?json.getString(JsonKey.ProductJsonKey.Title): "";
					product.price = json.has(JsonKey.ProductJsonKey.Price)?json.getString(JsonKey.ProductJsonKey.Price): "";
					product.value = json.has(JsonKey.ProductJsonKey.value)?json.getString(JsonKey.ProductJsonKey.value): "";
					product.desc = json.has(JsonKey.ProductJsonKey.Description)?json.getString(JsonKey.ProductJsonKey.Description): "";
					
					productList.add(product);
				}
			} catch (Exception e) {
				Log.e(TAG, "parseByJsonProduct, ", e);
			}
		} else {
			LogHelper.w(TAG, "parseByJsonProduct, jsonArray is null.");
		}

		return productList;
	}
	
	public static ArrayList<Purchase> parseByJsonConsume(JSONArray jsonArray){
		ArrayList<Purchase> consumeList = new ArrayList<Purchase>();
		if (jsonArray != null) {
			LogHelper.v(TAG, "parseByJsonConsume, " + jsonArray.toString());
			int len = jsonArray.length();
			
			// The try sits inside the loop, but both catches break, so a bad entry still stops the
			// parsing of every later entry.
			for(int i = 0; i < len; i ++){
				try {
					JSONObject json = jsonArray.getJSONObject(i);
					// An entry without "result" counts as "false" and is skipped; the check
					// ignores case, so "OK" is accepted.
					String jsonResultStr = "false";
					if (json.has(JsonKey.RESULT)) {
						jsonResultStr = json.getString(JsonKey.RESULT);
					}
					if (jsonResultStr.equalsIgnoreCase("ok")) {
						String data = "";
						if (json.has(JsonKey.DATA)) {
							data = json.getString(JsonKey.DATA);
						}
						// Turns each backslash-quote pair into a plain quote, e.g. {\"a\":1}
						// becomes {"a":1}, so Purchase receives unescaped JSON text.
						data = data.replaceAll(Matcher.quoteReplacement("\\\""),  "\"");
						String signture = "";
						if (json.has(JsonKey.SIGNTURE)) {
							signture = json.getString(JsonKey.SIGNTURE);
						}
						LogHelper.v(TAG, "parseByJsonConsume, data(ok): " + data);
						// Every accepted entry is recorded with the item type "inapp".
						Purchase purchase = new Purchase("inapp", data, signture);
						consumeList.add(purchase);
					} else {						
						LogHelper.w(TAG, "parseByJsonConsume, result: " + jsonResultStr + " not ok...");
					}
				} catch (JSONException e) {
					Log.e(TAG, "parseByJsonConsume, ", e);
					break;
				} catch (Exception e) {
					Log.e(TAG, "parseByJsonConsume, ", e);
					break;
				}
			}
		} else {
			LogHelper.w(TAG, "parseByJsonConsume, jsonArray is null.");
		}
		
		return consumeList;
	}
	
	public static String getStringBody(List<Purchase> list){
		// An empty list returns null rather than "[]", so an empty list produces no body at all.
		if (list == null || list.isEmpty()) {
			LogHelper.w(TAG, "getStringBody, list is null.");
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		int count = list.size();
		for (int i = 0; i < count; i++) {
			Purchase purchase = list.get(i);
			sb.append("{");
			// The data field puts the purchase's original JSON inside a quoted string, so only
			// that field goes through MyTextUtils.getQuoteReplaceString.
			sb.append("\"" + JsonKey.NAME + "\":\"" + purchase.getSku() + "\"");
			sb.append(",");
			sb.append("\"" + JsonKey.DATA + "\":\"" + MyTextUtils.getQuoteReplaceString(purchase.getOriginalJson()) + "\"");
			sb.append(",");
			sb.append("\"" + JsonKey.SIGNTURE + "\":\"" + purchase.getSignature() + "\"");
			sb.append("}");
			// Commas go only between entries, e.g. two purchases give [{...},{...}].
			if (i != count - 1) {
				sb.append(",");
			}
		}
		sb.append("]");
		
		return sb.toString();
	}
}
