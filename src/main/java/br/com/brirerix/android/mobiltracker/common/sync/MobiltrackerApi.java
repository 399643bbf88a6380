package br.com.brirerix.android.mobiltracker.common.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.configuration.Configuration;
import br.com.brirerix.android.mobiltracker.common.model.Alarm;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.ServerAlarmModel;
import br.com.brirerix.android.mobiltracker.common.model.ServiceResponse;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The calls to the mobiltracker API (Configuration.getAPIURL): the trackers' alarms through
 * Retrofit, and the notification counters through ServerComm.
 */
public class MobiltrackerApi {

	public interface ApiService {
		@GET("alarms/{trackerId}")
		Call<Alarm> getAlarms(@Path("trackerId") String trackerId);

		@POST("alarms")
		Call<ResponseBody> setAlarm(@Body ServerAlarmModel alarm);
	}

	/**
	 * Sends the stored sign-in token's AuthToken and UserId headers with every call, as ServerComm does.
	 */
	public static class RestClient {
		private final ApiService apiService;

		public RestClient(final Context context) {
			final Context appContext = context.getApplicationContext();
			OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
				@Override
				public okhttp3.Response intercept(Chain chain) throws IOException {
					Request.Builder request = chain.request().newBuilder();
					AuthToken token = DeviceBLL.getAuthDevice(appContext);
					if (token != null) {
						request.header("AuthToken", token.getToken());
						request.header("UserId", token.getUserId());
					}
					return chain.proceed(request.build());
				}
			}).build();

			String baseUrl = Configuration.getAPIURL(appContext);
			final Handler mainThread = new Handler(Looper.getMainLooper());
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
					.client(client)
					// the callbacks touch views, so they run on the main thread
					.callbackExecutor(new Executor() {
						@Override
						public void execute(Runnable command) {
							mainThread.post(command);
						}
					})
					.addConverterFactory(GsonConverterFactory.create())
					.build();
			apiService = retrofit.create(ApiService.class);
		}

		public ApiService getApiService() {
			return apiService;
		}
	}

	/**
	 * Reads the number of notifications not yet seen from the URL it is given.
	 */
	public static class NotificationCountTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... urls) {
			return new ServerComm(urls[0], null)
					.setType(new TypeToken<ServiceResponse<Integer>>() {})
					.get();
		}
	}

	/**
	 * Marks the notifications as seen at the URL it is given; true when the server did.
	 */
	public static class NotificationViewedTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... urls) {
			return new ServerComm(urls[0], null)
					.setType(new TypeToken<ServiceResponse<Boolean>>() {})
					.post(null);
		}
	}
}
