package cigb.app.event;

import cigb.event.BisoEvent;

/**
 * Represents events associated with user interface objects of the Biso
 * Application Framework, like networks, tables, visualization graphs and panels.
 * <BR><BR>
 * <NOTE>
 * This event classes are NOT meant to represent user actions or events not
 * directly related with Biso UI elements. For example, an event to grab a
 * provider selection and network selection does NOT belong to this class,
 * because it is not related to a displayed UI element.
 * </NOTE>
 */
public class BisoDesktopEvent extends BisoEvent
{    
    /**
     * The source is passed unchanged to BisoEvent; this class adds no state, so it mainly serves
     * as a type that desktop listeners can filter on.
     */
    public BisoDesktopEvent( Object source )
    {
        super( source );
    }        
}
