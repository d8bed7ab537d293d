package cigb.client.data;

/**
 * This factory can be used to set a general global object used in the app to implement
 * a Biso component.
 * @param <T> It refers to the generic Biso component to create.
 */
public interface BisoComponentFactory<T> {

    /**
     * It creates an instance of any generic bisosoft component.
     */
    public T createInstance();

}
