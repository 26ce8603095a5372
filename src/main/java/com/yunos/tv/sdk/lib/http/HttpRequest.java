/*
 * Wraps HttpURLConnection for one HTTP call at a time. Callers set the URL, host, headers, body,
 * timeouts and method, then request() or requestNoRead() runs a fixed order: openConnect,
 * writeHeader, doRequest, then a response-code check. request() also reads the whole body as a
 * string and disconnects on every path. requestNoRead() leaves the connection open, so the caller
 * pulls the body with openInputStream and releases it with closeInputStream and closeConnect.
 * Failures surface as HttpRequestException tagged with an ErrorCodes value, and mIsRequested
 * records whether the last call finished.
 */
package com.yunos.tv.sdk.lib.http;

import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.yunos.tv.sdk.lib.http.HttpConstant.HttpMethod;
import com.yunos.tv.sdk.lib.http.exception.ErrorCodes;
import com.yunos.tv.sdk.lib.http.exception.HttpRequestException;
import com.yunos.tv.sdk.lib.http.exception.HttpServerResponseException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class HttpRequest implements Http {
	private static boolean DEBUG = false;
	private static String TAG = "HttpRequest";
	private final static String HOST = "host";

	/**
	 * Only GET maps to a request object. For any other method this throws when HttpConst.debug()
	 * is on and otherwise returns null, so callers outside debug get null back.
	 */
	public static HttpRequest create(HttpMethod method)
			throws HttpRequestException {
		HttpRequest request = null;
		if (method == HttpMethod.GET) {
			request = new HttpGetRequest();
		} else {
			if (HttpConst.debug()) {
				HttpRequestException e = new HttpRequestException(
						ErrorCodes.http_methodNotSupportException,
						new Exception(ErrorCodes.http_methodNotSupportException
								.getMessage()));
				throw e;
			}
		}
		return request;
	}

	/**
	 * The flag is static, so it turns timing logs on or off for every instance.
	 */
	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}

	/**
	 * Created by openConnect on each request; the other connection methods use it and assume it is
	 * non-null.
	 */
	HttpURLConnection mConnection = null;
	String mUrl = null;
	Map<String, String> mHeader = null;
	String mBody = null;
	boolean mUseCache = false;
	boolean mDoOutput = false;
	/**
	 * Timeouts are in milliseconds and are passed to the connection in openConnect.
	 */
	int mConnectTimeout = 5000;
	int mReadTimeout = 10000;
	HttpMethod mHttpMethod = HttpMethod.GET;
	/**
	 * Cleared at the start of each request and set only after a 200 response (and, in request(),
	 * after the body has been read).
	 */
	boolean mIsRequested = false;
	String mHost = null;
	public HttpRequest() {
		// Keep-alive is disabled through a JVM-wide system property, so it affects every
		// HttpURLConnection in the process, not just this one; the method-taking constructor does
		// not set it.
		System.setProperty("http.keepAlive", "false");
	}
	public HttpRequest(HttpMethod method) {
		mHttpMethod = method;
	}

	/**
	 * Only clears the done flag; the URL, headers, body and other settings keep their values.
	 */
	public void reset() {
		mIsRequested = false;
	}

	public boolean isRequested() {
		return mIsRequested;
	}

	public void setUseCaches(boolean caches) {
		mUseCache = caches;
	}

	public void setConnectTimeout(int timeout) {
		mConnectTimeout = timeout;
	}

	public void setReadTimeout(int timeout) {
		mReadTimeout = timeout;
	}

	public void setDoOutput(boolean doOutput) {
		mDoOutput = doOutput;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
	public String getUrl(){
	    return mUrl;
	}
	public void setHost(String host) {
		mHost = host;
	}
	public void setHeader(Map<String, String> header) {
		mHeader = header;
	}

	public void setBody(String body) {
		mBody = body;
	}
	public String getBody(){
	    return mBody;
	}

	public void setMethod(HttpMethod method) {
		mHttpMethod = method;
	}

	/**
	 * Needs an open mConnection, so it runs after openConnect. The host goes in with
	 * addRequestProperty, but map entries use setRequestProperty, which replaces earlier values,
	 * so a "host" key in the map overrides mHost. Entries with null keys are skipped.
	 */
	void writeHeader() {
	    if (mHost != null && !mHost.isEmpty()) {
            mConnection.addRequestProperty(HOST, mHost);
        }
	    
		if (mHeader != null && !mHeader.isEmpty()) {
			Set<Entry<String, String>> eSet = mHeader.entrySet();
			if (eSet != null) {
				Iterator<Entry<String, String>> iterator = eSet.iterator();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();
					String key = entry.getKey();
					if (key != null) {
						mConnection.setRequestProperty(key, entry.getValue());
					}
				}
			}
		}
	}

	/**
	 * Writes nothing when mBody is null. The body is encoded with the platform default charset,
	 * and the connection needs output enabled through setDoOutput(true) before its output stream
	 * can be requested.
	 */
	void writeBody() throws HttpRequestException {
		if (mBody != null) {
			OutputStream outStream = null;
			try {
				outStream = new DataOutputStream(mConnection.getOutputStream());
				outStream.write(mBody.getBytes());
				outStream.flush();
			} catch (IOException e) {
				HttpRequestException ee = new HttpRequestException(
						ErrorCodes.http_ioException, e);
				throw ee;
			} catch (Exception e) {
				HttpRequestException ee = new HttpRequestException(
						ErrorCodes.http_unKnownError, e);
				throw ee;
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						HttpRequestException ee = new HttpRequestException(
								ErrorCodes.http_ioException, e);
						throw ee;
					}
				}
			}
		}
	}

	/**
	 * A null or empty URL throws only in debug mode; otherwise the method returns without opening
	 * anything and leaves mConnection as it was.
	 */
	void openConnect() throws HttpRequestException {
		if (mUrl == null || mUrl.isEmpty()) {
			if (HttpConst.debug()) {
				HttpRequestException e = new HttpRequestException(
						ErrorCodes.http_urlNull,
						new IllegalArgumentException(
								ErrorCodes.http_urlNull.getMessage()));
				throw e;
			}
			return;
		}
		try {
			URL url = new URL(mUrl);
			mConnection = (HttpURLConnection) url.openConnection();
			mConnection.setRequestMethod(mHttpMethod.toString());
			// connect timeout is never set below 100 ms
			if (mConnectTimeout >= 100) {
				mConnection.setConnectTimeout(mConnectTimeout);
			} else {
			    mConnection.setConnectTimeout(100);
			}
			// Unlike the connect timeout, the read timeout is passed through unchanged, so 0 means
			// no read timeout.
			mConnection.setReadTimeout(mReadTimeout);
			mConnection.setUseCaches(mUseCache);
			mConnection.setDoOutput(mDoOutput);
		} catch (MalformedURLException e) {
			HttpRequestException ee = new HttpRequestException(
					ErrorCodes.http_malformedURLException, e);
			throw ee;
		} catch (IOException e) {
			HttpRequestException ee = new HttpRequestException(
					ErrorCodes.http_ioException, e);
			throw ee;
		} catch (Exception e) {
			HttpRequestException ee = new HttpRequestException(
					ErrorCodes.http_unKnownError, e);
			throw ee;
		}
	}
    public void doRequest() throws HttpRequestException {
        
    }
	public void closeConnect(){
	    if(mConnection!=null){
	        mConnection.disconnect();
	    }
	}
	/**
	 * Reads the Content-Length header through the connection; the value is -1 when the length is
	 * unknown.
	 */
	public int getContentLength(){
	    return mConnection.getContentLength();
	}

	/**
	 * The gzip check is a case-insensitive substring match on Content-Encoding, so both "GZIP" and
	 * "x-gzip" get a GZIPInputStream wrapper.
	 */
	public HttpInputStream openInputStream() throws HttpRequestException {
	    try{
    		if (mConnection.getContentEncoding() != null
    				&& mConnection.getContentEncoding().toLowerCase()
    						.indexOf("gzip") > -1) {
    			return new HttpInputStream(new GZIPInputStream(mConnection.getInputStream()));
    		}else{
    			return new HttpInputStream(mConnection.getInputStream());
    		}
	    }catch (IOException e) {  
            HttpRequestException ee = new HttpRequestException(
                    ErrorCodes.http_ioException, e);
            throw ee;
        } catch (Exception e) {
            HttpRequestException ee = new HttpRequestException(ErrorCodes.http_unKnownError, e);
            throw ee;
        }
	}

	public void closeInputStream(HttpInputStream stream) throws IOException{
	    stream.close();
	}

	/**
	 * Nothing here disconnects, on success or on failure, so the body can be read afterwards and
	 * the caller releases the connection with closeConnect.
	 */
	public HttpResponse requestNoRead() throws HttpRequestException {
		HttpResponse resp = new HttpResponse();
		mIsRequested = false;
		try {
			long d = System.currentTimeMillis();
			openConnect();
			writeHeader();
			doRequest();
			resp.setResponseCode(mConnection.getResponseCode());
			// Any code other than exactly 200 counts as a failure, so 204 or 206 also throw; the
			// exception carries the actual code.
			if (resp.getResponseCode() != HttpResponse.OK_RESPOSNE_CODE) {
				HttpRequestException e = new HttpRequestException(
						ErrorCodes.http_responseException,
						new HttpServerResponseException(
								ErrorCodes.http_responseException.getMessage()),
						mConnection.getResponseCode());
				throw e;
			}
			mIsRequested = true;
			long endTime = System.currentTimeMillis();
			d = endTime - d;
			if(DEBUG) {
			    Log.d(TAG, "request time cost = " + d + ", url = " + mUrl);
			}
		} catch (IOException e) {
			HttpRequestException ee = new HttpRequestException(
					ErrorCodes.http_ioException, e);
			throw ee;
		} catch (NetworkOnMainThreadException e) {
			HttpRequestException ee = new HttpRequestException(
					ErrorCodes.http_networkOnMainThread, e);
			// Rethrown as is, so the specific ErrorCodes value chosen by the helpers is not
			// replaced by the generic unknown-error code below.
			throw ee;
		} catch (HttpRequestException e) {
			throw e;
		} catch (Exception e) {
			HttpRequestException ee = new HttpRequestException(
					ErrorCodes.http_unKnownError, e);
			throw ee;
		}
		return resp;
	}

	/**
	 * Runs the same steps as requestNoRead and also reads the full body as a string; the finally
	 * block disconnects on every path.
	 */
	public HttpReadResponse request() throws HttpRequestException {
		HttpReadResponse resp = new HttpReadResponse();
		mIsRequested = false;
		try {
			long d = System.currentTimeMillis();
			openConnect();
			writeHeader();
			doRequest();
			resp.setResponseCode(mConnection.getResponseCode());
			if (resp.getResponseCode() != HttpResponse.OK_RESPOSNE_CODE) {
				HttpRequestException e = new HttpRequestException(
						ErrorCodes.http_responseException,
						new HttpServerResponseException(
								ErrorCodes.http_responseException.getMessage()),
						mConnection.getResponseCode());
				throw e;
			}
			HttpInputStream input = openInputStream();
			String response = readInputStream(input);
			// Reached only when reading succeeded; if readInputStream throws, the stream is not
			// closed here, only the connection in the finally block.
			closeInputStream(input);
			if (response != null) {
				resp.setResponse(response);
			}
			mIsRequested = true;
			long endTime = System.currentTimeMillis();
            d = endTime - d;
            if(DEBUG) {
                Log.d(TAG, "request time cost = " + d + ", url = " + mUrl);
            }
		} catch (IOException e) {
			HttpRequestException ee = new HttpRequestException(
					ErrorCodes.http_ioException, e);
			throw ee;
		} catch (NetworkOnMainThreadException e) {
			HttpRequestException ee = new HttpRequestException(
					ErrorCodes.http_networkOnMainThread, e);
			throw ee;
		} catch (HttpRequestException e) {
			throw e;
		} catch (Exception e) {
			HttpRequestException ee = new HttpRequestException(
					ErrorCodes.http_unKnownError, e);
			throw ee;
		} finally {
			closeConnect();
		}
		return resp;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then decodes all bytes at once
	 * with the platform default charset. Decoding at the end keeps multi-byte characters from
	 * being split across chunks, and an empty body yields "".
	 */
	String readInputStream(HttpInputStream input) throws HttpRequestException {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count = -1;
			while ((count = input.read(data, 0, data.length)) != -1) {
				outputStream.write(data, 0, count);
			}
			String response = outputStream.toString();
			return response;
		} catch (IOException e) {
			HttpRequestException ee = new HttpRequestException(
					ErrorCodes.http_ioException, e);
			throw ee;
		} catch (Exception e) {
			HttpRequestException ee = new HttpRequestException(
					ErrorCodes.http_unKnownError, e);
			throw ee;
		}
	}

}
