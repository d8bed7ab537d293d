/*
 * Checks that the Biso entity and relation types are found by the name or tag their elements use,
 * both through their own lookups and through the shared Register of BioEntityType and
 * BioRelationType. It also checks that DefaultServiceMetaInfo writes the type arrays it is given
 * into the cache it wraps.
 */
package cigb.client.impl.r0000.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cigb.client.data.DbEntitySet;
import cigb.data.bio.BioEntityType;
import cigb.data.bio.BioRelationType;

import org.junit.Test;

public class BisoTypesRegisterTest {

    @Test
    public void typesAreFoundByTheNamesTheirElementsAndHandlersUse() {
        assertSame(BisoEntityType.Gene, BisoEntityType.fromName("gene"));
        assertSame(BisoEntityType.Protein, BioEntityType.Register.get(BisoEntityType.Protein.getName()));
        assertSame(BisoRelationType.Encoding, BisoRelationType.getFromTag("ENC"));
        assertSame(BisoRelationType.ProteinDnaInteraction,
            BioRelationType.Register.get(BisoRelationType.ProteinDnaInteraction.getName()));
    }

    @Test
    public void metaInfoArraysLandInTheWrappedCache() {
        DefaultDbCache store = new DefaultDbCache();
        DefaultServiceMetaInfo metaInfo = new DefaultServiceMetaInfo(store);
        metaInfo.addDbEntities(DbEntitySet.BIO_RELATIONS, new BioRelationType[] {BisoRelationType.Encoding});
        // A second call for the same set adds to it rather than replacing it, giving a size of 2.
        metaInfo.addDbEntities(DbEntitySet.BIO_RELATIONS, new BioRelationType[] {BisoRelationType.MiRnaInteraction});
        assertEquals(2, store.getDbEntities(DbEntitySet.BIO_RELATIONS).size());
        // Entries are looked up by a string id, and Encoding is found under "4".
        assertSame(BisoRelationType.Encoding, store.getDbEntity(DbEntitySet.BIO_RELATIONS, "4"));
    }
}
