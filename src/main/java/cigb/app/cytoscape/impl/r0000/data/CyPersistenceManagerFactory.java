/*
 * Connects the application's persistence API to Cytoscape attribute tables. The factory creates
 * CyPersistenceManager instances. These look up a PersistenceHandler for each attribute name and
 * let it read or write through PersistentStorage views. Each view is a DataStorageToCyTableAdapter
 * over one of a network's default node, edge or network tables. StorageGroup creates these views
 * lazily and caches one per element class, while the factory caches one StorageGroup per
 * CyNetwork. The handler, storage and type tables are factory fields, so every manager the factory
 * creates shares them, and a manager drops a network's group when it hears that the network was
 * destroyed.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.impl.r0000.persistence.DefaultDataPersistenceHandler;
import cigb.app.data.persistence.PersistenceHandler;
import cigb.app.data.persistence.PersistenceManager;
import cigb.app.data.persistence.PersistenceManagerFactory;
import cigb.app.data.persistence.PersistentStorage;
import cigb.app.data.persistence.StorageInfo;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.DataDefinition;
import cigb.client.data.DbCache;
import cigb.client.data.GlobalRegister;
import cigb.client.data.event.BisoEventsSupport;
import cigb.client.data.event.BisoEventsSupportFactory;
import cigb.client.data.event.NetworkAvailabilityEvent;
import cigb.client.data.event.NetworkEventListener;
import cigb.client.impl.r0000.data.BisoEntityType;
import cigb.data.BisoData;
import cigb.data.BisoDataType;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioEntityType;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;
import cigb.data.bio.Organism;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

public class CyPersistenceManagerFactory implements PersistenceManagerFactory {

    /**
     * Handlers keyed by attribute name; setPersistent with an explicit handler also keys the same
     * handler under each alias, so a lookup by alias reaches it. For a name with no entry,
     * contains answers false, loadAttributeValue answers null, and save and remove do nothing.
     */
    private final Map<String, PersistenceHandler<?>> m_handlersTbl =
            new HashMap<String, PersistenceHandler<?>>();
    /**
     * Fetched once, when the factory is built, from the global API register; used to look up data
     * definitions and to find, create and cache bio entities and relations.
     */
    private final BisoDataFactory m_dataFactory = GlobalRegister
            .getInstance().getApiRegister()
            .getApiService(BisoDataFactory.class);
    /**
     * One storage group per Cytoscape network, added on the first storage request for that network
     * and removed when the network's destruction event arrives.
     */
    private final Map<CyNetwork, StorageGroup> m_cyNetStorageTbl =
            new HashMap<CyNetwork, StorageGroup>();
    /**
     * Filled by persistType under a type's name and under each of its aliases.
     */
    private final Map<String, BisoDataType> m_typesByStringTbl =
            new HashMap<String, BisoDataType>();
    /**
     * Presents one CyTable as PersistentStorage: the access key picks a row and the field name
     * picks a column. The typed setters create a missing column before writing, while the getters
     * and delete give null or do nothing when the column is absent or getRow returns null.
     */
    private static class DataStorageToCyTableAdapter
            implements PersistentStorage {

        private final CyTable m_cyAttribs;

        DataStorageToCyTableAdapter(CyTable cyAttribs) {
            m_cyAttribs = cyAttribs;
        }

        /**
         * A missing column means the field was never written, so there is nothing to clear;
         * clearing writes null into the cell rather than removing the column.
         */
        public void delete(Object accKey, String fieldName) {
            if (m_cyAttribs.getColumn(fieldName) == null) {
                return;
            }
            CyRow row = m_cyAttribs.getRow(accKey);
            if (row != null) {
                row.set(fieldName, null);
            }
        }

        public String getString(Object accessKey, String attribName) {
            return get(accessKey, attribName, String.class);
        }

        public Boolean getBoolean(Object accessKey, String attribName) {
            return get(accessKey, attribName, Boolean.class);
        }

        public Integer getInteger(Object accessKey, String attribName) {
            return get(accessKey, attribName, Integer.class);
        }

        public Double getDouble(Object accessKey, String attribName) {
            return get(accessKey, attribName, Double.class);
        }

        public List<?> getList(Object accessKey, String attribName) {
            return m_cyAttribs.getRow(accessKey).get(attribName, List.class);
        }

        /** A table holds no map values, so no map is found under any name. */
        public Map<?, ?> getMap(Object accessKey, String attribName) {
            return null;
        }

        public void setReadOnly(String fieldName, boolean readOnly) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        /**
         * Read-only flags are not kept, so every field reports as writable.
         */
        public boolean isReadOnly(String fieldName) {
            return false;
        }

        /**
         * An absent column gives null before the row is touched, so reading a field that was never
         * written cannot fail on the column lookup; otherwise the cell is read as the requested
         * class.
         */
        @SuppressWarnings("unchecked")
        public <T> T get(Object accessKey, String fieldName, Class<T> type) {
            if (m_cyAttribs.getColumn(fieldName) == null) {
                return null;
            }
            CyRow row = m_cyAttribs.getRow(accessKey);
            if (row != null) {
                return (T) row.get(fieldName, type);
            }
            return null;
        }

        /**
         * A missing column is created as a list of the first element's class, or as a list of
         * String when the value has no first element.
         */
        public void set(Object accessKey, String fieldName, List<?> value) {
            if (m_cyAttribs.getColumn(fieldName) == null) {
                Class<?> elemType = String.class;
                // For [3, 5] the element class is Integer; checking the first element for null
                // keeps getClass from failing on a list such as [null, 5], which then falls back
                // to String.
                if (value != null && !value.isEmpty() && value.get(0) != null) {
                    elemType = value.get(0).getClass();
                }
                // The true argument marks the new column immutable in the Cytoscape table API.
                m_cyAttribs.createListColumn(fieldName, elemType, true);
            }
            CyRow row = m_cyAttribs.getRow(accessKey);
            if (row != null) {
                row.set(fieldName, value);
            }
        }

        public void set(Object accessKey, String fieldName, Map<?, ?> value) {
            throw new UnsupportedOperationException(
                    "Maps data type not supported");
        }

        public void set(Object key, String fieldName, Integer value) {
            set(key, fieldName, value, Integer.class);
        }

        public void set(Object key, String fieldName, Double value) {
            set(key, fieldName, value, Double.class);
        }

        /**
         * The Float is widened with doubleValue and stored in a Double column; a null Float stays
         * null instead of being unboxed.
         */
        public void set(Object key, String fieldName, Float value) {
            set(key, fieldName, value == null ? null : value.doubleValue(), Double.class);
        }

        public void set(Object key, String fieldName, Boolean value) {
            set(key, fieldName, value, Boolean.class);
        }

        public void set(Object key, String fieldName, String value) {
            set(key, fieldName, value, String.class);
        }

        public void set(Object accessKey, String fieldName, Object value) {
            throw new UnsupportedOperationException(
                        "Generic Object data type not supported");
        }

        /**
         * Shared by the typed setters: the column class comes from the overload, not from the
         * value. A null value therefore still creates a column of the right type; for example,
         * set(k, "score", (Integer) null) creates an Integer column and writes null into it.
         */
        private <T> void set(Object accessKey, String fieldName, T value,
                             Class<? extends T> type) {
            if (m_cyAttribs.getColumn(fieldName) == null) {
                m_cyAttribs.createColumn(fieldName, type, true);
            }
            CyRow row = m_cyAttribs.getRow(accessKey);
            if (row != null) {
                row.set(fieldName, value);
            }
        }

        /**
         * True only when the row exists and its cell holds a value; a key with no row counts as
         * not contained.
         */
        public boolean contains(Object accessKey, String fieldName) {
            CyRow row = m_cyAttribs.getRow(accessKey);
            if (row != null) {
                return row.isSet(fieldName);
            }
            return false;
        }

        /**
         * Answers null when no column has this name, so a caller can tell a field that was never
         * written from one that holds a value.
         */
        public Class<?> getType(String fieldName) {
            CyColumn col = m_cyAttribs.getColumn(fieldName);
            if (col != null) {
                return col.getType();
            }
            return null;
        }
    }

    /**
     * Works on the factory's shared tables; building one registers a network-availability listener
     * with the event support.
     */
    private class CyPersistenceManager implements PersistenceManager {

        /**
         * Cached event support, filled on first use by getEventSupport.
         */
        private BisoEventsSupport m_es;

        private CyPersistenceManager() {
            BisoEventsSupport es = getEventSupport();
            // On a destruction event the network's storage group is removed, so the cache stops
            // holding the destroyed network's tables. The cast expects the event's network to be a
            // CyBisoNetwork.
            es.addListener(new NetworkEventListener<NetworkAvailabilityEvent>() {
                public void onBisoEvent(NetworkAvailabilityEvent evnt) {
                    if (evnt.isNetworkDestructionEvent()) {
                        CyBisoNetwork net = (CyBisoNetwork) evnt.getNetwork();
                        CyNetwork cyNet = net.getCyModel();
                        StorageGroup sg = m_cyNetStorageTbl.get(cyNet);
                        if (sg != null) {
                            m_cyNetStorageTbl.remove(cyNet);
                        }
                    }
                }
            }, NetworkAvailabilityEvent.class);
        }

        /**
         * Delegates to the handler registered under the attribute name; an unregistered name
         * counts as absent.
         */
        public boolean contains(String attribName, Object accKey,
                                 PersistentStorage storage) {
            PersistenceHandler<?> persistenceHndlr =
                    m_handlersTbl.get(attribName);
            if (persistenceHndlr == null) {
                return false;
            }
            return persistenceHndlr.contains(accKey, storage);
        }

        /**
         * Looks the event support up in the global register once and keeps it in m_es; only the
         * constructor calls this method.
         */
        private BisoEventsSupport getEventSupport() {
            if (m_es == null) {
                m_es = GlobalRegister.getInstance().get(
                        BisoEventsSupport.class.getName(),
                        BisoEventsSupportFactory.class);
            }
            return m_es;
        }

        /**
         * Chooses the table from the data's class. A network reads the network table. A node or
         * edge reads the node or edge table of its owning network, but only when that owner is a
         * CyBisoNetwork. Any other data, or a node or edge without such an owner, is left
         * unchanged.
         */
        public void loadAttributes(BisoData data, Object key, DbCache dataRepo) {
            CyNetwork cyNet = null;
            Class<?> type = null;
            if (data instanceof CyBisoNetwork) {
                cyNet = ((CyBisoNetwork) data).getCyModel();
                type = CyNetwork.class;
            } else if (data instanceof CyBisoNode) {
                BisoNetwork bisoNet =
                        ((CyBisoNode) data).getOwner();
                if (bisoNet instanceof CyBisoNetwork) {
                    cyNet = ((CyBisoNetwork) bisoNet).getCyModel();
                    type = CyNode.class;
                }
            } else if (data instanceof CyBisoEdge) {
                BisoNetwork bisoNet =
                        ((CyBisoEdge) data).getOwner();
                if (bisoNet instanceof CyBisoNetwork) {
                    cyNet = ((CyBisoNetwork) bisoNet).getCyModel();
                    type = CyEdge.class;
                }
            }
            if (cyNet == null || type == null) {
                return;
            }
            // Going through getStorage(StorageInfo) means the first load for a network also
            // creates and caches its storage group.
            PersistentStorage storage =
                    getStorage(new CyStorageInfo(cyNet, type));
            loadAttributes(data, key, storage, dataRepo);
        }

        /**
         * Fills only the attributes the data does not have yet, taking the list from the data
         * type's definition. Values already set are never overwritten, a handler returning null
         * leaves the attribute unset, and a null storage skips loading entirely.
         */
        private void loadAttributes(
                BisoData data, Object key, PersistentStorage storage,
                DbCache dataRepo) {
            DataDefinition dataDef =
                    m_dataFactory.getDataDefinition(data.getType());
            if (storage != null) {
                for (String attribName : dataDef.getAttributes()) {
                    if (!data.hasAttribute(attribName)) {
                        PersistenceHandler<?> hndlr =
                                m_handlersTbl.get(attribName);
                        Object attr = hndlr.load(key, storage, dataRepo);
                        if (attr != null) {
                            data.setAttribute(attribName, attr);
                        }
                    }
                }
            }
        }

        /**
         * Rebuilds a bio entity from a node's stored row. The entity type is read first, and
         * without it null is returned. A stored ID is used when present; otherwise one is derived
         * from the type and the upper-cased node identifier. If an entity already exists for that
         * ID, it is reused, with every registered handler still run against the cache; a new
         * entity is filled from storage.
         */
        public BioEntity load(
                BisoNode node, Object key, PersistentStorage nodeStorage,
                DbCache dbCache) {
            BioEntityType entityType =
                    this.<BioEntityType>loadAttributeValue(
                            "bg.annotation.EntityType", key, nodeStorage,
                            dbCache);
            if (entityType != null) {
                String bisoId = nodeStorage
                            .getString(key, "bg.annotation.ID");
                if (bisoId == null) {
                    // Types are compared by name. Only gene and protein IDs carry a taxonomy id;
                    // every other type passes null.
                    if (entityType.getName().equals(BisoEntityType.Gene
                            .getName())
                            || entityType.getName().equals(BisoEntityType.
                                    Protein.getName())) {
                        Organism srcOrg = loadAttributeValue(
                                "bg.annotation.SourceOrganism", key, nodeStorage,
                                dbCache);
                        Integer taxId;
                        if (srcOrg != null) {
                            taxId = srcOrg.getTaxonomyId();
                        } else {
                            // default taxonomy id when no source organism is stored
                            taxId = 9606;
                        }
                        bisoId = m_dataFactory.createBioEntityId(
                                entityType, node.getIdentifier().toUpperCase(),
                                taxId);
                    } else {
                        bisoId = m_dataFactory.createBioEntityId(
                                entityType, node.getIdentifier().
                                toUpperCase(), null);
                    }
                }

                BioEntity entity = (BioEntity)
                        m_dataFactory.getBioData(bisoId, entityType);
                DataDefinition dataDef =
                        m_dataFactory.getDataDefinition(entityType);
                if (entity == null) {
                    // The new entity gets the node identifier as given, while the ID above was
                    // built from its upper-cased form.
                    entity = m_dataFactory.createBioEntity(
                            bisoId, node.getIdentifier(), entityType, -1);
                    loadAttributes(entity, key, nodeStorage, dbCache);
                    Integer dbVers = (Integer)
                            entity.getAttribute("bg.annotation.DbRelease");
                    // The entity goes into the factory cache only when its stored release is above
                    // zero; a missing release or a value such as 0 keeps it out.
                    if (dbVers != null && dbVers > 0) {
                        m_dataFactory.addToCache(entity);
                    }
                } else {
                    loadAttribsToCache(key, dataDef, nodeStorage, dbCache);
                }
                return entity;
            } else {
                return null;
            }
        }

        /**
         * Runs the load of each registered handler named in the definition against this row and
         * cache, discarding the loaded values; names without a handler are skipped.
         */
        private void loadAttribsToCache(Object identifier,
                                        DataDefinition dataDef,
                                        PersistentStorage storage,
                                        DbCache dbCache) {
            for (String attribName : dataDef.getAttributes()) {
                PersistenceHandler<?> hndlr = m_handlersTbl.get(attribName);
                if (hndlr != null) {
                    hndlr.load(identifier, storage, dbCache);
                }
            }
        }

        /**
         * Mirrors the node case for edges. The relation type is loaded first, but the choice to
         * build a relation rests on whether the row holds the relationship-type field at all. When
         * no ID is stored, one is built from the bio models of the two end nodes, the type and its
         * tag.
         */
        public BioRelation load(
                BisoEdge edge, Object key, PersistentStorage edgeStorage,
                DbCache dbCache) {
            BioRelationType relType = (BioRelationType)
                        loadAttributeValue("bg.annotation.RelationshipType", key,
                                edgeStorage, dbCache);
            if (edgeStorage.contains(key, "bg.annotation.RelationshipType")) {
                String id = edgeStorage
                        .getString(key, "bg.annotation.ID");
                BisoNode srcNode = edge.getSrcNode();
                BisoNode destNode = edge.getDestNode();
                if (id == null) {
                     id = m_dataFactory.createBioRelationId(
                            srcNode.getBioModel(), destNode.getBioModel(),
                            relType, relType.getTag());
                }
                BioRelation rel = (BioRelation)
                        m_dataFactory.getBioData(id, relType);
                DataDefinition dataDef =
                        m_dataFactory.getDataDefinition(relType);
                if (rel == null) {
                    rel = m_dataFactory.createBioRelation(
                            id, srcNode.getBioModel(), destNode.getBioModel(),
                            relType, -1);
                    loadAttributes(rel, key, edgeStorage, dbCache);
                    Integer dbVersion = (Integer) rel.getAttribute(
                                        "bg.annotation.DbRelease");
                    // As with entities, only a release above zero puts the new relation into the
                    // factory cache.
                    if (dbVersion != null && dbVersion > 0) {
                        m_dataFactory.addToCache(rel);
                    }
                } else {
                    loadAttribsToCache(key, dataDef, edgeStorage, dbCache);
                }
                return rel;
            } else {
                return null;
            }
        }

        /**
         * Expects a CyStorageInfo, and any other StorageInfo fails the cast. The network's storage
         * group is created and registered on first use.
         */
        public PersistentStorage getStorage(StorageInfo info) {
            CyStorageInfo cyStrgInf = (CyStorageInfo) info;
            CyNetwork cyNet = cyStrgInf.getCyNetwork();
            StorageGroup storGrp =
                    m_cyNetStorageTbl.get(cyStrgInf.getCyNetwork());
            if (storGrp == null) {
                storGrp = new StorageGroup(cyNet);
                m_cyNetStorageTbl.put(cyNet, storGrp);
            }
            return storGrp.getStorage(cyStrgInf.getNetElementType());
        }

        /**
         * Maps node, edge and network data to the matching table of the owning CyNetwork by
         * reading m_cyModel directly. A missing owner or model, or any other data class, returns
         * null without creating a storage group.
         */
        public PersistentStorage getStorage(BisoData data) {
            if (data instanceof CyBisoNode) {
                CyBisoNode node = (CyBisoNode) data;
                CyBisoNetwork net = (CyBisoNetwork) node.getOwner();
                if (net != null && net.m_cyModel != null) {
                    return getStorage(net.m_cyModel, CyNode.class);
                }
                return null;
            } else if (data instanceof CyBisoEdge) {
                CyBisoEdge edge = (CyBisoEdge) data;
                CyBisoNetwork net = (CyBisoNetwork) edge.getOwner();
                if (net != null && net.m_cyModel != null) {
                    return getStorage(net.m_cyModel, CyEdge.class);
                }
                return null;
            } else if (data instanceof CyBisoNetwork) {
                CyBisoNetwork net = (CyBisoNetwork) data;
                if (net.m_cyModel != null) {
                    return getStorage(net.m_cyModel, CyNetwork.class);
                }
                return null;
            } else {
                return null;
            }
        }

        /**
         * Same lazy creation as getStorage(StorageInfo); callers here pass only the node, edge or
         * network class.
         */
        private PersistentStorage getStorage(CyNetwork cyNet,
                                             Class<? extends CyIdentifiable> type) {
            StorageGroup storGrp = m_cyNetStorageTbl.get(cyNet);
            if (storGrp == null) {
                storGrp = new StorageGroup(cyNet);
                m_cyNetStorageTbl.put(cyNet, storGrp);
            }
            return storGrp.getStorage(type);
        }

        /**
         * The handler's type parameter is unchecked, so a stored value of another class fails only
         * where the caller assigns it, such as the BioEntityType result in load.
         */
        public <T> T loadAttributeValue(String attribName, Object key,
                PersistentStorage storage, DbCache dbRepo) {
            PersistenceHandler<T> hndlr = (PersistenceHandler<T>) m_handlersTbl.get(attribName);
            if (hndlr == null) {
                return null;
            }
            return hndlr.load(key, storage, dbRepo);
        }

        /**
         * A later call overwrites an entry with the same string, so an alias shared by two types
         * maps to the type persisted last.
         */
        public void persistType(BisoDataType dataType, String... aliases) {
            m_typesByStringTbl.put(dataType.getName(), dataType);
            if (aliases != null) {
                for (String alias : aliases) {
                    m_typesByStringTbl.put(alias, dataType);
                }
            }
        }

        /**
         * Removal is a save of null through the attribute's handler with no cache; how the field
         * is cleared is up to that handler.
         */
        public void remove(String attrName, Object accKey,
                PersistentStorage storage) {
            PersistenceHandler<?> hndlr =
                    m_handlersTbl.get(attrName);
            if (hndlr == null) {
                return;
            }
            hndlr.save(null, accKey, storage, null);
        }

        /**
         * Clears each attribute listed in the type's definition; names without a handler are
         * skipped inside remove.
         */
        public void removeAll(Object accKey, BisoDataType dataType,
                PersistentStorage storage) {
            DataDefinition dataDef = m_dataFactory.
                                getDataDefinition(dataType);
            for (String attrName : dataDef.getAttributes()) {
               remove(attrName, accKey, storage);
            }
        }

        /**
         * Same unchecked cast as loadAttributeValue; a value for an unregistered attribute is
         * silently not saved.
         */
        public <T> void save(
                T attribVal, String attribName, Object accKey,
                PersistentStorage storage, DbCache dbCache) {
            PersistenceHandler<T> hndlr =
                    (PersistenceHandler<T>) m_handlersTbl.get(attribName);
            if (hndlr == null) {
                return;
            }
            hndlr.save(attribVal, accKey, storage, dbCache);
        }

        /**
         * Keys the default handler under the main name only and hands the aliases to the handler
         * itself, unlike the overload below, which also keys each alias. Registering a name again
         * replaces the earlier handler.
         */
        public <T> PersistenceHandler<T> setPersistent(
                String attribName, String... attribAliases) {
            PersistenceHandler<T> hndler =
                    new DefaultDataPersistenceHandler<T>(
                                    attribName, attribAliases);
            m_handlersTbl.put(attribName, hndler);
            return hndler;
        }

        public PersistenceHandler<?> getPersistenceHandler(
                String attribName) {
            return m_handlersTbl.get(attribName);
        }

        public void setPersistent(String attribName,
                PersistenceHandler<?> handler, String... altFieldsNames) {
            m_handlersTbl.put(attribName, handler);
            if (altFieldsNames != null) {
                for (int i = 0; i < altFieldsNames.length; ++i) {
                    m_handlersTbl.put(altFieldsNames[i], handler);
                }
            }
        }
    }

    /**
     * Per-network cache of the three table adapters, each created the first time its element class
     * is requested.
     */
    private class StorageGroup {

        private final CyNetwork m_cyNet;
        private final Map<Class<?>, PersistentStorage> m_storageTbl =
                new HashMap<Class<?>, PersistentStorage>();

        StorageGroup(CyNetwork cyNet) {
            m_cyNet = cyNet;
        }

        /**
         * A class other than node, edge or network gives null and caches nothing, so every such
         * call tries again.
         */
        public PersistentStorage getStorage(Class<?> type) {
            PersistentStorage storage = m_storageTbl.get(type);
            if (storage == null) {
                storage = createStorage(type);
            }
            return storage;
        }

        private PersistentStorage createStorage(Class<?> type) {
            CyTable cyTable = null;
            if (type == CyNode.class) {
                cyTable = m_cyNet.getDefaultNodeTable();
            } else if (type == CyEdge.class) {
                cyTable = m_cyNet.getDefaultEdgeTable();
            } else if (type == CyNetwork.class) {
                cyTable = m_cyNet.getDefaultNetworkTable();
            }
            PersistentStorage storage = null;
            if (cyTable != null) {
                storage = new DataStorageToCyTableAdapter(cyTable);
                m_storageTbl.put(type, storage);
            }
            return storage;
        }
    }

    /**
     * Each call returns a new manager that registers its own destruction listener but shares the
     * factory's handler and storage tables.
     */
    public PersistenceManager createInstance() {
        return new CyPersistenceManager();
    }
}
