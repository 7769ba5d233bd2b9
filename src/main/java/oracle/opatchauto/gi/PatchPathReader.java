package oracle.opatchauto.gi;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PatchPathReader
{
	/**
	 * Exit codes: 236 when there are no arguments, 232 when the patch location is blank, 1 when it
	 * cannot be written, 0 after writing it.
	 */
	public static void main(String[] args)
	{

		if ( args == null || args.length < 1 )
		{
			GIEnv.printOPatchAutoHeader();
			System.out.println("ERROR: No command line arguments provided.");
			System.exit(236);
		}

		GICmdLineOpt cmdLineOptions = new GICmdLineOpt(args);
		cmdLineOptions.parseArguments();
		String patchLoc = GICmdLineOpt.getPatchLocn();

		if ( patchLoc == null || patchLoc.trim().equals(""))
		{
			System.out.println("ERROR: Patch Location not found");
			System.exit(232);
		}
		else
		{
			//write patch location
			writePatchLocation(patchLoc);
			// writePatchLocation exits with 1 itself if writing failed.
			System.exit(0);
		}
	}

	private static void writePatchLocation(String path)
	{
		// An unset property makes the path "null/patchloc.txt". FileWriter replaces any earlier
		// content of the file.
		String outputPath = System.getProperty("OPatchauto.PATCHWORK_PATH") + "/patchloc.txt";
		File f = new File(outputPath);
		try
		{
			f.createNewFile();
			try (BufferedWriter output = new BufferedWriter(new FileWriter(f)))
			{
				output.write(path);
			}
		}
		catch ( IOException e )
		{
			System.out.println("IOException: " + e.getMessage());
			e.printStackTrace();
			System.exit(1);
		}

	}
}
