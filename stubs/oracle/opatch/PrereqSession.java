/*
 * Stand-in for the patch tool's prereq session. The stand-in inventory opens no session.
 */
package oracle.opatch;

public class PrereqSession
{
    public static void endGenericInventorySession(String homePath)
    {
    }
}
