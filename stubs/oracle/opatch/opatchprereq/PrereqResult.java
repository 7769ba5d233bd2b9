/*
 * Stand-in for the result of a prereq check of the patch tool.
 */
package oracle.opatch.opatchprereq;

import java.util.Vector;

public class PrereqResult
{
    public enum ExecuteStatus { PASSED, FAILED }

    private final ExecuteStatus result;
    private final Vector<String> details = new Vector<String>();

    PrereqResult(ExecuteStatus result, String detail)
    {
        this.result = result;
        if (detail != null)
            details.add(detail);
    }

    public ExecuteStatus getResult()
    {
        return result;
    }

    public Vector getResultDetails()
    {
        return details;
    }
}
