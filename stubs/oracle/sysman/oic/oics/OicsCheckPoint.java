/*
 * Stand-in for the checkpoint library's checkpoint, with its properties and child checkpoints.
 */
package oracle.sysman.oic.oics;

import java.util.ArrayList;
import java.util.List;

public class OicsCheckPoint implements OicsICheckPoint
{
    private String name;
    private String desc;
    private int level;
    private int state;
    private final List<OicsICheckPointProperty> properties = new ArrayList<OicsICheckPointProperty>();
    private final List<OicsICheckPoint> children = new ArrayList<OicsICheckPoint>();

    OicsCheckPoint(String name, String desc, int level, int state)
    {
        this.name = name;
        this.desc = desc;
        this.level = level;
        this.state = state;
    }

    static class Property implements OicsICheckPointProperty
    {
        private final String name;
        private final String value;

        Property(String name, String value)
        {
            this.name = name;
            this.value = value;
        }

        public String getName()
        {
            return name;
        }

        public Object getValue()
        {
            return value;
        }
    }

    public int getCheckPointState()
    {
        return state;
    }

    public int getCheckPointLevel()
    {
        return level;
    }

    public String getCheckPointName()
    {
        return name;
    }

    public String getCheckPointDesc()
    {
        return desc;
    }

    public OicsICheckPointProperty getCheckPointProperty(String propName)
    {
        for (OicsICheckPointProperty prop : properties)
            if (prop.getName().equals(propName))
                return prop;
        return null;
    }

    public List getAllCheckPointProperties()
    {
        return properties;
    }

    public List getChildCheckPoints()
    {
        return children;
    }

    public void setCheckPointState(int state)
    {
        this.state = state;
    }

    public void setCheckPointLevel(int level)
    {
        this.level = level;
    }

    public void setCheckPointName(String name)
    {
        this.name = name;
    }

    public void setCheckPointDesc(String desc)
    {
        this.desc = desc;
    }

    public void addCheckPointProperty(OicsICheckPointProperty prop)
    {
        properties.add(prop);
    }

    public void addChildCheckPoint(OicsICheckPoint ckp)
    {
        children.add(ckp);
    }
}
