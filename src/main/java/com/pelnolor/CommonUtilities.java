package com.pelnolor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * State and network calls shared by the splash and list screens.
 */
public class CommonUtilities {

	// The one offer adapter that the splash and both list screens set and read.
	static View_Offer_Adapter view_offer_adapter;

	/**
	 * POSTs urlParameters as a form body to targetURL and returns the response body, or null on
	 * any failure.
	 */
	public static String excutePost(String targetURL, String urlParameters)
	{
		// Starts null so the finally block skips disconnect when openConnection itself throws.
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(targetURL).openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setDoOutput(true);
			
			OutputStream out = connection.getOutputStream();
			// The body is sent as UTF-8. A null urlParameters throws here, is caught below and
			// gives null.
			out.write(urlParameters.getBytes("UTF-8"));
			out.close();
			
			// HttpURLConnection throws here for an error status such as 404 or 500, so those also
			// end in a null result.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				// Only the first read bytes are copied, so a short last chunk is not padded with
				// stale buffer bytes.
				response.write(buffer, 0, read);
			}
			in.close();
			return response.toString("UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
}
