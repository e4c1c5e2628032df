/*
 * Immutable holder of two values of independent types, created only through the static factory of.
 * The fields are final and there are no setters, so a Pair's references never change, though the
 * referenced objects may. No equals or hashCode is defined here, so two pairs compare by identity.
 */
package oracle.spatial.wfs.applet.util;

/**
 * This class represents the concept of a Pair. It holds a reference to 
 * two different objects.
 *
 * @param <T> The type of the first object.
 * @param <V> The type of the second object.
 */
public class Pair<T, V>
{
  private final T objectA;

  private final V objectB;

  /**
   * Private constructor used by the <code>of</code> method.
   * 
   * @param newObjectA The new object A.
   * @param newObjectB The new object B.
   */
  private Pair(T newObjectA, V newObjectB)
  {
    this.objectA = newObjectA;
    this.objectB = newObjectB;
  }

  /**
   * This method simply creates a new instance of Pair with the passed
   * items. Those items can be considered as objects A and B, respectively.
   * 
   * @param <T> The type of the first object.
   * @param <V> The type of the second object.
   * @param newObjectA The new object A.
   * @param newObjectB The new object B.
   * 
   * @return a new object of type Pair with it's internal items set to the
   * passed parameters.
   */
  public static <T, V> Pair<T, V> of(T newObjectA, V newObjectB)
  {
    // Types are inferred from the arguments, so Pair.of("a", 1) gives a Pair<String, Integer>.
    return new Pair<T, V>(newObjectA, newObjectB);
  }

  /**
   * @return the objectA
   */
  public T getObjectA()
  {
    return objectA;
  }

  /**
   * @return the objectB
   */
  public V getObjectB()
  {
    return objectB;
  }

}
