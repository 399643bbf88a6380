/*
 * Describes a command as a plain bean: an id, a format string, its CommandType, and the
 * TrackerClass and ModelType it belongs to. A second CommandType is held in typeReference. There
 * is no logic, and every getter returns exactly what its setter stored.
 */
package br.com.brirerix.android.mobiltracker.common.model;

import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommandType;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ModelType;

public class Command {
	private long id;
	private String format;
	private CommandType type;
	private TrackerClass trackerClass;
	/**
	 * Uses the same enum as type but is stored separately; nothing here keeps the two values
	 * consistent.
	 */
	private CommandType typeReference;
	private ModelType modelType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public CommandType getType() {
		return type;
	}

	public void setType(CommandType type) {
		this.type = type;
	}

	public TrackerClass getTrackerClass() {
		return trackerClass;
	}

	public void setTrackerClass(TrackerClass trackerClass) {
		this.trackerClass = trackerClass;
	}

	public CommandType getTypeReference() {
		return typeReference;
	}

	public void setTypeReference(CommandType typeReference) {
		this.typeReference = typeReference;
	}

	public ModelType getModelType() {
		return modelType;
	}

	public void setModelType(ModelType modelType) {
		this.modelType = modelType;
	}

}
