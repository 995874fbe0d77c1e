/*
 * Builds small JSON object strings by hand from Facebook SDK user data, using key names from
 * JsonKey.FbJsonKey. One overload takes a session and a Graph response and writes id, name,
 * gender, access token and expiration time. The other takes a GraphUser and writes only id, name
 * and gender. Both return an empty string when there is nothing to build from: a response with an
 * error or no graph object, or a null user.
 */
package com.norlalio.util.parser;

import com.norlalio.util.LogHelper;
import com.norlalio.util.MyTextUtils;
import com.facebook.FacebookRequestError;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class FacebookJsonUtil {
	private static final String TAG = "FacebookJsonUtil";
	
	public static String getJsonFb(Session session, Response response) {
		GraphObject graphObject = response.getGraphObject();
		FacebookRequestError error = response.getError();

		StringBuffer sb = new StringBuffer();
		// An error wins over any graph object; the result is then empty and only the error message
		// is logged.
		if (error != null) {
			sb.append("");
			LogHelper.i(TAG, "getJsonFb, error.msg: " + error.getErrorMessage());
		} else if (graphObject != null) {
			LogHelper.i(TAG, "getJsonFb, graphObject: " + graphObject.toString());
			// Missing properties are concatenated as the text null, e.g. an absent gender yields
			// "gender":"null".
			String id = (String) graphObject.getProperty("id");
			String name = (String) graphObject.getProperty("name");
			if (!MyTextUtils.isEmpty(name)) {
				// Spaces become underscores, e.g. " A B " becomes "A_B"; quotes and backslashes are escaped.
				name = name.trim().replaceAll(" ", "_").replace("\\", "\\\\").replace("\"", "\\\"");
			}
			String gender = (String) graphObject.getProperty("gender");
			sb.append("{");
			sb.append("\"" + JsonKey.FbJsonKey.ID + "\":\"" + id + "\",");
			sb.append("\"" + JsonKey.FbJsonKey.NAME + "\":\"" + name + "\",");
			sb.append("\"" + JsonKey.FbJsonKey.GENDER + "\":\"" + gender + "\",");
			sb.append("\"" + JsonKey.FbJsonKey.ACCESSTOKEN + "\":\"" + session.getAccessToken() + "\",");
			// getTime gives epoch milliseconds, which are written as a quoted string rather than a
			// JSON number.
			sb.append("\"" + JsonKey.FbJsonKey.EXPIRATION_DATE + "\":\"" + session.getExpirationDate().getTime() + "\"");
			sb.append("}");
		}
		
		LogHelper.i(TAG, "getJsonFb, sb.length: " + sb.length());
		return sb.toString();
	}

	public static String getJsonFb(GraphUser user) {
		StringBuffer sb = new StringBuffer();
		if (user != null) {
			String id = (String) user.getProperty("id");
			String name = (String) user.getProperty("name");
			if (!MyTextUtils.isEmpty(name)) {
				// Same name normalisation as the session overload.
				name = name.trim().replaceAll(" ", "_").replace("\\", "\\\\").replace("\"", "\\\"");
			}
			String gender = (String) user.getProperty("gender");
			sb.append("{");
			sb.append("\"" + JsonKey.FbJsonKey.ID + "\":\"" + id + "\",");
			sb.append("\"" + JsonKey.FbJsonKey.NAME + "\":\"" + name + "\",");
			sb.append("\"" + JsonKey.FbJsonKey.GENDER + "\":\"" + gender + "\"");
			sb.append("}");
		} else {
			sb.append("");
		}
		
		return sb.toString();
	}
}
