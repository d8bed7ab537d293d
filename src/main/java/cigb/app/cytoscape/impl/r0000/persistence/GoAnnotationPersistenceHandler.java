/*
 * Persists a GO annotation as a packed map from namespace name to that namespace's terms, and
 * rebuilds the annotation from it. save writes each namespace's terms as "id-&&-name" pieces
 * joined by "-%%-". load unpacks the map, or takes an alias map and migrates it under the main
 * name, then turns each key back into a namespace. Each term is resolved from the "GoTerms" cache,
 * and missing terms are created through the registered data factory and cached. Unknown
 * namespaces, and terms whose creation fails, are left out.
 */
package cigb.app.cytoscape.impl.r0000.persistence;

import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.DbCache;
import cigb.client.data.DbEntitySet;
import cigb.client.data.GlobalRegister;
import cigb.client.impl.r0000.data.util.TagTable;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.impl.r0000.util.SerializationUtility;
import cigb.data.bio.GoAnnotation;
import cigb.data.bio.GoNamespace;
import cigb.data.bio.GoTerm;
import cigb.exception.DataCreationException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

public class GoAnnotationPersistenceHandler extends
        AbstractPersistenceHandler<GoAnnotation>
{
    /**
     * When true, save also writes each namespace's term names, without ids, to a separate
     * "annotation.GO ..." attribute.
     */
    private boolean m_applyGoAnnotationFormat;

    public GoAnnotationPersistenceHandler(String goAttribName,
                                          String... alias)
    {
        super(goAttribName, alias);
    }

    @Override
    public void save(GoAnnotation goAnnotation, Object suid,
    		PersistentStorage storage, DbCache dbCache)
    {
        // With no storage, nothing is written.
        if (storage == null)
        {
            return;
        }

        Iterator<Map.Entry<GoNamespace, Collection<GoTerm>>> iter =
            goAnnotation.entriesIterator();
        Map<String, String> goAnnotCyAttrib = new TreeMap<String, String>();

        while (iter.hasNext())
        {
            Map.Entry<GoNamespace, Collection<GoTerm>> entry = iter.next();
            GoNamespace goNamespace = entry.getKey();
            Collection<GoTerm> terms = entry.getValue();
            StringBuilder sb = new StringBuilder(128);

            for (GoTerm goTerm : terms)
            {
                // Example: terms with ids A and B and names x and y give "A-&&-x-%%-B-&&-y" once
                // the leading separator is removed.
                sb.append("-%%-").append(goTerm.getId()).append("-&&-").append(goTerm
                    .getName());
            }

            String serializedGoTerms =
                (sb.length() > 0) ? sb.substring("-%%-".length()) : "";

            // A namespace with no terms is still stored, with an empty string.
            goAnnotCyAttrib.put(goNamespace.getName(), serializedGoTerms);

            if (m_applyGoAnnotationFormat)
            {
                String gafAttribName;

                // Any namespace other than molecular function and biological process goes to the
                // cellular component attribute.
                switch (goNamespace)
                {
                case MolecularFunction:
                    gafAttribName = "annotation.GO MOLECULAR_FUNCTION";

                    break;

                case BiologicalProcess:
                    gafAttribName = "annotation.GO BIOLOGICAL_PROCESS";

                    break;

                default:
                    gafAttribName = "annotation.GO CELLULAR_COMPONENT";

                    break;
                }

                List<String> goTermNames = new LinkedList<String>();

                for (GoTerm goTerm : terms)
                {
                    goTermNames.add(goTerm.getName());
                }

                storage.set(suid, gafAttribName, goTermNames);
            }
        }

        List<String> packedGoAnnotCyAttribs =
            SerializationUtility.pack(goAnnotCyAttrib, -1);
        storage.set(suid, m_attrName, packedGoAnnotCyAttribs);
    }

    @Override
    public GoAnnotation load(Object suid,
    		PersistentStorage storage, DbCache dbCache)
    {
        List<String> packedGoCyAttribs =
        		(List<String>)storage.getList(suid, m_attrName);
        Map<String, String> goAnnotCyAttrib =
            SerializationUtility.unpack(packedGoCyAttribs, -1);

        // Aliases are tried in order. The first one found is deleted and rewritten under the main
        // name in packed form, so later loads skip this step.
        if ((goAnnotCyAttrib == null) && (m_aliases != null))
        {
        	for (String alias : m_aliases)
        	{
	            goAnnotCyAttrib =
	                (Map<String, String>) storage.getMap(suid, alias);

	            if (goAnnotCyAttrib != null)
	            {
	            	storage.delete(suid, alias);
	            	storage.set(suid, m_attrName, SerializationUtility.pack(goAnnotCyAttrib, -1));
	            	break;
	            }
        	}
        }

        if (goAnnotCyAttrib == null)
        {
            return null;
        }

        GoAnnotation goAnnotation = new GoAnnotation();
        DbEntitySet<GoTerm> cachedGoTerms = dbCache.getDbEntities(
        		"GoTerms", true);

        for (Map.Entry<String, String> goAnnotEntryStr : goAnnotCyAttrib.entrySet())
        {
            String goNamespaceStr = goAnnotEntryStr.getKey();
            GoNamespace goNamespace = GoNamespace.getFromString(goNamespaceStr);

            // A key that is not recognized as a namespace is skipped together with all of its
            // terms.
            if (goNamespace == null)
            {
                continue;
            }

            String[] goTermsStr = goAnnotEntryStr.getValue().split("-%%-");

            for (String goTermSer : goTermsStr)
            {
                // Skips the empty string stored for a namespace with no terms.
                if (goTermSer.isEmpty())
                {
                    continue;
                }

                String[] goTermFields = goTermSer.split("-&&-");
                String goTermId = goTermFields[0];
                String goTermName = goTermFields[1];
                // Terms are looked up by their string id; a cached term is reused as is, and the
                // stored name is ignored.
                GoTerm goTerm = cachedGoTerms.getByDbKey(goTermId);

                if (goTerm == null)
                {
                    TagTable goTermInfo = new TagTable(GoTerm.class);
                        goTermInfo.put(GoTerm.Id, goTermId);
                        goTermInfo.put(GoTerm.Name, goTermName);
                        goTermInfo.put(GoTerm.Namespace, goNamespace);

                    try
                    {
                        goTerm = GlobalRegister.getInstance().getApiRegister()
                          .getApiService(BisoDataFactory.class).createDbItem(GoTerm.class, 
                              goTermInfo);
                        // Caching the new term lets the same id appear again, in this load or a
                        // later one, without creating it twice.
                        cachedGoTerms.add(goTerm);
                    }
                    catch (DataCreationException ex)
                    {
                        BisoLogger.log(Level.SEVERE, null,
                            ex);
                    }
                }

                // A term whose creation failed has already been logged and is omitted.
                if (goTerm != null)
                {
                    goAnnotation.add(goTerm);
                }
            }
        }

        return goAnnotation;
    }
}
