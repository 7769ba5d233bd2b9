/*
 * Stand-in for the planner's entry point: holds what the plan is made from.
 */
package oracle.oplan.sdk;

import java.util.HashMap;

import model.SystemInstance;
import oracle.opatch.system.automation.jaxb.DeploymentSubType;
import oracle.opatch.system.automation.jaxb.DeploymentType;
import oracle.opatch.system.automation.jaxb.Operation;
import oracle.opatch.system.automation.jaxb.Strategy;
import oracle.oplan.sdk.intg.OPlanIntgFactory;
import oracle.oplan.sdk.patch.PatchPackagesBag;

public class OPlanAccess
{
    final SystemInstance si;
    final Operation op;
    PatchPackagesBag bag;
    final HashMap<OPlanAccessOptParamKeys, String> params = new HashMap<OPlanAccessOptParamKeys, String>();

    public OPlanAccess(OPlanIntgFactory factory, SystemInstance si, DeploymentType type,
                       DeploymentSubType subType, Operation op, Strategy strategy, ExecutionMode mode)
    {
        this.si = si;
        this.op = op;
    }

    public void setPatches(PatchPackagesBag bag)
    {
        this.bag = bag;
    }

    public void setOptionalParamForPatching(OPlanAccessOptParamKeys key, String value)
    {
        params.put(key, value);
    }

    public OPlanFacade getOplanFacade()
    {
        return new OPlanFacade(this);
    }
}
