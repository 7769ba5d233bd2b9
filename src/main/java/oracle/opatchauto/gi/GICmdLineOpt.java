/*
 * Turns the token array into static fields that the rest of the program reads through static
 * getters, so the values are shared process-wide and mean something only after parseArguments has
 * run on an instance. parseArguments takes the first token as the session, consumes options and
 * their values, defaults the patch location to the current directory, derives the root and
 * configuration-validation flags and then calls validateArguments. validateArguments walks a
 * separate copy of the tokens, checks paths on disk, option and session combinations and database
 * names, and gathers every problem into one message. Input either method rejects is reported on
 * the console and ends the JVM with status 232.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * This class parses and validates the command line arguments that were specified.
 *
 */
public class GICmdLineOpt 
{
    /**
     * Consumed from the front by parseArguments until empty; argsToValidate is a separate list
     * over the same tokens, consumed independently by validateArguments, so neither pass disturbs
     * the other.
     */
    private ArrayList<String> args;
    private ArrayList<String> argsToValidate;  // For Validate arguments
    /**
     * The parsed values are static and never reset, so they hold whatever the most recent
     * parseArguments call set, and a second parse in the same process keeps flags set by the
     * first.
     */
    private static String session;
    private static String patchLocn;
    private static String oh;
    private static String dbNames;
    private static String invPtrLoc;
    private static String jre_Locn;
    private static String ocmrf_Locn;
    private static boolean oh_specified = false;
    private static boolean analyze = false;
    private static boolean dbname_specified = false;
    private static boolean generate_steps = false;
    private static boolean norestart = false;
    private static boolean nonrolling = false;
    private static boolean help_command = false;
    /**
     * Starts true; parseArguments clears it for a help or version session, a -help or -h option,
     * or -generateSteps.
     */
    private static boolean needs_root = true;
    private static boolean needs_cfg_validation = false;
    private static boolean version_command = false;
    // Flag used by Validate arguments
    private static boolean primary_command = false;


    /**
     * Only copies the tokens; nothing is parsed until parseArguments is called. An empty array
     * makes parseArguments throw IndexOutOfBoundsException at args.get(0).
     */
    protected GICmdLineOpt(String[] arguments) 
    {
        args = new ArrayList<String>(Arrays.asList(arguments));
        argsToValidate = new ArrayList<String>(Arrays.asList(arguments));  // For Validate arguments
    }

    protected void parseArguments() 
    {
        String param;

        // The session token is removed before the option loop, so it is never matched as an option
        // even when it is -help or -h.
        session = args.get(0);
        args.remove(0);   // First arg is the session command

        if (session.equalsIgnoreCase("version"))
            version_command = true;

        // Each branch removes exactly the tokens it used, which is what ends the loop. Example:
        // -oh H -analyze P removes two tokens, then one, then the patch location P.
        while (!args.isEmpty()) {
            param = args.get(0);

            if (param.startsWith("-")) 
            {
                // -oh, -database, -invptrloc, -jre and -ocmrf consume two tokens here, so one of
                // them as the last token is reported as missing its value. Flags consume one.
                if (args.size() == 1 && Arrays.asList("-oh", "-database", "-invptrloc", "-jre", "-ocmrf").contains(param.toLowerCase()))
                {
                    System.out.println("The command-line option " + param + " needs a value. Please refer to 'opatchauto -help' for the valid options.");
                    System.exit(232);
                }
                if (param.equalsIgnoreCase("-oh")) 
                {
                    oh_specified = true;
                    // The value is the next token whatever it is, even one starting with '-'; the
                    // check above has already exited if -oh was the last token, so index 1 exists.
                    oh = args.get(1);
                    args.remove(0);
                    args.remove(0);
                } 
                else if (param.equalsIgnoreCase("-analyze")) 
                {
                    analyze = true;
                    args.remove(0);
                } 
                else if (param.equalsIgnoreCase("-database")) 
                {
                    dbname_specified = true;
                    // dbname_specified set here is what validateArguments reads through
                    // isDBNameSpecified before resolving the names.
                    dbNames = args.get(1);
                    args.remove(0);
                    args.remove(0);

                } 
                else if (param.equalsIgnoreCase("-generateSteps")) 
                {
                    generate_steps = true;
                    args.remove(0);
                } 
                else if (param.equalsIgnoreCase("-invptrloc")) 
                {
                    // Stored unchecked here; validateArguments later requires the path to exist
                    // and to name the inventory pointer file.
                    invPtrLoc = args.get(1);
                    args.remove(0);
                    args.remove(0);
                } 
                else if (param.equalsIgnoreCase("-jre")) 
                {
                    jre_Locn = args.get(1);
                    args.remove(0);
                    args.remove(0);
                } 
                else if (param.equalsIgnoreCase("-norestart")) 
                {
                    norestart = true;
                    args.remove(0);
                } 
                else if (param.equalsIgnoreCase("-nonrolling")) 
                {
                    nonrolling = true;
                    args.remove(0);
                } 
                else if (param.equalsIgnoreCase("-ocmrf")) 
                {
                    ocmrf_Locn = args.get(1);
                    args.remove(0);
                    args.remove(0);
                } 
                else if (param.equalsIgnoreCase("-help") || param.equalsIgnoreCase("-h")) 
                {
                    help_command = true;
                    args.remove(0);
                } 
                else 
                {
                    // An unknown option ends the run here, before validateArguments sees any
                    // token.
                    System.out.println("The command-line options specified  are invalid. Please refer to 'opatchauto -help' for the valid options." + "\n" + param);
                    System.exit(232);
                }
            } 
            else 
            { 
                // Any token not starting with '-' is taken as the patch location; if several are
                // given, the last one wins.
                patchLocn = param;
                args.remove(0);
            } 
        } 

        if ((patchLocn == null) || patchLocn.equals("")) {
            File directory = new File(".");
            try {
                // Falls back to the current directory, in canonical form when possible and as an
                // absolute path if canonicalisation throws.
                patchLocn = directory.getCanonicalPath();
            } 
            catch (Exception e) 
            {
                GILogger.console("Exception in getting current directory: " + e.getMessage());
                patchLocn = directory.getAbsolutePath();
            }
        }

        // Ignores case, as validateArguments does for a help session.
        if (session.equalsIgnoreCase("-help") ||
            session.equalsIgnoreCase("-h") ||
            session.equals("version") ||
            help_command ||
            generate_steps)
            needs_root = false;

        // Matches the session in exact lower case only; a -help or -h option turns configuration
        // validation off even for these sessions.
        if ((session.equals("apply") ||
             session.equals("rollback")||
             session.equals("resume")) &&  !help_command)
            needs_cfg_validation = true;

        // Validate the required and valid combination of arguments.
        validateArguments();
    }

    /*
     * This method is used to validate the arguments(patchLocation,'-oh','-analyze','-database'etc) passed
     */
    private void validateArguments()
    {
    	  // Valid command sessions i.e 'apply','rollback','resume','version'.
   	   ArrayList<String> primaryCommandList = new ArrayList<String>(Arrays.asList("apply","rollback","resume","version"));
   	   // Every problem is appended here so that all of them are reported together in one message
   	   // before the single exit.
   	   StringBuffer buff = new StringBuffer();

   	   // Check if any Primary Command i.e 'apply','rollback','resume','version' or '-help' is passed
   	   if(primaryCommandList.contains(session) || session.equalsIgnoreCase("-help") || session.equalsIgnoreCase("-h"))
   	   {
   		   	primary_command = true;

   			// The session sits at index 0 of this copy as well, since both lists were built from
   			// the same array.
   			argsToValidate.remove(0); //Remove Primary command from the argument list to be validated further
   			if (session.equalsIgnoreCase("-help") || session.equalsIgnoreCase("-h"))
   			{
   					// For a help session the next token, if any, is dropped too, and nothing after
   					// it is validated.
   					if (!argsToValidate.isEmpty()) argsToValidate.remove(0);
   			} 
   			else if (!session.equalsIgnoreCase("resume"))
   			{
   				//Loop to check for the additional arguments
   				while (!argsToValidate.isEmpty()) 
   				{
   					String param = argsToValidate.get(0);
   					// Check if more than one Primary command have been passed 
   					if (primaryCommandList.contains(param))
   					{
   						// A second primary command after the session is reported rather than
   						// treated as a patch location.
   						buff.append("Invalid parameter: ").append(param).append("\n");
   						argsToValidate.remove(0);
   					}
   					else if (param.startsWith("-")) 
   					{
   						if (param.equalsIgnoreCase("-oh")) 
   						{
   							// Each comma-separated home must exist as a file or directory.
   							// Example: A,B checks A and B separately and reports each missing one.
   							oh = argsToValidate.get(1);
   							String[] ohPaths = oh.split(",");
   							for (String ohPath : ohPaths)
   							{
   								// Check if the -oh Location is valid
   								boolean isValidLocation = validateFileOrDir(ohPath);
   								if (!isValidLocation) 
   								{
   									buff.append("Invalid oh path: ").append(ohPath).append("\n");
   								}
   							}
   							argsToValidate.remove(0);
   							// The value is dropped only when it does not start with '-'; a value
   							// such as -x stays and is read as an option on the next pass.
   							if (!argsToValidate.get(0).startsWith("-")) 
   							{
   								argsToValidate.remove(0);
   							}
   						} 
   						else if (param.equalsIgnoreCase("-analyze")) 
   						{
   							// Check if -analyze is used only with apply or rollback command
   							if (!session.equalsIgnoreCase("apply") && !session.equalsIgnoreCase("rollback"))
   							{
   								// For a version session this and the message below are both added,
   								// so the option is reported twice.
   								buff.append(param).append(" can be used only with 'apply' or 'rollback' parameters.");
   								}
   		                    if( session.equalsIgnoreCase("version"))
   		                    {
   		                       	buff.append("'-analyze' cannot be an argument for ").append(session).append(" session.\n");
   		                    }
   							argsToValidate.remove(0);
   						}
   						// Check if -database is being processed correctly
   						else if (param.equalsIgnoreCase("-database"))
   						{
   							dbNames = argsToValidate.get(1);
                            // Maps each configured database name to its home; an empty map means
                            // no databases were found and the option is rejected.
                            HashMap<String,String> dbnameMap = GIPatchingHelper.getDatabaseNames();
                            HashMap<String,ArrayList<String>> databaseNames = new HashMap<String,ArrayList<String>>();

							// Check if DB configuration is absent in current system
                            if(dbnameMap.size() == 0)
                            {
                            	buff.append("Database(s) are not configured or oratab configuration file is borken on current system. Option '-database' is invalid.");
                            }
                            else if (isDBNameSpecified()) 
							{
								// split drops trailing empty strings, so the value ',' yields no
								// names and triggers the pattern message, while db1,db2 yields two
								// names.
								String[] names = dbNames.split(",");
								// Validate the dbNames argument in a correct pattern like 'db1,db2,db3'
								if (names.length < 1) 
								{
									buff.append("The pattern of specified database name(s) are not allowed. Please provide database name(s) separated by comma.");
								} 
								else 
								{
									for (String dbName : names) 
									{
										if (!dbnameMap.containsKey(dbName)) 
										{
											buff.append("The specified database name \"" + dbName+"\" is not configured in current system. Please check it and provide a valid one.");
											} 
										else 
											{
												// Selected names are grouped by home. Example: db1
												// and db2 sharing home H1 and db3 on H2 give H1 to
												// [db1, db2] and H2 to [db3].
												String dbhome=dbnameMap.get(dbName);
												if (databaseNames.get(dbhome)!=null) 
												{
													databaseNames.get(dbhome).add(dbName);
												}
												else
												{
													ArrayList<String> selecteddbs= new ArrayList<String>();
													selecteddbs.add(dbName);
													databaseNames.put(dbhome,selecteddbs);
												}		   									}
												}
											}

                                // Called even when some names were rejected; those are left out of
                                // the grouping, and the run still ends at the final check because
                                // the buffer is not empty.
                                GIPatchingHelper.setSelectedDatabases(databaseNames,dbnameMap);
                           }
                            // Validate the -oh,-database options
                            if(oh_specified)
                            {
                            	// oh_specified was set during parsing, so this fires whichever of
                            	// -oh and -database comes first on the command line.
                            	buff.append("'-database' option cannot be specified when '-oh' is been used.\n");
                            }
                            // Validate the version session for additional arguments like -database,'-oh' etc
                            if( session.equalsIgnoreCase("version"))
                            {
                               	buff.append("'-database' cannot be an argument with ").append(session).append(" session.\n");
                            }
                            argsToValidate.remove(0);
                            // As with -oh, the value is removed only when it does not look like
                            // another option.
                            if (!argsToValidate.get(0).startsWith("-")) 
                            {
                            	argsToValidate.remove(0);
                           	}

   						} 
   						else if (param.equalsIgnoreCase("-generateSteps")) 
   						{
   							// Check if -generateSteps is used only with the primary commands 
   							if(!primary_command)
   							{
   									buff.append(param).append(" cannot be used without a Primary command.");
   							}
   							// Validate the version session for additional arguments like -generateSteps etc
   	                        if( session.equalsIgnoreCase("version"))
   	                        {
   	                        	buff.append("'-generateSteps' cannot be an argument for ").append(session).append(" session.\n");
   	                        }
   							argsToValidate.remove(0);
   						} 
   						// Validate -invptrLoc argument and its value
   						else if (param.equalsIgnoreCase("-invptrloc")) 
   						{
   							// The inventory location must both exist and contain the inventory
   							// pointer file name; contains is a substring test, so the name may
   							// appear anywhere in the path.
   							invPtrLoc = argsToValidate.get(1);
   							boolean isValidLocation = validateFileOrDir(invPtrLoc);
   							if (!isValidLocation) 
   							{
   								buff.append("Invalid Inventory Location: ").append(invPtrLoc).append(" .\n");
   								}
   							if(!invPtrLoc.contains(GIStringResource.ORAINST_LOC))
   							{
   								buff.append("Inventory Location must be a path to the file ").append(GIStringResource.ORAINST_LOC).append(" .\n");
   								}
   							argsToValidate.remove(0);
                            if (!argsToValidate.get(0).startsWith("-")) 
                            {
                            	argsToValidate.remove(0);
                           	}

   						} 
   						// Validate the -jre argument
   						else if (param.equalsIgnoreCase("-jre")) 
   						{
   							jre_Locn = argsToValidate.get(1);
   							// Only existence is checked; a file or a directory is accepted as the
   							// JRE location.
   							boolean isValidLocation = validateFileOrDir(jre_Locn);
   							if (!isValidLocation) 
   							{
   								buff.append("Invalid JRE location: ").append(jre_Locn+" .\n");
   								}
   							argsToValidate.remove(0);
                            if (!argsToValidate.get(0).startsWith("-")) 
                            {
                            	argsToValidate.remove(0);
                           	}

   						} 
   						else if (param.equalsIgnoreCase("-norestart")) 
   						{
   							// Check if -norestart is used only with apply or rollback command
   							if (!session.equalsIgnoreCase("apply") && !session.equalsIgnoreCase("rollback"))
   							{
   								buff.append(param).append(" can be used only with 'apply' or 'rollback' parameters.");
   								}
   		                    if( session.equalsIgnoreCase("version"))
   		                    {
   		                       	buff.append("'-norestart' cannot be an argument for ").append(session).append(" session.\n");
   		                    }
   							argsToValidate.remove(0);

   						} 
   						else if (param.equalsIgnoreCase("-nonrolling")) 
   						{
   							// Check if -nonrolling is used only with apply or rollback command
   							if (!session.equalsIgnoreCase("apply") && !session.equalsIgnoreCase("rollback"))
   							{
   								buff.append(param).append(" can be used only with 'apply' or 'rollback' parameters.");
   								}
   		                    if( session.equalsIgnoreCase("version"))
   		                    {
   		                       	buff.append("'-nonrolling' cannot be an argument for ").append(session).append(" session.\n");
   		                    }
   							argsToValidate.remove(0);

   						} 
   						// Validate the '-ocmrf' argument
   						else if (param.equalsIgnoreCase("-ocmrf")) 
   						{
   							ocmrf_Locn = argsToValidate.get(1);
   							// Existence is checked here as for the other path options, and the
   							// option is also rejected for a version session.
   							boolean isValidLocation = validateFileOrDir(ocmrf_Locn);
   							if (!isValidLocation) 
   							{
   								buff.append("Invalid OCMRF location: ").append(ocmrf_Locn).append(" .\n");
   								}
   		                    if( session.equalsIgnoreCase("version"))
   		                    {
   		                       	buff.append("'-ocmrf' cannot be an argument for ").append(session).append(" session.\n");
   		                    }
   							argsToValidate.remove(0);
                            if (!argsToValidate.get(0).startsWith("-")) 
                            {
                            	argsToValidate.remove(0);
                           	}

   						} else if (param.equalsIgnoreCase("-help") || param.equalsIgnoreCase("-h")) 
   						{
   							// Adds no error; help_command was already set by parseArguments, which
   							// is what later suppresses root access and configuration validation.
   							argsToValidate.remove(0);
   						} 
   						else 
   						{
   							buff.append("Invalid command: ").append(param).append(" .\n ")
   							.append("The command-line options specified  are invalid. Please refer to 'opatchauto -help' for the valid options.").append("\n").append("\n");
   							argsToValidate.remove(0);
   						}
   					} 
   					else
   					{
   						// Check if bundle.xml is present in the patch Location
   						patchLocn = param;
   						// The patch location must hold bundle.xml directly, joined with '/'; the
   						// default current-directory location set in parseArguments is not checked,
   						// since only tokens are validated here.
   						boolean isValidLocation = validateFileOrDir(patchLocn+"/"+GIStringResource.BUNDLE_XML);
   						if (!isValidLocation) {
   							buff.append("Invalid patch location "+patchLocn+" as there is no bundle.xml file present in the directory.\n");
   						}
   						
   						// Validate the version session for additional arguments like patch location
                        if( session.equalsIgnoreCase("version"))
                        {
                           	buff.append("Patch Location cannot be an argument for ").append(session).append(" session.\n");
                        }
   						argsToValidate.remove(0);
   					}
   				}
   			}
   			// Check if additional arguments are present in the session Resume command
   			else
   			{
                   // A resume session may carry an optional leading -help or -h, then only the
                   // pair -invptrloc and its value. Example: resume -invptrloc X passes, while
                   // resume -invptrloc X -norestart leaves three tokens and fails.
                   if( argsToValidate!=null && !argsToValidate.isEmpty() && (argsToValidate.get(0).equalsIgnoreCase("-help") || argsToValidate.get(0).equalsIgnoreCase("-h")))
                   {
                       argsToValidate.remove(0);
                   }
          		   if(argsToValidate!=null && argsToValidate.size() == 2 && argsToValidate.get(0).equalsIgnoreCase("-invptrloc"))
           		   {
          			   argsToValidate.remove(0);
           			   argsToValidate.remove(0);
        		   }
        		   // Whatever remains after the permitted tokens are removed is reported as an
        		   // extra argument.
        		   if (!argsToValidate.isEmpty()) {
                       buff.append(session).append(" session must not use any additional arguments. \n");
        		   }
                }
            }
            else
            {
        	   	// No Primary command i.e 'apply','rollback','resume','version' was passed
                buff.append("Insufficient argument: Please use any one parameter: 'apply' or 'rollback' or 'resume' or 'version'.\n");
            }
            // Any collected problem ends the run with status 232 after printing them all;
            // otherwise control returns to parseArguments with the static fields set.
            if(buff.length()>0)
            {
                GILogger.console("\nValidate arguments failed. The detail(s) are as below: \n" + buff);
                System.exit(232);
            }
   	
    }
    
    /**
     * 
     * @param path
     * @return returns whether given path is a file or a directory.
     */
    protected static boolean validateFileOrDir(String path) 
    {
        // Returns true only for a path that exists as a regular file or a directory; exceptions
        // are printed to the console and give false.
        try {
            File file = new File(path);
            
            if(!file.exists()){
                return false;
            }
            
            // Something that exists but is neither a directory nor a regular file returns false.
            if ( file.isDirectory() )
                return true;
            else if ( file.isFile() )
                return true;
            else
                return false;

        } catch (Exception exception) {
            GILogger.console(exception.getMessage());
        }
       
        return false;
    }

    
    public static String getSession() 
    {
        // Null until parseArguments has run; the value keeps the case the user typed.
        return session;
    }

    /**
     * Returns the patch location; when the user did not specify one,
     * the current directory is used.
     * @return patch physical location
     */
    public static String getPatchLocn() 
    {
        return patchLocn;
    }

    public static String getOH() 
    {
        return oh;
    }

    public static boolean isVersionCommand() 
    {
        return version_command;
    }

    public static boolean isOHSpecified() 
    {
        return oh_specified;
    }


    /**
     * 
     * Determines if the command-line argument was not a single OH, but a list of comma separated OHs.
     * @return boolean indicating whether OH arg was a list
     */
    public static boolean isOHListSpecified() 
    {
        // True only when a comma appears after the first character. Example: A,B gives index 1 and
        // true, while ,A gives index 0 and false.
        return oh_specified && oh.indexOf(",") > 0;
    }

    public static String getDBNames() 
    {
        return dbNames;
    }

    public static boolean isDBNameSpecified() 
    {
        return dbname_specified;
    }

    public static String getInvPtrLocn() 
    {
        return invPtrLoc;
    }

    public static boolean isInvPtrLocSpecified() 
    {
        // An empty value counts as not specified, just as an absent one does.
        if ((null != invPtrLoc) && !invPtrLoc.isEmpty())
            return true;

        return false;
    }

    public static String getJRELocn() 
    {
        return jre_Locn;
    }

    public static boolean isJreOptionSpecified() 
    {
        if ((null != jre_Locn) && !jre_Locn.isEmpty())
            return true;

        return false;
    }

    public static String getOCMRFLocn() 
    {
        return ocmrf_Locn;
    }

    public static boolean isAnalyze() 
    {
        return analyze;
    }

    public static boolean isGenerateSteps() 
    {
        return generate_steps;
    }

    public static boolean isNorestart() 
    {
        return norestart;
    }

    public static boolean isNonrolling() 
    {
        return nonrolling;
    }

    public static boolean isHelp() 
    {
        return help_command;
    }

    /**
     * Returns a value that indicates if the user requested help
     *
     * @return true if help was requested as an option or as the session, false otherwise
     */
    public static boolean isHelpRequested() 
    {
        // The session comparisons here ignore case.
        return (help_command || session.equalsIgnoreCase("-help") || session.equalsIgnoreCase("-h"));
    }

    public static boolean needsRootAccess() 
    {
        // Computed at the end of parseArguments; true unless help, version or -generateSteps was
        // requested.
        return needs_root;
    }

    public static boolean needsConfigValidation() 
    {
        // True only for exact lower-case apply, rollback or resume sessions given without a -help
        // or -h option.
        return needs_cfg_validation;
    }

}
