/*
 * Supplies BioEntityDeserializer with the protein species and the protein-specific attributes: the
 * UniProt accession, which also becomes the entity's acc, and the name, both stored as
 * cross-reference names.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.client.impl.r0000.data.BisoEntityType;
import cigb.data.bio.BioEntityType;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

class ProteinDeserializer extends BioEntityDeserializer
{
    public ProteinDeserializer()
    {
        super("protein");
    }

    protected BioEntityType getMolSpecie()
    {
        return BisoEntityType.Protein;
    }

    protected void setSpecificAttributes(BioEntityInfo entityInfo, Attributes attrs)
    {
        String uniprotAcc = attrs.getValue("uniprot-acc");
        String uniprotId = attrs.getValue("name");
        // Attributes missing from the element are left out; if both are missing, no
        // "bg.annotation.XNames" entry is added.
        Map<String,String> xnames = new HashMap<String,String>();
        if (uniprotAcc != null) {
            xnames.put("UNIPROT ACC", uniprotAcc);
            entityInfo.acc = uniprotAcc;
        }
        if (uniprotId != null) {
            xnames.put("UNIPROT ID", uniprotId);
        }
        if (!xnames.isEmpty()) {
            entityInfo.attribs.put("bg.annotation.XNames", xnames);
        }
    }
}
