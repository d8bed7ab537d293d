/*
 * Reads the GO annotation attribute from a node's bio model and replaces each annotated term by
 * the ontology's term with the same id. Terms the ontology does not know are left out.
 */
package cigb.client.impl.r0000.data;

import cigb.client.data.BisoNode;
import cigb.client.data.OntoAnnotationReader;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.GoAnnotation;
import cigb.data.bio.GoTerm;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Default implementation of the OntoAnnotationReader
 * that extracts GO annotations contained in the BioModel of a node.
 *
 */
public class DefaultNodeGOAnnotationReader implements
		OntoAnnotationReader<GoTerm, BisoNode> {

	
	@Override
	public Collection<? extends GoTerm> readTerms(BisoNode bisoNode,
			BisoOntology<GoTerm> ontology) {
		// Stays null when the node has no bio model or no annotation; an annotation whose terms
		// all miss gives an empty list instead.
		Collection<GoTerm> goTerms = null;
		BioEntity be = bisoNode.getBioModel();
		if (be != null){
			GoAnnotation goAnnot = (GoAnnotation)be.getAttribute("bg.annotation.GO");
			if (goAnnot != null)
			{
				goTerms = new LinkedList<GoTerm>();
				Iterator<GoTerm> iter = goAnnot.iterator();
				while (iter.hasNext())
				{
					GoTerm localTerm = iter.next();
					// The lookup is by id, so the result holds the ontology's term instances
					// rather than the annotation's own.
					GoTerm ontoTerm = ontology.searchTerm(localTerm.getId());
					if (ontoTerm != null){
						goTerms.add(ontoTerm);
					}
				}
			}
		}
		return goTerms;
	}

}
