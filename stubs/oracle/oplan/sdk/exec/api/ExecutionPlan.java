/*
 * Stand-in for the planner's execution plan: the ordered steps, each a command and its user.
 */
package oracle.oplan.sdk.exec.api;

import java.util.ArrayList;
import java.util.List;

public class ExecutionPlan
{
    private final List<String[]> steps = new ArrayList<String[]>();

    public void addStep(String command, String user)
    {
        steps.add(new String[] { command, user });
    }

    /** Each step as { command, user }. */
    public List<String[]> getSteps()
    {
        return steps;
    }
}
