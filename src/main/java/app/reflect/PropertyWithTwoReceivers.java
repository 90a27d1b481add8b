/*
 * A property read from two receivers at once; the property and its getter are both two-argument
 * functions.
 */
package app.reflect;

import functions.TwoArgFunction;

public interface PropertyWithTwoReceivers extends PropertyDescriptor, TwoArgFunction {
    Object get(Object receiver1, Object receiver2);

    TwoReceiverGetter getGetter();

    interface TwoReceiverGetter extends PropertyAccessor, TwoArgFunction {
    }
}
