/*
 * Thin wrapper over an OicsICheckPointProperty: getValue reads through to it and
 * getCheckPointProperty returns the wrapped object as given.
 */
package oracle.opatchauto.gi.checkpoint;

import oracle.sysman.oic.oics.OicsICheckPointProperty;

/**
 * Wraps a named property of a checkpoint.
 */
public class OPatchCheckPointProperty
{
    OicsICheckPointProperty property;

    public OPatchCheckPointProperty(OicsICheckPointProperty prop)
    {
        property = prop;
    }

    public Object getValue()
    {
        return property.getValue();
    }

    public OicsICheckPointProperty getCheckPointProperty()
    {
        return property;
    }
}
