/*
 * Converts values of type V to and from a String form.
 */
package net.bravatia.tams.commons.callback;

public interface IValueEncoder<V> {
    String toClient(V value);

    V toValue(String client);

}
