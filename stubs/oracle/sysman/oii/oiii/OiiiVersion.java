/*
 * Stand-in for the installer's dotted version, compared part by part as numbers.
 */
package oracle.sysman.oii.oiii;

public class OiiiVersion
{
    private final String[] parts;

    public OiiiVersion(String version)
    {
        parts = version.trim().split("\\.");
    }

    public boolean laterThan(OiiiVersion other)
    {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++)
        {
            int diff = part(i) - other.part(i);
            if (diff != 0)
                return diff > 0;
        }
        return false;
    }

    private int part(int i)
    {
        return i < parts.length ? Integer.parseInt(parts[i]) : 0;
    }
}
