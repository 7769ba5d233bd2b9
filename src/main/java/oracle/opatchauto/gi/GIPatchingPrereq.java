package oracle.opatchauto.gi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipFile;

import model.common.OracleHome;

import oracle.opatch.Crs;
import oracle.opatch.OPatchACL;
import oracle.opatch.OPatchEnv;
import oracle.opatch.OUIVersion;
import oracle.opatch.ZipUtilities;
import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.opatchprereq.PrereqAPI;
import oracle.opatch.opatchprereq.PrereqResult;
import oracle.sysman.oii.oiii.OiiiVersion;

public class GIPatchingPrereq {

    private static String patchBaseDir;
    private static String patchBaseFile;
    private static boolean baseDir = false;
    private static boolean phBaseFile = false;

    protected static boolean isBaseDirProvided(){
        return baseDir;
    }

    protected static void setBaseDirProvided(){
        baseDir = true;
    }

    protected static void unsetBaseDirProvided(){
        baseDir = false;
    }

    public static String getPatchBaseDir(){
        return patchBaseDir;
    }

    protected  static  void setPatchBaseDir(String patchLocation){
        patchBaseDir = patchLocation;
    }

    protected static boolean isPatchBaseFileProvided(){
        return phBaseFile;
    }

    public static String getPatchBaseFile(){
        return patchBaseFile;
    }

    protected static void setPatchBaseFileProvided(){
        phBaseFile = true;
    }

    protected static void unsetPatchBaseFileProvided(){
        phBaseFile = false;
    }

    /**
     * Resolves the patch base directory or base file into a list of patch directories, extracting
     * any zip archives it meets. Directory mode returns entries in name order; file mode keeps the
     * order of lines in the file. Throws RuntimeException for entries that are neither a directory
     * nor a .zip, or for zips whose extraction yields no directory.
     */
    private static String[] parseBaseDirListFile()throws FileNotFoundException, IOException , RuntimeException{
        String[] patchLocs = null;
        String[] tmpPatchLocs = null;
        boolean isBaseDirZipFile = false;
        if(isBaseDirProvided()){

            String phBaseDir = getPatchBaseDir();
            //We need to find the patches in this specified location
            //i.e catch the list of patches.
            //If this is a zip file, we will have to unzip it at a specific
            //location.

            File patchDir = new File(phBaseDir);
            //We need to unzip this zip file.
            if(!patchDir.isDirectory()){
                if(!phBaseDir.endsWith(".zip")){
                    //Patch base location is incorrect
                    OLogger.println("The patch base location should be a directory or a zip file.");
                    throw new RuntimeException("Invalid patch zip file.");
                }
                //This is a zip file.
                //Unzip the file and get the patch directory
                String extractLoc = OPatchEnv.getPatchUnzipLocation();
                isBaseDirZipFile = true;
                String topLevelDir = ZipUtilities.unzip(phBaseDir, extractLoc);
                // unzip returns the name of the archive's top-level entry, so the patch directory
                // is the extract location plus that name, e.g. extractLoc "/u01/tmp" and "12345"
                // give "/u01/tmp/12345".
                String fullPath = extractLoc + File.separator + topLevelDir;
                //Now, make sure that topLevelDir is one more directory.
                patchDir = new File(fullPath);
                // The top-level entry must be a directory; an archive whose top level is a single
                // file is rejected.
                if(!patchDir.exists() || !patchDir.isDirectory()){
                    throw new RuntimeException("Could not extract the given zip file");
                }
                //Chown, the extracted directory and the files in that.
                GIPatchingHelper.chownRunAsRoot(phBaseDir, fullPath);
                // From here on the base directory is the extracted tree, so the scan below lists
                // it and nested zips are resolved against it; the stored patchBaseDir changes with
                // it.
                patchBaseDir = fullPath; phBaseDir = fullPath;
            }
            else{
                //This is a directory. First check, if this is a patch location
                String loc = patchDir.getAbsolutePath();
                //Check if this is a system patch or sub system patch
                boolean isValidPatchLoc = isValidPatchLoc(loc);
                if(isValidPatchLoc){
                    //This is valid patch location
                    // A base directory that is itself a system patch is returned alone; its
                    // children are not scanned.
                    return new String[] { loc };
                }

            }
            //Get the patches that are present in this directory.
            tmpPatchLocs = patchDir.list();
            // Sorting by name keeps the order of the returned patch locations stable between runs.
            Arrays.sort(tmpPatchLocs);
            ArrayList al = new ArrayList();
            //Unzip and get other patches located in that directory.
            for(int i = 0; i < tmpPatchLocs.length; i++){
                String pLoc = phBaseDir + File.separator + tmpPatchLocs[i];
                File pFile = new File(pLoc);
                // Subdirectories are kept as patch locations and regular non-zip files are only
                // logged and skipped. Anything else, such as a path that no longer exists, stops
                // the whole scan.
                if(pFile.isDirectory() || !pLoc.endsWith(".zip")){
                    //does not need unzipping
                    if(pFile.isDirectory()){
                        al.add(pLoc);
                        continue;
                    }
                    if(pFile.isFile()){
                        StringBuffer tBuff = new StringBuffer("Ignoring file \"");
                        tBuff.append(pLoc);
                        tBuff.append("\" in the patch directory. ");
                        OLogger.printlnOnLog(tBuff.toString());
                        continue;
                    }
                    // The patch location is not a directory nor valid zip file
                    StringBuffer tBuff = new StringBuffer("The location \"");
                    tBuff.append(pLoc);
                    tBuff.append("\" is not a directory or a valid patch zip file. ");
                    OLogger.println(tBuff.toString());
                    throw new RuntimeException("Invalid patch location.");
                }
                //This is a zip file, need to unzip it
                String fullPath;
                // When the base was itself a zip, nested patch zips are extracted beside their
                // archive inside the extracted tree rather than in the shared unzip location.
                if(isBaseDirZipFile){
                    String topLevelDir = ZipUtilities.unzip(pLoc, phBaseDir);
                    fullPath = phBaseDir + File.separator + topLevelDir;
                }
                else{
                    String extPath = OPatchEnv.getPatchUnzipLocation();
                    String topLevelDir = ZipUtilities.unzip(pLoc, extPath);
                    fullPath = extPath + File.separator + topLevelDir;
                }
                //Chown would be required.
                GIPatchingHelper.chownRunAsRoot(pLoc, fullPath);
                pFile  = new File(fullPath);
                if(!pFile.exists() || !pFile.isDirectory()){
                    //Unzipping didn't create a directory
                    StringBuffer tBuff = new StringBuffer("The location \"");
                    tBuff.append(pLoc);
                    tBuff.append("\" is not a valid patch zip file. Its extraction ");
                    tBuff.append("did not create a directory.");
                    OLogger.println(tBuff.toString());
                    throw new RuntimeException(tBuff.toString());
                }
                al.add(fullPath);
            }
            patchLocs = new String[al.size()];
            al.toArray(patchLocs);
        }//basedir provided as directory
        else{
            ZipFile zipFile = null;
            try{
                // The base file is probed as a zip first. An IOException means it is not an
                // archive, and it is then read as a text list of locations.
                zipFile = new ZipFile(getPatchBaseFile());
                // Opening as a zip succeeded, so the base file is an archive, which this option
                // does not accept. This RuntimeException is not caught by the IOException handler
                // below.
                if(null != zipFile){
                    zipFile.close();
                    // The patch base file must not be a zip file
                    StringBuffer tBuff = new StringBuffer("The location \"");
                    tBuff.append(getPatchBaseFile());
                    tBuff.append("\" is not a valid patch base file. ");
                    OLogger.println(tBuff.toString());
                    throw new RuntimeException("Invalid patch base location.");
                }
            }catch(IOException ezip){
                //could not create a zipfile, this is NOT a zipfile
            }
            //Base file is a text file. Extract all the patch location
            //from the file
            File patchFile = new File(getPatchBaseFile());
            try(FileReader fr = new FileReader(patchFile);
                BufferedReader br = new BufferedReader(fr)){
                ArrayList al = new ArrayList();
                String line = br.readLine();
                while(line != null){
                    // Blank lines and lines already kept as a patch location are skipped. The check
                    // uses the raw line text, so the same path written two different ways is
                    // processed twice.
                    if(!al.contains(line) && !line.equals("")){
                        File pDir = new File(line);
                        if(!pDir.isDirectory()){
                            //We need to unzip this zip file.
                            if(!line.endsWith(".zip")){
                                //Patch base location is incorrect
                                StringBuffer tBuff = new StringBuffer("The location \"");
                                tBuff.append(line);
                                tBuff.append("\" is not a directory or a valid patch zip file. ");
                                OLogger.println(tBuff.toString());
                                throw new RuntimeException("Invalid patch location.");
                            }
                            //Unzip the file and get the patch directory
                            String extractLoc = OPatchEnv.getPatchUnzipLocation();
                            String topLevelDir = ZipUtilities.unzip(line, extractLoc);
                            String fullPath = extractLoc + File.separator + topLevelDir;
                            //Now,  make sure that topLevelDir is one more directory.
                            pDir = new File(fullPath);
                            if(!pDir.exists() || !pDir.isDirectory()){
                                StringBuffer tBuff = new StringBuffer("The location \"");
                                tBuff.append(line);
                                tBuff.append("\" is not a valid patch zip file. Its extraction ");
                                tBuff.append("did not create a directory.");
                                OLogger.println(tBuff.toString());
                                throw new RuntimeException(tBuff.toString());
                            }
                            GIPatchingHelper.chownRunAsRoot(line, fullPath);
                            // Later steps use the extracted directory, not the zip path given in
                            // the file.
                            line = fullPath;
                        }
                        //Now, we will check for directory contents

                        String loc = pDir.getAbsolutePath();
                        boolean isValidPatchLoc = isValidPatchLoc(loc);
                        if(isValidPatchLoc){
                            al.add(line);
                        }
                        else{
                            // A directory that is not itself a system patch counts as a container.
                            // Each immediate subdirectory becomes a candidate and plain files are
                            // ignored. A null listing adds nothing.
                            String[] subDirs = pDir.list();
                            for(int i = 0; subDirs != null && i < subDirs.length; i++){
                                String entry = subDirs[i];
                                String eachSubEntry = loc + File.separator + entry;
                                File eachEntry = new File(eachSubEntry);
                                if(eachEntry.isDirectory()){
                                    al.add(eachSubEntry);
                                }
                            }
                        }
                    }
                    line = br.readLine();
                }
                patchLocs = new String[al.size()];
                al.toArray(patchLocs);
            }
        }//base dir provided with a file
        return patchLocs;
    }

   /**
    * This function prints the summary of the prereq operation
    *
    * @param succ
    * @param fail
    * @param notexe
    */
    private static void printThePrereqSummary(HashMap<OracleHome, ArrayList<String>> succ, HashMap<OracleHome, ArrayList<String>> fail , HashMap<OracleHome, ArrayList<String>> notexe)
    {
        // Each of the three sections is printed only when its map has homes, ordered by
        // HomeComparator.
        StringBuffer summary = new StringBuffer("\nPrereq Summary:\n");
        Comparator<OracleHome> compare = new HomeComparator();
        ArrayList<OracleHome> homeList = new ArrayList<OracleHome>();
        homeList.addAll(succ.keySet());
        Collections.sort(homeList, compare);
        Iterator<OracleHome> homes = homeList.iterator();
        if(homes.hasNext())
        {
            summary.append("Following patch(es) are applicable: \n");
            while (homes.hasNext()) {

                OracleHome home = homes.next();
                String ids = succ.get(home).toString();
                // Homes of any other type get no "GI Home=" or "DB Home=" prefix, only the path.
                if (home.getHomeType().equals("crs") || home.getHomeType().equals("siha")) {
                    summary.append("GI Home=");
                } else if (home.getHomeType().equals("rac") || home.getHomeType().equals("sidb")) {
                    summary.append("DB Home=");
                }
                // substring strips the brackets from the list's toString, e.g. "[111, 222]"
                // becomes "111, 222". An empty list prints nothing after the colon.
                summary.append(home.getPath()+": "+ids.substring(1, ids.length() -1)+
                                "\n");

            }
         }

        homeList = new ArrayList<OracleHome>();
        homeList.addAll(fail.keySet());
        Collections.sort(homeList, compare);
        homes = homeList.iterator();
        if(homes.hasNext())
        {
            summary.append("\nFollowing patch(es) are not applicable: \n");
            while(homes.hasNext())
            {
                OracleHome home = homes.next();
                String ids = fail.get(home).toString();

                if (home.getHomeType().equals("crs") || home.getHomeType().equals("siha")) {
                    summary.append("GI Home=");
                } else if(home.getHomeType().equals("rac") || home.getHomeType().equals("sidb")) {
                    summary.append("DB Home=");
                }

                summary.append(home.getPath()+": "+ids.substring(1, ids.length() -1)+
                                "\n");
            }
        }

        homeList = new ArrayList<OracleHome>();
        homeList.addAll(notexe.keySet());
        Collections.sort(homeList, compare);
        homes = homeList.iterator();
        boolean hasNonExe = false;
        if(homes.hasNext())
        {
            hasNonExe = true;
            summary.append("\nPrerequisite checks are not executed for following patch(es): \n");
            while(homes.hasNext())
            {
                OracleHome home = homes.next();
                String ids = notexe.get(home).toString();

                if (home.getHomeType().equals("crs") || home.getHomeType().equals("siha")) {
                    summary.append("GI Home=");
                } else if (home.getHomeType().equals("rac") || home.getHomeType().equals("sidb")) {
                    summary.append("DB Home=");
                }

                summary.append(home.getPath()+": "+ids.substring(1, ids.length() -1)+
                                "\n");
            }
        }
        OLogger.println(summary.toString());
        // The full summary is printed first; only then does the method throw, with an empty
        // message, if any patch went unchecked. Applicable and non-applicable results alone do not
        // throw.
        if(hasNonExe)
            throw new RuntimeException("");
    }

    private GIPatchingPrereq(){
        //do nothing
    }

    //************************ Argument table command functions **************************************
    public static void phbasedir(String arg) {
        OLogger.debug(new StringBuffer("GIPatchingPrereq::phBaseDir()"));
        File fDir = new File(arg);
        // Only existence is checked here; whether the path is a directory or a zip is decided
        // later when the list is parsed.
        if( fDir.exists() ){
            patchBaseDir = arg;
            baseDir = true;
        }
        else{
            OLogger.println("The argument \"" + arg + "\" does not exists.\n" );
            try{
                // On an invalid path the base-dir flag stays false and the error is recorded on
                // the argument table. An IllegalAccessException from that call is ignored.
                OPatchACL.setArgumentError(new GIPatchingPrereq(), "System patch base location is not valid.");
            }
            catch(IllegalAccessException ile){
                //Do Nothing
            }
        }
    }

    public static void phbasefile(String arg) {
        OLogger.debug(new StringBuffer("GIPatchingPrereq::phBaseFile()"));
        File fFile = new File(arg);
        // The base file must both exist and be readable, because it is later opened with a
        // FileReader.
        if( fFile.exists() && fFile.canRead()){
            patchBaseFile = arg;
            phBaseFile = true;
        }
        else{
            OLogger.println("The argument \"" + arg + "\" does not exists or is not readable.\n" );
            try{
                OPatchACL.setArgumentError(new GIPatchingPrereq(), "System patch base file is not valid.");
            }
            catch(IllegalAccessException ile){
                //Do Nothing
            }
        }
    }

    /**
     * True only when a BundlePatchObject can be built for the location and reports a system patch.
     * Any exception while building it counts as not a patch.
     */
    protected static boolean isValidPatchLoc(String loc){
        boolean isSystemPatch = false;
        BundlePatchObject bpo = null;
        try{
            bpo = new BundlePatchObject(loc);
        }
        catch(Exception e){
            //do nothing
        }
        if(bpo != null){
            isSystemPatch = bpo.isSystemPatch();
        }
        return isSystemPatch;
    }

    public static void defaultArgument(String arg) {
        OLogger.println("GIPatchingPrereq::defaultArgument(), arg = " + arg);
    }

    /**
     * Reached when no prereq option was given, so it always throws and points to the help text.
     */
    public static void defaultOption(GIPatchingSessionInfo sessionInfo) {
        // throw exception if the function is called
        throw new RuntimeException("\nPlease specify the prereq to be executed. Please refer 'opatchauto prereq -help' for details.");
    }

    /**
     * Orders homes so that crs and siha homes come before all others; homes of the same kind are
     * ordered by path string.
     */
    public static class HomeComparator implements Comparator<OracleHome>
    {
        public int compare(OracleHome h1 , OracleHome h2)
        {
            boolean isGIHome1 = h1.getHomeType().equals("crs") || h1.getHomeType().equals("siha");
            boolean isGIHome2 = h2.getHomeType().equals("crs") || h2.getHomeType().equals("siha");
            // for GI homes, we return the home in the top of list
            if (isGIHome1 && !isGIHome2) {
                return -1;
            } else if (isGIHome2 && !isGIHome1) {
                return 1;
            }
            // return the comparison result between the home path
            return h1.getPath().compareTo(h2.getPath());
         }
    }

    // Exits if the path check fails for any of the given Oracle homes.
    protected static void isOHPathOK(String[] oracleHomes)
    {
        for(String oh : oracleHomes)
        {
            PrereqResult result = PrereqAPI.isOHPathOK(oh);
            // The first home that fails ends the process with exit code 235, after printing the
            // failure details. Later homes are not checked.
            if(result.getResult() == PrereqResult.ExecuteStatus.FAILED)
            { 
                // show the reason for failure
                Vector resDetails = result.getResultDetails();
                for(int i=0;i<resDetails.size();i++)
                {
                    System.out.println(resDetails.get(i));
                }

                System.exit(235);
            }
        }
    }

    static boolean isApplicableForGIPatching = false;

    /**
     * Checks each given home for the OUI version, a detected Grid
     * Infrastructure and its version; exits on failure.
     *
     * @param oracleHomes
     */
    protected static void checkApplicableForGIPatching(String[] oracleHomes)
    {
        // Stops at the first home that fails, because each check calls System.exit.
        for(String oh : oracleHomes) {
            checkApplicableForGIPatching(oh);
        }
    }

    public static void checkApplicableForGIPatching(String oracleHomePath) {
        // 12.1.0.0.0 is the minimum for both the OUI version and the detected Grid Infrastructure
        // version.
        OiiiVersion desiredVer = new OiiiVersion(GIStringResource.TWELVE_G_VERSION);
        // The OUI version is read without the home path, so this check gives the same result for
        // every home in the loop.
        OiiiVersion curOUIVer = new OiiiVersion(OUIVersion.getOUIVersion());
        // Exit codes identify the failing step: 238 OUI too old, 239 CRS lookup failed, 240 GI too
        // old, 241 GI version unreadable, 242 no GI detected.
        if(desiredVer.laterThan(curOUIVer)){
            System.out.println("opatchauto can't be run from current Oracle Home \"" +
                    oracleHomePath + "\" whose OUI version is prior to " + GIStringResource.TWELVE_G_VERSION);
            System.exit(238);
        }
        Crs ins = null;
        Crs.CrsType type = null;
        try{
            ins = Crs.getInstance(oracleHomePath);
            type = ins.getCrsType();
        }
        catch(Throwable t){
            System.out.println("Throwable occured: " + t.getMessage());
            System.exit(239);
        }
        if(ins.isGridEnv()){
            String crsVer = null;
            try{
                crsVer = ins.getCrsVersion();
                OiiiVersion crsCompVer = new OiiiVersion(crsVer);
                if(desiredVer.laterThan(crsCompVer)){
                    System.out.println("opatchauto support starts from version \"" +
                            GIStringResource.TWELVE_G_VERSION + "\", while current version of detected Grid Home is \"" + crsVer+"\".");
                    System.exit(240);
                }
            }
            catch(Throwable t){
                System.out.println("Throwable occured: " + t.getMessage());
                System.exit(241);
            }
        }
        else{
            System.out.println("Grid Infrastructure NOT detected on current system.");
            System.exit(242);
        }
    }

}
