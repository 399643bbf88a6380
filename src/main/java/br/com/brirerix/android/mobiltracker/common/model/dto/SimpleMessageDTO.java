/*
 * Holds six text fields for a message: title, text, URL, type, parameters and a code. Even the
 * code is a String here, unlike the int codes in CommandType.
 */
package br.com.brirerix.android.mobiltracker.common.model.dto;

public class SimpleMessageDTO
{
	private String Title;
	private String Text;
	private String Url;
	private String Type;
	private String Parameters;
	private String MessageCode;

	public String getTitle() {
		return Title;
	}

	public String getText() {
		return Text;
	}

	public String getUrl() {
		return Url;
	}

	public String getType() {
		return Type;
	}

	public String getParameters() {
		return Parameters;
	}

	public String getMessageCode() {
		return MessageCode;
	}
}
