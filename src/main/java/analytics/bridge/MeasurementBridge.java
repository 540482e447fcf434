/*
 * Implements zzil by forwarding every call to the held zzef and returning its result unchanged.
 * The two types use different method names, so each override maps to a differently named delegate
 * method. The bridge keeps no state besides the delegate and adds no checks or conversions.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzef;
import com.google.android.gms.measurement.internal.zzhf;
import com.google.android.gms.measurement.internal.zzhg;
import com.google.android.gms.measurement.internal.zzil;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * {@code zzil} 的委托实现，将所有方法调用转发给内部持有的 {@link zzef} 对象。
 */
public final class MeasurementBridge implements zzil {

    /** 实际执行操作的委托对象 */
    public final zzef delegate;

    /**
     * 构造函数
     *
     * @param delegate 实际执行操作的 zzef 对象实例
     */
    public MeasurementBridge(zzef delegate) {
        // The delegate is stored without a null check, and every method below dereferences it, so
        // a null delegate fails only on the first call.
        this.delegate = delegate;
    }

    @Override
    public final int zza(String name) {
        return delegate.zza(name);
    }

    @Override
    public final long zzb() {
        return delegate.zzb();
    }

    /**
     * Here the names part ways: zzg goes to zzi, and the methods that follow pair up in the same
     * shifted way. Keep each pairing when either interface changes.
     */
    @Override
    @Nullable
    public final Object zzg(int index) {
        return delegate.zzi(index);
    }

    @Override
    @Nullable
    public final String zzh() {
        return delegate.zzm();
    }

    @Override
    @Nullable
    public final String zzi() {
        return delegate.zzn();
    }

    @Override
    @Nullable
    public final String zzj() {
        return delegate.zzo();
    }

    @Override
    @Nullable
    public final String zzk() {
        return delegate.zzp();
    }

    @Override
    public final List zzm(@Nullable String first, @Nullable String second) {
        return delegate.zzq(first, second);
    }

    /**
     * The map comes straight from the delegate; the bridge neither copies nor filters it, and the
     * flag is passed through untouched.
     */
    @Override
    public final Map zzo(
            @Nullable String first, @Nullable String second, boolean flag) {
        return delegate.zzr(first, second, flag);
    }

    @Override
    public final void zzp(String value) {
        delegate.zzv(value);
    }

    @Override
    public final void zzq(String first, @Nullable String second, @Nullable Bundle bundle) {
        delegate.zzw(first, second, bundle);
    }

    @Override
    public final void zzr(String value) {
        delegate.zzx(value);
    }

    @Override
    public final void zzs(String first, String second, Bundle bundle) {
        delegate.zzz(first, second, bundle);
    }

    @Override
    public final void zzt(String first, String second, Bundle bundle, long number) {
        delegate.zzA(first, second, bundle, number);
    }

    @Override
    public final void zzu(zzhg item) {
        delegate.zzC(item);
    }

    @Override
    public final void zzv(Bundle bundle) {
        delegate.zzE(bundle);
    }

    @Override
    public final void zzw(zzhf item) {
        delegate.zzK(item);
    }

    @Override
    public final void zzx(zzhg item) {
        delegate.zzP(item);
    }
}
