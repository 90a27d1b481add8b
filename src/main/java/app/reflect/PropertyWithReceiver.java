/*
 * A property read from one receiver object; the property and its getter both act as one-argument
 * functions of that receiver.
 */
package app.reflect;

import functions.OneArgFunction;

public interface PropertyWithReceiver extends PropertyDescriptor, OneArgFunction {
    Object get(Object receiver);

    Object getDelegate(Object receiver);

    ReceiverGetter getGetter();

    interface ReceiverGetter extends PropertyAccessor, OneArgFunction {
    }
}
