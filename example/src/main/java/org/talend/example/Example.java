/*
 * Runs three independent checks from main: it builds an Ecore model in memory, saves an instance
 * as YAML and reads it back, records a patch through the installed-patch service, and finally
 * opens an SWT shell whose ask control writes into an answer field. The YAML save and load share
 * only the file path and the same dynamic EClass and feature objects, which lets the loaded root
 * be compared with the saved one. The shell step blocks in its event loop until the window is
 * closed, so anything placed after it would run only then.
 */
package org.talend.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.talend.commons.runtime.model.emf.yaml.YamlResource;
import org.talend.commons.runtime.model.emf.yaml.YamlResourceFactory;
import org.talend.commons.ui.runtime.ai.AskAIComposite;
import org.talend.commons.ui.runtime.ai.MessageAssistantQuestionWithInputs;
import org.talend.core.tis.service.InstalledPatchService;

/**
 * Starts the three parts as a calling application would: saves and loads a model as YAML, records a patch, then
 * opens a shell with the assistant's ask control. Writes only in its working directory, the module's target folder.
 *
 * <p>Argument: the name of the patch to record, like R2024-05v1.</p>
 */
public class Example {

    /**
     * Expects at least one argument: args[0] is read without a length check, so an empty array
     * throws ArrayIndexOutOfBoundsException after the YAML file has already been written.
     */
    public static void main(String[] args) throws IOException {
        yamlModel();
        installedPatch(args[0]);
        askShell();
    }

    /**
     * An upper bound of 1 makes the attribute single-valued; -1 means unbounded, so eGet then
     * returns a list. Adding the attribute to the owner's features is what attaches it to the
     * class.
     */
    private static EAttribute attribute(EClass owner, String name, EDataType type, int upperBound) {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        attribute.setUpperBound(upperBound);
        owner.getEStructuralFeatures().add(attribute);
        return attribute;
    }

    /**
     * Each call returns a new set that maps the YAML extension to the YAML factory, so
     * createResource on a library.<extension> URI gets a YAML resource; the load uses its own set,
     * so it reads the file instead of reusing the saved resource.
     */
    private static ResourceSet yamlResourceSet() {
        ResourceSet resourceSet = new ResourceSetImpl();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(YamlResource.FILE_EXTENSION,
                new YamlResourceFactory());
        return resourceSet;
    }

    /**
     * The casts are needed because multi-valued features come back from eGet as untyped lists.
     */
    @SuppressWarnings("unchecked")
    private static void yamlModel() throws IOException {
        EcoreFactory factory = EcoreFactory.eINSTANCE;
        EPackage pkg = factory.createEPackage();
        pkg.setName("library");
        pkg.setNsURI("http://example.org/library");
        EClass bookClass = factory.createEClass();
        bookClass.setName("Book");
        EClass libraryClass = factory.createEClass();
        libraryClass.setName("Library");
        pkg.getEClassifiers().addAll(List.of(bookClass, libraryClass));
        EAttribute title = attribute(bookClass, "title", EcorePackage.Literals.ESTRING, 1);
        EAttribute pages = attribute(bookClass, "pages", EcorePackage.Literals.EINT, 1);
        EAttribute authors = attribute(bookClass, "authors", EcorePackage.Literals.ESTRING, -1);
        EAttribute name = attribute(libraryClass, "name", EcorePackage.Literals.ESTRING, 1);
        EReference books = factory.createEReference();
        books.setName("books");
        books.setEType(bookClass);
        // Containment makes the library own its books, so a book added to the list is stored
        // inside the library rather than as a separate root.
        books.setContainment(true);
        books.setUpperBound(-1);
        libraryClass.getEStructuralFeatures().add(books);

        // EcoreUtil.create builds dynamic instances straight from the EClass, so no generated
        // classes are needed.
        EObject library = EcoreUtil.create(libraryClass);
        library.eSet(name, "City library");
        EObject book = EcoreUtil.create(bookClass);
        book.eSet(title, "Models at work");
        book.eSet(pages, 240);
        ((List<Object>) book.eGet(authors)).addAll(List.of("Ann", "Bob"));
        ((List<Object>) library.eGet(books)).add(book);

        // The path is resolved against the working directory and made absolute before the file URI
        // is built.
        URI uri = URI.createFileURI(Paths.get("library." + YamlResource.FILE_EXTENSION).toAbsolutePath().toString());
        Resource saved = yamlResourceSet().createResource(uri);
        saved.getContents().add(library);
        saved.save(null);
        System.out.println("Saved " + uri.toFileString() + ":");
        System.out.print(Files.readString(Paths.get(uri.toFileString())));

        Resource loaded = yamlResourceSet().createResource(uri);
        // The same libraryClass object is passed in, which is what lets EcoreUtil.equals below
        // match the loaded root against the saved one.
        loaded.load(Map.of(YamlResource.OPTION_ROOT_ECLASS, libraryClass));
        // Throws IndexOutOfBoundsException if the load yields no root object.
        EObject root = loaded.getContents().get(0);
        // For the data above this prints books [Models at work (240 pages, by [Ann, Bob])].
        // EcoreUtil.equals compares the class and the feature values, following contained books
        // recursively.
        System.out.println("Loaded " + root.eClass().getName() + " '" + root.eGet(name) + "' with books "
                + ((List<EObject>) root.eGet(books)).stream().map(b -> b.eGet(title) + " (" + b.eGet(pages) + " pages, by "
                        + b.eGet(authors) + ")").toList()
                + "; equal to the saved one: " + EcoreUtil.equals(library, root));
    }

    private static void installedPatch(String patchName) throws IOException {
        InstalledPatchService service = new InstalledPatchService();
        System.out.println("Latest installed version: " + service.getLatestInstalledVersion(true));
        service.updatePatchInstalled(patchName, "1", "recorded by the example");
        System.out.println("Recorded patch " + patchName);
        System.out.println("Latest installed version: " + service.getLatestInstalledVersion(true) + " (bar), "
                + service.getLatestInstalledVersion(false));
    }

    private static void askShell() {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        shell.setText("Example");
        // Two columns: the label and the input share the first row, and the answer spans both
        // columns in the second.
        shell.setLayout(new GridLayout(2, false));
        new Label(shell, SWT.NONE).setText("Expression:");
        Text input = new Text(shell, SWT.BORDER);
        input.setText("a + b");
        input.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Text answer = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridData answerData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        // The size hints give the multi-line answer a starting size, which pack uses in place of
        // its content size.
        answerData.widthHint = 400;
        answerData.heightHint = 150;
        answer.setLayoutData(answerData);
        new AskAIComposite(shell, SWT.NONE, () -> {
            LinkedHashMap<String, String> inputs = new LinkedHashMap<>();
            // The key "#0" matches the ${#0} placeholder in the template; the map value is the
            // input's label.
            inputs.put("#0", "Expression");
            MessageAssistantQuestionWithInputs question = new MessageAssistantQuestionWithInputs("example", "Explain",
                    "Explain ${#0}", inputs, answer);
            // The value is read when the callback runs, so edits made after the shell opens are
            // used; by default it is "a + b".
            question.setInputValue("#0", input.getText());
            // No assistant runs here: the question is answered with its own text.
            System.out.println("Asked: " + question.getQuestion());
            question.onAnswer(question.getQuestion());
        });
        shell.pack();
        shell.open();
        System.out.println("Shell open; click the ask control, close the shell to end.");
        // readAndDispatch returns false when no event is waiting, and sleep then blocks until the
        // next one; closing the shell disposes it and ends the loop.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }
}
