/*
 * Base for the property views: a callable with const and lateinit flags, plus the accessor type
 * they share.
 */
package app.reflect;

public interface PropertyDescriptor extends KCallable {
    boolean isConst();

    boolean isLateinit();

    interface PropertyAccessor extends FunctionDescriptor {
    }
}
