/*
 * Stores and loads the app's subscription through SubscriptionDAL. save rejects null and then
 * inserts, and get returns what the DAL finds. Both log any DAL failure as a warning and rethrow
 * it unchanged to the caller.
 */
package br.com.brirerix.android.mobiltracker.common.bll;

import android.content.Context;

import br.com.brirerix.android.mobiltracker.common.dal.SubscriptionDAL;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.Subscription;

import java.security.InvalidParameterException;

public class SubscriptionBLL {
	
	/**
	 * Cadastra a assinatura a aplicação
	 * 
	 * @param subscription
	 * 		Assinatura para cadastro
	 * @throws Exception
	 */
	public static void save(final Context context, final Subscription subscription) throws Exception {
		
		// The null check sits before the try, so this exception reaches the caller without being
		// logged.
		if(subscription == null) {
			throw new InvalidParameterException("A assinatura deve ser informada.");
		}
		
        try {
        	
            SubscriptionDAL subsDal = new SubscriptionDAL();
            // save always inserts and never updates, so a second save depends on how
            // SubscriptionDAL.insert handles an existing row.
            subsDal.insert(context, subscription);
        	
        } catch (Exception ex) {
        	
            Log.w("BLL: ", "Erro ao cadastrar a assinatura.", ex);
            throw ex;
        }
    }
	
	/**
	 * Retorna a assinatura do usuário 
	 * 
	 * @throws Exception
	 */
	public static Subscription get(final Context context) throws Exception {
		
        try {
        	
        	// The DAL result is returned as is, with no check or default added here.
        	return new SubscriptionDAL().get(context);
        	
        } catch (Exception ex) {
        	
            Log.w("BLL: ", "Erro ao buscar a assinatura.", ex);
            throw ex;
        }
	}
}
