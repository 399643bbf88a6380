package br.com.brirerix.android.mobiltracker.common.sms;

import android.content.Context;

import br.com.brirerix.android.mobiltracker.common.configuration.CommandsParser;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommandType;
import br.com.brirerix.android.mobiltracker.common.utils.StringMatcher;

/**
 * Classe principal para tratar o XML que contém os patterns das mensagens, identificando a qual tipo de comando
 * uma mensagem corresponde.
 */
public class SMSInterpreter {
	
	private static final String COMMANDS_FILE = "commands.xml";
	private static final String COMMAND_FILE_VERSION = "2017-10-25";
	private static StringMatcher matcher;
	
	/**
	 * Método utilizado para interpretar uma mensagem, e verificar de qual tipo ela é.
	 * 
	 * @param context
	 * @param message
	 */
	public static CommandType interpret(Context context, String message){
		if(matcher == null){
			loadPatterns(context);
		}
		
		int index = matcher.match(message.trim());
		
		if(index == StringMatcher.NO_MATCH){
		    return CommandType.UNKNOWN_COMMAND;
		}
		
		return CommandType.getCommandType(index);
		
	}
	
	/**
	 * Faz o parse do arquivo com os patterns.
	 * @param context
	 */
	public static void loadPatterns(Context context) {
		try {
			CommandsParser commandsParser = new CommandsParser(context);
			matcher = commandsParser.parse(COMMANDS_FILE);
			
		} catch (Exception e) {
			Log.e("APP: ", "Erro ao carregar as configurações da aplicação", e);
			matcher = new StringMatcher();
		}
	}
	
	/**
	 * Retorna a última versão do XML 
	 * @return versão.
	 */
	public static String getCurrentVersion(){
		return COMMAND_FILE_VERSION;
	}

}
