/*
 * Stand-in for the planner's execution modes.
 */
package oracle.oplan.sdk;

public enum ExecutionMode { OPATCH }
