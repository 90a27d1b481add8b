/*
 * Declares an invocable member: call takes positional arguments, callBy takes a map, and the other
 * methods describe its signature and modifiers.
 */
package app.reflect;

import java.util.List;
import java.util.Map;

public interface KCallable extends KAnnotated {
    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    KotlinType getReturnType();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
