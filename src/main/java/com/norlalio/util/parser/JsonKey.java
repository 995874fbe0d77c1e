/*
 * Collects the key names used to read and write JSON: top-level keys for server result entries,
 * plus nested groups for products, purchase orders and Facebook user data. The spellings,
 * "signture" included, are matched exactly as keys in JSON text, so changing a value changes what
 * gets parsed or produced.
 */
package com.norlalio.util.parser;

public interface JsonKey {
	public static final String SIGNTURE = "signture";
	public static final String RESULT = "result";
	public static final String DATA = "data";
	public static final String NAME = "name";
	public static final String MSG = "msg";
	
	interface ProductJsonKey{
		public static final String Title = "Title";
		public static final String ProductID = "ProductID";
		public static final String Price = "Price";
		public static final String Description = "Description";
		
		/**
		 * Lower-case "value" is read next to the capitalised product fields and must keep this
		 * exact spelling.
		 */
		public static final String value = "value";
	}
	
	interface OrderJsonKey{
		public static final String productId = "productId";
		public static final String purchaseTime = "purchaseTime";
		public static final String purchaseState = "purchaseState";
		public static final String developerPayload = "developerPayload";
		public static final String orderId = "orderId";
		public static final String packageName = "packageName";
		public static final String purchaseToken = "purchaseToken";
	}
	
	interface FbJsonKey{
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String GENDER = "gender";
		public static final String ACCESSTOKEN = "accessToken";
		public static final String EXPIRATION_DATE = "expirationDate";
	}
}
