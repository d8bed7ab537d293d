/*
 * Checks the text that NetworkCreationQuery.streamize builds from seed descriptors and
 * ExpansionOptions, and the BisoException messages it raises when the query is incomplete. The
 * entity, data-source and experiment-type values are dynamic proxies built by fake, which answer
 * each named method with a fixed value. The first test fixes the order of the output: core
 * entities, then the expansion, then the view.
 */
package cigb.bisogenet.client.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cigb.client.impl.r0000.data.BisoEntityType;
import cigb.client.impl.r0000.data.BisoRelationType;
import cigb.data.bio.BioEntity;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExperimentType;
import cigb.exception.BisoException;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NetworkCreationQueryTest {

    /** An object of the interface answering each named method with the value after it, others with null. */
    private static <T> T fake(Class<T> type, Object... methodAnswers) {
        // The varargs are read as a flat list of name and value pairs: indexOf finds the method
        // name and the answer sits at the next index, so ("getDbId", 3) answers getDbId() with 3.
        // A method that is not named returns null, which throws NullPointerException if its return
        // type is primitive.
        final List<Object> answers = Arrays.asList(methodAnswers);
        return type.cast(Proxy.newProxyInstance(NetworkCreationQueryTest.class.getClassLoader(),
            new Class<?>[] {type}, (p, m, a) -> {
                int i = answers.indexOf(m.getName());
                return i < 0 ? null : answers.get(i + 1);
            }));
    }

    @Test
    public void seedsThenExpansionThenView() throws BisoException {
        // The expected DB_ID=7157 below can only come from the getAttribute answer, since getType
        // is the only other method answered.
        BioEntity gene = fake(BioEntity.class, "getType", BisoEntityType.Gene, "getAttribute", 7157);
        ExpansionOptions expansion = new ExpansionOptions();
        expansion.setDepth(2);
        expansion.setRepresentation(NetworkRepresentation.IN_TERMS_OF_GENES);
        // The two sources and one experiment type come out as RELATIONS entry 1 with SRC_DB=3,4
        // and EXP_METH=18.
        expansion.addRelationType(BisoRelationType.ProteinProteinInteraction,
            new DataSource[] {fake(DataSource.class, "getDbId", 3), fake(DataSource.class, "getDbId", 4)},
            new ExperimentType[] {fake(ExperimentType.class, "getDbId", 18)});
        // Null arrays are not refused: they give entry 4 with empty SRC_DB= and EXP_METH= lists.
        expansion.addRelationType(BisoRelationType.Encoding, null, null);
        // Even with null as the third argument, the output still ends with an empty VIEW={} block.
        NetworkCreationQuery query = new NetworkCreationQuery(new BioElementDescriptor[] {
            new ResolvedMolEntityDescriptor(gene, "TP53"),
            new UnresolvedMolEntityDescriptor("MDM2", (byte) 1, new int[] {9606, 10090}, new int[] {3})},
            expansion, null);

        // The resolved seed writes its id and its quoted name. The unresolved one writes PROT with
        // its name, its organisms joined by commas (9606,10090) and its source db 3.
        assertEquals("BISO_CMD_ARGS={CORE_MOL_ENTITIES={DB_GENE={DB_ID=7157;PSEUD=\"TP53\"};"
            + "PROT={PSEUD=\"MDM2\";ORG=9606,10090;SRC_DB=3};};"
            + "EXPANSION={METHOD=NEIGHBORS;DEPTH=2;REPRESENTATION=GENES;"
            + "RELATIONS={1={SRC_DB=3,4;EXP_METH=18};4={SRC_DB=;EXP_METH=};};};"
            + "VIEW={};}", query.streamize());
    }

    @Test
    public void queryWithoutExpansionOptionsIsRefused() {
        // With the no-argument constructor there are no expansion options, and streamize throws
        // instead of writing partial text.
        BisoException ex = assertThrows(BisoException.class, () -> new NetworkCreationQuery().streamize());
        assertEquals("No Expansion options specified", ex.getMessage());
    }

    @Test
    public void seedWithoutIdentificationModeIsRefused() {
        // A seed given only its name is accepted by addExpansionSeedDescriptor; the missing
        // identification mode is refused only when streamize runs.
        NetworkCreationQuery query = new NetworkCreationQuery(new GettingInterrelations());
        query.addExpansionSeedDescriptor(new UnresolvedMolEntityDescriptor("MDM2"));
        BisoException ex = assertThrows(BisoException.class, query::streamize);
        assertEquals("Invalid identification mode", ex.getMessage());
    }
}
