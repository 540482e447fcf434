package app.meta;

import kotlin.Metadata;

// Kotlin multi-file class facade (kind 4) over its parts.
@Metadata(
    mv = { 1, 7, 1 },
    k = 4,
    d1 = { "l8/t", "l8/m1" },
    d2 = { }
)
public final class MetadataFacade extends FacadePart {
}
