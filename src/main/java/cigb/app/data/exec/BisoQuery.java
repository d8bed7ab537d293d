/*
 * Generic query contract: a validity check, plus execution that reports to a monitor and returns a
 * T.
 */
package cigb.app.data.exec;

import cigb.app.data.exec.exception.InvalidQueryException;
import cigb.client.task.TaskMonitor;
import cigb.exception.BisoException;

public interface BisoQuery<T>
{
    boolean isValid();

    T execute(TaskMonitor monitor) throws InvalidQueryException, BisoException;
}
