/*
 * Adds relations to entity assembly. Each end of a relation is given as an entity type and a key,
 * the same pair that getEntity takes, and getNetwork returns the network that was built.
 */
package cigb.client.data.assembling;

import cigb.client.data.BisoNetwork;
import cigb.data.bio.BioEntityType;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;

/**
 * Builds a network from the entities and relations of a query result.
 */
public interface NetworkAssembler<T> extends BioEntityAssembler<T> {

    public void addBioRelation(BioRelation bioRelation, BioEntityType srcType, T srcKey,
                               BioEntityType destType, T destKey);

    public BioRelation addBioRelation(BioRelationType relType, Integer dbVers,
                                      BioEntityType srcType, T srcKey,
                                      BioEntityType destType, T destKey);

    public BisoNetwork getNetwork();
}
