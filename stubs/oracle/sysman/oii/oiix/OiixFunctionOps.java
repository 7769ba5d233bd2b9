/*
 * Stand-in for the installer's string helpers.
 */
package oracle.sysman.oii.oiix;

public class OiixFunctionOps
{
    public static String[] explodeString(String str, String delim)
    {
        return str.split(java.util.regex.Pattern.quote(delim));
    }
}
