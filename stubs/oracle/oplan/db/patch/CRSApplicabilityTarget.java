/*
 * Stand-in for the planner's target types of the cluster stack.
 */
package oracle.oplan.db.patch;

public class CRSApplicabilityTarget
{
    public enum OPlanRecognizedCRSApplicabilityTarget { crs, rac }
}
