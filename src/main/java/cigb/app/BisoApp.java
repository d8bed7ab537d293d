package cigb.app;

import cigb.app.data.persistence.PersistenceManager;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.ImplementationsTable;
import cigb.client.data.event.BisoEventsSupport;

/**
 * Defines the main application interface, which gives access to the basic components that
 * constitute the core of the client BISO application. All those components are accessed via its
 * corresponding interfaces.
 * 
 */
public interface BisoApp
{
	/**
	 * Returns the application's events controller, used to notify data changes.
	 * 
	 * @return The reference to the application's events controller.
	 */
	BisoEventsSupport getEventsSupport();

	/**
	 * Returns the application's register of managed networks and network views.
	 * 
	 * @return The reference to the application's networks and views register.
	 */
	NetworksRegister getNetworkRegister();

	/**
	 * Returns the Biso data factory, which serves the app with all kinds of BISO data object
	 * objects.
	 * 
	 * @return The access object for the data factory.
	 */
	BisoDataFactory getDataFactory();

	/**
	 * Returns the object representing the app's desktop. This object serves as access to the GUI
	 * for the app, and is used for tasks such as displaying messages, errors, progress bars, etc.
	 * to the user. In addition, it also calls for user input and provide access to other
	 * GUI-related sub-systems.
	 * 
	 * @return The access object for the BISO's desktop.
	 */
	BisoDesktop getBisoDesktop();

	/**
	 * Retrieves a reference to the implementation's table associated to the current event instance.
	 * The table allows accessing specific entities implementations (as opposed to the interfaces).
	 * 
	 * @return The reference to the implementations table.
	 */
	ImplementationsTable getImplementationsTable();
	
	/**
	 * Retrieves the persistence manager for this implementation. Some implementation might not
	 * support persistence at all, in which case the returned value will be null.
	 * @return The persistence manager, or null if persistence is not supported.
	 */
	PersistenceManager getPersistenceManager();
	
	/**
	 * Gets the name of the BISO implementation
	 * @return The implementation name.
	 */
	String getName();
}
