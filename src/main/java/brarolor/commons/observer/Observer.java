/*
 * Lets an observer identify itself by a string id.
 */
package brarolor.commons.observer;

public interface Observer {
    String getId();
}
