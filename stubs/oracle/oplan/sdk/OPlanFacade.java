/*
 * Stand-in for the planner: for each home that a sub-patch of the bag targets (rollback takes the
 * homes in reverse order) it stops the home, applies or rolls back the sub-patches with the home's
 * own OPatch and starts the home again; a crs home gets rootcrs.pl -prepatch before and
 * -postpatch after, as root; a database with an instance on this node gets datapatch. Other
 * steps run as the home's owner.
 */
package oracle.oplan.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.common.OracleHome;
import model.patchmodel.GenericPatch;
import oracle.opatch.OUIReplacer;
import oracle.opatch.StandInCluster;
import oracle.opatch.system.automation.jaxb.Operation;
import oracle.oplan.sdk.exec.api.ExecutionPlan;

public class OPlanFacade
{
    private final OPlanAccess access;

    OPlanFacade(OPlanAccess access)
    {
        this.access = access;
    }

    public ExecutionPlan generateExecutionPlan()
    {
        StandInCluster cluster = StandInCluster.get();
        String node = cluster.localNode();
        String logDir = access.params.get(OPlanAccessOptParamKeys.opatchCustomLogDir);
        ExecutionPlan plan = new ExecutionPlan();
        List<OracleHome> homes = new ArrayList<OracleHome>(access.si.getAllHomes());
        if (access.op == Operation.ROLLBACK)
            Collections.reverse(homes);
        for (OracleHome home : homes)
        {
            List<GenericPatch> patches = access.bag.getPatchesForTargetType(home.getHomeType());
            if (patches.isEmpty())
                continue;
            String oh = home.getPath();
            String owner = OUIReplacer.getFileOwnerInfo(oh);
            StringBuilder ids = new StringBuilder();
            for (GenericPatch patch : patches)
                ids.append(ids.length() == 0 ? "" : ",").append(new File(patch.getPatchLocation()).getName());
            String opatch = oh + "/OPatch/opatch " + (access.op == Operation.APPLY
                    ? "napply " + new File(patches.get(0).getPatchLocation()).getParent() + " -oh " + oh
                    : "nrollback -oh " + oh)
                    + " -local -id " + ids + (logDir == null ? "" : " -customLogDir " + logDir);
            String srvctl = oh + "/bin/srvctl %s home -o " + oh + " -s " + oh + "/srvm/admin/stathome.txt -n " + node;
            boolean crs = home.getHomeType().equals("crs");
            if (crs)
                plan.addStep(oh + "/crs/install/rootcrs.pl -prepatch", "root");
            plan.addStep(String.format(srvctl, "stop"), owner);
            plan.addStep(opatch, owner);
            plan.addStep(String.format(srvctl, "start"), owner);
            if (crs)
                plan.addStep(oh + "/crs/install/rootcrs.pl -postpatch", "root");
            for (String db : cluster.databasesOfHome(oh))
            {
                String instance = cluster.instances(db).get(node);
                if (instance != null)
                    plan.addStep("ORACLE_HOME=" + oh + " ORACLE_SID=" + instance + " " + oh + "/OPatch/datapatch", owner);
            }
        }
        return plan;
    }
}
