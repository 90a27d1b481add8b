/*
 * Declares a classifier with a debug name, an internal name and its own equality check through
 * equalsDescriptor.
 */
package app.reflect;

public interface ClassifierDescriptor extends DeclarationContainer, KAnnotated, Classifier {
    String getDebugName();

    boolean equalsDescriptor(Object other);

    int hashCode();

    String getInternalName();
}
