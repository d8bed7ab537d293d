package cigb.app.ui.rendering.exception;

import cigb.app.exception.BisoAppException;

/**
 * This exception signals that a rendering transaction is in a broken state.
 * 
 */
public class RenderingTransactionBrokenException
		extends
			BisoAppException
{

	/**
   * <p>
   * Constructs a new {@code RenderingTransactionBrokenException} with no
   * detail message.
   * </p>
   */
	public RenderingTransactionBrokenException()
	{
		// Both constructors only pass their arguments on to BisoAppException, so no cause can be
		// attached through this class.
		super();
	}

	/**
   * <p>
   * Constructs a new {@code RenderingTransactionBrokenException} with a
   * specified detail message.
   * </p>
   * 
   * @param message
   *          a <code>String</code> containing the message to be given for this
   *          exception.
   */
	public RenderingTransactionBrokenException(String message)
	{
		super(message);
	}
}
