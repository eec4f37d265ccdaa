package org.talend.updates.patch;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.talend.core.runtime.maven.MavenArtifact;

/**
 * Records the installed patches, one line each (name, version and comment separated by tabs), in a file of the
 * installation's configuration folder.
 */
public class InstalledPatchesManager {

    /** System property naming the installation folder; the working directory when unset. */
    public static final String INSTALL_DIR_PROPERTY = "installation.dir"; //$NON-NLS-1$

    private static final String FILE_INSTALLED_PATCHES = "configuration/installed_patches.txt"; //$NON-NLS-1$

    private final Path file = Paths.get(System.getProperty(INSTALL_DIR_PROPERTY, ""), FILE_INSTALLED_PATCHES);

    public void updatePatchInstalled(String name, String version, String comment) throws IOException {
        Files.createDirectories(file.getParent());
        String line = name + '\t' + version + '\t' + comment + System.lineSeparator();
        Files.writeString(file, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /**
     * @return the most recently recorded patch, or null when none is recorded
     */
    public MavenArtifact getLastIntalledP2Patch() {
        if (!Files.exists(file)) {
            return null;
        }
        try {
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (!lines.get(i).isBlank()) {
                    MavenArtifact artifact = new MavenArtifact();
                    artifact.setArtifactId(lines.get(i).split("\t", -1)[0]); //$NON-NLS-1$
                    return artifact;
                }
            }
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
