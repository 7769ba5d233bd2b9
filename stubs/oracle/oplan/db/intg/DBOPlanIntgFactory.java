/*
 * Stand-in for the planner's database integration factory; the stand-in planner needs nothing
 * from it.
 */
package oracle.oplan.db.intg;

import oracle.oplan.sdk.intg.OPlanIntgFactory;

public class DBOPlanIntgFactory implements OPlanIntgFactory
{
}
