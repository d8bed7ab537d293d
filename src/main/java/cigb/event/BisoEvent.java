package cigb.event;

import java.util.EventObject;

/**
 * Base of the events fired in the Biso layers.
 */
public class BisoEvent extends EventObject {

    public BisoEvent(Object source) {
        // EventObject throws IllegalArgumentException when the source is null.
        super(source);
    }
}
