package cigb.app.exception;

import cigb.exception.BisoException;

/**
 * This class represents an exception which was thrown in the
 * Biso application layer.
 */
public class BisoAppException extends BisoException
{
    /**
     * Only delegates to BisoException; the no-argument constructor leaves both message and cause
     * unset.
     */
    public BisoAppException( Throwable cause )
    {
        super( cause );
    }

    public BisoAppException( String message, Throwable cause )
    {
        super( message, cause );
    }

    public BisoAppException( String message )
    {
        super( message );
    }
    
    public BisoAppException()
    {

    }
}
