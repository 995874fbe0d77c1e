/*
 * Stand-in for the game's payment server: an HTTP server on 127.0.0.1, on a free port, serving
 * the two APIs of TaskToken2API. c=main&a=getInventory answers the products of products.json
 * beside this file; c=purchase&a=verifyPurchase answers, for each purchase in the multipart part
 * "data", {"result":"ok",...} when the purchase's data is a JSON object whose productId is its
 * name, else {"result":"fail"}.
 */
package paymentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentServer {

	private final HttpServer mServer;

	public PaymentServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/payment/index.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		mServer.start();
	}

	/**
	 * The address for TaskClient's setting, the system property norlalio.payment.server.
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
		}
		String api = query.get("c") + "/" + query.get("a");
		int status = 200;
		String body;
		try {
			if (api.equals("main/getInventory")) {
				body = new String(read(PaymentServer.class.getResourceAsStream("products.json")),
						StandardCharsets.UTF_8);
			} else if (api.equals("purchase/verifyPurchase")) {
				body = verify(getPart(exchange, "data")).toString();
			} else {
				status = 404;
				body = "unknown api: " + api;
			}
		} catch (JSONException e) {
			status = 400;
			body = e.toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JSONArray verify(String data) throws JSONException {
		JSONArray purchases = new JSONArray(data);
		JSONArray results = new JSONArray();
		for (int i = 0; i < purchases.length(); i++) {
			JSONObject purchase = purchases.getJSONObject(i);
			String purchaseData = purchase.optString("data");
			JSONObject result = new JSONObject();
			if (purchase.optString("name").equals(productIdOf(purchaseData))) {
				result.put("result", "ok");
				result.put("data", purchaseData);
				result.put("signture", purchase.optString("signture"));
			} else {
				result.put("result", "fail");
			}
			results.put(result);
		}
		return results;
	}

	private static String productIdOf(String purchaseData) {
		try {
			return new JSONObject(purchaseData).optString("productId", null);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The text of the named part of a multipart/form-data request; "" when it has none.
	 */
	private static String getPart(HttpExchange exchange, String name) throws IOException {
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String boundary = "--" + contentType.replaceFirst(".*boundary=", "");
		String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			if (headersEnd >= 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
				String content = part.substring(headersEnd + 4);
				return content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
			}
		}
		return "";
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
