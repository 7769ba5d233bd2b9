/*
 * Stand-in for the planner's version query: the first line of the oplan_version resource beside
 * this class (stand-in data).
 */
package oracle.oplan.sdk.oplan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OPlan
{
    public static String getVersionInfo() throws IOException
    {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(OPlan.class.getResourceAsStream("oplan_version"))))
        {
            return br.readLine().trim();
        }
    }
}
