package cigb.app;

import cigb.app.data.view.BisoNetworkView;
import cigb.client.data.BisoNetwork;

import java.util.Collection;

/**
 * Register of the networks and network views managed by BISO. Id lookups return null when nothing
 * matches, title lookups return a collection of matches, and init() loads every existing network
 * and view into the register.
 */
public interface NetworksRegister {
    /**
     * Looks up for a specific network, returning it in case it is found, or
     * null otherwise. Id's are supposed to be mutually excluding, but in case
     * such duplicities are found by any reason, the very first network seems to
     * be arbitrarily selected.
     *
     * @param id Id of the required network
     * @return The located network, or null if it is not found.
     */
    public BisoNetwork searchNetworkById(Object id);

    /**
     * Looks up for networks which title matches a set of given words,
     * case-insensitively.
     *
     * @param title Set of words that the network title must contain in order to
     * be returned by the query.
     * @return Collection with the found networks.
     */
    public Collection<? extends BisoNetwork> searchNetworksByTitle(String title);

    /**
     * Looks up for a specific network view, returning it in case it is found,
     * or null otherwise. Id's are supposed to be mutually excluding, but in
     * case such duplicities are found by any reason, the very first view seems
     * to be arbitrarily selected.
     *
     * @param id Id of the required network view
     * @return The located network view, or null if it is not found.
     */
    public BisoNetworkView<?> searchNetworkViewById(Object id);

    /**
     * Initializes the register, adding all existing networks/network views.
     */
    public void init();

    /**
     * Adds a network to the networks register
     *
     * @param network
     */
    public void addNetwork(BisoNetwork network);

    /**
     * Adds a network view to the networks register
     *
     * @param networkView
     */
    public void addNetworkView(BisoNetworkView<?> networkView);

    /**
     * Removes a network from the networks register
     *
     * @param bisoNetwork
     */
    public void removeNetwork(BisoNetwork bisoNetwork);

    /**
     * Removes a network view from the networks register
     *
     * @param bisoNetView
     */
    public void removeNetworkView(BisoNetworkView<?> bisoNetView);
}
