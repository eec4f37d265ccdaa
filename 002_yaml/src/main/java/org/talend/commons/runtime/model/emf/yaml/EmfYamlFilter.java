package org.talend.commons.runtime.model.emf.yaml;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Hook used by {@link YamlResource} and {@link EmfYamlConverter} to decide which features are
 * excluded from the serialised YAML output.
 */
@FunctionalInterface
public interface EmfYamlFilter {

    /**
     * Decide whether the given feature should be excluded from the YAML output for the given
     * instance.
     *
     * @param owner   the EObject that owns the feature
     * @param feature the candidate feature
     * @return {@code true} if the feature must be skipped during conversion
     */
    boolean shouldExclude(EObject owner, EStructuralFeature feature);

}
