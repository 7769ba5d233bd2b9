/*
 * Stand-in for the planner's patch reader. It reads <dir>/bundle.xml in a plain format of its
 * own (README): <bundle system="true|false"> with <subpatch location="..." targets="crs,rac"/>
 * entries. A system bundle is an EngineeredSystemPatch; a sub-patch folder that holds folders of
 * its own is a CompositePatch of them.
 */
package oracle.oplan.sdk.patch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import model.patchmodel.Bundle;
import model.patchmodel.CompositePatch;
import model.patchmodel.EngineeredSystemPatch;
import model.patchmodel.GenericPatch;
import model.patchmodel.GenericSingletonPatch;
import model.patchmodel.PatchPackage;
import model.patchmodel.PatchType;
import oracle.oplan.sdk.intg.OPlanIntgFactory;
import oracle.osysmodel.patchsdk.PatchPackageException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PatchPackageFactory
{
    public static PatchPackageFactory getInstance(OPlanIntgFactory factory)
    {
        return new PatchPackageFactory();
    }

    public PatchPackagesBag getPatchPackageBagInstance()
    {
        return new PatchPackagesBag();
    }

    public PatchPackage getPatchPackageFromDir(File dir) throws PatchPackageException
    {
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(dir, "bundle.xml")).getDocumentElement();
            boolean system = Boolean.parseBoolean(root.getAttribute("system"));
            BundlePackage bundle = system ? new SystemBundle() : new BundlePackage();
            NodeList subs = root.getElementsByTagName("subpatch");
            for (int i = 0; i < subs.getLength(); i++)
            {
                Element sub = (Element) subs.item(i);
                File location = new File(dir, sub.getAttribute("location"));
                List<String> targets = Arrays.asList(sub.getAttribute("targets").split("\\s*,\\s*"));
                String[] folders = location.list((d, name) -> new File(d, name).isDirectory());
                if (folders != null && folders.length > 0)
                {
                    Arrays.sort(folders);
                    Composite composite = new Composite(location, targets);
                    for (String folder : folders)
                        composite.singles.add(new Single(new File(location, folder), targets));
                    bundle.subPatches.add(composite);
                }
                else
                    bundle.subPatches.add(new Single(location, targets));
            }
            return bundle;
        }
        catch (Exception e)
        {
            throw new PatchPackageException("Cannot read " + dir + File.separator + "bundle.xml: " + e.getMessage(), e);
        }
    }

    static class BundlePackage implements Bundle
    {
        final List<GenericPatch> subPatches = new ArrayList<GenericPatch>();

        public PatchType getPatchType()
        {
            return new PatchType();
        }

        public List<GenericPatch> getSubPatches()
        {
            return subPatches;
        }
    }

    static class SystemBundle extends BundlePackage implements EngineeredSystemPatch
    {
    }

    static class Single implements GenericSingletonPatch
    {
        final File location;
        final List<String> targets;

        Single(File location, List<String> targets)
        {
            this.location = location;
            this.targets = targets;
        }

        public String getPatchLocation()
        {
            return location.getPath();
        }
    }

    static class Composite extends Single implements CompositePatch
    {
        final List<GenericSingletonPatch> singles = new ArrayList<GenericSingletonPatch>();

        Composite(File location, List<String> targets)
        {
            super(location, targets);
        }

        public List<GenericSingletonPatch> getSubPatches()
        {
            return singles;
        }
    }
}
