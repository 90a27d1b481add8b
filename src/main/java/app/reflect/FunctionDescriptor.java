/*
 * Extends a callable with the boolean modifier queries that only functions carry.
 */
package app.reflect;

import core.FunctionBase;

public interface FunctionDescriptor extends KCallable, FunctionBase {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
