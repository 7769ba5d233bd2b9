/*
 * Stand-in for a home of the system model: its path, type (crs, siha, rac, sidb), hosts and base.
 */
package model.common;

import java.util.List;

public class OracleHome
{
    private final String path;
    private final String homeType;
    private final boolean shared;
    private final List<Host> hosts;
    private final String oracleBase;

    public OracleHome(String path, String homeType, boolean shared, List<Host> hosts, String oracleBase)
    {
        this.path = path;
        this.homeType = homeType;
        this.shared = shared;
        this.hosts = hosts;
        this.oracleBase = oracleBase;
    }

    public String getPath()
    {
        return path;
    }

    public String getHomeType()
    {
        return homeType;
    }

    public boolean getIsShared()
    {
        return shared;
    }

    public List<Host> getHosts()
    {
        return hosts;
    }

    public String getOracleBaseLocation()
    {
        return oracleBase;
    }
}
