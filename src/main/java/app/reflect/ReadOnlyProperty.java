/*
 * A property read without a receiver; the property and its getter are both zero-argument functions
 * that return its value.
 */
package app.reflect;

import functions.NoArgFunction;

public interface ReadOnlyProperty extends PropertyDescriptor, NoArgFunction {
    Object get();

    Object getDelegate();

    ReadOnlyGetter getGetter();

    interface ReadOnlyGetter extends PropertyAccessor, NoArgFunction {
    }
}
