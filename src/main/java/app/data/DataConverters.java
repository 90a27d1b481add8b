/*
 * Static helpers over a BidMachine DataConverter that turn an object into a boolean, number or
 * string. The Or forms call the one-argument converter and use defValue when it returns null,
 * while the OrNull forms pass null as the default to the two-argument converter.
 */
package app.data;

import io.bidmachine.utils.data.DataConverter;

public abstract class DataConverters {

    public static boolean getBooleanOr(DataConverter dataConverter, Object obj, boolean defValue) {
        Boolean result = dataConverter.toBooleanOrNull(obj);
        // Unboxing is reached only when result is non-null, so a null converter result never
        // throws here.
        return result != null ? result : defValue;
    }

    public static Boolean getBooleanOrNull(DataConverter dataConverter, Object obj) {
        return dataConverter.toBooleanOrNull(obj, null);
    }

    public static double getDoubleOr(DataConverter dataConverter, Object obj, double defValue) {
        Double result = dataConverter.toDoubleOrNull(obj);
        return result != null ? result : defValue;
    }

    public static Double getDoubleOrNull(DataConverter dataConverter, Object obj) {
        return dataConverter.toDoubleOrNull(obj, null);
    }

    public static float getFloatOr(DataConverter dataConverter, Object obj, float defValue) {
        Float result = dataConverter.toFloatOrNull(obj);
        return result != null ? result : defValue;
    }

    public static Float getFloatOrNull(DataConverter dataConverter, Object obj) {
        return dataConverter.toFloatOrNull(obj, null);
    }

    public static int getIntegerOr(DataConverter dataConverter, Object obj, int defValue) {
        Integer result = dataConverter.toIntegerOrNull(obj);
        return result != null ? result : defValue;
    }

    public static Integer getIntegerOrNull(DataConverter dataConverter, Object obj) {
        return dataConverter.toIntegerOrNull(obj, null);
    }

    public static Object getOrNull(DataConverter dataConverter, Object obj) {
        try {
            return dataConverter.toOrNull(obj, null);
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, passes through unchanged; sneakyThrow's T is
            // inferred as RuntimeException, so no throws clause is needed.
            throw sneakyThrow(thrown);
        }
    }

    public static String getStringOrNull(DataConverter dataConverter, Object obj) {
        return dataConverter.toStringOrNull(obj, null);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is; the
        // declared return type lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
