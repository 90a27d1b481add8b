/*
 * A static error hook that hands the Throwable to Logger.w and returns, without rethrowing it.
 */
package app.logging;

import io.bidmachine.core.Logger;
import io.bidmachine.internal.utils.LogSafeRunnable;

public abstract class RunnableErrorLogger {

    /**
     * Логирует ошибку как предупреждение. Параметр runnable не используется.
     */
    public static void logError(LogSafeRunnable runnable, Throwable e) {
        Logger.w(e);
    }

}
