package cigb.data;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Attribue des index successifs aux tags de chaque type {@linkplain Taggeable}, en poursuivant la numérotation
 * de son type Taggeable de base.
 */
public final class Tag
{
  /**
   * Per-class counters, created on the first createNew or getMembersCount for that class.
   */
  private static final Map<Class<?>, MembersCountRegister> s_register = new HashMap<Class<?>, MembersCountRegister>();

  private static class MembersCountRegister
  {
    public int count;
    MembersCountRegister(int count)
    {
      this.count = count;
    }
  }

  //Propriete read-only
  public final int Index;

  private Tag(int idx)
  {
    Index = idx;
  }

  /**
   * Each call takes the next index for class c, and a subtype continues its base type's numbering.
   * If the base has issued 0..2, the subtype's first tag gets index 3.
   */
  public static Tag createNew(Class<? extends Taggeable> c)
  {
    try
    {
      MembersCountRegister countRegister = getMemberCountRegister(c);
      countRegister.count++;
      // Returns the value from before the increment, so the first tag takes the current count.
      return new Tag(countRegister.count - 1);
    }
    catch (ClassNotFoundException ex)
    {
      Logger.getLogger("cigb").log(Level.SEVERE, null, ex);
      // Null only when the class could not be found while forcing its initialisation.
      return null;
    }
  }

  private static MembersCountRegister getMemberCountRegister(Class<? extends Taggeable> clazz) throws ClassNotFoundException
  {
    MembersCountRegister reg = s_register.get(clazz);
    // The register is stored before the class is initialised, so createNew calls made by its
    // static initialisers find it instead of building a second one.
    if (reg == null)
    {
      // Si on est sur l'interface "Taggeable" la numérotation commence à 0
      if (clazz == Taggeable.class)
      {
        reg = new MembersCountRegister(0);
      }
      else
      {
        // On récupère le type de base "Taggeable" pour poursuivre sa numérotation des membres.
        Class<? extends Taggeable> baseClass = getTaggeableBaseClass(clazz);
        // The recursion climbs up to Taggeable itself, which starts at 0.
        MembersCountRegister baseReg = getMemberCountRegister(baseClass);
        // Copies the base count once, at first use; tags created for the base later do not change
        // this subtype's starting point.
        reg = new MembersCountRegister(baseReg.count);
      }
      // On ajoute ce registre pour cette sous classe de Taggeable
      s_register.put(clazz, reg);
      //On force l'initialisation de la classe si elle n'est pas chargée.
      Class.forName(clazz.getName(), true, clazz.getClassLoader());
    }
    return reg;
  }

  /**
   * Returns the single direct Taggeable parent, taken from the interfaces or the superclass. More
   * than one such parent is rejected.
   */
  private static Class<? extends Taggeable> getTaggeableBaseClass(Class<? extends Taggeable> clazz)
  {
    Class<? extends Taggeable> taggeableBase = null;
    //Parcours des interfaces et de la superclasse de "clazz" et vérification qu'un seul parent est Taggeable
    for (Class<?> parent : clazz.getInterfaces())
    {
      if (Taggeable.class.isAssignableFrom(parent))
      {
        if (taggeableBase != null)
        {
          throw new IllegalArgumentException("Taggeable interface multiple inheritance detected");
        }
        taggeableBase = (Class<? extends Taggeable>) parent;
      }
    }

    if (clazz.getSuperclass() != null && Taggeable.class.isAssignableFrom(clazz.getSuperclass()))
    {
      if (taggeableBase != null)
      {
        throw new IllegalArgumentException("Taggeable interface multiple inheritance detected");
      }
      taggeableBase = (Class<? extends Taggeable>) clazz.getSuperclass();
    }
    return taggeableBase;
  }

  /**
   * Number of indices issued so far, including the inherited numbering. Registers the class as a
   * side effect, and returns -1 when the class cannot be found.
   */
  public static int getMembersCount(Class<? extends Taggeable> clazz)
  {
    try
    {
      MembersCountRegister reg = getMemberCountRegister(clazz);
      return reg.count;
    }
    catch (ClassNotFoundException ex)
    {
      Logger.getLogger("cigb").log(Level.SEVERE, null, ex);
    }
    return -1;
  }
}
