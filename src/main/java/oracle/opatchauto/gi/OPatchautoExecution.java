/*
 * Runs the background patching session and ends by calling System.exit. Unless the generate-steps
 * option is given, it unmarshals the session description from giSessionInfo.xml under the
 * OPatchauto.GI_INFO_LOC property and sets up the grid home environment. It then either resumes
 * after a reboot from checkpoint files or generates and processes fresh patching steps. exitCode
 * is shared by the body, the catch blocks and the finally block; the finally block cleans up
 * checkpoint state on success, closes the logs and exits.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import oracle.opatch.ExitOPatchException;
import oracle.opatch.OPatchACL;
import oracle.opatch.OPatchEnv;
import oracle.opatchauto.gi.checkpoint.OPatchGIPatchingCheckPointManager;

/**
 * This is the entry class for the background process that performs all of the
 * patching. Under normal operations this class will normally not return. Instead
 * it does a system exit based on either successful completion or an error 
 * encountered.
 */
class OPatchautoExecution
{
	/**
	 * Process exit status. processPatchingSteps supplies it on the fresh path, the resume path
	 * leaves it at 0, and each catch block sets 2. Only 0 lets the finally block delete the
	 * checkpoint directory.
	 */
	static int exitCode = 0;

	public static void main(String[] args) throws Exception
	{

		// args[0] is read before the try block, so at least one argument is required; an empty
		// array throws here and no System.exit runs.
		boolean resume = GIStringResource.RESUME.equals(args[0]);

		OPatchGIPatchingCheckPointManager checkPointMgr = null;
		GIPatchingSessionInfo giSessionInfo = null;

		try
		{
			// With the generate-steps option anywhere in args nothing is done, and the finally
			// block exits with 0 because checkPointMgr stays null.
			if (!Arrays.asList(args).contains(GIStringResource.CMD_OPTION_GENERATESTEPS))
			{
				String oracleHome = System.getProperty("OPatchauto.GI_INFO_LOC");
				File giSessionInfoXML = new File(oracleHome + File.separator + "cfgtoollogs" + File.separator + "opatchauto" + File.separator + "giSessionInfo.xml");
				// File.length() is 0 for both an empty and a missing file, so either case is
				// reported as an invalid resume session.
				if (giSessionInfoXML.length() == 0) //empty file
				{
					GILogger.console(GIStringResource.OPATCH_AUTO_INVALID_RESUME_SESSION_MSG);
					giSessionInfoXML.deleteOnExit();

					exitCode = 0;
					// System.exit does not return, so the finally block never runs on this path;
					// the deleteOnExit registered above removes the file during shutdown.
					System.exit(exitCode);
				}

				JAXBContext jaxbContext = JAXBContext.newInstance(GIPatchingSessionInfo.class);
				Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
				giSessionInfo = (GIPatchingSessionInfo) jaxbUnmarshaller.unmarshal(giSessionInfoXML);

				GIPatchingSessionInfo.executionSession = true;
				/* Setup environment for the grid home */
				OPatchACL.setupEnvironment(giSessionInfo, giSessionInfo.GRID_HOME);

				// Resume path: chownRunAsRoot is applied to the central inventory lock directory
				// and writer.lock is removed as root. Only then are the logs recreated and the
				// checkpoint manager built in RESUME mode.
				if (resume)
				{

					// delete writer.lock before resume
					String invPtrLoc = OPatchEnv.getInvPtrLoc();
					String ctrInvLoc = OPatchEnv.getCentralInvLoc(invPtrLoc);
					GIPatchingHelper.chownRunAsRoot(ctrInvLoc, ctrInvLoc + File.separator + "locks");
					String invLocCommand = "rm -rf " + ctrInvLoc + File.separator + "locks" + File.separator + "writer.lock";
					GISystemCall.process(invLocCommand, "root");

					GILogger.instantiateLogFiles(giSessionInfo.GRID_HOME, giSessionInfo.PATCH_LOCN);

					giSessionInfo.setLogFileNames();

					checkPointMgr = new OPatchGIPatchingCheckPointManager(giSessionInfo.GRID_HOME, giSessionInfo.BASE_LOC, GIStringResource.RESUME);

					String checkPointFile = checkPointMgr.getCheckPointSessionFile();
					// A missing checkpoint session file only prints the invalid-session message;
					// it is not treated as an error, and exitCode stays 0.
					if (!new File(checkPointFile).exists())
					{
						GILogger.console(GIStringResource.OPATCH_AUTO_INVALID_RESUME_SESSION_MSG);
					}
					else
					{
						checkPointMgr.resumeFromReboot(giSessionInfo);
						GILogger.console(GIStringResource.OPATCH_AUTO_VALID_RESUME_SESSION_MSG);
					}
					// Because this is 0, the finally block then removes the checkpoint directory
					// and schedules deletion of giSessionInfo.xml, even when no checkpoint file
					// was found.
					exitCode = 0;
				}
				else
				{
					/* Re-instantiate the log files for this session */
					GILogger.reinstantiateLogFiles(giSessionInfo);

					/* Initialize the patch data of the session */
					giSessionInfo.initializePatchData();

					/* Reinitialize the configuration of the session */
					giSessionInfo.reinitializeConfiguration();

					StringBuilder message = new StringBuilder();
					GISessionValidator.validatePatchData(giSessionInfo, message);

					/* Initializing the object maintaining the state information */
					checkPointMgr =
							new OPatchGIPatchingCheckPointManager(giSessionInfo.GRID_HOME, giSessionInfo.BASE_LOC, giSessionInfo.op.toString());

					GIPatching giPatching = new GIPatching(giSessionInfo, checkPointMgr);

					giPatching.generatePatchingSteps();

					/* Process patching steps */
					exitCode = giPatching.processPatchingSteps();
				}
				// Reached only when no exception was thrown, on both the resume and fresh paths;
				// it prints warnings for skipped databases.
				handlePatchingError(giSessionInfo);
			}
		}
		catch ( PatchCollectionException e )
		{
			// Every failure category maps to exit status 2. The specific catches must come before
			// the general Exception catch, as Java requires.
			GILogger.printStackTrace(e);
			GILogger.console("Patch Collection failed: " + e.getMessage());
			exitCode = 2;
		}
		catch ( ConfigCollectionException e )
		{
			GILogger.printStackTrace(e);
			GILogger.console("System Configuration Collection failed: " + e.getMessage());
			exitCode = 2;
		}
		catch ( CommandFailureException e )
		{
			System.out.println("Command failure exception");
			GILogger.printStackTrace(e);
			exitCode = 2;
		}
		catch ( ExitOPatchException e )
		{
			System.out.println("ExitOPatch Exception");
			e.printStackTrace();
			exitCode = 2;
		}
		catch ( Exception e )
		{
			if (resume)
			{
				e.printStackTrace();
			}

			e.printStackTrace();

			GILogger.printStackTrace(e);
			GILogger.console("Opatchauto Session failed: " + e.getMessage());
			exitCode = 2;
		}
		finally
		{
			// giSessionInfo is non-null here because checkPointMgr is only assigned after the XML
			// has been unmarshalled. On any failure the checkpoint directory and session XML are
			// kept.
			if (checkPointMgr != null && exitCode == 0)
			{
				//delete checkpoint dir
				GIPatchingHelper.removeCheckPointDir(giSessionInfo.BASE_LOC);
				String oracleHome = System.getProperty("OPatchauto.GI_INFO_LOC");
				File giSessionInfoXML = new File(oracleHome + File.separator + "cfgtoollogs" + File.separator + "opatchauto" + File.separator + "giSessionInfo.xml");
				// deleteOnExit takes effect during the System.exit below, when the JVM shuts down.
				giSessionInfoXML.deleteOnExit();
			}

			// Close failures are caught so that the System.exit call below still runs.
			try
			{
				GILogger.closeLogFiles();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				GILogger.printStackTrace(e);

				System.out.println("Unable to close log files.");
			}

			/* Either way we need to do an exit here to stop the JVM. */
			System.exit(exitCode);
		}

	}

	/**
	 * Prints one console warning listing every database recorded as skipped, and returns silently
	 * when the map is null or empty. A value of "adminManagedDB" is shown as admin and any other
	 * value as policy. For example, an entry db1 with adminManagedDB yields: The "admin" managed
	 * database "db1" is down and has been skipped.
	 */
	private static void handlePatchingError(GIPatchingSessionInfo giSessionInfo)
	{

		Map<String, String> skippedHomeMap = giSessionInfo.getSkippedHomeMap();
		if (null == skippedHomeMap || skippedHomeMap.size() == 0)
		{
			return;
		}
		Iterator<String> skippedItr = skippedHomeMap.keySet().iterator();
		String key;
		String skippeddb = "";


		StringBuffer buff = new StringBuffer();

		buff.append("\n[Warning]: ");

		while (skippedItr.hasNext())
		{
			key = skippedItr.next();

			skippeddb = skippedHomeMap.get(key).equals("adminManagedDB") ? "admin" : "policy";

			buff.append("\nThe \"" + skippeddb + "\" managed database \"" + key + "\" is down and has been skipped.");
		}

		buff.append("\nIf you want to patch the homes of the skipped database(s), then run opatchauto apply/rollback with -oh option.");
		// trim() drops the leading newline of the buffer, and a single newline is then put back in
		// front of the whole message.
		GILogger.console("\n" + buff.toString().trim());

	}// handlePatchingError
}
