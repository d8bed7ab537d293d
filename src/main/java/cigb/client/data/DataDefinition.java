package cigb.client.data;

import java.util.Collection;

/**
 * The objects of this interface will record additional informations
 * about attribute or tags required for describing other objects.
 */
public interface DataDefinition {

    /**
     * The wildcard type blocks adding strings through the returned collection; use addAttribute
     * instead.
     */
    public Collection<? extends String> getAttributes();

    public void addAttribute(String name);

}
