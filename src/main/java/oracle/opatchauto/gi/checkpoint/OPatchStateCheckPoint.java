/*
 * Lists the checkpoints a home's own patching session records. Each constant pairs the name
 * written into checkpoint files with a description and a StateLevel, and the three getters read
 * them back. MINOR marks the checks before applying and the patchgen run; MAJOR marks the steps
 * that change the home or its inventory.
 */
package oracle.opatchauto.gi.checkpoint;

/**
 * The checkpoints of a home's own patching session, each with its name, description and level.
 */
public enum OPatchStateCheckPoint
{
    PRE_PATCH_APPLICATION("PrePatchApplication", "Checks before the patch is applied", OPatchCheckPoint.StateLevel.MINOR),
    ORACLE_HOME_PATCHING_FOR_APPLY("OracleHomePatchingForApply", "Copying the patch into the Oracle home", OPatchCheckPoint.StateLevel.MAJOR),
    ORACLE_HOME_PATCHING_FOR_ROLLBACK("OracleHomePatchingForRollback", "Removing the patch from the Oracle home", OPatchCheckPoint.StateLevel.MAJOR),
    ORACLE_HOME_PATCHING_RESTORE("OracleHomePatchingRestore", "Restoring the Oracle home after a failed patching", OPatchCheckPoint.StateLevel.MAJOR),
    UPDATE_INVENTORY_FOR_APPLY("UpdateInventoryForApply", "Recording the applied patch in the inventory", OPatchCheckPoint.StateLevel.MAJOR),
    UPDATE_INVENTORY_FOR_ROLLBACK("UpdateInventoryForRollback", "Removing the rolled back patch from the inventory", OPatchCheckPoint.StateLevel.MAJOR),
    RUN_PATCHGEN("RunPatchgen", "Updating the patch level with patchgen", OPatchCheckPoint.StateLevel.MINOR);

    /**
     * This string is the camel-case checkpoint name. The enum's own name() still gives the
     * constant's identifier, such as PRE_PATCH_APPLICATION.
     */
    private final String name;
    private final String desc;
    private final OPatchCheckPoint.StateLevel level;

    OPatchStateCheckPoint(String name, String desc, OPatchCheckPoint.StateLevel level)
    {
        this.name = name;
        this.desc = desc;
        this.level = level;
    }

    /**
     * Session files identify a checkpoint by this value. CheckPointLibraryTest writes
     * "0.name=PrePatchApplication", not the Java constant name.
     */
    public String getCheckPointName()
    {
        return name;
    }

    public String getCheckPointDesc()
    {
        return desc;
    }

    public OPatchCheckPoint.StateLevel getStateLevel()
    {
        return level;
    }
}
