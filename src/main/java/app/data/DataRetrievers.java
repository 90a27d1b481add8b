/*
 * Static helpers over a BidMachine DataRetriever that look up a value by name. The plain getters
 * pass false or zero as the default, the OrNull ones pass null, and getOrDefaultMapped adds a
 * conversion step with its own fallback.
 */
package app.data;

import io.bidmachine.Function;
import io.bidmachine.utils.data.DataRetriever;

public abstract class DataRetrievers {

    public static boolean getBoolean(DataRetriever dataRetriever, Object name) {
        return dataRetriever.getBoolean(name, false);
    }

    public static Boolean getBooleanOrNull(DataRetriever dataRetriever, Object name) {
        return dataRetriever.getBooleanOrNull(name, null);
    }

    public static double getDouble(DataRetriever dataRetriever, Object name) {
        return dataRetriever.getDouble(name, 0.0d);
    }

    public static Double getDoubleOrNull(DataRetriever dataRetriever, Object name) {
        return dataRetriever.getDoubleOrNull(name, null);
    }

    public static float getFloat(DataRetriever dataRetriever, Object name) {
        return dataRetriever.getFloat(name, 0.0f);
    }

    public static Float getFloatOrNull(DataRetriever dataRetriever, Object name) {
        return dataRetriever.getFloatOrNull(name, null);
    }

    public static int getInteger(DataRetriever dataRetriever, Object name) {
        return dataRetriever.getInteger(name, 0);
    }

    public static Integer getIntegerOrNull(DataRetriever dataRetriever, Object name) {
        return dataRetriever.getIntegerOrNull(name, null);
    }

    public static Object getObjectOrNull(DataRetriever dataRetriever, Object name) {
        return dataRetriever.getObjectOrNull(name, null);
    }

    public static Object getOrNull(DataRetriever dataRetriever, Object name) {
        try {
            return dataRetriever.getOrNull(name, null);
        } catch (Throwable thrown) {
            // Rethrows whatever getOrNull throws, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * safetyConverter is passed through to the retriever together with a null default.
     */
    public static Object getOrNullSafely(DataRetriever dataRetriever, Object name, Function safetyConverter) {
        return dataRetriever.getOrNullSafely(name, null, safetyConverter);
    }

    public static Object getOrDefaultMapped(DataRetriever dataRetriever, Object name, Object def, Function convert) {
        try {
            // Here def serves as the lookup default; if the result is still null, the method
            // returns null, not def.
            Object obj = dataRetriever.getObjectOrNull(name, def);
            if (obj == null) {
                return null;
            }
            // Any Exception from the lookup or from convert.apply yields def; Errors are not
            // caught and still propagate.
            return convert.apply(obj);
        } catch (Exception ignored) {
            return def;
        }
    }

    public static String getStringOrNull(DataRetriever dataRetriever, Object name) {
        return dataRetriever.getStringOrNull(name, null);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast doesn't change the thrown object.
        throw (T) thrown;
    }
}
