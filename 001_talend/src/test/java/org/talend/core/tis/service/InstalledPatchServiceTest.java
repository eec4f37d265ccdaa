/*
 * Tests the installed-patch service against a temporary installation folder, which each test
 * selects through a system property that is cleared after every test. One test follows how the
 * reported version changes as patches are recorded. The other checks that recorded patches are
 * seen by a new service instance, and that recording fails when the configuration folder cannot be
 * created.
 */
package org.talend.core.tis.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.updates.patch.InstalledPatchesManager;

class InstalledPatchServiceTest {

    @TempDir
    Path installDir;

    private InstalledPatchService newService(Path dir) {
        // Must be set before the service is constructed, because InstalledPatchesManager resolves
        // its file path from this property in a field initializer.
        System.setProperty(InstalledPatchesManager.INSTALL_DIR_PROPERTY, dir.toString());
        return new InstalledPatchService();
    }

    @AfterEach
    void clearProperty() {
        System.clearProperty(InstalledPatchesManager.INSTALL_DIR_PROPERTY);
    }

    @Test
    void reportsLatestInstalledVersion() throws IOException {
        InstalledPatchService service = newService(installDir);
        assertEquals("8.0.1.20241201_1200", service.getLatestInstalledVersion(true));
        assertEquals("8.0.1.20241201_1200", service.getLatestInstalledVersion(false));

        service.updatePatchInstalled("R2024-05v1", "1", "monthly");
        assertEquals("8.0.1-R2024-05v1", service.getLatestInstalledVersion(true));
        assertEquals("8.0.1.R2024-05", service.getLatestInstalledVersion(false));

        // After a patch whose name does not follow the earlier pattern is recorded, the bar
        // version falls back to the plain display version.
        service.updatePatchInstalled("hotfix-1", "1", "not a patch");
        assertEquals("8.0.1.20241201_1200", service.getLatestInstalledVersion(true));
    }

    @Test
    void recordsInstalledPatches() throws IOException {
        InstalledPatchService service = newService(installDir);
        service.updatePatchInstalled("R2024-04v1", "1", "first");
        service.updatePatchInstalled("R2024-05v2", "2", "second");

        assertEquals("R2024-05v2", newService(installDir).getLastIntalledP2Patch().getArtifactId());

        // A regular file stands where the installation folder should be, so creating
        // configuration/ under it fails with an IOException.
        Path notAFolder = Files.createFile(installDir.resolve("file"));
        assertThrows(IOException.class, () -> newService(notAFolder).updatePatchInstalled("R1v1", "1", ""));
    }
}
