/*
 * Persists a source organism as one "name-&&-taxonomyId" string and restores it. save also writes
 * a "taxon:<id>" attribute and adds the organism to the "Organisms" cache. load reads the main
 * attribute, or migrates the first alias found, then parses the taxonomy id. It returns the cached
 * organism with that id, or creates a new one through the registered data factory and adds it to
 * the cache.
 */
package cigb.app.cytoscape.impl.r0000.persistence;

import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.DbCache;
import cigb.client.data.DbEntitySet;
import cigb.client.data.GlobalRegister;
import cigb.client.impl.r0000.data.util.TagTable;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.bio.Organism;
import cigb.exception.DataCreationException;

import java.util.logging.Level;

public class SourceOrganismPersistenceHandler extends
		AbstractPersistenceHandler<Organism> 
{
	/**
	 * Final and true, so every save with storage also writes the "annotation.Taxon" attribute.
	 */
	private final boolean m_applyGoAnnotationFormat = true;
	
	public SourceOrganismPersistenceHandler(String tag, String... alias) 
	{
		super(tag, alias);
	}

	@Override
	public void save(Organism srcOrg, Object suid, PersistentStorage storage,
			DbCache dbCache) 
	{
        if (srcOrg == null)
        {
        	// A null organism removes only the main attribute; "annotation.Taxon" is left as it
        	// is.
        	storage.delete(suid, m_attrName);
        }
        else
        {
        	if (storage != null)
        	{
		        Integer taxId = srcOrg.getTaxonomyId();
		        String organismName = srcOrg.getName();
		
		        // Example: name "Homo sapiens" and id 9606 are stored as "Homo sapiens-&&-9606".
		        storage.set(suid, m_attrName, organismName + "-&&-" + taxId);
		
		        if (m_applyGoAnnotationFormat)
		        {
		            // Taxon attribute in gene annotation file (GAF) format.
		        	storage.set(suid, "annotation.Taxon", "taxon:" + taxId);
		        }
        	}
	        
	        // The organism is cached whether or not storage was given.
	        if (dbCache != null)
	        {
	        	// Add the organism to the cache.
	        	dbCache.addDbEntity("Organisms", srcOrg);
	        }
        }
	}

	@Override
	public Organism load(Object suid,
			PersistentStorage storage, DbCache dbCache) 
	{
        String srcOrgSer = storage.getString(suid, m_attrName);

        if ((srcOrgSer == null) && (m_aliases != null))
        {
        	for (String alias : m_aliases)
        	{
	            srcOrgSer = storage.getString(suid, alias);
	
	            if (srcOrgSer != null)
	            {
	                storage.delete(suid, alias);
	                storage.set(suid, m_attrName, srcOrgSer);
	                break;
	            }
        	}
        }

        if (srcOrgSer == null)
        {
            return null;
        }

        String[] srcOrgFields = srcOrgSer.split("-&&-");
        String orgName = srcOrgFields[0];
        String taxIdStr;
        int taxId;

        try
        {
            // A value with no "-&&-" holds only the name, so the id has to be read from another
            // attribute.
            if (srcOrgFields.length > 1)
            {
                taxIdStr = srcOrgFields[1];
            }
            else
            {
                // First reads the first alias attribute as a bare id string.
                taxIdStr = (m_aliases != null) ? 
                		storage.getString(suid, m_aliases[0]) : null;

                if (taxIdStr == null)
                {
                    // Falls back to the taxon attribute and strips its prefix, so "taxon:9606"
                    // gives "9606".
                    taxIdStr = storage.getString(suid, "annotation.Taxon");
                    taxIdStr = (taxIdStr != null) ?
                    		taxIdStr.substring("taxon:".length()) : null;
                }
            }

            // A null taxIdStr also makes parseInt throw NumberFormatException, so a missing id
            // ends in the logged null return below.
            taxId = Integer.parseInt(taxIdStr);
        }
        catch (NumberFormatException ex)
        {
            BisoLogger.log(Level.SEVERE,
                              "Error deserializing taxonomy id from cyAttributes");

            return null;
        }

        DbEntitySet<Organism> orgsRepo = dbCache.getDbEntities(
        		"Organisms",true);
        // The organism is looked up by its taxonomy id used as the database key.
        Organism srcOrg = orgsRepo.getByDbKey(taxId);

        if (srcOrg == null)
        {
            TagTable orgInfo = new TagTable(Organism.class);
                orgInfo.put(Organism.TaxonomyId, taxId);
                orgInfo.put(Organism.Name, orgName);

            try
            {
                srcOrg = GlobalRegister.getInstance().getApiRegister().getApiService(
                  BisoDataFactory.class).createDbItem(Organism.class, orgInfo);
                srcOrg = orgsRepo.add(taxId, srcOrg);
            }
            catch (DataCreationException ex)
            {
                // On creation failure srcOrg stays null and the method returns null.
                BisoLogger.log(Level.SEVERE,
                                  "Error deserializing Organism", ex);
            }
        }

        return srcOrg;
	}
}
