/*
 * Marks an ordinary function descriptor and serves as the base of both setter types.
 */
package app.reflect;

public interface SimpleFunctionDescriptor extends FunctionDescriptor {
}
