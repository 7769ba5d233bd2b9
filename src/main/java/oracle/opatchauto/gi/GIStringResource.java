/*
 * Collects the string constants shared by the GI patching code: relative file paths, target type
 * names, command-line flags, help file names, shell and srvctl/crsctl command fragments, property
 * keys and console messages. The class holds no mutable state and has no methods, and every field
 * is public static final. Values built from File.separator are computed when the class
 * initializes. File.separator is not a compile-time constant, so those values are never inlined
 * into callers, and they follow the separator of the running platform.
 */
package oracle.opatchauto.gi;

import java.io.File;

public class GIStringResource {
	/**
	 * Relative path with no leading separator, so callers must resolve it against a home
	 * directory; on Unix it reads "srvm/admin/stathome.txt".
	 */
	public static final String HOME_STATUS_FILE = "srvm" + File.separator + "admin"
			+ File.separator + "stathome.txt";

	/**
	 * Target type names, written in lower case.
	 */
	public static final String SIHA_TARGET_TYPE = "siha";
	public static final String SIDB_TARGET_TYPE = "sidb";
	public static final String CRS_TARGET_TYPE = "crs";
	public static final String RAC_TARGET_TYPE = "rac";

	/**
	 * Command-line flags keep their leading dash, so they can be compared directly with raw
	 * argument tokens.
	 */
	public static final String CMD_OPTION_OH = "-oh";
	public static final String CMD_OPTION_INVPTRLOC = "-invptrloc";
	public static final String CMD_OPTION_GENERATESTEPS = "-generateSteps";
	public static final String CMD_OPTION_NORESTART = "-norestart";
	public static final String CMD_OPTION_NONROLLING = "-nonrolling";
	public static final String CMD_OPTION_ANALYZE = "-analyze";
	public static final String CMD_OPTION_DATABSE = "-database";
	public static final String CMD_OPTION_JRE = "-jre";
	public static final String CMD_OPTION_OCMRF = "-ocmrf";
	public static final String CMD_OPTION_LOCAL ="-local";
	public static final String CMD_OPTION_PHBASEFILE = "-phBaseFile";
	public static final String CMD_OPTION_ID = "-id";

	public static final String BUNDLE_XML = "bundle.xml";

	/**
	 * Unlike the paths beside it, this value is a bare name equal to the constant's own name, not
	 * a filesystem location.
	 */
	public static final String OLR_LOC_LINUX = "OLR_LOC_LINUX";
	/**
	 * Absolute Unix paths written with a literal "/" rather than File.separator.
	 */
	public static final String OLR_LOC_DEFAULT = "/var/opt/oracle/olr.loc";
	public static final String ORATAB_LOC_LINUX = "/etc/oratab";
	public static final String ORATAB_LOC_DEFAULT = "/var/opt/oracle/oratab";

	public static final String OUI_VERSION_BUNDLE_KEY = "OUIVersion";
	public static final String OUI_VERSION_INIT_KEY = "INSTALLER_VERSION";

	/**
	 * Both the long and the short spelling of the help flag are listed.
	 */
	public static final String MINUS_HELP = "-help";
	public static final String MINUS_HELP_SHORT = "-h";

	public static final String SU_CMD = "su";

	/**
	 * Help text file names, one for each subcommand and one for the tool as a whole.
	 */
	public static final String HELP_APPLY_FILE = "apply_help.txt";
	public static final String HELP_ROLLBACK_FILE = "rollback_help.txt";
	public static final String HELP_VERSION_FILE = "version_help.txt";
	public static final String HELP_RESUME_FILE = "resume_help.txt";
	public static final String HELP_OPATCHAUTO_FILE = "opatchauto_help.txt";
	public static final String EMPTY_STRING = "";
	public static final String APPLY = "apply";
	public static final String ROLLBACK = "rollback";
	public static final String RESUME = "resume";
	public static final String VERSION = "version";
	public static final String LSPATCHES = "lspatches";
	public static final String NAPPLY = "napply";
	public static final String CHECK_APPLICABLE = "checkapplicable";
	public static final String GENERATE_STEPS = "";
	public static final String NOT_APPLICABLE = "n/a";

	/**
	 * Java system property keys, read through System.getProperty rather than from the environment.
	 */
	public static final String SYSTEM_PROPERTY_OPATCH_DEBUG = "OPatch.DEBUG";
	public static final String OPATCH_PATH_PROPERTY = "OPatch.PATH";
	public static final String OPATCH_PATH = "PATH";
	public static final String XML_TAG_TRUE = "true";
	public static final String OSYS_BUILD_FILE = "generated_on";
	public static final String GIPREREQ_CLASS_ENTRY_POINT = "";
	public static final String GIUTIL_PACKAGE_ENTRY_POINT = "";
	public static final String PREREQ_DEFAULT_OPTION_HANDLER = "defaultOption";
	public static final String GIUTIL_DEFAULT_OPTION_HANDLER = "defaultOption";

	public static final String GIPREREQ_PACKAGE_CLASS_ENTRY_POINT = "oracle.opatchauto.gi.GIPatchingPrereq";
	public static final String GIUTIL_PACKAGE_CLASS_ENTRY_POINT = "oracle.opatchauto.gi.GIPatchingUtil";
	public static final String ORACLE_OPATCH_GI_GIPATCHINGSESSIONINFO = "oracle.opatchauto.gi.GIPatchingSessionInfo";
	public static final String GIVERSION = "giversion";
	public static final String GIUTIL = "giutil";
	public static final String GIPREREQ = "giprereq";
	public static final String SAINVENTORY = "sainventory";
	public static final String ORACLE_HOME = "ORACLE_HOME";
	public static final String GRID_HOME = "";
	public static final String GENERATE_APPLY_STEPS = "generateapplysteps";
	public static final String GENERATE_ROLLBACK_STEPS = "generaterollbacksteps";
	public static final String SKIPPED = "skipped";

	public static final String CREATE_NEW_FILE_CMD = "touch";
	/**
	 * The "-p" flag is part of the value, so callers append only the directory to create.
	 */
	public static final String MKDIR_CMD = "mkdir -p";
	public static final String BASH_CMD = "bash";
	public static final String BIN = "bin";
	public static final String SRVCTL = "srvctl";
	/**
	 * Relative path "bin/srvctl" on Unix, to be resolved against a home directory; the status
	 * commands further down build on it.
	 */
	public static final String SRVCTL_COMMAND = BIN +  File.separator + SRVCTL ;
	public static final String ECHO_COMMAND = "echo";
	public static final String SLIBCLEAN_CMD = "/usr/sbin/slibclean";

	/**
	 * Starts with a separator, so it is meant to be appended to a home path, for example
	 * "/u01/home" + "/bin".
	 */
	public static final String BIN_PATH = File.separator + "bin";
	public static final String LIB_DIR = "lib";
	public static final String OUI_LOCATION = "OPatch.OUI_LOCATION";
	public static final String OUI_DIR = "oui";
	public static final String JLIB_DIR = "jlib";
	public static final String PORTAL_LD_LIBRARY_PATH = "LD_LIBRARY_PATH";
	/**
	 * Standard JVM system property that holds the running class path.
	 */
	public static final String JAVA_CLASS_PATH = "java.class.path";
	/**
	 * Both path separators are listed so that the code can pick one for the target platform
	 * instead of relying on File.pathSeparator.
	 */
	public static final String WINDOWS_CLASSPATH_SEPARATOR = ";";
	public static final String UNIX_CLASSPATH_SEPARATOR = ":";
	public static final String COMMA_SEPARATOR = ",";
	/**
	 * Matches the value that the os.name system property reports on Solaris.
	 */
	public static final String SOLARIS= "SunOS";

	public static final String CRSCTL = "crsctl";
	public static final String CRSCTL_COMMAND = BIN + File.separator + CRSCTL;

	public static final String TWELVE_G_VERSION = "12.1.0.0.0";



	public static final String ORAINST_LOC = "oraInst.loc";

	/**
	 * These messages begin with a newline, so they print after a line break.
	 */
	public static final String OPATCH_AUTO_INVALID_RESUME_SESSION_MSG =
			"\nOPatchauto resume could not proceed since there is no enough data about the prior failed session. Please fix the reported issues, if any, and retry your apply or rollback session.";

	public static final String OPATCH_AUTO_VALID_RESUME_SESSION_MSG =
			"\nOPatchauto was able to resume from the previous patching session and complete successfully.";

	public static final String OPATCH_AUTO_INVALID_CMDLINE_OPTIONS_MSG =
			"The command-line options specified  are invalid. Please refer to 'opatchauto -help' for the valid options.\n";

	public static final String OPATCH_AUTO_INTERACTIVE_EXECUTE_MSG =
			"opatchauto will execute the following commands one by one with your permission :\n";

	public static final String OPATCH_AUTO_INTERACTIVE_ANALYZE_MSG =
			"opatchauto will analyze the following commands one by one with your permission. There will be no change to your system.\n";

	public static final String YES_QUIT_OPTION = "[y|q]";

	public static final String REBOOT_PATCHING_ERROR_MSG ="CLSRSC-400: A system reboot is required to continue installing.";


	/**
	 * The quit option is appended with no space, so the prompt ends with "...immediately[y|q]:".
	 */
	public static final String INTERACTIVE_MSG ="Enter 'y' to execute the above command, 'q' to terminate the patching session immediately"
			+ YES_QUIT_OPTION + ":";

	/**
	 * Name and description of the checkpoint that records a session needing a reboot.
	 */
	public static final String REBOOT_CHECK_POINT_NAME = "REBOOT";

	public static final String REBOOT_CHECK_POINT_DESC = "Reboot patching session flag";
	public static final String USR_BIN_PATH = File.separator + "usr" + File.separator + "bin";


	/**
	 * Each command appends a subcommand to the srvctl path, for example "bin/srvctl status home".
	 * Java forbids a forward reference here, which keeps these lines after SRVCTL_COMMAND.
	 */
	public static final String HOME_STATUS_COMMAND =  SRVCTL_COMMAND + " status home";
	public static final String INSTANCE_STATUS_COMMAND =  SRVCTL_COMMAND + " status instance";
	public static final String DATABASE_STATUS_COMMAND =  SRVCTL_COMMAND + " status database";
}
