/*
 * Stores a set of experiment types as a list of strings and rebuilds the set from that list. save
 * writes one "dbId-%%-description" entry per experiment, or deletes the attribute when the set is
 * null. load splits each entry and reuses the experiment type cached under "ExperimentalMethods"
 * when its id is known; otherwise it creates a new one through the data factory. An entry with no
 * numeric id becomes a type with id -1 whose description is the whole entry, and any creation
 * failure discards the whole loaded set.
 */
package cigb.app.cytoscape.impl.r0000.persistence;

import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.DbCache;
import cigb.client.data.DbEntitySet;
import cigb.client.impl.r0000.data.util.TagTable;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.DataAnnotationSet;
import cigb.data.bio.ExperimentType;
import cigb.exception.DataCreationException;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

public class ExperimentsPersistenceHandler extends AbstractPersistenceHandler<DataAnnotationSet<ExperimentType>>
{
    public ExperimentsPersistenceHandler(String attribName, String... alias)
    {
        super(attribName, alias);
    }

    @Override
    public void save(DataAnnotationSet<ExperimentType> experiments, Object suid,
    		PersistentStorage storage, DbCache dbCache)
    {
        // With no storage, nothing is written or deleted, even for a null set.
        if (storage == null)
        {
            return;
        }

        if (experiments == null)
        {
        	storage.delete(suid, m_attrName);
        }
        else
        {
            List<String> experimentsList = new LinkedList<String>();

            for (ExperimentType experiment : experiments)
            {
                // The database id comes first so that load can parse it back as an integer; for
                // example, id 12 with description "Yeast two-hybrid" becomes "12-%%-Yeast
                // two-hybrid".
                experimentsList.add(experiment.getDbId() + "-%%-" +
                                       experiment.getDescription());
            }

            storage.set(suid, m_attrName, experimentsList);
        }
    }

    @Override
    public DataAnnotationSet<ExperimentType> load(Object suid,
        PersistentStorage storage, DbCache dataRepo)
    {
    	List<String> experimentsList = 
    			(List<String>)storage.getList(suid, m_attrName);
        DataAnnotationSet<ExperimentType> experiments = null;
        DbEntitySet<ExperimentType> allExperiments =
            dataRepo.getDbEntities("ExperimentalMethods",
                                   true);

        // A missing or empty stored list yields null rather than an empty set.
        if ((experimentsList != null) && !experimentsList.isEmpty())
        {
            experiments = new DataAnnotationSet<ExperimentType>();

            BisoDataFactory df = getDataFactory();

            try
            {
                for (String experimentSer : experimentsList)
                {
                    String[] tokens = experimentSer.split("-%%-");
                    try
                    {
                        // A non-numeric first token throws NumberFormatException, which the
                        // handler below turns into an entry that keeps the raw string.
                        int experimentId = Integer.parseInt(tokens[0]);
                        ExperimentType experiment =
                            allExperiments.getByDbKey(experimentId);

                        // A known id reuses the cached instance rather than creating a second
                        // object for the same experiment.
                        if (experiment != null)
                        {
                            experiments.add(experiment);

                            continue;
                        }

                        // Not existent, have to be created

                        String experimentDesc;

                        // An entry with no separator, or with an extra "-%%-" inside its
                        // description, falls back to "Unidentified"; so does "12-%%-", because
                        // split drops the trailing empty token.
                        if (tokens.length == 2)
                        {
                            experimentDesc = tokens[1];
                        }
                        else
                        {
                            experimentDesc = "Unidentified";
                        }

                        TagTable args = new TagTable(ExperimentType.class);

                        args.put(ExperimentType.Id, experimentId);
                        args.put(ExperimentType.Description, experimentDesc);

                        experiments.add(
                            df.createDbItem(ExperimentType.class, args));
                    }
                    catch (NumberFormatException ex)
                    {
                        // No numeric id: keep the whole entry as description.
                    	TagTable args = new TagTable(ExperimentType.class);
                        // Id -1 marks an experiment whose id could not be parsed.
                        args.put(ExperimentType.Id, -1);
                        args.put(ExperimentType.Description, experimentSer);

                        experiments.add(
                            df.createDbItem(ExperimentType.class, args));
                    }
                }
            }
            catch (DataCreationException ex)
            {
                BisoLogger.log(Level.SEVERE, null, ex);
                // A single failed creation drops every entry loaded so far, and the method returns
                // null.
                experiments = null;
            }
        }

        return experiments;
    }
}
