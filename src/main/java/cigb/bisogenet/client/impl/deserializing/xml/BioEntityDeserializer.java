package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.BisoGenetClientApi;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.data.assembling.BioEntityAssembler;
import cigb.data.DataAnnotationSet;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;
import cigb.data.bio.GoTerm;
import cigb.data.bio.Organism;
import cigb.data.bio.Pathway;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Common XML data reader logic for all BioEntity subclasses.
 *
 */
abstract class BioEntityDeserializer extends XmlDataDeserializer<BioEntityInfo> {

    /**
     * Child callbacks write into the BioEntityInfo that readXmlElement stored in the context for
     * the enclosing entity.
     */
    private DeserializerCallback<Organism> addOrganismAction = new DeserializerCallback<Organism>() {

        public void onComponentDeserialized(DeserializationContext ctxt, Organism srcOrg) {
            BioEntityInfo nodeInfo = getData(ctxt);
            nodeInfo.srcOrganism = srcOrg;
        }
    };

    private DeserializerCallback<DataAnnotationSet<Pathway>> addPathwaysAction = new DeserializerCallback<DataAnnotationSet<Pathway>>() {

        public void onComponentDeserialized(DeserializationContext ctxt, DataAnnotationSet<Pathway> pathways) {
            // Empty pathway sets are dropped, so the KEGG attribute is present only when there is
            // at least one pathway.
            if(!pathways.isEmpty()) {
                BioEntityInfo nodeInfo = getData(ctxt);
                nodeInfo.attribs.put("bg.annotation.KEGG", pathways);
            }
        }
    };

    private DeserializerCallback<DataAnnotationSet<GoTerm>> addGOAnnotationsAction = new DeserializerCallback<DataAnnotationSet<GoTerm>>() {

        public void onComponentDeserialized(DeserializationContext ctxt, DataAnnotationSet<GoTerm> goAnnotation) {
            // Empty GO sets are dropped in the same way, so the GO attribute is present only when
            // non-empty.
            if(!goAnnotation.isEmpty()) {
                BioEntityInfo nodeInfo = getData(ctxt);
                nodeInfo.attribs.put("bg.annotation.GO", goAnnotation);
            }
        }
    };

    private DeserializerCallback<String> addDescriptionAction = new DeserializerCallback<String>() {

        public void onComponentDeserialized(DeserializationContext ctxt, String description) {
            BioEntityInfo nodeInfo = getData(ctxt);
            nodeInfo.attribs.put("bg.annotation.Description", description);
        }
    };

    private DeserializerCallback<String> addExternalFeaturesAction = new DeserializerCallback<String>() {

        public void onComponentDeserialized(DeserializationContext ctxt, String inputName) {
            BioEntityInfo nodeInfo = getData(ctxt);
            Collection<String> inputNames = nodeInfo.linkingNames;
            // The name list is created lazily, so linkingNames stays null for entities that have
            // no external features.
            if(inputNames==null) {
                inputNames = new LinkedList<String>();
                nodeInfo.linkingNames = inputNames;
            }
            inputNames.add(inputName);
        }
    };

    // Enabled variable indicates that content parsing is allowed (not an existing item).
    private boolean m_enabled;
    /**
     * Content parsers are held apart from the member deserializers, so getChild can switch them
     * off for entities found in the cache.
     */
    private Map<String, XmlDataDeserializer<?>> m_depDeserializers = new HashMap<String, XmlDataDeserializer<?>>(4);

    BioEntityDeserializer(String name) {
        super(name);
        XmlDataDeserializer<?> orgDeser = new OrganismDeserializer(addOrganismAction);
        XmlDataDeserializer<?> pathwaysDeser = new PathwayAnnotationDeserializer(addPathwaysAction);
        XmlDataDeserializer<?> goDeser = new GOAnnotationDeserializer(addGOAnnotationsAction);
        XmlDataDeserializer<?> descDeser = new SingleTextDeserializer("description", addDescriptionAction);
        XmlDataDeserializer<?> extFeatDeser = new ExternalFeaturesDeserializer(addExternalFeaturesAction);

        m_depDeserializers.put(orgDeser.getName(), orgDeser);
        m_depDeserializers.put(pathwaysDeser.getName(), pathwaysDeser);
        m_depDeserializers.put(goDeser.getName(), goDeser);
        m_depDeserializers.put(descDeser.getName(), descDeser);
        // External features are registered as an ordinary member, so they are parsed even when the
        // entity was found in the cache.
        addMemberDeserializer(extFeatDeser.getName(), extFeatDeser);
    }

    /**
     * Reads a molecular entity element
     */
    @Override
    protected void readXmlElement(DeserializationContext ctxt, String elemName, Attributes attrs) {

        BioEntityType molSpecie = getMolSpecie();

        // First, identify the node by its id.
        String id = attrs.getValue("db-id");
        // Throws NumberFormatException when "db-id" is missing or not numeric.
        Integer dbId = Integer.parseInt(id);

        // Get the data version information from the context.
        Integer dbVersCode = ctxt.<Integer>getAttribute(DeserializationContext.Tag.DataVersionCode);

        // Check to see if it's already in the biogenet cache.
        BioEntityInfo node = new BioEntityInfo();
        // Throws NullPointerException when no DataVersionCode tag has been set on this context.
        BioEntity entity = (BioEntity) dataFactory.getBioData(dbId.intValue(), molSpecie, dbVersCode.intValue());

        if (entity == null) {
            // Gather basic data
            node.dbId = dbId;
            node.attribs.put("bg.annotation.DbId", dbId);
            node.entityType = molSpecie;
            String name = attrs.getValue("name");
            if (name != null) {
                node.name = name;

                // Add the name to the mol entity attributes
                node.attribs.put("bg.annotation.Name", name);
            }

            // include the rest of the element specific attributes.
            setSpecificAttributes(node, attrs);

            // Mark the 'enabled' flag so the content can be read if needed.
            m_enabled = true;
        } else {
            // The entity is already known, so its organism, annotation and description children
            // are skipped.
            node.dbId = dbId;
            m_enabled = false;
        }
        node.entity = entity;

        ctxt.setData(node);
    }

    protected abstract void setSpecificAttributes(BioEntityInfo node, Attributes attrs);

    protected abstract BioEntityType getMolSpecie();

    @Override
    public void readXmlText(DeserializationContext ctxt, String text) {
        // Do nothing
    }

    @Override
    public XmlDataDeserializer<?> getChild(String name) {
        // Content deserializers are only offered for entities not found in the cache.
        XmlDataDeserializer<?> deser = null;
        // m_enabled is instance state, so it reflects only the most recently read entity element.
        if(m_enabled) {
            deser = m_depDeserializers.get(name);
        }
        if(deser==null) {
            deser = super.getChild(name);
        }
        return deser;
    }

    @Override
    public void onDataDeserialized(DeserializationContext ctxt) {

        BioEntityInfo nodeInfo = getData(ctxt);
        BioEntity entity = nodeInfo.entity;
        if (entity == null) {

            // Create a new node based on accumulated data.
            String acc = (nodeInfo.acc != null) ? nodeInfo.acc : nodeInfo.name;
            // Uses the accession when set, otherwise the name; srcOrganism must have been set by
            // an organism child, or this throws NullPointerException.
            String id = dataFactory.createBioEntityId(nodeInfo.entityType, acc, nodeInfo.srcOrganism.getTaxonomyId());

            // Get the data version information from the context.
            Integer dbVersion = (Integer) DeserializationContext.getGlobalAttribute(DeserializationContext.Tag.DataVersionCode);

            entity = dataFactory.createBioEntity(id, nodeInfo.name, nodeInfo.entityType, dbVersion);
            for (Map.Entry<String, Object> entry : nodeInfo.attribs.entrySet()) {
                entity.setAttribute(entry.getKey(), entry.getValue());
            }
            entity.setAttribute("bg.annotation.SourceOrganism", nodeInfo.srcOrganism);
            nodeInfo.entity = entity;
        }

        // If the entity doesn't have an owner, add it to the cache.
        if (entity.getOwner() == null) {
            BisoGenetClientApi.getDataFactory().addToCache(entity);
        }

        // Dump the molecular entity info into the assembler held by the context.
        BioEntityAssembler<Integer> molAssm =
                ctxt.<BioEntityAssembler<Integer>>getAttribute(DeserializationContext.Tag.DataAssembler);
        // Auto-boxes the primitive dbId, which is assigned for both cached and uncached entities.
        Integer dbId = nodeInfo.dbId;

        // linkingNames may be null when no external features were read.
        molAssm.addBioEntity(dbId, nodeInfo.entity, nodeInfo.linkingNames);
    }
}
