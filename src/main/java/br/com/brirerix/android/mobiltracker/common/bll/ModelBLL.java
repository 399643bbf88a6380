package br.com.brirerix.android.mobiltracker.common.bll;

import android.content.Context;

import br.com.brirerix.android.mobiltracker.common.dal.ModelDAL;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.Model;

import java.util.List;

/**
 * Business rules for tracker models. DAL errors are logged and rethrown.
 */
public class ModelBLL {
	
	/**
	 * Cadastra um conjunto de modelos de rastreador
	 * 
	 * @param models
	 * 		Modelos de rastreador para cadastrodos
	 * @throws Exception
	 */
	public static void saveAll(final Context context, final List<Model> models) throws Exception {
		
		Log.d("BLL: ", "Cadastrando modelos de rastreador.");
		
        try {
        	
        	// A null or empty list is a no-op and the DAL is not called.
        	if(models != null && models.size() > 0) {
        		
                ModelDAL modelDal = new ModelDAL();
                modelDal.insert(context, models);     		
        	}
        	
        } catch (Exception ex) {
        	
            Log.w("BLL: ", "Erro ao cadastrar os modelos de rastreador.", ex);
            throw ex;
        }
    }
	
	/**
	 * Retorna um modelo de rastreador pelo identificador
	 * 
	 * @param id
	 * 		Id do modelo a ser buscado
	 * @throws Exception
	 */
	public static Model get(final Context context, final long id) throws Exception {
		
        try {
        	
        	// Returns the DAL result unchanged, including when no model matches.
        	return new ModelDAL().get(context, id);
        	
        } catch (Exception ex) {
        	
            Log.w("BLL: ", "Erro ao buscar o modelo de rastreador.", ex);
            throw ex;
        }
	}
}
