/*
 * The constructor opens the checkpoint index "opatchauto" under the base location and takes from
 * it the session for the home's file. addCheckPoint appends a MAJOR checkpoint and saves at once,
 * so each step's state is on disk before the next command runs.
 */
package oracle.opatchauto.gi.checkpoint;

import java.io.File;

/**
 * Keeps the checkpoint session of one Oracle home under the base location. The session file is
 * named from the home alone, so every manager of that home and base finds the same file; it is
 * written only when a checkpoint is saved.
 */
public class OPatchCheckPointManager
{
    protected OPatchCheckPointSession cps;
    protected OPatchCheckPointIndexSession cpis;
    protected String sessionName;

    protected OPatchCheckPointManager(String oracleHomePath, String baseLoc, String sessionName)
    {
        this.sessionName = sessionName;
        cpis = new OPatchCheckPointIndexSession(baseLoc, "opatchauto");
        // "/u01/app/grid" gives "_u01_app_grid.ckp"; a relative path is made absolute first, so it
        // names the same file as the full path.
        String fileName = new File(oracleHomePath).getAbsolutePath().replace(File.separatorChar, '_') + ".ckp";
        cps = cpis.getCheckPointSession(fileName);
    }

    public OPatchCheckPointSession getOPatchCheckPointSession()
    {
        return cps;
    }

    /**
     * Appends a major checkpoint in the given state and saves the session.
     */
    public void addCheckPoint(String name, OPatchCheckPoint.StateStatus status, String desc)
    {
        OPatchCheckPoint ckp = new OPatchCheckPoint(name, OPatchCheckPoint.StateLevel.MAJOR, desc);
        ckp.setCheckPointState(status);
        cps.getAllCheckPoints().add(ckp);
        // Saving on every add keeps the file current if the tool stops right after this
        // checkpoint.
        cps.saveCheckPointSession();
    }

    public String getCheckPointSessionFile()
    {
        return cps.session.getCheckPointFile();
    }
}
