package br.com.brirerix.android.mobiltracker.common.model;

import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommandType;
import br.com.brirerix.android.mobiltracker.common.model.gson.GsonExclude;

import java.util.ArrayList;
import java.util.List;

/**
 * A family of trackers that share one SMS command set and one date format in their replies.
 */
public class TrackerClass {
	private long id;
	private String name;
	private String dateFormat;
	/**
	 * Each command points back to this class, so the list is not serialised with a Device.
	 */
	@GsonExclude
	private List<Command> commands = new ArrayList<Command>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public List<Command> getCommands() {
		if (commands == null) {
			commands = new ArrayList<Command>();
		}
		return commands;
	}

	public void addCommand(Command command) {
		getCommands().add(command);
	}

	/**
	 * @return the first command of the given type, or null when this class has none
	 */
	public Command getCommand(CommandType type) {
		for (Command command : getCommands()) {
			if (command.getType() == type) {
				return command;
			}
		}
		return null;
	}

	/**
	 * @return true when this class switches to GPRS by setting the admin IP, having no command of
	 * its own for the GPRS mode
	 */
	public boolean isGprsModeActivatedByIp() {
		return getCommand(CommandType.ADD_ADMIN_IP_REQUEST) != null
				&& getCommand(CommandType.GPRS_MODE_REQUEST) == null;
	}
}
