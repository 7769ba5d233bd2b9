/*
 * Stand-in for an inventory entry of an installed or incoming patch.
 */
package oracle.opatch;

public class OneOffEntry
{
    private final String id;
    private final boolean composite;
    private final String activeConstituent;

    public OneOffEntry(String id, boolean composite, String activeConstituent)
    {
        this.id = id;
        this.composite = composite;
        this.activeConstituent = activeConstituent;
    }

    public String getID()
    {
        return id;
    }

    public boolean getIsComposite()
    {
        return composite;
    }

    public String getActiveConstituent()
    {
        return activeConstituent;
    }
}
