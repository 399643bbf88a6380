/*
 * Refreshes the user's subscription and reports it to the host activity. execute runs in the
 * background. When a server check is requested and both connectivity and a stored auth token are
 * present, it GETs the current subscription through ServerComm, whose handler saves it with
 * SubscriptionBLL. Each path, including the listener callbacks this class implements for that
 * request, then reloads the stored subscription into a field and calls finish. finish hands it to
 * the activity on the UI thread if the activity implements SubscriptionSyncListener.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

import android.app.Activity;

import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.bll.SubscriptionBLL;
import br.com.brirerix.android.mobiltracker.common.configuration.Configuration;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.ServiceResponse;
import br.com.brirerix.android.mobiltracker.common.model.Subscription;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ExceptionEnum;
import br.com.brirerix.android.mobiltracker.common.utils.ConnectionUtils;

import com.google.gson.reflect.TypeToken;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class SyncSubscriptionTask implements ServerComm.SynchronizationListener
{
    /**
     * Stays null when the root context is not an Activity; finish then notifies no one.
     */
    @RootContext
    protected Activity activity = null;
    /**
     * Written by the loading thread and read by finish on the UI thread.
     */
    private Subscription subscription = null;
    
    @Background
    public void execute(boolean checkOnServer) {
        Log.d("APP: ", "Iniciando a busca de assinatura");
        if (checkOnServer) {
            if (!ConnectionUtils.checkConnectivity(activity)) {
                Log.w("APP: ", "Não foi possível sincronizar a assinatura, dispositivo não conectado a internet.");
                // Offline, the subscription already stored on the device is reported instead.
                getLocalSubscription();
                finish();
                return;
            }
            
            AuthToken authToken = DeviceBLL.getAuthDevice(activity);
            if (authToken == null) {
                getLocalSubscription();
                finish();
                return;
            }
            
            ServerComm service = new ServerComm(Configuration.getServiceURL(activity, Configuration.URL_CURRENTSUBSCRIPTION), authToken);
                   
            service
                .setListener(this, 0)
                .setType(new TypeToken<ServiceResponse<Subscription>>(){})
                .setHandler(new ServerComm.ResponseHandler<Subscription>() {

                    @Override
                    public void onResponse(Subscription responseData) throws Exception {
                        // Saved before onSuccess runs, so the reload there picks up the new data.
                        SubscriptionBLL.save(activity.getApplicationContext(), responseData);
                    }
                    
                })
                .get();
        } else {
            getLocalSubscription();
            finish();
        }
    }
    
    @UiThread
    public void finish() {
        if (activity instanceof SubscriptionSyncListener) {
            ((SubscriptionSyncListener)activity).onSubscriptionSyncFinished(subscription);
        }
    }

    @Override
    public void onError(int requestCode, ExceptionEnum error) {
        Log.w("SYNC: ", "Ocorreu um erro ao sincronizar a assinatura: " + error.getCode());
        getLocalSubscription();
        finish();
    }

    @Override
    public void onSuccess(int requestCode) {
        Log.d("SYNC: ", "Assinatura sincronizada com sucesso.");
        getLocalSubscription();
        finish();
    }
    
    private void getLocalSubscription() {
        // A failure is logged and leaves the field at its previous value.
        try {
            subscription = SubscriptionBLL.get(activity.getApplicationContext());
        } catch (Exception e) {
            Log.e("APP: ", "Erro ao buscar a subscription", e);
        }
    }
    
    public interface SubscriptionSyncListener {
        void onSubscriptionSyncFinished(Subscription subscription);
    }
}
