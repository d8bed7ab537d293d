package cigb.bisogenet.client.command;

import cigb.exception.BisoException;

public interface Streamizable {
	 /**
	  * Returns the object's String form and may fail with BisoException.
	  */
	 String streamize() throws BisoException ;
}
