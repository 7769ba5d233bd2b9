/*
 * Stand-in for the system model of the homes being patched.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import model.common.OracleHome;

public class SystemInstance
{
    private final List<OracleHome> homes = new ArrayList<OracleHome>();

    public List<OracleHome> getAllHomes()
    {
        return homes;
    }
}
