package cigb.client.data;

import cigb.data.bio.BisoOntology;
import cigb.data.bio.BisoOntologyTerm;

import java.util.Collection;

/**
 * A reader to get the corresponding ontological terms associated/annotated to an network element.
 * @param <T> The class of ontology term read.
 * @param <E> The class of network element annotated.
 */
public interface OntoAnnotationReader<T extends BisoOntologyTerm, E extends NetworkElement<?>> {
    /**
     * Returns the terms from the given ontology that annotate element e.
     */
    public Collection<? extends T> readTerms(E e, BisoOntology<T> ontology);
}
