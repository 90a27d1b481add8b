/*
 * Describes a type by its classifier, its type arguments and whether it is marked nullable.
 */
package app.reflect;

import java.util.List;

public interface KotlinType extends KAnnotated {

    boolean isMarkedNullable();

    Classifier getClassifier();

    List getArguments();
}
