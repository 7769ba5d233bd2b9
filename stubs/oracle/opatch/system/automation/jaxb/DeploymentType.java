/*
 * Stand-in for the patch automation schema's DeploymentType values.
 */
package oracle.opatch.system.automation.jaxb;

public enum DeploymentType { IN_PLACE }
