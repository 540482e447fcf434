/*
 * Declares an empty final class that implements the zzh interface and adds no members.
 */
package adid;

import com.google.android.gms.internal.ads_identifier.zzh;

public final class AdIdStub implements zzh {
}
