package br.com.brirerix.android.mobiltracker.common.service;

import android.app.IntentService;
import android.content.Intent;

import br.com.brirerix.android.mobiltracker.common.configuration.CommonSharedPreferencesHandler;
import br.com.brirerix.android.mobiltracker.common.configuration.Configuration;
import br.com.brirerix.android.mobiltracker.common.gcm.GCMHelper;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.logging.LogConfigurator;
import br.com.brirerix.android.mobiltracker.common.utils.ConnectionUtils;
import br.com.brirerix.android.mobiltracker.common.utils.SystemUtils;
import br.com.brirerix.android.mobiltracker.common.utils.Zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Essa classe tem a missão de enviar os logs de diagnóstico do aplicativo para o servidor. Ele roda em uma thread
 * separada, e compacta os logs em um arquivo, após isso enviando para a url definida.
 */
public class SendLogsService extends IntentService {

	/**
	 * Nome do arquivo zipado
	 */
	private static final String ZIP_FILE_NAME = "logs.zip";
	public static final String START_TYPE = "startType";
	public static final int IF_NEEDED = 0;
	public static final int IF_NOT_SENDING = 1;
	
	public final static String RESULT = "result";
	public final static String NOTIFICATION = "br.com.brirerix.android.mobiltracker.common.service.logs";

	/**
	 * Construtor padrão, com o nome simples da classe.
	 */
	public SendLogsService() {
		super(SendLogsService.class.getSimpleName());
	}

	public SendLogsService(String name) {
		super(name);
	}

    @Override
    protected void onHandleIntent(Intent intent) {

        /**
         * Caso não haja conexão, aborta a operação.
         */
        if (!ConnectionUtils.checkConnectivity(this)) {
            return;
        }

        String value;
        boolean result = false;

        CommonSharedPreferencesHandler prefs = CommonSharedPreferencesHandler.getInstance(this);
        int startType = intent.getIntExtra(START_TYPE, IF_NEEDED);
        
        if (startType == IF_NOT_SENDING){
        	prefs.setSendLogs(true);
        }
		/**
		 * Caso não haja nenhum cadastro, não envia o log.
		 */
		if (prefs.mustSendLogs() && !prefs.isSendingLogs()) {
			prefs.setSendingLogs(true);
			File logDir = LogConfigurator.getInstance().getLogDir(this);
			File tmp = new File(this.getFilesDir(), "tmp");
			
			File file = new File(tmp.getAbsolutePath(), ZIP_FILE_NAME);
			try {
				
				Zip.zipDir(ZIP_FILE_NAME, logDir, tmp.getAbsolutePath());

                String deviceToken = GCMHelper.getRegistrationId(this);

				// Caso o token seja nulo ou vazio, se utiliza o id do dispositivo
                if (deviceToken == null || deviceToken.isEmpty()) {
                    deviceToken = SystemUtils.getDeviceId(this);
                }
                value = sendFile(file, deviceToken);
                if (value != null && (value.equals("true") || value.equals("empty"))) {
					prefs.clearSendLogs();
					result = true;
				} else {
					prefs.setSendingLogs(false);
				}

            } catch (Exception e) {
                // Em caso de qualquer exception o indicador de que o arquivo está sendo enviado é colocado como false
                prefs.setSendingLogs(false);
				Log.e("COMMON: ", "Erro ao enviar o arquivo de log:", e);
			}
			
			
		} else {
			Log.d("COMMON: ", "Nenhuma coleta de logs cadastrada.");
		}
		
        publishResults(result);
		
	}

	private String sendFile(File file, String deviceId) {
		String result = null;

		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(file);
			InputStreamEntity reqEntity = new InputStreamEntity(fileInputStream, fileInputStream.available());
			reqEntity.setChunked(true);

			// Envia o arquivo para o servidor através do método Http POST
			String serviceUrl = Configuration.getServiceURL(this, Configuration.URL_UPLOADLOGS);

			HttpPost httpPost = new HttpPost(serviceUrl);
			httpPost.setHeader("Content-type", "octet-stream");
			httpPost.setHeader("device_id", deviceId);
			httpPost.setEntity(reqEntity);

			// Obtem a resposta
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			result = EntityUtils.toString(resEntity);
			Log.d("SYNC: ", "Resposta recebida após enviar os logs: " + result);

		} catch (Exception e) {
			Log.e("COMMON: ", "Erro ao enviar o arquivo de logs: ", e);
			result = null;
		} finally {
			if (fileInputStream != null){
				try {
					fileInputStream.close();
				} catch (IOException e) {
					Log.w("SYNC: ", "Erro ao fechar um stream: ", e);
				}
			}
		}
		return result;
	}

	private void publishResults(boolean resultCode) {
    	Intent intent = new Intent(NOTIFICATION);
    	intent.putExtra(RESULT, resultCode);
    	sendBroadcast(intent);
    }
}
