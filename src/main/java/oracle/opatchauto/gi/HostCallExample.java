/*
 * Dispatches by reflection: the first argument picks the giutil or giprereq class named in
 * GIStringResource, and the second names a public method, matched ignoring case, whose single
 * parameter is a GIPatchingSessionInfo (giutil) or a String (giprereq). For giutil, further
 * arguments are parsed as tool options first, and a command that GIPatchingUtil.checkMethod
 * rejects goes to the default handler. The method is invoked with a null target, so it must be
 * static. The result is reported as an argument error, the prereq's patch base, or the command's
 * failure.
 */
package oracle.opatchauto.gi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import oracle.opatch.Crs;
import oracle.opatch.OPatchACL;

/**
 * An example of the host's part for the commands that its argument table calls on this tool:
 *
 *   HostCallExample giutil <command> [<tool arguments, such as: apply <patch>>]
 *   HostCallExample giprereq <command> <argument>
 *
 * It loads the class that GIStringResource names, looks the command up (GIPatchingUtil.checkMethod
 * for giutil; a command it does not know goes to the default option handler) and calls it with a
 * session for the grid home, or with the argument.
 */
public class HostCallExample
{
    public static void main(String[] args) throws Exception
    {
        boolean util = args[0].equals(GIStringResource.GIUTIL);
        Class<?> commands = Class.forName(util ? GIStringResource.GIUTIL_PACKAGE_CLASS_ENTRY_POINT
                : GIStringResource.GIPREREQ_PACKAGE_CLASS_ENTRY_POINT);
        String command = args[1];
        // Parsed before the lookup and the session, so "giutil <command> apply <patch>" leaves
        // "apply <patch>" in GICmdLineOpt.
        if (util && args.length > 2)
            new GICmdLineOpt(Arrays.copyOfRange(args, 2, args.length)).parseArguments();
        Method method = find(commands, command, util ? GIPatchingSessionInfo.class : String.class);
        // && binds before ||: the default handler is used when a giutil command fails checkMethod,
        // or when no method matched for either kind; that lookup always wants a
        // GIPatchingSessionInfo parameter.
        if (util && !GIPatchingUtil.checkMethod(command) || method == null)
            method = find(commands, util ? GIStringResource.GIUTIL_DEFAULT_OPTION_HANDLER
                    : GIStringResource.PREREQ_DEFAULT_OPTION_HANDLER, GIPatchingSessionInfo.class);

        GIPatchingSessionInfo sessionInfo = new GIPatchingSessionInfo();
        sessionInfo.GRID_HOME = Crs.getInstance(GIPatchingUtil.getFirstOH()).getGridHome();
        // Only the rollback-steps command (any case) gives ROLLBACK; every other command runs as
        // APPLY.
        sessionInfo.op = command.equalsIgnoreCase(GIStringResource.GENERATE_ROLLBACK_STEPS)
                ? GIPatching.GIPatchingOperation.ROLLBACK : GIPatching.GIPatchingOperation.APPLY;
        try
        {
            // A String parameter receives args[2], so a giprereq call needs three arguments; any
            // other method gets the session.
            method.invoke(null, method.getParameterTypes()[0] == String.class ? args[2] : sessionInfo);
        }
        catch (InvocationTargetException e)
        {
            // Exceptions thrown by the command arrive wrapped; only the cause's message is printed
            // and nothing else is reported.
            System.out.println("Command failed: " + e.getCause().getMessage());
            return;
        }
        // An argument error is reported in place of the prereq's patch base.
        if (OPatchACL.getArgumentError() != null)
            System.out.println("Argument error: " + OPatchACL.getArgumentError());
        else if (!util)
            System.out.println("Patch base directory: " + GIPatchingPrereq.getPatchBaseDir()
                    + ", patch base file: " + GIPatchingPrereq.getPatchBaseFile());
    }

    private static Method find(Class<?> commands, String name, Class<?> parameter)
    {
        for (Method method : commands.getMethods())
            if (method.getName().equalsIgnoreCase(name) && Arrays.equals(method.getParameterTypes(), new Class<?>[] { parameter }))
                return method;
        return null;
    }
}
