/*
 * Lists the three GO namespaces, each with its lowercase, underscore-separated name; getFromString
 * maps such a name back to its constant.
 */
package cigb.data.bio;

public enum GoNamespace
{
    BiologicalProcess("biological_process"),
    CellularComponent("cellular_component"),
    MolecularFunction("molecular_function");

    private String m_name;
    
    private GoNamespace(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * Exact, case-sensitive match against the stored names, e.g. "cellular_component" gives
     * CellularComponent; null or unknown text gives null.
     */
    public static GoNamespace getFromString(String name)
    {
        if (GoNamespace.BiologicalProcess.m_name.equals(name))
            return GoNamespace.BiologicalProcess;
        else if (GoNamespace.CellularComponent.m_name.equals(name))
            return GoNamespace.CellularComponent;
        else if (GoNamespace.MolecularFunction.m_name.equals(name))
            return GoNamespace.MolecularFunction;
        return null;
    }

    void initTable()
    {

    }
};
