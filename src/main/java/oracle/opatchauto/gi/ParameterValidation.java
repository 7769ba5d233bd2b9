/*
 * Scans the argument list for the Oracle home and returns it, exiting the JVM with status 1 when
 * none is given or the value is empty.
 */
package oracle.opatchauto.gi;

class ParameterValidation {
	static String OHList = "";
	static boolean isOHList = false;
	final static int ERROR = 1;
	final static int OK = 0;
	private static final String ohJavaPropertyOption = "OPatch.ORACLE_HOME";

	/**
	 * "--oh" is matched case-sensitively and "--invptrloc" case-insensitively; when --oh appears
	 * several times with a value, the last one wins.
	 */
	public static String parseArgsForOHs(String[] args) {
		String oracleHomePath = null;

		final String optionOH = "--oh";
		final String optionInvPtrLoc = "--invptrloc";

		String invPtrLoc = "";

		if ( args != null )
		{
			for ( int i = 0; i < args.length; i++ )
			{
				String arg = args[i];

				if ( arg != null )
				{
					if ( arg.equals(optionOH))
					{
						if ( i + 1 < args.length )
						{
							String oh = args[i + 1];
							if ( oh != null )
							{
								// A comma-separated value sets isOHList and keeps the full list in
								// OHList, but only the first entry, trimmed, is returned and
								// stored in the OPatch.ORACLE_HOME property: "/u01/a, /u01/b"
								// gives "/u01/a". A single value is used untrimmed.
								if ( oh.indexOf(",") != -1 )
								{
									isOHList = true;
									OHList = oh;
									// For validation pick the first one.
									oracleHomePath = oh.split(",")[0].trim();
								}
								else
								{
									oracleHomePath = oh;
								}
								System.setProperty(ohJavaPropertyOption, oracleHomePath);
							}
						}
					}
					else if ( arg.equalsIgnoreCase(optionInvPtrLoc))
					{
						if ( i + 1 < args.length )
						{
							invPtrLoc = args[i + 1];
						}
					}
				}
			}
		}

		if ( oracleHomePath == null || oracleHomePath.equals(""))
		{
			System.out.println("OPatch cannot obtain the ORACLE_HOME value, exiting.");
			System.out.println("(Please set ORACLE_HOME in the environment or use -oh option)");
			System.exit(ERROR);
		}
		return oracleHomePath;
	}
}
