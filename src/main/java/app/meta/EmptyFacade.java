/*
 * Declares an empty final class with no members.
 */
package app.meta;

public final class EmptyFacade {
}
