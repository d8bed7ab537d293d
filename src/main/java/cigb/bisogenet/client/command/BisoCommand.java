package cigb.bisogenet.client.command;

/**
 * A query for the BisoGenet server, sent as the text its streamize gives.
 */
public interface BisoCommand extends Streamizable {
}
