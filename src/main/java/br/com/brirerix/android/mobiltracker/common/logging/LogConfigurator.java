/*
 * Sets up log4j from the logConfig.properties asset. The properties are read once into a lazily
 * created singleton, and getLogDir chooses the folder. configure then rebuilds the root logger
 * with a rolling file appender and, if enabled, a logcat appender. configure can be called again,
 * because it clears the existing appenders first.
 */
package br.com.brirerix.android.mobiltracker.common.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogCatAppender;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class LogConfigurator {
	private static final String TAG = "LogConfigurator";

	private static LogConfigurator instance;
	private Properties logConfig = null;

	private LogConfigurator() {

	}

	public static LogConfigurator getInstance() {
		if (instance == null) {
			instance = new LogConfigurator();
		}
		return instance;
	}

	public File getLogDir(Context context) {
		loadProperties(context);

		File logDir;

		// Logs go to app-specific external storage only when that storage is mounted and the app
		// is built debuggable. Every other case uses internal storage, under the subfolder named
		// by the logDir property.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
			logDir = new File(context.getExternalFilesDir(null), logConfig.getProperty("logDir"));
		} else {
			logDir = new File(context.getFilesDir(), logConfig.getProperty("logDir"));
		}

		return logDir;
	}

	private void loadProperties(Context context) {
		if (this.logConfig == null) {
			// The object is assigned before loading, so if the asset can't be read it stays empty
			// and is never reloaded, and every later getProperty returns null.
			this.logConfig = new Properties();

			try (InputStream stream = context.getAssets().open("logConfig.properties")) {
				this.logConfig.load(stream);
			} catch (IOException e) {
				android.util.Log.e(TAG, "Erro ao carregar as configurações da aplicação");
			}
		}
	}

	/**
	 * Configura as características dos logs de acordo com os dados do
	 * logConfig.properties
	 * 
	 * @param context
	 *            o contexto da aplicação
	 */
	public void configure(Context context) {
		loadProperties(context);

		File logDir = getLogDir(context);
		String fileName = new File(logDir, logConfig.getProperty("filename")).getAbsolutePath();
		String filePattern = logConfig.getProperty("filepattern");
		int maxFileSize = Integer.parseInt(logConfig.getProperty("maxfilesize"));
		int maxBackupSize = Integer.parseInt(logConfig.getProperty("maxbackupsize"));
		String level = logConfig.getProperty("level");
		String debugPattern = "%m%n";

		Logger root = Logger.getRootLogger();
		// Clearing the appenders first keeps a second configure call from attaching duplicate file
		// and logcat appenders.
		root.removeAllAppenders();

		root.setAdditivity(false);
		// Level.toLevel falls back to DEBUG when the string is null or is not a level name.
		root.setLevel(Level.toLevel(level));
		// The HTTP client's wire and header logs hold whole requests, passwords and tokens included.
		Logger.getLogger("org.apache.http").setLevel(Level.INFO);

		// configurando o appender para arquivos
		RollingFileAppender fileAppender = configureFileLog(fileName, filePattern, maxFileSize, maxBackupSize, level);
		root.addAppender(fileAppender);

		// parseBoolean treats a missing property, or any value other than true in any letter case,
		// as false.
		if (Boolean.parseBoolean(logConfig.getProperty("useLogCat"))) {
			root.addAppender(configureLogcat(debugPattern));
		}

		root.debug("Logs configurados com sucesso.");
	}

	private RollingFileAppender configureFileLog(String filename, String filePattern, int maxFileSize,
			int maxBackupSize, String level) {

		RollingFileAppender rollingFileAppender = null;
		PatternLayout patternLayout = new PatternLayout(filePattern);

		try {
			// Returns null when the log file can't be opened; the error goes only to Android's
			// log.
			rollingFileAppender = new RollingFileAppender(patternLayout, filename);
		} catch (IOException e) {
			android.util.Log.e(TAG, "setFile", new RuntimeException("Exception configuring log system", e));
			return null;
		}

		rollingFileAppender.setMaxBackupIndex(maxBackupSize);
		rollingFileAppender.setMaximumFileSize(maxFileSize);
		// Each event is written straight through, so entries reach the file even if the process
		// dies right after.
		rollingFileAppender.setImmediateFlush(true);

		return rollingFileAppender;
	}

	private LogCatAppender configureLogcat(String filePattern) {

		PatternLayout patternLayout = new PatternLayout(filePattern);
		return new LogCatAppender(patternLayout);
	}

	/**
	 * Este objeto não pode ser clonado, por ser uma classe singleton.
	 */
	@Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
	
}
