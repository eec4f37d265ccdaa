/*
 * Tests the YAML resource end to end, through a resource set that maps the YAML file extension to
 * YamlResourceFactory. The constructor builds a dynamic Node class that holds one of each feature
 * kind the converter treats differently: a string, an int, a many-valued attribute, a containment
 * reference and a non-containment reference. Saving checks the exact text, with and without a
 * filter. Loading checks the round trip, filtering, a missing root class, a blank file and YAML
 * that does not fit the class.
 */
package org.talend.commons.runtime.model.emf.yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YamlResourceTest {

    /**
     * The expected output of model(). Keys follow feature order, size is quoted because attributes
     * are saved as strings, and favourite is absent because only containment references are
     * written.
     */
    private static final String SAVED = "name: root\n" //
            + "size: '3'\n" //
            + "tags:\n- a\n- b\n" //
            + "children:\n- name: child\n  size: '1'\n";

    @TempDir
    Path dir;

    private final EcoreFactory ecore = EcoreFactory.eINSTANCE;

    private final EClass nodeClass = ecore.createEClass();

    private final EAttribute tags = ecore.createEAttribute();

    private final ResourceSet resourceSet = new ResourceSetImpl();

    YamlResourceTest() {
        EPackage pkg = ecore.createEPackage();
        pkg.setName("tree");
        pkg.setNsURI("http://example.org/tree");
        nodeClass.setName("Node");
        pkg.getEClassifiers().add(nodeClass);
        EAttribute name = ecore.createEAttribute();
        name.setName("name");
        name.setEType(EcorePackage.Literals.ESTRING);
        EAttribute size = ecore.createEAttribute();
        size.setName("size");
        size.setEType(EcorePackage.Literals.EINT);
        tags.setName("tags");
        tags.setEType(EcorePackage.Literals.ESTRING);
        // An upper bound of -1 makes tags many-valued, so it is saved as a YAML list.
        tags.setUpperBound(-1);
        EReference children = ecore.createEReference();
        children.setName("children");
        children.setEType(nodeClass);
        children.setContainment(true);
        children.setUpperBound(-1);
        // Not marked as containment, so it is never saved.
        EReference favourite = ecore.createEReference();
        favourite.setName("favourite");
        favourite.setEType(nodeClass);
        nodeClass.getEStructuralFeatures().addAll(List.of(name, size, tags, children, favourite));
        // Makes createResource build a YamlResource for file URIs with this extension.
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(YamlResource.FILE_EXTENSION,
                new YamlResourceFactory());
    }

    private EObject node(String name, int size) {
        EObject node = EcoreUtil.create(nodeClass);
        node.eSet(nodeClass.getEStructuralFeature("name"), name);
        node.eSet(nodeClass.getEStructuralFeature("size"), size);
        return node;
    }

    @SuppressWarnings("unchecked")
    private EObject model() {
        EObject root = node("root", 3);
        ((List<Object>) root.eGet(tags)).addAll(List.of("a", "b"));
        EObject child = node("child", 1);
        ((List<Object>) root.eGet(nodeClass.getEStructuralFeature("children"))).add(child);
        root.eSet(nodeClass.getEStructuralFeature("favourite"), child);
        return root;
    }

    private Path save(String fileName, Map<?, ?> options) throws IOException {
        Path file = dir.resolve(fileName);
        Resource resource = resourceSet.createResource(URI.createFileURI(file.toString()));
        // Each save builds a new model, so two saves in one test share no objects.
        resource.getContents().add(model());
        resource.save(options);
        return file;
    }

    private Resource load(Path file, Map<?, ?> options) throws IOException {
        Resource resource = resourceSet.createResource(URI.createFileURI(file.toString()));
        resource.load(options);
        return resource;
    }

    @Test
    void savesModelAsYaml() throws IOException {
        assertEquals(SAVED, Files.readString(save("model.yaml", null)));

        EmfYamlFilter noSize = (owner, feature) -> "size".equals(feature.getName());
        String filtered = Files.readString(save("filtered.yaml", Map.of(YamlResource.OPTION_YAML_FILTERS, List.of(noSize))));
        assertEquals("name: root\ntags:\n- a\n- b\nchildren:\n- name: child\n", filtered);
    }

    @Test
    void loadsSavedModel() throws IOException {
        Path file = save("model.yaml", null);
        Resource loaded = load(file, Map.of(YamlResource.OPTION_ROOT_ECLASS, nodeClass));
        EObject expected = model();
        // favourite was never saved, so it is unset on the expected model before the deep
        // comparison.
        expected.eUnset(nodeClass.getEStructuralFeature("favourite"));
        assertTrue(EcoreUtil.equals(expected, loaded.getContents().get(0)));

        EmfYamlFilter noTags = (owner, feature) -> feature == tags;
        Resource filtered = load(file, Map.of(YamlResource.OPTION_ROOT_ECLASS, nodeClass,
                YamlResource.OPTION_YAML_FILTERS, List.of(noTags)));
        // Excluding tags on load leaves the list empty, although the file holds a and b.
        assertTrue(((List<?>) filtered.getContents().get(0).eGet(tags)).isEmpty());

        // Loading without a root class option is expected to fail with IOException.
        assertThrows(IOException.class, () -> load(file, null));

        // A whitespace-only file parses to no document, which leaves the resource empty instead of
        // failing.
        Path blank = Files.writeString(dir.resolve("blank.yaml"), " \n");
        assertTrue(load(blank, Map.of(YamlResource.OPTION_ROOT_ECLASS, nodeClass)).getContents().isEmpty());
    }

    @Test
    void refusesYamlThatDoesNotFitTheClass() throws IOException {
        Map<String, EClass> options = Map.of(YamlResource.OPTION_ROOT_ECLASS, nodeClass);
        // A top-level list is not a mapping, so it is refused.
        Path list = Files.writeString(dir.resolve("list.yaml"), "- a\n");
        assertThrows(IOException.class, () -> load(list, options));
        Path unknown = Files.writeString(dir.resolve("unknown.yaml"), "name: x\ncolour: red\n");
        IOException e = assertThrows(IOException.class, () -> load(unknown, options));
        // The message has to name the unknown key so that it can be found in the file.
        assertTrue(e.getMessage().contains("colour"), e.getMessage());
    }
}
