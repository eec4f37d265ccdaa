/*
 * Contract for reading the installed patch version and the last recorded patch, and for recording
 * a newly installed patch.
 */
package org.talend.core.ui;

import java.io.IOException;

import org.talend.core.runtime.maven.MavenArtifact;

public interface IInstalledPatchService {

    String getLatestInstalledVersion(boolean isBar);

    MavenArtifact getLastIntalledP2Patch();

    void updatePatchInstalled(String installedName, String installedVersion, String comment) throws IOException;
}
