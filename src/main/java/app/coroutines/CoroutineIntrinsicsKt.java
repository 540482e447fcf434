/*
 * Adds no members; everything it exposes is inherited from CoroutineIntrinsicsJvm, under the
 * attached Kotlin metadata.
 */
package app.coroutines;

import kotlin.Metadata;

@Metadata(
   mv = {1, 7, 1},
   k = 4,
   d1 = {"kotlin/coroutines/intrinsics/IntrinsicsKt__IntrinsicsJvmKt", "f8/b"},
   d2 = {}
)
public final class CoroutineIntrinsicsKt extends CoroutineIntrinsicsJvm {
}
