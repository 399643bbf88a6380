package br.com.brirerix.android.mobiltracker.common.bll;

import android.content.Context;

import br.com.brirerix.android.mobiltracker.common.configuration.Configuration;
import br.com.brirerix.android.mobiltracker.common.dal.LocationSyncDAL;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.LocationSync;
import br.com.brirerix.android.mobiltracker.common.model.SynchronizationInfo;
import br.com.brirerix.android.mobiltracker.common.sync.LastLocationServerTask;
import br.com.brirerix.android.mobiltracker.common.utils.DateUtils;

import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.Date;

/**
 * Business rules for per-day location sync records. DAL failures are logged and then rethrown,
 * except in saveSyncs, which swallows them.
 */
public class LocationSyncBLL {

	/**
	 * Retorna a sincronização de um dispositivo
	 * 
	 * @param deviceId
	 * 		Id do dispositivo
	 * @param date
	 * 		Data da sincronização
	 * @throws Exception
	 */
	public static LocationSync getSync(final Context context, final long deviceId, final Calendar date) throws Exception {
		
		// Bad arguments are rejected here, before any DAL call and outside the catch, so they are
		// not logged.
		if (deviceId <= 0) {
			throw new InvalidParameterException("O identificador do dispositivo deve ser válido.");
		}

		if (date == null) {
			throw new InvalidParameterException("O data deve ser informada.");
		}
		
        try {
        	
        	// A null result means the day has no record; fillSynchronizationInfo treats that as
        	// never synchronized.
        	return new LocationSyncDAL().getSync(context, deviceId, date);
        	
        } catch (Exception ex) {
            Log.w("BLL: ", "Erro ao buscar as informações de sincronização.", ex);
            throw ex;
        }
	}
	
	/**
	 * Salva as informações de sincronização
	 * 
	 * @param context
	 * @param syncs
	 */
	public static void saveSyncs(final Context context, final LocationSync... syncs) {
		
		// Null entries are skipped. A failure on one record is only logged, so the remaining
		// records are still saved.
		for(LocationSync sync : syncs) {
			if(sync != null) {
				try {
					saveSync(context, sync);
				} catch (Exception e) {
					Log.w("BLL: ", "Erro ao salvar dados da sincronização", e);
				}
			}
		}
	}

	/**
	 * Salva as informações de sincronização
	 * 
	 * @param context
	 * @param sync
	 * @throws Exception
	 */
	public static long saveSync(final Context context, final LocationSync sync) throws Exception {
    	
        try {
    	    LocationSyncDAL dao = new LocationSyncDAL();

    	    // An id of 0 marks an unsaved record. The generated id is stored back so the next save
    	    // updates instead of inserting again.
    	    if(sync.getId() == 0) {
    	    	Log.d("BLL: ", "Cadastrando novos dados de sincronização");
    	    	sync.setId(dao.insertSync(context, sync));
    	    } else { 
    	    	Log.d("BLL: ", "Atualizando dados de sincronização: " + sync.getId());
    	    	dao.updateSync(context, sync);
    	    }
    	    
            return sync.getId();
            
        } catch (Exception ex) {
            Log.w("BLL: ", "Erro ao cadastrar ou atualizar um dispositivo", ex);
            throw ex;
        }
    }
	
	/**
	 * Requisita o último ponto GPS para o servidor 
	 * 
	 * @param context
	 * 		Contexto da aplicação
	 * @param deviceId
	 * 		Id do dispotivo para buscar posição
	 * @param imeiHardwareId
	 * 		IMEI + Hardware Id do dispositivo
	 */
	public static void getLastLocationFromServer(final Context context, final long deviceId, final String imeiHardwareId) {
		
		// Without the identifier no request is made and the caller is not told; only a warning is
		// logged.
		if (imeiHardwareId == null) {
			Log.w("BLL: ", "Dispositivo não possui IMEI.");
			return;
		}
				
		// Carrega a localização mais atual para buscar posição a partir desta data
		final DeviceLocation lastLocation = DeviceLocationBLL.getLatestLocation(context, deviceId, true);

		// Caso existe uma localização, busca posições a partir desta, senão busca a última posição
		String dateGPS = "1";
		// The collected time is converted to UTC before formatting, so the date segment does not
		// depend on the device time zone.
		if(lastLocation != null) {						
			Date timeToRequest = DateUtils.toUtc(lastLocation.getCollectedTime());
			dateGPS = LastLocationServerTask.DATE_FORMATTER.format(timeToRequest);		
		}
		
		// Monta URL para acesso ao serviço
		String url = Configuration.getServiceURL(context, Configuration.URL_GETLASTLOCATION);
		// Nothing is inserted between the configured base and the identifier, so the base must
		// already end with its separator: base + id + "/" + date.
		url = url.concat(imeiHardwareId).concat("/").concat(dateGPS);
		
		// Requisita posição ao servidor
		new LastLocationServerTask(deviceId, context).execute(url);
	}
	
	/**
	 * Splits the start..end range into a start-day record and an end-day record. It also mutates
	 * syncInfo: start, end, lastDayStart and mustSync.
	 */
	public static void fillSynchronizationInfo(final Context context, final SynchronizationInfo syncInfo) throws Exception {
		
		try {
			
			Log.d("BLL: ", "Calculando dados sincronização, inicio - " + syncInfo.getStart().getTime().toLocaleString() + " fim - " + syncInfo.getEnd().getTime().toLocaleString());
			
			boolean isSameDay = false;
			// Indica que os dias são diferentes e o dia final já foi totalmente sincronizado
			boolean stopDayEnd = false;
			LocationSync syncEndOfDay = null;
			
			// Verifica se o dia de inicio e final são iguais
			int dayStart = syncInfo.getStart().get(Calendar.DAY_OF_YEAR);
			// The day of the year and the year are compared, so 5 March to 5 April are different days.
			int dayEnd = syncInfo.getEnd().get(Calendar.DAY_OF_YEAR);
			
			// Busca informações de sincronização do ultimo dia
			if(dayStart != dayEnd || syncInfo.getStart().get(Calendar.YEAR) != syncInfo.getEnd().get(Calendar.YEAR)) {
				
				Log.d("BLL: ", "Dias inicial e final são diferentes.");
				
				// Busca o registro do último dia
				syncEndOfDay = getSync(context, syncInfo.getDevice().getId(), syncInfo.getEnd());		
				
				if(syncEndOfDay != null) {
					// Dia já sincronizado 
					if(syncEndOfDay.getDate().before(syncInfo.getEnd().getTime())) {
						
						Log.d("BLL: ", "Dia final já foi parcialmente sincronizado, sincronizando dia final até o horário desejado");
						// Kept so getStartDayHour can move the start here when the start day needs
						// nothing more.
						syncInfo.setLastDayStart(syncEndOfDay.getDate());
						syncEndOfDay.setDate(syncInfo.getEnd().getTime());
					} else {
						
						Log.d("BLL: ", "Dia final já foi totalmente sincronizado.");
						stopDayEnd = true;
					}
				} else {
					
					Log.d("BLL: ", "Dia final NUNCA foi sincronizado, deve sincronizar até o horário informado.");
					syncEndOfDay = new LocationSync();
					syncEndOfDay.setDate(syncInfo.getEnd().getTime());
					syncEndOfDay.setDeviceId(syncInfo.getDevice().getId());
				}
			}	
			// início e final são iguais
			else {
				Log.d("BLL: ", "horário inicial e final no mesmo dia.");
				isSameDay = true;
			}
			
			LocationSync syncStartDay = getStartDayHour(context, syncInfo, isSameDay, stopDayEnd);
			
			syncInfo.addSync(syncStartDay);
			// For a same-day range syncEndOfDay is still null and is passed to addSync as is.
			syncInfo.addSync(syncEndOfDay);			
						
		} catch (Exception ex) {
            Log.e("BLL: ", "Erro ao buscar as informações de sincronização.", ex);
            throw ex;
        }
	}

	/**
	 * Returns the start-day record with its date set to the limit to sync up to. It may move
	 * syncInfo's start or clear mustSync.
	 */
	private static LocationSync getStartDayHour(final Context context, final SynchronizationInfo syncInfo, boolean isSameDay, boolean stopDayEnd) throws Exception {
		
		LocationSync result = getSync(context, syncInfo.getDevice().getId(), syncInfo.getStart());	
		
		Calendar calendarBase = null;
		
		// Mesmo dia ou dia final já sincronizado: usa a data final como limite
		if(isSameDay || stopDayEnd) {
			
			// This is not a copy. When stopDayEnd is set, setDaysEnd below also moves syncInfo's
			// end to the end of its day.
			calendarBase = syncInfo.getEnd();
		} 
		// Caso contrário, sincroniza o dia inicial até o seu final
		else {			
			
			// Cloned so that moving it to the end of the day leaves the range start unchanged.
			calendarBase = (Calendar) syncInfo.getStart().clone();
		}
		
		// No mesmo dia mantém o horário final informado; nos demais casos vai até o fim do dia
		if(!isSameDay || stopDayEnd) {
			
			DateUtils.setDaysEnd(calendarBase);
		}
		
		if(result != null) {						
			
			Log.d("BLL: ", "O dia já foi sincronizado, alterando horário inicial...");
			
			if(result.getDate().before(calendarBase.getTime())) {
				
				// Resume from where the start day stopped.
				syncInfo.getStart().setTime(result.getDate());
				
				Log.d("BLL: ", "O dia inicial não foi sincronizado até o horário final, deve sincronizar.");
				result.setDate(calendarBase.getTime());
			} 
			else {
				
				Log.d("BLL: ", "O dia inicial foi sincronizado até o horário final.");
				
				if(isSameDay || stopDayEnd) {
					
					Log.d("BLL: ", "não é necessário sincronizar.");
					syncInfo.setMustSync(false);
				}
				else {
					// The start day is complete, so sync begins where the end day stopped. In this
					// class lastDayStart is set only when the end day was partially synchronized;
					// an end day never synchronized is fetched from where the start day ends.
					syncInfo.setStart(syncInfo.getLastDayStart() != null ? syncInfo.getLastDayStart() : calendarBase.getTime());
					syncInfo.setLastDayStart(null);
				}
			}					
		} else {
			
			Log.d("BLL: ", "Dia inicial NUNCA foi sincronizado.");
			
			// Never synchronized, so the whole start day is fetched from midnight.
			DateUtils.setDaysStart(syncInfo.getStart());
			result = new LocationSync();
			result.setDeviceId(syncInfo.getDevice().getId());
			result.setDate(calendarBase.getTime());
		}
		
		return result;
	}
}
