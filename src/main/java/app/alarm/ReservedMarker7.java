/*
 * Declares an empty final class with no fields or methods.
 */
package app.alarm;

public final class ReservedMarker7 {}
