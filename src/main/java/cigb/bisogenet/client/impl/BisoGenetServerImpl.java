/*
 * Sends queries and metadata requests to the BisoGenet SOAP service through a generated stub and
 * hands the replies to assemblers supplied by the caller. Both query paths set the slow timeout on
 * the stub and send the serialized command with the client version and connection details. They
 * then unzip the gzip attachment and feed the stream to a deserializer whose context carries the
 * assembler and the data release code. Building that deserializer needs the service metadata,
 * which is loaded on first need by a chain of fast-timeout calls and kept in a static field that
 * every instance shares.
 */
package cigb.bisogenet.client.impl;

import cigb.bisogenet.client.BisoGenetClientApi;
import cigb.bisogenet.client.BisoGenetServer;
import cigb.bisogenet.client.command.BisoCommand;
import cigb.bisogenet.client.exception.ServiceUnavailableException;
import cigb.bisogenet.client.impl.deserializing.BisoDeserializer;
import cigb.bisogenet.client.impl.deserializing.BisoDeserializerFactory;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.xml.XmlDeserializerFactory;
import cigb.bisogenet.client.impl.ws.BisoGenetServiceSoapBindingStub;
import cigb.client.data.DbEntitySet;
import cigb.client.data.GlobalRegister;
import cigb.client.data.ServiceMetaInfo;
import cigb.client.data.assembling.BioEntityAssembler;
import cigb.client.data.assembling.NetworkAssembler;
import cigb.client.impl.r0000.data.BisoRelationType;
import cigb.client.impl.r0000.data.DefaultDbEntitySet;
import cigb.client.impl.r0000.data.DefaultServiceMetaInfo;
import cigb.client.impl.r0000.task.TaskProgression;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.TaskMonitor;
import cigb.data.VersionInfo;
import cigb.data.bio.BioRelationType;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExperimentType;
import cigb.data.bio.IdentifierType;
import cigb.data.bio.Organism;
import cigb.exception.BisoException;
import cigb.exception.ServerProcessingException;
import cigb.exception.ServiceFailureException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.zip.GZIPInputStream;

import javax.activation.DataHandler;

public class BisoGenetServerImpl implements BisoGenetServer {

	/**
	 * A single XML-based factory, shared by all instances, parses both the metadata replies and
	 * the query results.
	 */
	private static BisoDeserializerFactory s_deserFactory =
			new XmlDeserializerFactory();

	/**
	 * Stays null until loadDbMetaDataProfile finishes. It is assigned only after every loading
	 * step has succeeded, so a failed load leaves it null and the next request tries again.
	 */
	private static ServiceMetaInfo s_serviceMetaInfo;

	/**
	 * The stub is shared by every call of this instance, so each call sets its timeout just before
	 * it runs.
	 */
	BisoGenetServiceSoapBindingStub m_serverStub;
	ConnectionInfo m_sessionInfo;

	/**
	 * Timeout in milliseconds for metadata calls: 60000 ms is 60 seconds.
	 */
	private int m_fastOperTimeOut = 60000;
	/**
	 * Timeout in milliseconds for query calls: 1800000 ms is 30 minutes.
	 */
	private int m_slowOperTimeOut = 1800000;

	/**
	 * Two-line status texts pushed to the monitor at each stage of a network query.
	 */
	private interface Messages {
		static final String[] PROCESSING_QUERY = new String[] {
			"Processing input data...",
			"Please wait."
		};
		static final String[] SUBMITTING_QUERY = new String[] {
			"Processing the query at BisoGenet server...",
			"Please wait."
		};
		static final String[] READING_RESPONSE = new String[] {
			"Reading BisoGenet server response...",
			"Please wait."
		};
		static final String[] READING_RESULT = new String[] {
			"Processing result...",
			"Please wait."
		};
	}

	private static String s_clientVersion = null;

	/**
	 * Reads the version from the global properties once and then caches it. A missing property
	 * yields "?", which is cached as well, so later property changes are not picked up.
	 */
	private static String getBisoGenetClientVersion()
	{
		if (s_clientVersion == null)
		{
			// Lets try to get the version from the application
			s_clientVersion = GlobalRegister.getInstance().getProperties().
					getProperty("bisogenet.client.version", "?");
		}
		return s_clientVersion;
	}

	/**
	 * Constructs a new soap proxy class
	 */
	public BisoGenetServerImpl(BisoGenetServiceSoapBindingStub serverStub,
			ConnectionInfo sessionInfo) {
		m_serverStub = serverStub;
		m_sessionInfo = sessionInfo;
	}

	/**
	 * Takes effect on the next metadata call, because each call sets the stub timeout just before
	 * it runs.
	 */
	@Override
	public void setFastOperationTimeout(int ms) {
		m_fastOperTimeOut = ms;
	}

	@Override
	public int getFastOperationTimeout() {
		return m_fastOperTimeOut;
	}

	/**
	 * Takes effect on the next query, because each query sets the stub timeout just before it
	 * runs.
	 */
	@Override
	public void setSlowOperationTimeout(int ms) {
		m_slowOperTimeOut = ms;
	}

	@Override
	public int getSlowOperationTimeout() {
		return m_slowOperTimeOut;
	}

	/**
	 * Rejects a null assembler before any status update or server call is made. A null monitor is
	 * allowed and only skips the status messages.
	 */
	@Override
	public void performQuery(BisoCommand command,
			NetworkAssembler<Integer> netAssambler, TaskMonitor monitor)
					throws ServiceUnavailableException,
					ServiceFailureException, BisoException {

		if (netAssambler == null)
			throw new IllegalArgumentException("invalid null netAssembler argument");

		if (monitor != null)
			monitor.setStatus(Messages.PROCESSING_QUERY);
		String cmdStr = command.streamize();

		performStringQuery(netAssambler, cmdStr, monitor);
	}

	/**
	 * Performs a network query (String form)
	 *
	 * @param netAssambler
	 *            the result assembler
	 * @param cmdStr
	 *            a string representing the query in raw format
	 * @param monitor
	 *            a task monitor to track progress [may be null]
	 * 
	 * @throws ServiceUnavailableException
	 *             if the service is currently unavailable
	 * @throws ServiceFailureException
	 *             if the service reports an error due to service failure
	 */
	private void performStringQuery(NetworkAssembler<Integer> netAssambler,
			String cmdStr, TaskMonitor monitor)
					throws ServiceUnavailableException,
					ServiceFailureException, BisoException {
		// The stub's timeout may still hold the fast value from a metadata call, so it is reset
		// here before every query.
		m_serverStub.setTimeout(m_slowOperTimeOut);
		try {
			if (monitor != null)
				monitor.setStatus(Messages.SUBMITTING_QUERY);

			// Get the raw query result as a DataHandler
			DataHandler dh = m_serverStub.getGeneNet(cmdStr,
					getBisoGenetClientVersion(), m_sessionInfo.getUserId(),
					m_sessionInfo.getHostIP(), m_sessionInfo.getHostName());

			if (monitor != null)
				monitor.setStatus(Messages.READING_RESPONSE);

			InputStream resultStream = extractAttachment(dh);
			if (monitor != null)
				monitor.setStatus(Messages.READING_RESULT);

			// Deserialize the result
			BisoDeserializer deser = createNetworkDeserializer(netAssambler, monitor);
			// The deserializer writes into the assembler held in its context. The return value
			// only matters when it is a ServerProcessingException, which is thrown so the caller
			// sees the server-side error.
			Object result = deser.deserialize(resultStream);
			if (result instanceof ServerProcessingException)
				throw (ServerProcessingException)result;

		} catch (RemoteException ex) {
			// Network causes become unreachable, unavailable or timeout exceptions; see
			// ExceptionProcessor.
			throw ExceptionProcessor.convertRemoteException(ex);
		} catch (ServerProcessingException ex) {
			// Rethrown unchanged so that the broader catch below does not wrap it as an internal
			// error.
			throw ex;
		} catch (Exception ex) {
			// Any other exception is logged and wrapped in a BisoException that keeps the original
			// as its cause.
			BisoLogger.log(Level.SEVERE, "Error reading BisoGenet server response", ex);
			throw new BisoException("Internal error", ex);
		}
	}

	private void loadInteractionTypes(Object netView)
			throws ServiceUnavailableException, ServiceFailureException, BisoException {
		// Get the interaction types from a query
		DbEntitySet<BioRelationType> relsMd = BisoGenetClientApi.getDbMetaInfoCache().
				getDbEntities("Interactions");
		// Calls the server only when the shared cache has no "Interactions" set yet, so later
		// loads reuse what is cached.
		if (relsMd == null) {
			m_serverStub.setTimeout(m_fastOperTimeOut);
			try {
				String serData = m_serverStub.getBioRelationsTypes();
				BioRelationType[] relTypes = s_deserFactory.createDeserializer().
						parseMetaData(serData, BioRelationType.class);
				// When the reply parses to null, the code falls back to three built-in relation
				// types and caches those instead.
				if (relTypes == null)
					relTypes = new BioRelationType[] {
					BisoRelationType.ProteinProteinInteraction,
					BisoRelationType.ProteinDnaInteraction,
					BisoRelationType.MiRnaInteraction,
				};
				BisoGenetClientApi.getDbMetaInfoCache().addDbEntities("Interactions", relTypes);
			}
			catch (RemoteException ex) {
				BisoException bgEx = ExceptionProcessor.convertRemoteException(ex);
				throw bgEx;
			}
		}
	}

	/**
	 * Requests the organism list with the fast timeout and parses it as Organism metadata.
	 */
	private void loadAllOrganisms()
			throws ServiceUnavailableException, ServiceFailureException, BisoException {
		// Gets all the organisms known by the server
		m_serverStub.setTimeout(m_fastOperTimeOut);
		try {
			String serData = m_serverStub.getOrganisms();
			s_deserFactory.createDeserializer().
					parseMetaData(serData, Organism.class);
		}
		catch (RemoteException ex) {
			BisoException bgEx = ExceptionProcessor.convertRemoteException(ex);
			throw bgEx;
		}
	}

	/**
	 * Asks the server for the experiment types known for one relation type in one data source,
	 * sending the ids of both.
	 */
	private ExperimentType[] getExperimentalMethods(BioRelationType relType,
			DataSource dataSource, Organism organism)
					throws ServiceUnavailableException, ServiceFailureException, BisoException {
		m_serverStub.setTimeout(m_fastOperTimeOut);
		try {
			String result = m_serverStub.getExperimentalMethods(relType.getId(), dataSource.getDbId());
			ExperimentType[] experiments = s_deserFactory.createDeserializer().
					parseMetaData(result, ExperimentType.class);
			return experiments;
		}
		catch (RemoteException ex) {
			BisoException bgEx = ExceptionProcessor.convertRemoteException(ex);
			throw bgEx;
		}
	}

	/**
	 * Lists the data sources that hold interactions of the given relation type, sending the type's
	 * id to the server.
	 */
	private DataSource[] getInteractionDataSources(BioRelationType relType, int organism)
			throws ServiceUnavailableException, ServiceFailureException, BisoException {
		m_serverStub.setTimeout(m_fastOperTimeOut);
		try {
			String result = m_serverStub.getDataSources(relType.getId());
			DataSource[] ds = s_deserFactory.createDeserializer().
					parseMetaData(result, DataSource.class);
			return ds;
		}
		catch (RemoteException ex) {
			BisoException bgEx = ExceptionProcessor.convertRemoteException(ex);
			throw bgEx;
		}
	}

	/**
	 * The command is serialized and sent to retrieveMolEntitiesInfo, and the results go to the
	 * entity assembler.
	 */
	@Override
	public void performQuery(BisoCommand command,
			BioEntityAssembler<Integer> assmb, TaskMonitor monitor)
					throws ServiceUnavailableException, ServiceFailureException, BisoException {
		String strCommand = command.streamize();
		performStringQuery(strCommand, assmb, monitor);
	}

	private void performStringQuery(String command, BioEntityAssembler<?> assmb,
			TaskMonitor monitor) throws ServiceUnavailableException,
			ServiceFailureException, BisoException {
		// The query may follow a metadata call that set the fast timeout, so the slow one is
		// restored first.
		m_serverStub.setTimeout(m_slowOperTimeOut);
		try {
			DataHandler dh = m_serverStub.retrieveMolEntitiesInfo(command,
					getBisoGenetClientVersion(), m_sessionInfo.getUserId(),
					m_sessionInfo.getHostIP(), m_sessionInfo.getHostName());

			InputStream resultStream = extractAttachment(dh);
			BisoDeserializer deser = createBioEntityDeserializer(assmb, monitor);
			Object result = deser.deserialize(resultStream);
			// A ServerProcessingException returned by the parser is thrown so that the server-side
			// error reaches the caller.
			if (result instanceof ServerProcessingException)
				throw (ServerProcessingException)result;
		} catch (RemoteException ex) {
			BisoException bgEx = ExceptionProcessor.convertRemoteException(ex);
			throw bgEx;
		} catch (ServerProcessingException ex) {
			throw ex;
		} catch (Exception ex) {
			// Any other exception is logged and wrapped, keeping the original as the cause.
			BisoLogger.log(Level.SEVERE, "Error parsing XML response from server", ex);
			throw new BisoException(ex);
		}
	}

	private IdentifierType[] loadIdentifiersMetaInfo() 
			throws ServiceFailureException, ServiceUnavailableException, BisoException {
		m_serverStub.setTimeout(m_fastOperTimeOut);
		try {
			String result = m_serverStub.getIdentifiersMD();
			IdentifierType[] metaData =
					s_deserFactory.createDeserializer().parseMetaData(result, IdentifierType.class);
			return metaData;
		}
		catch (RemoteException ex) {
			BisoException bgEx = ExceptionProcessor.convertRemoteException(ex);
			throw bgEx;
		}
	}

	/**
	 * Returns the cached metadata and loads it on first use. A BisoException raised during loading
	 * is logged and passed on unchanged, while anything else is logged and wrapped as an internal
	 * error.
	 */
	@Override
	public ServiceMetaInfo getServiceMetaInfo(TaskMonitor monitor)
			throws ServiceUnavailableException, ServiceFailureException, BisoException {
		// Load the ServiceMetaInfo if is not initialized
		if (s_serviceMetaInfo == null) {
			try {
				loadDbMetaDataProfile(monitor);
			} catch (BisoException ex) {
				BisoLogger.log(Level.SEVERE, "Error loading service metaInfo", ex);
				throw ex;
			} catch (Exception ex) {
				BisoLogger.log(Level.SEVERE, "Error loading service metaInfo", ex);
				throw new BisoException("Internal error", ex);
			}
		}
		return s_serviceMetaInfo;
	}

	/**
	 * GZIPInputStream reads the gzip header when it is constructed, so a body that is not gzip
	 * fails here as an IOException and becomes a BisoException. The stream is buffered before it
	 * goes to the deserializer.
	 */
	private InputStream extractAttachment(DataHandler dh) throws BisoException {
		try {
			InputStream is = dh.getInputStream();
			return new BufferedInputStream(new GZIPInputStream(is));
		} catch (IOException ex) {
			BisoLogger.log(Level.SEVERE, "Error extracting attachment from server XML response", ex);
			throw new BisoException(ex);
		}
	}

	/**
	 * Makes sure the metadata is loaded before any result is parsed, because the data release code
	 * it stores in the context comes from that metadata.
	 */
	private BisoDeserializer createDeserializer(TaskMonitor monitor)
			throws ServiceUnavailableException, ServiceFailureException, BisoException {
		// Get the cached data, if not available query the database
		if (s_serviceMetaInfo == null)
			getServiceMetaInfo(monitor);

		// Create the deserializer that is going parse the result
		BisoDeserializer deser = s_deserFactory.createDeserializer(null);
		deser.getDeserializationContext().setAttribute(DeserializationContext.Tag.DataVersionCode,
				s_serviceMetaInfo.getDbRelease());
		return deser;
	}

	/**
	 * Adds the network assembler to the context of a metadata-aware deserializer.
	 */
	private BisoDeserializer createNetworkDeserializer(NetworkAssembler<?> assambler, TaskMonitor monitor)
			throws ServiceUnavailableException, ServiceFailureException, BisoException {
		// Create the deserializer that is going parse the result
		BisoDeserializer deser = createDeserializer(monitor);
		deser.getDeserializationContext().setAttribute(DeserializationContext.Tag.DataAssembler,
				assambler);
		return deser;
	}

	/**
	 * Adds the entity assembler to the context of a metadata-aware deserializer.
	 */
	private BisoDeserializer createBioEntityDeserializer(BioEntityAssembler<?> assambler,
			TaskMonitor monitor) throws ServiceUnavailableException,
			ServiceFailureException, BisoException {

		// Create the deserializer that is going parse the result
		BisoDeserializer deser = createDeserializer(monitor);
		deser.getDeserializationContext().setAttribute(DeserializationContext.Tag.DataAssembler,
				assambler);
		return deser;
	}

	/**
	 * Loads the metadata in a fixed order. Data sources are fetched per relation type, and
	 * experiment methods per relation type and data source, so relation types must come first. The
	 * sub-task weights 2, 8, 5, 25, 50 and 10 add up to 100, so each step fills its share of the
	 * monitor's progress.
	 */
	private void loadDbMetaDataProfile(TaskMonitor monitor) throws BisoException {

		if (monitor != null)
			monitor.setStatus(new String[] {"Loading Service meta information..."});

		TaskProgression taskProgression = new TaskProgression(monitor);
		// Built over the same shared cache that loadInteractionTypes fills, so the relation types
		// loaded there can be read back through this object.
		ServiceMetaInfo serviceMetaInfo =
				new DefaultServiceMetaInfo(BisoGenetClientApi.getDbMetaInfoCache());

		// Load service version code
		int dbRelease = loadVersionCode(taskProgression.createSubTaskProgression(2.0f));
		serviceMetaInfo.setDbRelease(dbRelease);

		// Load organisms metadata
		loadOrganisms(serviceMetaInfo, taskProgression.createSubTaskProgression(8.0f));

		// Load relation types metadata
		loadBioRelations(serviceMetaInfo, taskProgression.createSubTaskProgression(5.0f));

		// Load relation datasources metadata
		loadDataSources(serviceMetaInfo, taskProgression.createSubTaskProgression(25.0f));

		// Load experimental methods metadata
		loadExpMethods(serviceMetaInfo, taskProgression.createSubTaskProgression(50.0f));

		// Load entity identifier types
		loadIdentifiers(serviceMetaInfo, taskProgression.createSubTaskProgression(10.0f));

		// Published only after every step has succeeded. It also goes into the global
		// deserialization context, so later deserializers see both the cache and the release code.
		s_serviceMetaInfo = serviceMetaInfo;
		DeserializationContext.setGlobalAttribute(DeserializationContext.Tag.DbCache, serviceMetaInfo);
		DeserializationContext.setGlobalAttribute(DeserializationContext.Tag.DataVersionCode, dbRelease);
		taskProgression.setValue(100.0f);
	}

	private void loadIdentifiers(ServiceMetaInfo serviceMetaInfo, TaskProgression progression)
			throws ServiceFailureException, ServiceUnavailableException, BisoException {
		progression.setMessage(new String[] {"Loading identifier types..."});
		IdentifierType[] identifiers = loadIdentifiersMetaInfo();
		// Stored under the "IdentifiersType" key of the metadata.
		serviceMetaInfo.addDbEntities("IdentifiersType", identifiers);
		progression.setValue(100.0f);
	}

	private int loadVersionCode(TaskProgression progress)
			throws ServiceFailureException, ServiceUnavailableException, BisoException {
		progress.setMessage(new String[] {"Loading data version"});
		m_serverStub.setTimeout(m_fastOperTimeOut);
		try {
			VersionInfo version = m_serverStub.getDataVersionInfo();
			int versionCode = version.getShortVersionCode();
			progress.setValue(100.0f);
			return versionCode;
		}
		catch (RemoteException ex) {
			BisoException bgEx = ExceptionProcessor.convertRemoteException(ex);
			throw bgEx;
		}
	}

	private void loadOrganisms(ServiceMetaInfo serviceMetaInfo, TaskProgression progress)
			throws ServiceFailureException, ServiceUnavailableException, BisoException {
		progress.setMessage(new String[] {"Loading organisms..."});
		loadAllOrganisms();
		progress.setValue(100.0f);
	}

	private void loadBioRelations(ServiceMetaInfo dbMetaDataProfile, TaskProgression progCalc)
			throws ServiceFailureException, ServiceUnavailableException, BisoException {
		progCalc.setMessage(new String[] {"Loading Interations types..."});
		loadInteractionTypes(0);
		progCalc.setValue(100.0f);
	}

	private void loadDataSources(ServiceMetaInfo serviceMetaInfo, TaskProgression progCalc)
			throws ServiceFailureException, ServiceUnavailableException, BisoException {
		progCalc.setMessage(new String[] {"Loading data sources..."});
		BioRelationType[] rels = serviceMetaInfo.getBioRelationTypes();
		int iterationsNum = rels.length;
		// Each relation type advances progress by an equal share; for example, three types add
		// about 33.3 each. The final setValue(100) absorbs any rounding.
		float inc = 100.0f / iterationsNum;
		for (BioRelationType relType : rels) {
			DataSource[] relDataSources = getInteractionDataSources(relType, 0);
			// Relation types whose reply parses to null are left without data sources.
			if (relDataSources != null)
				serviceMetaInfo.setBioRelationDataSources(relType, relDataSources);
			progCalc.incrementValueBy(inc);
		}
		progCalc.setValue(100.0f);
	}

	/**
	 * For all bio relation types, load the experimental methods available for such type
	 * in the different data sources where such interactions are available
	 * 
	 * @param serviceMetaInfo
	 *            a ServiceMetaInfo object with information of bio relation types and
	 *            data sources where such interactions are available
	 * @param progCalc
	 *            the task progression to report progress
	 * 
	 * 
	 * @throws ServiceFailureException
	 *             if the service reports an error due to internal failures
	 * @throws ServiceUnavailableException
	 *             if the service could not be reached
	 */
	private void loadExpMethods(ServiceMetaInfo serviceMetaInfo, TaskProgression progCalc)
			throws ServiceFailureException, ServiceUnavailableException, BisoException {

		progCalc.setMessage(new String[] {"Loading experimental methods metadata"});
		BioRelationType[] brels = serviceMetaInfo.getBioRelationTypes();
		int iterationsNum = brels.length;
		// Each relation type gets an equal slice as a sub-progression, and that slice is split
		// again per data source inside.
		float inc = 100.0f / iterationsNum;
		DbEntitySet<ExperimentType> experimMethods = new DefaultDbEntitySet<ExperimentType>();
		for (BioRelationType relType : brels) {
			loadDataSrcExperimentalMethods(serviceMetaInfo, relType, experimMethods,
					progCalc.createSubTaskProgression(inc));
		}
		progCalc.setValue(100.0f);
	}

	private void loadDataSrcExperimentalMethods(ServiceMetaInfo serviceMetaInfo,
			BioRelationType relType, DbEntitySet<ExperimentType> expMethGrp,
			TaskProgression progCalc)
					throws ServiceFailureException, ServiceUnavailableException, BisoException {
		// A relation type with no data sources makes no server calls and simply completes its
		// slice.
		DataSource[] dataSources = serviceMetaInfo.getDataSources(relType);
		if (dataSources != null) {
			int iterationsNum = dataSources.length;
			float inc = 100.0f / iterationsNum;
			for (DataSource dbSrc : dataSources) {
				// This makes one server call per relation type and data source pair: with 3 types
				// of 4 sources each, that is 12 calls. This step carries the largest weight, 50.
				ExperimentType[] experiments = getExperimentalMethods(relType, dbSrc, null);
				if (experiments != null)
					serviceMetaInfo.setBioRelationDataSourceExpMethods(relType,
							dbSrc, experiments);
				progCalc.incrementValueBy(inc);
			}
		}
		progCalc.setValue(100.0f);
	}
}
