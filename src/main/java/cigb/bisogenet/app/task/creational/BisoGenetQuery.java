package cigb.bisogenet.app.task.creational;

import cigb.app.data.exec.NetworkQuery;
import cigb.app.data.exec.exception.InvalidQueryException;
import cigb.bisogenet.client.BisoGenetClientApi;
import cigb.bisogenet.client.BisoGenetServer;
import cigb.bisogenet.client.command.ExpansionOptions;
import cigb.bisogenet.client.command.NetworkCreationQuery;
import cigb.bisogenet.client.command.ResolvedMolEntityDescriptor;
import cigb.bisogenet.client.command.SeedDefinition;
import cigb.bisogenet.client.command.UnresolvedMolEntityDescriptor;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.ServiceMetaInfo;
import cigb.client.data.assembling.NetworkAssembler;
import cigb.client.impl.r0000.data.DefaultNetworkCreationSpec;
import cigb.client.impl.r0000.data.assembling.NetworkCreator;
import cigb.client.impl.r0000.data.constants.BisoAttributeNames;
import cigb.client.task.TaskMonitor;
import cigb.data.bio.BioEntity;
import cigb.exception.BisoException;

/**
 * A network query answered by the BisoGenet server. It holds the seed and the expansion method
 * of the query, and the service meta information the choices for both come from.
 */
public class BisoGenetQuery implements NetworkQuery
{
    private final BisoGenetServer m_server;
    private final ServiceMetaInfo m_serviceMetaInfo;
    /**
     * This one instance is handed out by getSeedDefinition and filled in place by callers; it is
     * never replaced.
     */
    private final SeedDefinition m_seed = new SeedDefinition();
    private ExpansionOptions m_expansionMethod;
    private boolean m_seedDefined;

    public BisoGenetQuery(BisoGenetServer server, ServiceMetaInfo serviceMetaInfo)
    {
        m_server = server;
        m_serviceMetaInfo = serviceMetaInfo;
    }

    public ServiceMetaInfo getServiceMetaInfo()
    {
        return m_serviceMetaInfo;
    }

    public SeedDefinition getSeedDefinition()
    {
        return m_seed;
    }

    public ExpansionOptions getExpansionMethod()
    {
        return m_expansionMethod;
    }

    public void setExpansionMethod(ExpansionOptions expansionMethod)
    {
        m_expansionMethod = expansionMethod;
    }

    /**
     * True once the seed was given as network nodes; its elements are then fixed.
     */
    public boolean isSeedDefined()
    {
        return m_seedDefined;
    }

    @Override
    public boolean isValid()
    {
        // It needs at least one seed descriptor and an expansion method; whether the seed was
        // marked defined does not matter.
        return m_seed.size() > 0 && m_expansionMethod != null;
    }

    /**
     * Nodes whose entity has a database id are sent resolved; the others by their identifier. In
     * both cases the node identifier goes as the name the server answers the node with.
     */
    @Override
    public void addToSeed(BisoNode node)
    {
        BioEntity entity = node.getBioModel();
        // A node with no bio model, or one without a database id, goes unresolved.
        if (entity != null && entity.getAttribute(BisoAttributeNames.DbId) != null)
            m_seed.addSeedDescriptor(new ResolvedMolEntityDescriptor(entity, node.getIdentifier()));
        else
            m_seed.addSeedDescriptor(new UnresolvedMolEntityDescriptor(node.getIdentifier()));
    }

    @Override
    public void onSeedDefined()
    {
        // Nothing in this class clears the flag once set.
        m_seedDefined = true;
    }

    /**
     * Builds the network with a new network creator.
     */
    @Override
    public BisoNetwork execute(TaskMonitor monitor) throws InvalidQueryException, BisoException
    {
        // Each call gets a new creator, so the result is a new network.
        return execute(new NetworkCreator<Integer>(BisoGenetClientApi.getDataFactory(),
                new DefaultNetworkCreationSpec(null)), monitor);
    }

    @Override
    public BisoNetwork execute(NetworkAssembler assembler, TaskMonitor monitor)
            throws InvalidQueryException, BisoException
    {
        // The check comes before any server call, so an invalid query never reaches the server.
        if (!isValid())
            throw new InvalidQueryException("The query needs a seed and an expansion method");
        NetworkCreationQuery command = new NetworkCreationQuery(m_seed.getElementDescritors(),
                m_expansionMethod, null);
        m_server.performQuery(command, assembler, monitor);
        // The result is whatever the assembler holds after the query, which for a supplied
        // assembler may be a network it already had.
        return assembler.getNetwork();
    }
}
