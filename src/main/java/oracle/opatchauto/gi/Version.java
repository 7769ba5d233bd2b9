package oracle.opatchauto.gi;

/**
 * Fixed release strings shared within the package; there is no logic here.
 */
class Version
{
	static final String   COPYRIGHT_YEAR = "2014";
	static final String   releaseDate = "Octorber 3rd, 2013";
	static final String   OPATCHAUTO_VERSION = "12.1.0.1.6";
}
