/*
 * Turns an EMF object tree into nested maps and lists, which SnakeYAML dumps in block style, and
 * rebuilds objects of a given root class from parsed YAML. On the way out, toMap and toValue
 * recurse through containment references. On the way in, fromMap and fromValue recurse, creating
 * each nested object from its reference's type. Both directions share the filter list, so a
 * feature that a filter excludes is neither written nor read.
 */
package org.talend.commons.runtime.model.emf.yaml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Converts an {@link EObject} tree to YAML and back, reflectively, so generated and dynamic models both convert.
 *
 * <p>An object is one mapping keyed by feature name: attributes in their EMF string form (a list when
 * many-valued), containment references as nested mappings (a list of them when many-valued). Unset, derived and
 * transient features, non-containment references and features that a filter excludes are left out.</p>
 */
public class EmfYamlConverter {

    /**
     * Consulted for every feature in both directions: a feature is excluded as soon as any filter
     * returns true. The list must not be null.
     */
    private final List<EmfYamlFilter> filters;

    public EmfYamlConverter(List<EmfYamlFilter> filters) {
        this.filters = filters;
    }

    public String toYaml(EObject root) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(toMap(root));
    }

    public EObject fromYaml(String yaml, EClass rootEClass) throws IOException {
        Object document;
        try {
            // SafeConstructor yields only standard maps, lists and scalars, which are the shapes
            // fromMap and fromValue handle.
            document = new Yaml(new SafeConstructor(new LoaderOptions())).load(yaml);
        } catch (YAMLException e) {
            throw new IOException("Invalid YAML: " + e.getMessage(), e); //$NON-NLS-1$
        }
        // An empty or blank document loads as null, which gives a null root instead of an error.
        if (document == null) {
            return null;
        }
        return fromMap(document, rootEClass);
    }

    private boolean isExcluded(EObject owner, EStructuralFeature feature) {
        return filters.stream().anyMatch(filter -> filter.shouldExclude(owner, feature));
    }

    private Map<String, Object> toMap(EObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (EStructuralFeature feature : object.eClass().getEAllStructuralFeatures()) {
            // If non-containment references were kept, toValue would recurse into the referenced
            // object. That would write it a second time, or loop forever when it points back up
            // the tree.
            if (!object.eIsSet(feature) || feature.isDerived() || feature.isTransient()
                    || (feature instanceof EReference && !((EReference) feature).isContainment())
                    || isExcluded(object, feature)) {
                continue;
            }
            Object value = object.eGet(feature);
            if (feature.isMany()) {
                List<Object> list = new ArrayList<>();
                for (Object element : (List<?>) value) {
                    list.add(toValue(feature, element));
                }
                map.put(feature.getName(), list);
            } else {
                map.put(feature.getName(), toValue(feature, value));
            }
        }
        return map;
    }

    private Object toValue(EStructuralFeature feature, Object value) {
        if (feature instanceof EAttribute) {
            // An EInt of 3 becomes the string "3", which SnakeYAML writes quoted as '3'.
            return EcoreUtil.convertToString((EDataType) feature.getEType(), value);
        }
        return toMap((EObject) value);
    }

    @SuppressWarnings("unchecked")
    private EObject fromMap(Object document, EClass eClass) throws IOException {
        if (!(document instanceof Map)) {
            throw new IOException("Expected a YAML mapping for " + eClass.getName() + " but found: " + document); //$NON-NLS-1$ //$NON-NLS-2$
        }
        EObject object = EcoreUtil.create(eClass);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) document).entrySet()) {
            EStructuralFeature feature = eClass.getEStructuralFeature(String.valueOf(entry.getKey()));
            if (feature == null) {
                // An unknown key fails the whole load instead of being dropped.
                throw new IOException("Unknown feature '" + entry.getKey() + "' of " + eClass.getName()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // The owner that filters see here is the new, still partly filled object, while in
            // toMap it is fully populated.
            if (isExcluded(object, feature)) {
                continue;
            }
            if (feature.isMany()) {
                // Values are added to the live list that eGet returns. A YAML value that is not a
                // list fails here with ClassCastException.
                List<Object> values = (List<Object>) object.eGet(feature);
                for (Object element : (List<?>) entry.getValue()) {
                    values.add(fromValue(feature, element));
                }
            } else {
                object.eSet(feature, fromValue(feature, entry.getValue()));
            }
        }
        return object;
    }

    private Object fromValue(EStructuralFeature feature, Object value) throws IOException {
        if (feature instanceof EAttribute) {
            // YAML scalars such as 3 or true arrive as Integer or Boolean, so they are turned back
            // into strings before EMF parses them with the attribute's data type.
            return EcoreUtil.createFromString((EDataType) feature.getEType(), value == null ? null : value.toString());
        }
        // The nested object is always created as the reference's declared type, so the YAML has no
        // way to pick a subclass.
        return fromMap(value, ((EReference) feature).getEReferenceType());
    }
}
