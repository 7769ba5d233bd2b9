/*
 * Builds a view of a bundle patch from a directory. It looks for bundle.xml in that directory or,
 * when auto-detection is on, in its parent, in which case the given directory must be one of the
 * bundle's sub-patch locations. The constructor loads the package into a PatchPackagesBag, rejects
 * anything that is not a Bundle, records the patch type and whether it is an
 * EngineeredSystemPatch, and checks that every sub-patch location exists. It then takes the crs
 * and rac target sub patches from the bag and expands each composite into its member locations as
 * PatchObject instances, keeping each sub patch's own location as a File as well. The constructor
 * sets all state; the other methods only expose it.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.patchmodel.Bundle;
import model.patchmodel.CompositePatch;
import model.patchmodel.EngineeredSystemPatch;
import model.patchmodel.GenericPatch;
import model.patchmodel.GenericSingletonPatch;
import model.patchmodel.PatchPackage;
import model.patchmodel.PatchType;

import oracle.opatch.PatchObject;
import oracle.opatch.opatchlogger.OLogger;
import oracle.oplan.db.intg.DBOPlanIntgFactory;
import oracle.oplan.db.patch.CRSApplicabilityTarget;
import oracle.oplan.sdk.intg.OPlanIntgFactory;
import oracle.oplan.sdk.patch.PatchPackageFactory;
import oracle.oplan.sdk.patch.PatchPackagesBag;
import oracle.osysmodel.patchsdk.PatchPackageException;

public class BundlePatchObject 
{
   private File patchLocation;

   private File bundleXML;

   /**
    * Top-level location of each rac-target sub patch, one entry per sub patch even when that sub
    * patch is a composite; getRACPatchList hands out this list.
    */
   private List<File> dbPatchList = new ArrayList<File>();
   private List<File> crsPatchList = new ArrayList<File>();

   private PatchType patchType = null;
   
   private boolean isEsys = false;
   
   /**
    * Created by the factory in the constructor and holding the loaded package; the crs and rac
    * lists are read back from it by target type.
    */
   private PatchPackagesBag bag = null;

   /**
    * One PatchObject per singleton location of the rac-target sub patches, so a composite with
    * three members adds three entries here while dbPatchList gets one.
    */
   private ArrayList<PatchObject> dbPatches = new ArrayList<PatchObject>();

   private ArrayList<PatchObject> crsPatches = new ArrayList<PatchObject>();

   /**
    * Uses auto-detection, so a sub-patch directory of a bundle is accepted as well as the bundle
    * root.
    */
   public BundlePatchObject(String bpLoc) throws IllegalAccessException, Exception 
   {
       this(bpLoc, true);
   }

   public BundlePatchObject(String bpLoc, boolean autoDetect) throws IllegalAccessException, Exception 
   {
       File baseFile = new File(bpLoc);
       String bdxml = bpLoc + File.separator + GIStringResource.BUNDLE_XML;
       File bdxmlFile = new File(bdxml);
       // Set when bundle.xml is found only in the parent; the given directory must then match one
       // of the sub-patch locations or the constructor throws.
       boolean maybeMember = false;
       if (!bdxmlFile.exists()) 
       {
           if (autoDetect) 
           {
               bdxml =  baseFile.getParent() + File.separator + GIStringResource.BUNDLE_XML;
               bdxmlFile = new File(bdxml);
               if (!bdxmlFile.exists()) 
               {
                   throw new RuntimeException("Invalid patch location \"" + bpLoc + "\" as there is no bundle.xml file in it or its parent directory.");
               }
               // From here bpLoc names the bundle root while baseFile keeps the directory the
               // caller gave. Example: given bp/sub1 with bundle.xml only in bp, the package is
               // read from bp and bp/sub1 must be a sub-patch location.
               bpLoc = baseFile.getParent();
               maybeMember = true;
           } 
           else 
           {
               throw new RuntimeException("Invalid patch location \"" + bpLoc + "\" as there is no bundle.xml file in it.");
           }
       }
       
       List<GenericPatch> subPatches = new ArrayList<GenericPatch>();
       List<GenericPatch> crsSubPatches = new ArrayList<GenericPatch>();
       List<GenericPatch> racSubPatches = new ArrayList<GenericPatch>();
       try {
    	   OPlanIntgFactory intgFactory = new DBOPlanIntgFactory();
    		   PatchPackageFactory ppf = PatchPackageFactory.getInstance(intgFactory);
    		   bag = ppf.getPatchPackageBagInstance();
    		   PatchPackage pp = ppf.getPatchPackageFromDir(new File(bpLoc));

    		   if(!(pp instanceof Bundle))
    		   {
    			   throw new RuntimeException("Singleton patch is not applicable for 'opatchauto'.");
    		   }

    		   subPatches = ((Bundle)pp).getSubPatches();
    		   setPatchType(pp.getPatchType());
    		   if(pp instanceof EngineeredSystemPatch)
    		   {
    			   isEsys = true;
    		   }
    		   // The package goes into the bag before the target-type queries, which read their
    		   // results from the bag.
    		   bag.add(pp);

    		   crsSubPatches = bag.getPatchesForTargetType(CRSApplicabilityTarget.OPlanRecognizedCRSApplicabilityTarget.crs.toString());
    		   racSubPatches = bag.getPatchesForTargetType(CRSApplicabilityTarget.OPlanRecognizedCRSApplicabilityTarget.rac.toString());
       }
       catch (PatchPackageException e) {
		OLogger.printStackTrace(e);
		throw e;
	  }

       // Each sub-patch location must exist on disk, whether or not a membership check is pending.
       boolean isMember = false;
       for (int i = 0; i < subPatches.size(); i++) 
       {
           GenericPatch ent = subPatches.get(i);
           String memLoc = ent.getPatchLocation();
           File memLocFile = new File(memLoc);
           if (!memLocFile.exists()) 
           {
               throw new RuntimeException("The location \"" + memLoc + "\" of sub patch does not exist.");
           }
           if (maybeMember) 
           {
               // File.equals compares pathnames, not canonical paths, so a relative and an
               // absolute path to the same directory do not match.
               if (baseFile.equals(memLocFile)) 
               {
                   isMember = true;
               }
           }
       }
       if (maybeMember) 
       {
           if (!isMember) 
           {
               throw new RuntimeException("Invalid patch location \"" + baseFile + "\" as it is not the sub patch location detected from \"" + bdxmlFile + "\".");
           }
       }

       for (int i = 0; i < crsSubPatches.size(); i++) 
       {
           GenericPatch subCrsPatch = crsSubPatches.get(i);
           ArrayList<String> subLocs = new ArrayList<String>();
           // A composite contributes the location of each of its singleton members; any other sub
           // patch contributes its own location.
           if(subCrsPatch instanceof CompositePatch)
           {
        	   CompositePatch comp = (CompositePatch) subCrsPatch;
			   List<GenericSingletonPatch> cpatches = comp.getSubPatches();
			   for(int j=0;j<cpatches.size();j++)
			   {
				   GenericSingletonPatch cpatch = cpatches.get(j);
				   subLocs.add(cpatch.getPatchLocation());
			   }
           }
           else
           {
        	   subLocs.add(subCrsPatch.getPatchLocation());
           }

           
           for (int k = 0; k < subLocs.size(); k++) 
           {
               crsPatches.add(new PatchObject(subLocs.get(k)));
           }

           // Recorded once per sub patch, so crsPatchList can be shorter than crsPatches when
           // composites are present.
           crsPatchList.add(new File(subCrsPatch.getPatchLocation()));
       }

       // Mirrors the crs loop for rac-target sub patches, filling dbPatches and dbPatchList.
       for (int i = 0; i < racSubPatches.size(); i++) 
       {
           GenericPatch subRacPatch = racSubPatches.get(i);
           ArrayList<String> subLocs = new ArrayList<String>();
           if(subRacPatch instanceof CompositePatch)
           {
        	   CompositePatch comp = (CompositePatch) subRacPatch;
			   List<GenericSingletonPatch> cpatches = comp.getSubPatches();
			   for(int j=0;j<cpatches.size();j++)
			   {
				   GenericSingletonPatch cpatch = cpatches.get(j);
				   subLocs.add(cpatch.getPatchLocation());
			   }
           }
           else
           {
        	   subLocs.add(subRacPatch.getPatchLocation());
           }
           
           for (int k = 0; k < subLocs.size(); k++) 
           {
               dbPatches.add(new PatchObject(subLocs.get(k)));
           }

           dbPatchList.add(new File(subRacPatch.getPatchLocation()));
       }
       
       // Rebuilt from bpLoc so the stored location is the bundle root even when the caller passed
       // a sub-patch directory.
       baseFile = new File(bpLoc);

       setPatchLocation(baseFile);
       setBundleXML(bdxmlFile);
   }
   
   public boolean isSystemPatch()
   {
	   return isEsys;
   }

   public PatchPackagesBag getPatchPackagesBag()
   {
	   return bag;
   }
   
   protected void setPatchLocation(File pl)
   {
       this.patchLocation = pl;
   }

   public File getPatchLocation() 
   {
       return patchLocation;
   }

   protected void setBundleXML(File bxml) 
   {
       this.bundleXML = bxml;
   }

   public File getBundleXML() 
   {
       return bundleXML;
   }

   protected void setPatchType(PatchType bt) 
   {
       this.patchType = bt;
   }

   public PatchType getPatchType() 
   {
       return patchType;
   }

   /**
    * Returns the internal list itself, not a copy, so changes made by a caller are seen by this
    * object.
    */
   public ArrayList<PatchObject> getRACPatches() 
   {
       return dbPatches;
   }

   public ArrayList<PatchObject> getCRSPatches() 
   {
       return crsPatches;
   }

   public List<File> getRACPatchList() 
   {
       return dbPatchList;
   }

   public List<File> getCRSPatchList() 
   {
       return crsPatchList;
   }

}
