package br.com.brirerix.android.mobiltracker.common.bll;

import android.content.Context;
import android.text.TextUtils;

import br.com.brirerix.android.mobiltracker.common.dal.TrackerClassDAL;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.Command;
import br.com.brirerix.android.mobiltracker.common.model.TrackerClass;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ModelType;

import java.security.InvalidParameterException;
import java.util.List;

public class TrackerClassBLL {

	
	/**
	 * Cadastra uma coleção de classes de rastreador
	 * 
	 * @param trackerClasses
	 * 		Classes de rastreador para cadastro
	 * @throws Exception
	 */
	public static void insert(final Context context, final List<TrackerClass> trackerClasses) throws Exception {
		
		// The whole list is validated before the DAL is called, so one invalid entry means nothing
		// is passed for insertion.
		if(trackerClasses == null || trackerClasses.isEmpty()) {
			throw new InvalidParameterException("Não foram informados comandos para inserção.");
		}
		
		for(TrackerClass trackerClass : trackerClasses) { 
			// A class needs a nonzero id and a non-empty name.
			if(trackerClass == null || trackerClass.getId() == 0 || TextUtils.isEmpty(trackerClass.getName())) {
				throw new InvalidParameterException("A lista contém uma classe inválida.");
			}
			
			// A null command list throws outside the try, so it is not logged here.
			for(Command command : trackerClass.getCommands()) {
				// Each command needs a type and a tracker class.
				if(command == null || command.getType() == null || command.getTrackerClass() == null) {
					throw new InvalidParameterException("A lista contém um comando inválido.");
				}
			}
		}
		
        try {
        	
        	new TrackerClassDAL().insert(context, trackerClasses);
        	
        } catch (Exception ex) {
        	
            Log.w("BLL: ", "Erro ao atualizar as classes de rastreadores", ex);
            throw ex;
        }
	}
	
	/**
	 * Carrega a classe de rastreador conforme o identificador e o tipo de modelo informado  
	 * 
	 * @param classId
	 * 		Id da classe de rastreador
	 * @param modelType
	 * 		Tipo do modelo
	 * @throws Exception
	 */
	public static TrackerClass getTrackerClass(final Context context, final long classId, final ModelType modelType) throws Exception {
		
        try {
        	
        	// Errors are logged and rethrown; a missing class is whatever the DAL returns.
        	return new TrackerClassDAL().getTrackerClass(context, classId, modelType);
        	
        } catch (Exception ex) {
        	
            Log.w("BLL: ", "Erro ao buscar os comandos mapeados para uma classe de rastreador", ex);
            throw ex;
        }
	}
}
