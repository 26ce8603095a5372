package com.tv.ott.mvp.api;

import android.content.Context;

import com.google.gson.Gson;
import com.tv.ott.constant.Constants;
import com.tv.ott.mvp.bean.Area;
import com.tv.ott.mvp.bean.ServerTime;
import com.tv.ott.util.MyLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

/**
 * The main page's calls to HOST: machine login, server time and the box's area. Each call runs
 * when subscribed to. The login does not follow the server's redirect: it hands the Location on
 * to the RedirectLiestener, which opens that page.
 */
public class ApiManager {

	private static final String TAG = "ApiManager";
	private static final String AREA_PATH = "/api/v1/account/area";

	/** Told where the server sends the box after its login. */
	public interface RedirectLiestener {
		void onRedirect(String url);
	}

	private static ApiManager sInstance;
	private final OkHttpClient mClient;
	private final Gson mGson = new Gson();
	private RedirectLiestener mRedirectLiestener;

	private ApiManager(Context context) {
		mClient = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(15, TimeUnit.SECONDS)
				.followRedirects(false)
				.followSslRedirects(false)
				.build();
	}

	public static synchronized ApiManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ApiManager(context);
		}
		return sInstance;
	}

	public void setRedirectLiestener(RedirectLiestener listener) {
		mRedirectLiestener = listener;
	}

	/** Logs the box in with the signed query; a redirect's Location goes to the listener. */
	public Observable<ResponseBody> getLoginData(final Map<String, Object> queryMap) {
		return Observable.fromCallable(new Callable<ResponseBody>() {
			@Override
			public ResponseBody call() throws Exception {
				if (queryMap == null) {
					throw new ApiException("no login query", ApiException.PARSE_ERROR);
				}
				HttpUrl.Builder url = HttpUrl.get(Constants.MAIN_PAGE).newBuilder();
				for (Map.Entry<String, Object> e : queryMap.entrySet()) {
					url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
				}
				Response response = mClient.newCall(new Request.Builder().url(url.build()).build()).execute();
				if (response.isRedirect()) {
					String location = response.header("Location");
					response.close();
					MyLog.Logd(TAG, "login redirects to " + location);
					if (mRedirectLiestener != null) {
						mRedirectLiestener.onRedirect(location);
					}
					return ResponseBody.create(null, "");
				}
				if (!response.isSuccessful()) {
					response.close();
					throw new ApiException("login answered " + response.code(), response.code());
				}
				return response.body();
			}
		});
	}

	public Observable<ServerTime> getServerTime() {
		return get(Constants.HOST + Constants.SERVER_TIME, ServerTime.class);
	}

	/** The area of the box of this user credential. */
	public Observable<Area> getArea(String userCredential) {
		HttpUrl url = HttpUrl.get(Constants.HOST + AREA_PATH).newBuilder()
				.addQueryParameter("user_credentials", userCredential).build();
		return get(url.toString(), Area.class);
	}

	private <T> Observable<T> get(final String url, final Class<T> type) {
		return Observable.fromCallable(new Callable<T>() {
			@Override
			public T call() throws Exception {
				Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
				try {
					if (!response.isSuccessful()) {
						throw new ApiException(url + " answered " + response.code(), response.code());
					}
					T result = mGson.fromJson(response.body().charStream(), type);
					if (result == null) {
						throw new IOException("empty answer from " + url);
					}
					return result;
				} finally {
					response.close();
				}
			}
		});
	}
}
