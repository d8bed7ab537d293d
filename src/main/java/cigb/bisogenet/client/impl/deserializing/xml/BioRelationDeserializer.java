/*
 * Builds one BioRelation per relation element and hands it to the network assembler held in the
 * context. readXmlElement creates a fresh BioRelationInfo, resolves the relation id, looks for an
 * already cached relation and switches content parsing on. getChild then routes child elements to
 * the entity reference, evidence, cross-reference and PubMed deserializers, whose callbacks fill
 * that same BioRelationInfo. onDataDeserialized either assembles a new relation from the two
 * references and the gathered attributes or links the cached one, then adds it to the cache.
 * m_enableContentParsing is per-instance state, so each relation element must be fully processed
 * before the next one starts.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.data.assembling.NetworkAssembler;
import cigb.client.impl.r0000.data.BisoRelationType;
import cigb.data.DataAnnotationSet;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;
import cigb.data.bio.ExperimentType;
import cigb.data.bio.ExternalReferencesAnnotation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * This class implements a deserializer for 'substance relationship' elements found in BisoGenet networks.
 * It registers a set of deserializes for child elements, that will be internally invoked and whose parsed values will be
 * kept in an intermediate instance of {@link cigb.bisogenet.client.impl.deserializing.xml.BioRelationInfo}.
 *
 */
class BioRelationDeserializer extends XmlDataDeserializer<BioRelationInfo> {

    /**
     * Keys are child element names; the three entity tags share a single reference deserializer
     * instance.
     */
    private Map<String, XmlDataDeserializer<?>> m_contentParsers = new HashMap<String, XmlDataDeserializer<?>>(6);
    /**
     * Set on every relation element and cleared once both ends of a cached relation are known, so
     * the children that follow go only to super.getChild.
     */
    private boolean m_enableContentParsing;
    DeserializerCallback<BioEntityReference> addMemberAction = new DeserializerCallback<BioEntityReference>() {

        public void onComponentDeserialized(DeserializationContext ctxt, BioEntityReference ref) {
            BioRelationInfo edgeInfo = getData(ctxt);
            // The first reference becomes the source and any later one the destination, so a third
            // reference would replace the destination.
            if (edgeInfo.srcReference == null) {
                edgeInfo.srcReference = ref;
            } else {
                edgeInfo.destReference = ref;
                if (edgeInfo.bioRel != null) {
                    // An BioRelation instance was identified from the init attributes.
                    // So the content parsing is unneeded
                    m_enableContentParsing = false;
                }
            }
        }
    };
    /**
     * These attributes reach the relation only when onDataDeserialized builds a new one; a cached
     * relation does not receive them.
     */
    DeserializerCallback<DataAnnotationSet<ExperimentType>> addExperimentalEvidencesAction = new DeserializerCallback<DataAnnotationSet<ExperimentType>>() {

        public void onComponentDeserialized(DeserializationContext ctxt, DataAnnotationSet<ExperimentType> expEvidences) {
            BioRelationInfo edgeInfo = getData(ctxt);
            edgeInfo.attrs.put("bg.annotation.ExperimMethods", expEvidences);
        }
    };
    DeserializerCallback<ExternalReferencesAnnotation> addDBXRefsAction = new DeserializerCallback<ExternalReferencesAnnotation>() {

        public void onComponentDeserialized(DeserializationContext ctxt, ExternalReferencesAnnotation xrefs) {
            BioRelationInfo edgeInfo = getData(ctxt);
            edgeInfo.attrs.put("bg.annotation.XRefs", xrefs);
        }
    };
    DeserializerCallback<List<String>> addPbMedReferencesAction = new DeserializerCallback<List<String>>() {

        public void onComponentDeserialized(DeserializationContext ctxt, List<String> pubMedRefs) {
            BioRelationInfo edgeInfo = getData(ctxt);
            edgeInfo.attrs.put("bg.annotation.PubMed", pubMedRefs);
        }
    };

    BioRelationDeserializer() {
        BioEntityReferenceDeserializer molEntityRef = new BioEntityReferenceDeserializer(addMemberAction);
        ExperimentalEvidencesDeserializer experimEvidence = new ExperimentalEvidencesDeserializer(addExperimentalEvidencesAction);
        ExternalReferencesAnnotationDeserializer dbXRefs = new ExternalReferencesAnnotationDeserializer(addDBXRefsAction);
        ReferencesDeserializer pubMedRefs = new ReferencesDeserializer(addPbMedReferencesAction);

        // Registered under fixed tag names rather than getName, because one deserializer serves
        // three element names.
        m_contentParsers.put("gene", molEntityRef);
        m_contentParsers.put("protein", molEntityRef);
        m_contentParsers.put("transcript", molEntityRef);
        m_contentParsers.put(experimEvidence.getName(), experimEvidence);
        m_contentParsers.put(dbXRefs.getName(), dbXRefs);
        m_contentParsers.put(pubMedRefs.getName(), pubMedRefs);
    }

    @Override
    public XmlDataDeserializer<?> getChild(String name) {
        XmlDataDeserializer<?> deser = null;
        // When parsing is disabled, the lookup falls through to the base class children only.
        if (m_enableContentParsing) {
            deser = m_contentParsers.get(name);
        }
        if (deser == null) {
            deser = super.getChild(name);
        }
        return deser;
    }

    /**
     * Checks for any 'pre-built' edge (eg, external edge loaded before deserialization) that
     * might match the attributes inside the tag. If so, it's added as this edge data, and
     * the rest of the deserializing stack is disabled.
     *
     */
    @Override
    protected void readXmlElement(DeserializationContext ctxt, String elemName, Attributes attrs) {
        BioRelationInfo relInfo = new BioRelationInfo();

        // Get the data release code from the context
        Integer dbRelease = ctxt.<Integer>getAttribute(DeserializationContext.Tag.DataVersionCode);
        // The context must carry DataVersionCode, since intValue() is called on it for the cache
        // lookup.
        relInfo.dbRelease = dbRelease;

        String id = attrs.getValue("db-id");
        int relId;
        if (id != null) {
            relId = Integer.parseInt(id);
        } else {
            // Virtual ids are stored negated: virt-id "12" gives relId -12, which is used both as
            // the DbId attribute and as the cache key. If neither attribute is present,
            // parseInt(null) throws.
            id = attrs.getValue("virt-id");
            relId = -Integer.parseInt(id);
        }
        relInfo.attrs.put("bg.annotation.DbId", relId);

        BioRelationType relType = BisoRelationType.getFromTag(elemName);
        relInfo.relType = relType;

        // A non-null result means the relation already exists, so addMemberAction will stop
        // content parsing after the second reference.
        BioRelation rel = (BioRelation) dataFactory.getBioData(relId, relType, dbRelease.intValue());
        if (rel != null) {
            relInfo.bioRel = rel;
        }

        // This must be reset here, because a previous cached relation may have left it false.
        m_enableContentParsing = true;
        setData(ctxt, relInfo);
    }

    @Override
    public void onDataDeserialized(DeserializationContext ctxt) {
        NetworkAssembler<Integer> netAssm = ctxt.<NetworkAssembler<Integer>>getAttribute(DeserializationContext.Tag.DataAssembler);
        BioRelationInfo relInfo = getData(ctxt);
        BioRelation rel = relInfo.bioRel;
        if (rel == null) {
            // Both references must have been read; an element with fewer than two entity children
            // makes this dereference null.
            rel = netAssm.addBioRelation(relInfo.relType, relInfo.dbRelease, relInfo.srcReference.entityType, relInfo.srcReference.entityId,
                    relInfo.destReference.entityType, relInfo.destReference.entityId);
            // The assembler gives null when it holds no entity for either reference.
            if (rel == null) {
                return;
            }
            // The gathered attributes, such as DbId, PubMed or XRefs, are copied only onto newly
            // assembled relations.
            for (Map.Entry<String, Object> entry : relInfo.attrs.entrySet()) {
                rel.setAttribute(entry.getKey(), entry.getValue());
            }
        } else {
            // A cached relation is only linked to its endpoints; its attributes stay as they were.
            netAssm.addBioRelation(rel, relInfo.srcReference.entityType, relInfo.srcReference.entityId,
                    relInfo.destReference.entityType, relInfo.destReference.entityId);
        }
        // A relation is added to the cache unless the factory already owns it.
        if (rel.getOwner() != dataFactory) {
            dataFactory.addToCache(rel);
        }
    }

    @Override
    public void readXmlText(DeserializationContext ctxt, String text) {
        // Does nothing.
    }
}
