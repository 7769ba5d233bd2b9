/*
 * Stand-in for the patch automation schema's Strategy values.
 */
package oracle.opatch.system.automation.jaxb;

public enum Strategy { MANUAL }
