package cigb.data;

/**
 * Interface marqueur des types pouvant recevoir des {@linkplain Tag}.
 */
public interface Taggeable
{
}
