/*
 * Reads a process output stream on its own thread and, once the stream ends, stores every line
 * followed by a newline in outputString. It first registers through OPatchACL as managed by
 * GISystemCall.mainThread. If OPatchEnv reports that runtime exec messages are not needed, it
 * returns without reading, leaving outputString null.
 */
package oracle.opatchauto.gi;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import oracle.opatch.OPatchACL;
import oracle.opatch.OPatchEnv;

class ReaderThread extends Thread
{
	private InputStreamReader isr;
	private String name;
	public String outputString;
	public static boolean printConsole = false;
	public static boolean printOnLog = false;

	public ReaderThread(InputStreamReader isr, String name)
	{
		this.isr = isr;
		this.name = name;
	}

	public void run()
	{
		try
		{
			OPatchACL.invokeOLogger(this, "managedByParentThread", new Object[] {GISystemCall.mainThread});
		}
		catch ( IllegalAccessException e )
		{
		}

		try
		{
			if (!OPatchEnv.isRunTimeExecMessageNeeded())
				return;

			BufferedReader br = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String line = "";

			while ( (line = br.readLine()) != null )
			{

				sb.append(line);
				/**
				 * instead of printing it right away, the output is
				 * collected and stored once the stream ends
				 */
				sb.append("\n");
			}

			outputString = sb.toString();
		}
		catch ( Exception e )
		{
			GILogger.printStackTrace(e);
		}
	}

}
