/*
 * Stand-in for the patch automation schema's DeploymentSubType values.
 */
package oracle.opatch.system.automation.jaxb;

public enum DeploymentSubType { ROLLING_UPGRADE }
