package com.lorretec.media;

/**
 * The companion object of {@link Resolution} (its {@code Companion} field). Nothing calls a member
 * of it.
 */
public final class ResolutionCompanion {
}
