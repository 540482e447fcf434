package app.http;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Returns a response for the given request and chain, or null; {@link #NO_OP} always returns null.
 */
public interface Interceptor {
    @Nullable
    Response intercept(final @Nullable Request request, Chain next) throws IOException;

    /**
     * NO_OP ignores both arguments and never calls next, so callers must handle its null result.
     */
    Interceptor NO_OP = new Interceptor() {
        @Override
        public Response intercept(final @Nullable Request request, Chain next) {
            return null;
        }
    };
}
