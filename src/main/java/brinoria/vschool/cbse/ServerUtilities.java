/*
 * Registers or updates this device's push-messaging id with a remote endpoint and records the
 * server's reply in SharedPreference. gcmpost sends the id with version, Android release and
 * stored screen metrics, then saves isvalid and the installed version code. gcmupdate sends a
 * shorter payload and records only fcm_update. Both pass a JSONObject to
 * HttpHandler.makeServiceCall, read the reply as a JSON array and overwrite the two static fields,
 * so those hold only the latest call's response.
 */
package brinoria.vschool.cbse;

import android.content.Context;
import android.net.ParseException;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerUtilities {

	/**
	 * Shared by both methods; each call replaces them, so they are not per-request state.
	 */
	private static JSONArray jArray = null;
	private static String result;

	/**
	 * The screen metrics must already be saved under smallestWidth, widthPixels, heightPixels and
	 * density; the payload carries whatever getString returns for those keys.
	 */
	static void gcmpost(String regid, String email, String vname, int vcode, Context context) {
		SharedPreference sharedPreference = new SharedPreference();
		HttpHandler httpHandler = new HttpHandler();
		JSONObject objres = new JSONObject();
		try {
			objres.put("email", email);
			objres.put("regId", regid);
			objres.put("vname", vname);
			// The version code goes out as text, so 42 becomes "42".
			objres.put("vcode", "" + vcode);
			objres.put("andver", Build.VERSION.RELEASE);
			objres.put("sw",""+context.getResources().getString(R.string.screen_identification));
			objres.put("asw", sharedPreference.getString(context, "smallestWidth"));
			objres.put("w", sharedPreference.getString(context, "widthPixels"));
			objres.put("h", sharedPreference.getString(context, "heightPixels"));
			objres.put("d", sharedPreference.getString(context, "density"));
			System.out.println("regId : " + regid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		result = httpHandler
				.makeServiceCall(
						"http://www.app-server.example/gcmapp/register.php",
						objres);
		System.out.println("response : " + result);

		try {
			System.out.println("ERROR----" + result);
			// A null reply skips every preference write.
			if (result == null) {
				System.out.println("ERROR----" + result + "1");
			} else {
				System.out.println("ERROR----" + result + "2");
				// The reply must be a JSON array; a bare object or other text throws JSONException
				// and nothing is stored.
				jArray = new JSONArray(result);
				System.out.println("result---/" + result);
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject c = jArray.getJSONObject(i);
					// When several entries are present, the last one's isvalid wins. An entry
					// without an int isvalid throws, and writes from earlier entries stay in
					// place.
					sharedPreference.putInt(context, "isvalid", c.getInt("isvalid"));
					sharedPreference.putInt(context, "vcode", Utils.getversioncode(context));
					sharedPreference.putInt(context, "fcm_update",  Utils.getversioncode(context));
				}

			}
		} catch (JSONException e) {
			System.out.println("ERROR----" + result + "3");

		} catch (ParseException e) {
			System.out.println("ERROR----" + result + "4");

		}
	}


	/**
	 * Unlike gcmpost, it sends the id under the key regid with an empty email and writes only
	 * fcm_update, so vcode and isvalid keep their earlier values.
	 */
	static void gcmupdate(Context context, String vname, int vcode, String regid) {
		SharedPreference sharedPreference = new SharedPreference();
		HttpHandler httpHandler = new HttpHandler();
		JSONObject objres = new JSONObject();
		try {
			objres.put("vname",vname);
			objres.put("vcode",Integer.toString(vcode));
			objres.put("email","");
			objres.put("regid",regid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		result = httpHandler
				.makeServiceCall(
						"http://www.app-server.example/gcmapp/update.php",
						objres);
		System.out.println("response : " + result);

		try {
			System.out.println("ERROR----" + result);
			if (result == null) {
				System.out.println("ERROR----" + result + "1");
			} else {
				System.out.println("ERROR----" + result + "2");
				jArray = new JSONArray(result);
				System.out.println("result---/" + result);
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject c = jArray.getJSONObject(i);
					// read only to validate the entry; a missing key ends the loop
					c.getInt("isvalid");
					// Records that the installed version code has been reported; an empty array
					// leaves fcm_update unchanged.
					sharedPreference.putInt(context, "fcm_update",  Utils.getversioncode(context));
				}

			}
		} catch (JSONException e) {
			System.out.println("ERROR----" + result + "3");

		} catch (ParseException e) {
			System.out.println("ERROR----" + result + "4");

		}
	}

}
