/*
 * Static helpers that send blocking HTTP requests with HttpURLConnection and handle every error by
 * printing its stack trace. The two POST variants return only the status code, where 0 means the
 * request failed before a status was read. httpPost and httpGet return the response body with line
 * breaks removed, or null on failure. Each call opens and disconnects its own connection, so the
 * methods share no state.
 */
package cn.zenrevik.ui.pay;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络连接http 或 https
 */
public class HttpURLConnectionHelp {

	/**
	 * Sends paramString as the POST body and returns the HTTP status. It returns 0 when the URL is
	 * malformed or an IOException occurs before the status is read; the response body is not read.
	 */
	public static int YeePayhttpPost(String httpurl, String paramString) {
		int i = 0;
		URL url = null;
		try {
			url = new URL(httpurl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return 0;
		}
		DataOutputStream wr = null;
		HttpURLConnection localHttpURLConnection = null;
		try {
			
			// http 和 https 均使用系统默认的证书与主机名校验
			localHttpURLConnection = (HttpURLConnection) url.openConnection();
			
			localHttpURLConnection.setDoOutput(true);
			localHttpURLConnection.setDoInput(true);
			localHttpURLConnection.setRequestMethod("POST");
			localHttpURLConnection.setUseCaches(false);
			localHttpURLConnection.setInstanceFollowRedirects(true);
			localHttpURLConnection.connect();
			wr = new DataOutputStream(localHttpURLConnection.getOutputStream());
			// writeBytes keeps only the low eight bits of each char, so the body must already be
			// ASCII (for example form-encoded); other characters would not arrive intact.
			wr.writeBytes(paramString);
			wr.flush();
			wr.close();
			// getResponseCode completes the exchange; if anything above throws, i keeps its
			// initial 0.
			i = localHttpURLConnection.getResponseCode();

		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// Runs on success and failure alike, so the connection is released even after an
			// exception.
			if(localHttpURLConnection != null){
				localHttpURLConnection.disconnect();
			}
		}
		return i;
	}
	
	
	/**
	 * Sends the same request as YeePayhttpPost, then reads the response body line by line before
	 * returning the status code. For a 4xx or 5xx status getInputStream throws, but the code
	 * already stored in i is still returned.
	 */
	public static int PayszfhttpPost(String httpurl, String paramString) {
		int i = 0;
		URL url = null;
		try {
			url = new URL(httpurl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return 0;
		}
		DataOutputStream wr = null;
		BufferedReader in = null;
		HttpURLConnection localHttpURLConnection = null;
		try {
			
			// http 和 https 均使用系统默认的证书与主机名校验
			localHttpURLConnection = (HttpURLConnection) url.openConnection();
			
			localHttpURLConnection.setDoOutput(true);
			localHttpURLConnection.setDoInput(true);
			localHttpURLConnection.setRequestMethod("POST");
			localHttpURLConnection.setUseCaches(false);
			localHttpURLConnection.setInstanceFollowRedirects(true);
			localHttpURLConnection.connect();
			wr = new DataOutputStream(localHttpURLConnection.getOutputStream());
			wr.writeBytes(paramString);
			wr.flush();
			wr.close();
			i = localHttpURLConnection.getResponseCode();
			in = new BufferedReader(new InputStreamReader(localHttpURLConnection.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String inputLine = null;
			while ((inputLine = in.readLine()) != null) {
				sb.append(inputLine);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(localHttpURLConnection != null){
				localHttpURLConnection.disconnect();
			}
		}
		return i;
	}
	
	
	/**
	 * Posts param and returns the body with its lines joined and their separators dropped, so
	 * lines "a" and "b" give "ab". It returns null if anything fails before the body stream opens,
	 * including error statuses where getInputStream throws. A failure partway through reading
	 * returns the part read so far.
	 */
	public static String httpPost(String httpurl,String param) {
		URL url = null;
		HttpURLConnection localHttpURLConnection = null;
		DataOutputStream wr = null;
		BufferedReader in = null;
		StringBuilder sb = null;
		try {
			url = new URL(httpurl);
			// http 和 https 均使用系统默认的证书与主机名校验
			localHttpURLConnection = (HttpURLConnection) url.openConnection();

			localHttpURLConnection.setDoOutput(true);
			localHttpURLConnection.setDoInput(true);
			localHttpURLConnection.setRequestMethod("POST");
			localHttpURLConnection.setUseCaches(false);
			localHttpURLConnection.setInstanceFollowRedirects(true);
			localHttpURLConnection.connect();
			wr = new DataOutputStream(localHttpURLConnection.getOutputStream());
			wr.writeBytes(param);
			wr.flush();
			wr.close();
			
			in = new BufferedReader(new InputStreamReader(localHttpURLConnection.getInputStream()));
			sb = new StringBuilder();
			String inputLine = null;
			while ((inputLine = in.readLine()) != null) {
				sb.append(inputLine);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(localHttpURLConnection != null){
				localHttpURLConnection.disconnect();
			}
		}

		return sb == null? null:sb.toString();
	}
	

	
	/**
	 * Issues a GET, the default method because none is set; getInputStream opens the connection
	 * implicitly. The result follows the same rules as httpPost: the joined body, or null on
	 * failure.
	 */
	public static String httpGet(String httpurl) {
		URL url = null;
		HttpURLConnection localHttpURLConnection = null;
		BufferedReader in = null;
		StringBuilder sb = null;
		try {
			url = new URL(httpurl);
			// http 和 https 均使用系统默认的证书与主机名校验
			localHttpURLConnection = (HttpURLConnection) url.openConnection();
			// get 获得响应流
			in = new BufferedReader(new InputStreamReader(localHttpURLConnection.getInputStream()));
			sb = new StringBuilder();
			String inputLine = null;
			while ((inputLine = in.readLine()) != null) {
				sb.append(inputLine);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(localHttpURLConnection != null){
				localHttpURLConnection.disconnect();
			}
		}

		return sb == null? null:sb.toString();
	}

}
