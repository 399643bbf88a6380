/*
 * Performs one JSON request to a service URL and routes the outcome to optional callbacks. A
 * caller constructs it with the URL and an optional AuthToken, chains setListener, setType and
 * setHandler, then calls post or get. setType must come first, because any non-empty response body
 * is parsed into that type. Both verbs share execute, which adds JSON and token headers, applies
 * timeouts and reads the whole response as a ServiceResponse. On the success code it passes the
 * data to the handler, notifies the listener and returns the data; failures notify the listener
 * with an error code and return null.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.ServiceResponse;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ExceptionEnum;
import br.com.brirerix.android.mobiltracker.common.model.gson.GsonExclusionStrategy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ServerComm {
    /**
     * Used for Date fields both when sending and when parsing the response.
     */
    private static final String DATE_FORMAT = "ddMMyyyyHHmmss";
    /**
     * Socket read timeout: 2 * 60 * 1000 = 120000 ms.
     */
    private static final int DATA_TIMEOUT = 2 * 60 * 1000;
    /**
     * Connection setup timeout: 1 * 60 * 1000 = 60000 ms.
     */
    private static final int CONNECTION_TIMEOUT = 1 * 60 * 1000;
    private String url = null;
    private AuthToken authToken = null;
    /**
     * Raw type: its type argument is not checked against responseType, so the caller must keep the
     * two consistent.
     */
    private ResponseHandler responseHandler = null;
    private SynchronizationListener listener = null;
    /**
     * Stays 0 if setListener is never called.
     */
    private int requestCode = 0;
    private TypeToken responseType = null;
    
    public ServerComm(String url, AuthToken authToken) {
        this.url = url;
        this.authToken = authToken;
    }
    
    public ServerComm setListener(SynchronizationListener listener, int requestCode) {
        this.listener = listener;
        this.requestCode = requestCode;
        return this;
    }
    
    /**
     * Expected to be a TypeToken of ServiceResponse of the data type, since execute calls
     * getExceptionTypeEnum and getData on the parsed result; if it is unset, a non-empty body
     * throws and is reported as COMMUNICATION_ERROR.
     */
    public ServerComm setType(TypeToken responseClass) {
        this.responseType = responseClass;
        return this;
    }
    
    public ServerComm setHandler(ResponseHandler<?> responseHandler) {
        this.responseHandler = responseHandler;
        return this;
    }
    
    /**
     * T is chosen at the call site, and the response data is cast to it unchecked.
     */
    public <T> T post(Object body) {
        HttpPost httppost = new HttpPost(url);
        // Built per call: dates use DATE_FORMAT, null fields are written as JSON null, and
        // GsonExclusionStrategy decides which fields are skipped.
        Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT)
                .setExclusionStrategies(new GsonExclusionStrategy())
                .serializeNulls()
                .create();
        
        // A null body sends a POST with no entity.
        if (body != null) {
            StringEntity entity = null;
            String json = gson.toJson(body);
            Log.d("SYNC: ", "Json a ser enviado com " + json.length() + " caracteres.");
            
            try {
                entity = new StringEntity(json, HTTP.UTF_8);
                entity.setContentType("application/json");
                httppost.setEntity(entity);
            } catch (UnsupportedEncodingException e) {
                Log.w("SYNC: ", "O dado a ser enviado ao servidor é inválido");
                
                if (listener != null) {
                    listener.onError(requestCode, ExceptionEnum.COMMUNICATION_ERROR);
                }
                return null;
            }
        }
        
        return execute(httppost, gson);
    }

    public <T> T get() {
        Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT)
                .setExclusionStrategies(new GsonExclusionStrategy())
                .serializeNulls()
                .create();
        // Same Gson settings as post, so response dates are parsed the same way.
        return execute(new HttpGet(url), gson);
    }
    
    private <T> T execute(HttpUriRequest request, Gson gson) {
        Log.d("SYNC: ", String.format("Executando comunicação com servidor: %s", url));
        
        request.setHeader("Accept", "application/json");
        request.setHeader("Content-type", "application/json");
        
        if (authToken != null) {
            request.setHeader("AuthToken", authToken.getToken());
            request.setHeader("UserId", authToken.getUserId());
            request.setHeader("App", authToken.getApp());
        }
        
        org.apache.http.params.HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, DATA_TIMEOUT);
        
        try {
            HttpClient httpClient = new DefaultHttpClient(params);
            // Any I/O, timeout or parse failure from here on lands in the catch below as
            // COMMUNICATION_ERROR.
            HttpResponse response = httpClient.execute(request);
            
            // Extrai os dados de retorno
            String jsonResponse = EntityUtils.toString(response.getEntity());
            Log.d("SYNC: ", "Json recebido com " + jsonResponse.length() + " caracteres.");
            
            ServiceResponse serviceResponse = null;
            
            // An empty body leaves serviceResponse null and is reported as NO_SERVER_RESPONSE; a
            // body of JSON null also parses to null and takes the same path.
            if (jsonResponse.length() > 0) {
                serviceResponse = gson.fromJson(jsonResponse, responseType.getType());
            }
            
            if (serviceResponse != null) {
                // Codes are compared as shorts; a null exception type throws here and is reported
                // as COMMUNICATION_ERROR.
                if (serviceResponse.getExceptionTypeEnum().shortValue() == ExceptionEnum.SUCCESS.getCode()) {
                    if (responseHandler != null) {
                        // The handler runs before onSuccess, so listener code sees its side
                        // effects, such as a stored token; if it throws, onSuccess is skipped and
                        // the catch reports COMMUNICATION_ERROR.
                        responseHandler.onResponse(serviceResponse.getData());
                    }
                    
                    if (listener != null) {
                        listener.onSuccess(requestCode);
                    }
                    return (T)serviceResponse.getData();
                } else {
                    if (listener != null) {
                        // The server's code is mapped back to an ExceptionEnum; INVALID_TOKEN, for
                        // example, makes DefaultSynchronizationListener invalidate the stored
                        // auth.
                        listener.onError(requestCode, ExceptionEnum.getExceptionEnum(serviceResponse.getExceptionTypeEnum().shortValue()));
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError(requestCode, ExceptionEnum.NO_SERVER_RESPONSE);
                }
            }
        } catch (Exception e) {
            Log.e("SYNC: ", "Erro ao se comunicar com o servidor.", e);

            if (listener != null) {
                listener.onError(requestCode, ExceptionEnum.COMMUNICATION_ERROR);
            }
        }
        
        return null;
    }
    
    /**
     * Implementations may throw; execute catches the exception and reports COMMUNICATION_ERROR to
     * the listener.
     */
    public interface ResponseHandler<T> {
        void onResponse(T responseData) throws Exception;
    }
    
    /**
     * Called on the thread that invoked post or get; this class does not switch to the UI thread.
     */
    public interface SynchronizationListener {
        void onSuccess(int requestCode);
        public void onError(int requestCode, ExceptionEnum error);
    }
}
