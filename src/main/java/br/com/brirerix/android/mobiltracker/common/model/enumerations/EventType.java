/*
 * Maps the int codes 0 to 3 to the four event types in declaration order. Any other code yields
 * null, which callers must check.
 */
package br.com.brirerix.android.mobiltracker.common.model.enumerations;

/**
 * Enumerate com o tipo dos eventos.
 * 
 */
public enum EventType {
	BEGIN_JOURNEY,
	END_JOURNEY,
	BEGIN_VISIT,
	END_VISIT;
	
	public static EventType getEventType(int code) {
		switch (code) {
			case 0:
				return BEGIN_JOURNEY;
				
			case 1:
				return END_JOURNEY;
			
			case 2:
				return BEGIN_VISIT;
				
			case 3:
				return END_VISIT;
				
			default:
				return null;
		}
	}
}
