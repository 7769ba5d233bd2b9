/*
 * Wraps an oics checkpoint index session, obtained from OicsCheckPointFactory for a base location
 * and module name, and hands out checkpoint sessions wrapped as OPatchCheckPointSession.
 * getCheckPointSession opens an existing session file by name, while initCheckPointSession starts
 * one, optionally for a list of nodes.
 */
package oracle.opatchauto.gi.checkpoint;

import java.util.HashMap;

import oracle.opatchauto.gi.GILogger;
import oracle.sysman.oic.oics.OicsCheckPointException;
import oracle.sysman.oic.oics.OicsCheckPointFactory;
import oracle.sysman.oic.oics.OicsICheckPointIndexSession;

public class OPatchCheckPointIndexSession {

	OicsICheckPointIndexSession indexSession = null;

	public OPatchCheckPointIndexSession(OicsICheckPointIndexSession indexSession) {
		this.indexSession = indexSession;
	}

	public OPatchCheckPointIndexSession(String baseLoc, String moduleName) {
		indexSession = OicsCheckPointFactory.getIndexSession(baseLoc,
				moduleName);
	}

	/**
	 * The library's map is returned as is, without wrapping or type parameters.
	 */
	public HashMap getAllCheckPointFiles() {
		return indexSession.getAllCheckPointFiles();
	}

	public OPatchCheckPointSession getCheckPointSession(String ckpFileName) {
		return new OPatchCheckPointSession(
				indexSession.getCheckPointSession(ckpFileName));
	}

	public HashMap getFailedCheckPointFiles() {
		return indexSession.getFailedCheckPointFiles();
	}

	public OPatchCheckPointSession initCheckPointSession(String ckpFileName) {
		return new OPatchCheckPointSession(
				indexSession.initCheckPointSession(ckpFileName));
	}

	public OPatchCheckPointSession initCheckPointSession(String ckpFileName,
			String[] nodes) {
		return new OPatchCheckPointSession(
				indexSession.initCheckPointSession(ckpFileName, nodes));
	}

	public boolean isIndexFileExists() {
		return indexSession.isIndexFileExists();
	}

	/**
	 * Close failures are only logged through GILogger, so callers never see them.
	 */
	public void closeCheckPointIndexSession() {
		try {
			indexSession.closeCheckPointIndexSession();
		} catch (OicsCheckPointException e) {
			GILogger.printStackTrace(e);
		}
	}

	public OicsICheckPointIndexSession getCheckPointIndexSession() {
		return this.indexSession;
	}
}
