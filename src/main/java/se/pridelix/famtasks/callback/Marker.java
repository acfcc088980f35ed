/*
 * Empty marker interface with no methods, so implementing it adds no behavior.
 */
package se.pridelix.famtasks.callback;

public interface Marker {
}
