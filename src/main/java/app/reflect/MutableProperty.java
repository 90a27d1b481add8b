/*
 * A property read without a receiver that also has set and a setter that is a one-argument
 * function.
 */
package app.reflect;

import functions.OneArgFunction;

public interface MutableProperty extends ReadOnlyProperty, PropertyDescriptor {
    void set(Object value);

    Setter getSetter();

    interface Setter extends SimpleFunctionDescriptor, OneArgFunction {
    }
}
