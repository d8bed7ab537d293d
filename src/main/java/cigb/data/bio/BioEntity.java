package cigb.data.bio;

/**
 * Entities compare freshness only against other entities, and names are meant to be unique within
 * the owning repository.
 */
public interface BioEntity extends BioData, DataComparable<BioEntity>
{
	/**
	 * Gets the name of this entity.
	 * The name of a given entity should be unique within the context of the given repository
	 * {@link cigb.data.repositories#DataRepository} to which the entity belongs (
	 * that is, there should be only one object whose name is equal to this one )
	 * @return The name of this entity (unique within the repository to which I belong)
	 */
	public String getName();
}
