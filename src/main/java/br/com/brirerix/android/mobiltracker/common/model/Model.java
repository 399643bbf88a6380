/*
 * Holds a tracker model's id, name and type, together with the ids of the tracker classes linked
 * to it.
 */
package br.com.brirerix.android.mobiltracker.common.model;

import br.com.brirerix.android.mobiltracker.common.model.enumerations.ModelType;

import java.util.List;

/**
 * A tracker model and the tracker classes that can drive it.
 */
public class Model {
	private long id;
	private String name;
	private ModelType type;
	/**
	 * This class has no setter for it, so its code can only read the field, and it is null until
	 * filled by other means; callers must allow for null.
	 */
	private List<Long> trackerClassesIds;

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

	public ModelType getType() {
		return type;
	}

	public void setType(ModelType type) {
		this.type = type;
	}

	public List<Long> getTrackerClassesIds() {
		return trackerClassesIds;
	}
}
