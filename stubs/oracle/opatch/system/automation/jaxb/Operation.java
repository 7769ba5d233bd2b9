/*
 * Stand-in for the patch automation schema's Operation values.
 */
package oracle.opatch.system.automation.jaxb;

public enum Operation { APPLY, ROLLBACK }
