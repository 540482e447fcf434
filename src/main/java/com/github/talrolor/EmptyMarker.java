/*
 * Another final, member-less class; it cannot be extended either.
 */
package com.github.talrolor;

public final class EmptyMarker {
}
