package cigb.bisogenet.client.command;

import java.util.Iterator;

/**
 * Provides access to the 'next' {@link BioElementDescriptor} of an Object
 * implementing {@link Iterable}
 * 
 *
 */
public interface ReferenceIterator extends Iterator {
	/**
	 * Returns the next 'reference' item in the container
	 * 
	 * @return A {@link BioElementDescriptor} instance.
	 */
	public BioElementDescriptor nextReference();
}
