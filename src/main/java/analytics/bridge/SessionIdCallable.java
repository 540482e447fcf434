package analytics.bridge;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.annotation.Nullable;

import java.util.concurrent.Callable;

/**
 * 封装对 {@link FirebaseAnalytics} 内部对象 zzh() 调用的 {@link Callable} 实现类。
 * <p>
 * 允许通过 {@link java.util.concurrent.ExecutorService} 异步执行该操作。
 *
 */
public final class SessionIdCallable implements Callable {

    /** Firebase Analytics 实例引用 */
    public final FirebaseAnalytics analytics;

    /**
     * 构造函数
     *
     * @param firebaseAnalytics FirebaseAnalytics 实例，用于调用 zzh 方法
     */
    public SessionIdCallable(FirebaseAnalytics firebaseAnalytics) {
        this.analytics = firebaseAnalytics;
    }

    /**
     * 执行 zzh() 调用。
     *
     * @return zzh() 的结果，可能为 null
     * @throws Exception 如果调用过程中抛出异常
     */
    @Override
    @Nullable
    public final Object call() throws Exception {
        // Exceptions from the delegate propagate to the caller of call(), or to the Future when
        // run on an executor. The result is returned unchanged as Object.
        return FirebaseAnalytics.a(analytics).zzh();
    }
}
