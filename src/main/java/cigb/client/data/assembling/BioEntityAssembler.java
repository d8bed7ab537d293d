package cigb.client.data.assembling;

import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;

import java.util.Collection;

/**
 * Receives the biological entities of a query result, each under a key of type T.
 */
public interface BioEntityAssembler<T> {

    /**
     * @param linkingNames the input names the entity was found by
     */
    public void addBioEntity(T key, BioEntity bioEntity, Collection<String> linkingNames);

    /**
     * Looks an added entity up by its key together with its type.
     */
    public BioEntity getEntity(T key, BioEntityType type);
}
