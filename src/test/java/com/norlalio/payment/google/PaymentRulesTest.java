/*
 * Checks the payment rules that need no server. ProductJsonUtil turns server JSON into products
 * and verified purchases, and builds the verification body from purchases. TaskToken2API maps each
 * request token to its request type and API path.
 */
package com.norlalio.payment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.googleplay.Purchase;
import com.norlalio.payment.google.beans.Product;
import com.norlalio.payment.google.network.TaskToken2API;
import com.norlalio.payment.google.network.TaskToken2API.TokenTypes;
import com.norlalio.payment.google.network.TaskToken2API.Tokens;
import com.norlalio.util.parser.ProductJsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

	@Test
	public void productParseStopsAtABadElementAndFillsAbsentFieldsWithEmpty() throws Exception {
		// The second element is the number 5, not an object. Parsing stops there, so gold_550
		// after it is never read and only one product comes back.
		List<Product> products = ProductJsonUtil.parseByJsonProduct(new JSONArray(
				"[{\"ProductID\":\"gold_100\",\"Title\":\"100 Gold\"},5,{\"ProductID\":\"gold_550\"}]"));
		assertEquals(1, products.size());
		assertEquals("gold_100", products.get(0).productId);
		assertEquals("100 Gold", products.get(0).title);
		// Price and Value are absent from the JSON, so they become empty strings, not null.
		assertEquals("", products.get(0).price);
		assertEquals("", products.get(0).value);
		// A null array gives an empty list rather than null.
		assertTrue(ProductJsonUtil.parseByJsonProduct(null).isEmpty());
	}

	@Test
	public void consumeParseTakesOkResultsUntilABadPurchase() throws Exception {
		// Entry by entry: entry 1 is kept; entry 2 has no result and entry 3 has "fail", so both
		// are skipped. Entry 4 is kept because "ok" is matched without case and its escaped quotes
		// are unescaped. Entry 5 has data that is not JSON, which stops the parse, so entry 6 is
		// never read. That leaves 2 purchases.
		List<Purchase> purchases = ProductJsonUtil.parseByJsonConsume(new JSONArray("["
				+ "{\"result\":\"OK\",\"data\":\"{\\\"productId\\\":\\\"a\\\"}\",\"signture\":\"sig\"},"
				+ "{\"data\":\"{\\\"productId\\\":\\\"skipped\\\"}\"},"
				+ "{\"result\":\"fail\",\"data\":\"{\\\"productId\\\":\\\"skipped\\\"}\"},"
				+ "{\"result\":\"ok\",\"data\":\"{\\\\\\\"productId\\\\\\\":\\\\\\\"b\\\\\\\"}\"},"
				+ "{\"result\":\"ok\",\"data\":\"broken\"},"
				+ "{\"result\":\"ok\",\"data\":\"{\\\"productId\\\":\\\"c\\\"}\"}]"));
		assertEquals(2, purchases.size());
		assertEquals("a", purchases.get(0).getSku());
		// The signature is read from the key spelled "signture", the same spelling getStringBody
		// writes.
		assertEquals("sig", purchases.get(0).getSignature());
		assertEquals("b", purchases.get(1).getSku());
		// The backslashes before the quotes in entry 4's data are removed, so the original JSON
		// comes out as plain JSON.
		assertEquals("{\"productId\":\"b\"}", purchases.get(1).getOriginalJson());
	}

	@Test
	public void bodyListsEachPurchaseWithItsJsonQuoted() throws Exception {
		// An empty or null list gives null, not "[]".
		assertNull(ProductJsonUtil.getStringBody(null));
		assertNull(ProductJsonUtil.getStringBody(new ArrayList<Purchase>()));
		String body = ProductJsonUtil.getStringBody(Arrays.asList(
				new Purchase("inapp", "{\"productId\":\"a\"}", "s1"),
				new Purchase("inapp", "{\"productId\":\"b\"}", "s2")));
		// Each purchase becomes name = SKU, data = its original JSON as a quoted string, and
		// signture = its signature.
		assertEquals("[{\"name\":\"a\",\"data\":\"{\\\"productId\\\":\\\"a\\\"}\",\"signture\":\"s1\"},"
				+ "{\"name\":\"b\",\"data\":\"{\\\"productId\\\":\\\"b\\\"}\",\"signture\":\"s2\"}]", body);
		// Reading the body back as JSON gives the purchase's original JSON unchanged.
		assertEquals("{\"productId\":\"b\"}", new JSONArray(body).getJSONObject(1).getString("data"));
	}

	@Test
	public void tokensMapToTheirRequestTypesAndApis() {
		assertEquals(TokenTypes.TYPE_GET_JSON_ARRAY, TaskToken2API.getTokenType(Tokens.GET_PRODUCT));
		assertEquals(TokenTypes.TYPE_POST_JSON_ARRAY, TaskToken2API.getTokenType(Tokens.POST_VERIFICATION));
		assertEquals(TokenTypes.TYPE_GET_STREAM, TaskToken2API.getTokenType(Tokens.GET_WEIBO_USER_FACE));
		assertEquals(TokenTypes.TYPE_GET_JSON_OBJECT, TaskToken2API.getTokenType(Tokens.GET_TOKEN_JSON_OBJECT));
		// TOKEN_MINIMUM and TOKEN_MAXIMUM are bounds, not requests, so both map to TYPE_INVALID.
		assertEquals(TokenTypes.TYPE_INVALID, TaskToken2API.getTokenType(Tokens.TOKEN_MINIMUM));
		assertEquals(TokenTypes.TYPE_INVALID, TaskToken2API.getTokenType(Tokens.TOKEN_MAXIMUM));
		assertEquals("/payment/index.php?c=main&a=getInventory", TaskToken2API.getAPIFromToken(Tokens.GET_PRODUCT));
		// The stream token has an empty path, unlike the server tokens.
		assertEquals("", TaskToken2API.getAPIFromToken(Tokens.GET_WEIBO_USER_FACE));
	}
}
