/*
 * Wraps an oics library checkpoint, translating its integer states and levels to the StateStatus
 * and StateLevel enums. An instance either adopts an existing checkpoint or builds one through
 * OicsCheckPointFactory. The property and child getters wrap each library object in a new wrapper
 * on every call, while the add methods pass the wrapped library object through.
 */
package oracle.opatchauto.gi.checkpoint;

import java.util.ArrayList;
import java.util.List;

import oracle.sysman.oic.oics.OicsCheckPointFactory;
import oracle.sysman.oic.oics.OicsICheckPoint;
import oracle.sysman.oic.oics.OicsICheckPointProperty;

public class OPatchCheckPoint {

	/**
	 * Codes sent to the library by setCheckPointState are START 1, FAIL 2 and SUCCESS 3; UNKNOWN
	 * -1 only results from reading an unrecognized code.
	 */
	public enum StateStatus {
		START(1), SUCCESS(3), FAIL(2), UNKNOWN(-1);

		int state = 1;

		StateStatus(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

	};

	OicsICheckPoint checkpoint = null;

	public OPatchCheckPoint(OicsICheckPoint ckp) {
		checkpoint = ckp;
	}

	/**
	 * Copies the name, level and description from the state checkpoint into a newly constructed
	 * library checkpoint.
	 */
	public OPatchCheckPoint(OPatchStateCheckPoint stateCheckPoint) {
		this(stateCheckPoint.getCheckPointName(),
				stateCheckPoint.getStateLevel(),
				stateCheckPoint.getCheckPointDesc());
	}

	public OPatchCheckPoint(String checkpointname, StateLevel level,
			String desc) {
		checkpoint = OicsCheckPointFactory.constructCheckPoint(
				level.getLevel(), checkpointname, desc);
	}

	/**
	 * Maps stored codes back to the enum; any other code, such as 0, gives UNKNOWN.
	 */
	public StateStatus getCheckPointState() {
		switch (checkpoint.getCheckPointState()) {
		case 1:
			return StateStatus.START;
		case 2:
			return StateStatus.FAIL;
		case 3:
			return StateStatus.SUCCESS;
		}
		return StateStatus.UNKNOWN;
	}

	/**
	 * Library level codes are MAJOR 1 and MINOR 2.
	 */
	public enum StateLevel {
		MAJOR(1), MINOR(2);

		private int level;

		private StateLevel(int level) {
			this.level = level;
		}

		public int getLevel() {
			return level;
		}
	};

	public String getCheckPointDesc() {
		return checkpoint.getCheckPointDesc();
	}

	public String getCheckPointName() {
		return checkpoint.getCheckPointName();
	}

	/**
	 * Every code other than 1 reads as MINOR, so an unexpected 0 is treated as minor.
	 */
	public StateLevel getCheckPointLevel() {
		switch (checkpoint.getCheckPointLevel()) {
		case 1:
			return StateLevel.MAJOR;
		case 2:
		default:
			return StateLevel.MINOR;
		}
	}

	public OPatchCheckPointProperty getCheckPointProperty(String propName) {
		OicsICheckPointProperty prop = checkpoint
				.getCheckPointProperty(propName);
		// A missing property yields null rather than an empty wrapper.
		if (prop == null)
			return null;
		return new OPatchCheckPointProperty(prop);
	}

	/**
	 * A null library list yields an empty list, and each call builds fresh wrappers around the
	 * same library objects.
	 */
	public List<OPatchCheckPointProperty> getCheckPointProperties() {
		ArrayList<OPatchCheckPointProperty> properties = new ArrayList<OPatchCheckPointProperty>();
		if (checkpoint.getAllCheckPointProperties() == null) {
			return properties;
		}
		for (int i = 0; i < checkpoint.getAllCheckPointProperties().size(); i++) {
			OicsICheckPointProperty prop = (OicsICheckPointProperty) checkpoint
					.getAllCheckPointProperties().get(i);
			properties.add(new OPatchCheckPointProperty(prop));
		}
		return properties;
	}

	public List<OPatchCheckPoint> getChildCheckPoints() {
		ArrayList<OPatchCheckPoint> childCkps = new ArrayList<OPatchCheckPoint>();
		if (checkpoint.getChildCheckPoints() == null) {
			return childCkps;
		}
		for (int i = 0; i < checkpoint.getChildCheckPoints().size(); i++) {
			OicsICheckPoint ckp = (OicsICheckPoint) checkpoint.getChildCheckPoints().get(i);
			childCkps.add(new OPatchCheckPoint(ckp));
		}

		return childCkps;
	}

	public OicsICheckPoint getCheckPoint() {
		return checkpoint;
	}

	public void setCheckPointDesc(String ckpDesc) {
		checkpoint.setCheckPointDesc(ckpDesc);
	}

	/**
	 * Anything other than MAJOR, including null, is stored as level 2.
	 */
	public void setCheckPointLevel(StateLevel level) {
		if (level == OPatchCheckPoint.StateLevel.MAJOR)
			checkpoint.setCheckPointLevel(1);
		else
			checkpoint.setCheckPointLevel(2);
	}

	public void setCheckPointName(String ckpName) {
		checkpoint.setCheckPointName(ckpName);
	}

	public void setCheckPointState(OPatchCheckPoint.StateStatus status) {
		checkpoint.setCheckPointState(status.getState());
	}

	public void addCheckPointProperty(OPatchCheckPointProperty prop) {
		checkpoint.addCheckPointProperty(prop.getCheckPointProperty());
	}

	public void addChildCheckPoint(OPatchCheckPoint ckp) {
		checkpoint.addChildCheckPoint(ckp.getCheckPoint());
	}

	/**
	 * Two checkpoints are equal when their name and level match; state, description, properties
	 * and children are ignored.
	 */
	public boolean equals(Object ckp) {
		boolean equals = false;
		if (ckp instanceof OPatchCheckPoint) {
			OPatchCheckPoint ockp = (OPatchCheckPoint) ckp;
			if ((getCheckPointName().equals(ockp.getCheckPointName()))
					&& (getCheckPointLevel()
							.equals(ockp.getCheckPointLevel()))) {
				equals = true;
			}
		}

		return equals;
	}
}
