/*
 * Hands EMF a new YamlResource for each URI, so registered YAML files load and save through that
 * resource class.
 */
package org.talend.commons.runtime.model.emf.yaml;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

/**
 * Resource factory for {@link YamlResource}.
 */
public class YamlResourceFactory extends ResourceFactoryImpl {

    @Override
    public Resource createResource(URI uri) {
        // The resource starts unloaded; loading it still needs the root EClass option or it throws
        // IOException.
        return new YamlResource(uri);
    }

}
