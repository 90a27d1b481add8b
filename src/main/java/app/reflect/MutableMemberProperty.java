/*
 * A member property whose getter takes one receiver and whose setter is a two-argument function.
 */
package app.reflect;

import functions.TwoArgFunction;

public interface MutableMemberProperty extends PropertyWithReceiver, PropertyDescriptor {
    MemberSetter getSetter();

    interface MemberSetter extends SimpleFunctionDescriptor, TwoArgFunction {
    }
}
