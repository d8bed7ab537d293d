/*
 * Reads "gene" elements of a network document, typing them as genes and adding gene-specific
 * names; the shared entity reading comes from BioEntityDeserializer.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.client.impl.r0000.data.BisoEntityType;
import cigb.data.bio.BioEntityType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

class GeneDeserializer extends BioEntityDeserializer
{
    public GeneDeserializer()
    {
        super("gene");
    }

    protected BioEntityType getMolSpecie()
    {
        return BisoEntityType.Gene;
    }

    /**
     * The gene id, when present, is the accession; the name is the gene symbol.
     */
    protected void setSpecificAttributes(BioEntityInfo entityInfo, Attributes attrs)
    {
        String geneId = attrs.getValue("gene-id");
        String symbol = attrs.getValue("name");
        // For example, gene-id 7157 with name TP53 gives two entries under "bg.annotation.XNames"
        // and sets acc to 7157, while a gene with neither attribute gets no map at all.
        Map<String,String> xnames = new HashMap<String,String>();
        if (geneId != null) {
            xnames.put("NCBI Gene-ID", geneId);
            entityInfo.acc = geneId;
        }
        if (symbol != null) {
            xnames.put("Gene Symbol", symbol);
        }
        if (!xnames.isEmpty()) {
            entityInfo.attribs.put("bg.annotation.XNames", xnames);
        }
    }
}
