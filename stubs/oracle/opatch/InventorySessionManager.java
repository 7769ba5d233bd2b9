/*
 * Stand-in for the inventory's session manager. The stand-in inventory (one file per home, see
 * PrereqAPI) holds no session, so there is nothing to release or end.
 */
package oracle.opatch;

public class InventorySessionManager
{
    public static void releaseInventorySession(String callerName, String callerVersion)
    {
    }

    public static void endInventorySession()
    {
    }
}
