/*
 * Stand-in for a host of the system model.
 */
package model.common;

public class Host
{
    private final String hostName;

    public Host(String hostName)
    {
        this.hostName = hostName;
    }

    public String getHostName()
    {
        return hostName;
    }
}
