/*
 * Stand-in for the planner's optional parameter keys.
 */
package oracle.oplan.sdk;

public enum OPlanAccessOptParamKeys { opatchCustomLogDir, rootCrsPlTempLoc }
