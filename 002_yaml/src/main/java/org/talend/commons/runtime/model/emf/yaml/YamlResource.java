package org.talend.commons.runtime.model.emf.yaml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

/**
 * EMF resource that stores its root {@link EObject}s as UTF-8 YAML text.
 *
 * <p>The caller provides an {@link EClass} via {@link #OPTION_ROOT_ECLASS} on load so that the
 * YAML body can be converted into the right type. See {@link EmfYamlConverter} for details.</p>
 *
 * <p>Filters are supplied via {@link #OPTION_YAML_FILTERS} as a
 * {@code List<EmfYamlFilter>}. Without this option an empty list is used.</p>
 */
public class YamlResource extends ResourceImpl {

    /** Option holding the list of {@link EmfYamlFilter} hooks (a {@code List<EmfYamlFilter>}). */
    public static final String OPTION_YAML_FILTERS = "YAML_FILTERS"; //$NON-NLS-1$

    /**
     * Option holding the root {@link EClass} used to deserialise the YAML body.
     */
    public static final String OPTION_ROOT_ECLASS = "YAML_ROOT_ECLASS"; //$NON-NLS-1$

    private static final int READ_BUFFER_SIZE = 4096;

    /** File extension of YAML resources. */
    public static final String FILE_EXTENSION = "yaml"; //$NON-NLS-1$

    /** Create a new, unloaded {@link YamlResource}. */
    public YamlResource() {
        super();
    }

    /**
     * Create a {@link YamlResource} at a specific URI.
     *
     * @param uri the URI the resource lives at
     */
    public YamlResource(URI uri) {
        super(uri);
    }

    @Override
    protected void doSave(OutputStream outputStream, Map<?, ?> options) throws IOException {
        List<EmfYamlFilter> filters = getFilters(options);
        EmfYamlConverter converter = new EmfYamlConverter(filters);
        // Each root's YAML is appended as returned, with nothing inserted between roots.
        StringBuilder sb = new StringBuilder();
        for (EObject root : getContents()) {
            sb.append(converter.toYaml(root));
        }
        // Closing this writer also flushes it and closes the caller's stream. The text is built in
        // full first, so a conversion failure leaves the stream unwritten.
        try (OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8)) {
            writer.write(sb.toString());
        }
    }

    @Override
    protected void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {
        EClass rootEClass = getRootEClass(options);
        // Loading fails before the stream is read when the root type is absent or is not an
        // EClass.
        if (rootEClass == null) {
            throw new IOException(
                    "OPTION_ROOT_ECLASS must be provided to load a YamlResource"); //$NON-NLS-1$
        }
        String yaml = readString(inputStream);
        // Empty or whitespace-only input loads as a resource with no contents and no error.
        if (yaml == null || yaml.isBlank()) {
            return;
        }
        List<EmfYamlFilter> filters = getFilters(options);
        EmfYamlConverter converter = new EmfYamlConverter(filters);
        EObject root = converter.fromYaml(yaml, rootEClass);
        // The converter may return null, leaving contents empty.
        if (root != null) {
            getContents().add(root);
        }
    }

    @SuppressWarnings("unchecked")
    private List<EmfYamlFilter> getFilters(Map<?, ?> options) {
        if (options == null) {
            return Collections.emptyList();
        }
        Object value = options.get(OPTION_YAML_FILTERS);
        // Any non-List value counts as no filters. The elements are not checked, so the list is
        // used as given.
        if (value instanceof List) {
            return (List<EmfYamlFilter>) value;
        }
        return Collections.emptyList();
    }

    /**
     * Returns null for a missing option or a value of the wrong type. The caller turns null into
     * an IOException.
     */
    private EClass getRootEClass(Map<?, ?> options) {
        if (options == null) {
            return null;
        }
        Object value = options.get(OPTION_ROOT_ECLASS);
        if (value instanceof EClass) {
            return (EClass) value;
        }
        return null;
    }

    private String readString(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Reads the whole stream into memory as UTF-8. Closing the reader also closes the caller's
        // stream.
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            char[] buf = new char[READ_BUFFER_SIZE];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        }
        return sb.toString();
    }
}
