/*
 * Stand-in for the planner's integration factory type.
 */
package oracle.oplan.sdk.intg;

public interface OPlanIntgFactory
{
}
