/*
 * Records SMS commands sent to or received from a device through SMSLogDAL, reads them back per
 * device with an optional date range, and deletes a given list of them by id. Insert errors are
 * only logged, while delete errors are logged and then rethrown.
 */
package br.com.brirerix.android.mobiltracker.common.bll;

import android.content.Context;

import br.com.brirerix.android.mobiltracker.common.dal.SMSLogDAL;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.SMSLog;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SMSLogBLL {
	
	
	public static void log(final Context context, final long deviceId, final String command, final int smsType, final Date date, boolean received) {
		
		// The id is filled in only after the insert returns it.
		SMSLog smsLog = new SMSLog(deviceId, command, smsType, date, received);
		
		try {
	        SMSLogDAL logDao = new SMSLogDAL();
	        smsLog.setId(logDao.insertLog(context, smsLog));
	        
		} catch (Exception ex) {
			Log.w("BLL: ", "Erro ao inserir log de SMS enviado", ex);
		}
	}

	public static List<SMSLog> getLogs(final Context context, final long deviceId) {
		
		// Passes null for both dates and leaves their meaning to SMSLogDAL.getLogs.
		return getLogs(context, deviceId, null, null);
	}
	
	/**
	 * There is no try/catch and no throws clause, so only unchecked exceptions from the DAL can
	 * escape, and they are not logged here.
	 */
	public static List<SMSLog> getLogs(final Context context, final long deviceId, final Date startDate, final Date endDate) {	
		
        SMSLogDAL logDao = new SMSLogDAL();
        return logDao.getLogs(context, deviceId, startDate, endDate);
	}

	
	/**
	 * Remove os logs de SMS informados
	 * 
	 * @param logsToDeletes
	 * 		Logs a serem removidos
	 * @throws Exception
	 */
	public static void delete(final Context context, final List<SMSLog> logsToDeletes) throws Exception {
		
		// This check sits outside the try, so this exception is not logged. An empty list passes
		// it and does nothing.
		if(logsToDeletes == null) {
			
			throw new InvalidParameterException("Os logs a serem removidos devem ser informados");
		}
		
        try {
        	
        	if(logsToDeletes.size() > 0) {
        		
        		List<Long> idsToDelete = new ArrayList<Long>();
        		
        		// Only the ids reach the DAL. A null element throws NullPointerException, which is
        		// logged and rethrown.
        		for(SMSLog deviceToDelete : logsToDeletes) {
        			
        			idsToDelete.add(deviceToDelete.getId());	        			
        		}
        		
        		new SMSLogDAL().delete(context, idsToDelete);
        	}
        	
        } catch (Exception ex) {
        	
            Log.w("BLL: ", "Erro ao remover localizações de um dispositivo: ", ex);
            throw ex;
        }
		
	}
}
