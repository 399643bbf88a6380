/*
 * Static access to two properties files in the app's assets: config.properties for servers and
 * URLs, and appConfig.properties for app settings. Each file is loaded once, lazily, on first use
 * behind double-checked locking, and is cached for the life of the process. Service URLs are built
 * by joining a base URL property with an endpoint property whose key is one of the URL_ constants.
 * Location URLs are also passed through String.format with a tracker id.
 */
package br.com.brirerix.android.mobiltracker.common.configuration;

import android.content.Context;

import br.com.brirerix.android.mobiltracker.common.AppConstants;
import br.com.brirerix.android.mobiltracker.common.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configuration {

	private static final String CONFIG_FILE = "config.properties";
	private static final String APP_CONFIG_FILE = "appConfig.properties";

	private static final String LOCATIONS_TO_SEND_ON_SYNC = "locations.to.send.on.sync";
	private static final String SITE_URL = "site.url";
	private static final String FAQ_URL = "faq.url";
	private static final String FORUM_URL = "forum.url";
	private static final String SERVER_IP = "server.ip";
	private static final String SERVER_PORT = "server.port";
	private static final String APP_CATEGORY = "app.category";
	private static final String SERVICE_URL = "service.url";
	private static final String LOCATION_SERVICE_URL = "location.service.url";
	private static final String REGISTER_URL = "register.url";
	private static final String MOBILTRACKER_API_BASE_URL = "mobiltracker.api";

	/**
	 * These constants are property keys for endpoint paths, to be passed to getServiceURL or
	 * getLocationServiceURL, not complete URLs.
	 */
	public static final String URL_TRACKERS = "service.url.trackers";
	public static final String URL_TRACKER_LOCATIONS = "location.service.url.tracker.locations";
	public static final String URL_LOCATIONS = "service.url.locations";
	public static final String URL_CURRENTSUBSCRIPTION = "service.url.currentsubscription";
	public static final String URL_DEVICE_IS_ACTIVE = "service.url.deviceisactive";
	public static final String URL_LOGINVALIDATION = "service.url.loginvalidation";
	public static final String URL_GETLASTLOCATION = "service.url.getlastlocation";
	public static final String URL_GETTRACKERINFO = "service.url.gettrackerinfo";
	public static final String URL_GETTRACKERINFOBYIMEI = "service.url.gettrackerinfobyimei";
	public static final String URL_TRACKERSBASICINFO = "service.url.trackersbasicinfo";
	public static final String URL_AUTHDEVICEUPDATE = "service.url.authdeviceupdate";
	public static final String URL_UPLOADLOGS = "service.url.uploadlogs";
	public static final String URL_GETHISTORYFILE = "service.url.gethistoryfile";
	public static final String URL_SAVETRACKERINFO = "service.url.savetrackerinfo";
	public static final String URL_GETLASTMODIFIED = "service.url.getlastmodified";
	public static final String URL_GETMODELS = "service.url.getmodels";

	private static volatile Properties config;
	private static volatile Properties appConfig;

	/**
	 * When opening or loading the file fails, the error is logged and an empty or partly filled
	 * Properties is returned; it is cached like a good one, so later getters return null instead
	 * of throwing.
	 */
	private static Properties loadConfigFile(Context context, String file) {
		Properties config = new Properties();
		InputStream stream = null;
		try {
			stream = context.getAssets().open(file);
			config.load(stream);
		} catch (IOException ioEx) {
			Log.e("APP: ", "Erro ao carregar as configurações", ioEx);
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException ioEx) {
				Log.w("APP: ", "Erro ao fechar um stream ao configurar.");
			}
		}
		return config;
	}

	private static void ensureConfig(Context context) {
		if (config == null) {
			// Each file locks on its own name constant, so loading one file does not wait on the
			// other.
			synchronized (CONFIG_FILE) {
				if (config == null) {
					config = loadConfigFile(context, CONFIG_FILE);
				}
			}
		}
	}

	private static void ensureAppConfig(Context context) {
		if (appConfig == null) {
			synchronized (APP_CONFIG_FILE) {
				if (appConfig == null) {
					appConfig = loadConfigFile(context, APP_CONFIG_FILE);
				}
			}
		}
	}

	public static String getServerIp(Context context) {
		return getConfigProperty(context, SERVER_IP);
	}

	public static String getServerPort(Context context) {
		return getConfigProperty(context, SERVER_PORT);
	}

	public static Integer getLocationsToSendOnSync(Context context) {
		ensureAppConfig(context);
		Integer locationsToSendOnSync = AppConstants.LOCATIONS_TO_SEND_ON_SYNC;
		String sToSendOnSync = appConfig
				.getProperty(LOCATIONS_TO_SEND_ON_SYNC);
		// When the property is absent the AppConstants default is kept; a non-numeric value makes
		// Integer.parseInt throw.
		if (sToSendOnSync != null) {
			locationsToSendOnSync = Integer.parseInt(sToSendOnSync);
		}
		return locationsToSendOnSync;
	}

	private static String getConfigProperty(Context context, String property) {
		ensureConfig(context);
		return config.getProperty(property);
	}

	public static String getRegisterUrl(Context context) {
		return getConfigProperty(context, REGISTER_URL);
	}

	public static String getSiteUrl(Context context) {
		return getConfigProperty(context, SITE_URL);
	}

	public static String getAPIURL(Context context) {
		return getConfigProperty(context, MOBILTRACKER_API_BASE_URL);
	}

	public static String getBaseServiceURL(Context context) {
		String url = getConfigProperty(context, SERVICE_URL);
		// Falls back to a built-in default URL when service.url is missing; getServiceURL below
		// has no such fallback.
		if (url == null)
			return "http://webservices.service.example/service.svc";
		return url;
	}

	public static String getServiceURL(Context context, String endpoint) {
		ensureConfig(context);
		// Plain concatenation: base "X" with endpoint "/trackers" gives "X/trackers", and a
		// missing key becomes the text "null".
		return config.getProperty(SERVICE_URL) + config.getProperty(endpoint);
	}

	public static String getLocationServiceURL(Context context, String endpoint, long trackerId) {
		ensureConfig(context);
		// The joined string is the format pattern, e.g. base "L" with endpoint
		// "/trackers/%d/locations" and trackerId 42 gives "L/trackers/42/locations".
		return String.format(
				config.getProperty(LOCATION_SERVICE_URL)
						+ config.getProperty(endpoint), trackerId);
	}

	public static String getForumURL(Context context) {
		return getConfigProperty(context, FORUM_URL);
	}

	public static String getFaqUrl(Context context) {
		return getConfigProperty(context, FAQ_URL);
	}

	@Deprecated
	public static boolean isMobiltracker(Context context) {
		return context.getPackageName().startsWith("br.com.mobiltracker");
	}

	public static String getAppCategory(Context context) {
		ensureAppConfig(context);
		return appConfig.getProperty(APP_CATEGORY);
	}

}
