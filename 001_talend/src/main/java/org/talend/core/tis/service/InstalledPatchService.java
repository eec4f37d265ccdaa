/*
 * Reports the version of the latest installed patch and records new installs through one
 * InstalledPatchesManager. Lookup takes the last installed p2 patch and falls back to the product
 * display version when there is none or its id lacks an "R" prefix; otherwise the id is formatted
 * according to the isBar flag.
 */
package org.talend.core.tis.service;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.talend.commons.utils.VersionUtils;
import org.talend.core.runtime.maven.MavenArtifact;
import org.talend.core.ui.IInstalledPatchService;
import org.talend.updates.patch.InstalledPatchesManager;

public class InstalledPatchService implements IInstalledPatchService {

    private InstalledPatchesManager manager = new InstalledPatchesManager();

    @Override
    public String getLatestInstalledVersion(boolean isBar) {

        MavenArtifact artifact = this.getLastIntalledP2Patch();
        if (artifact == null) {// if not installed, return the default version
            return VersionUtils.getDisplayVersion();
        }
        String artifactId = artifact.getArtifactId();
        if (!artifactId.startsWith("R")) { //$NON-NLS-1$ //not patch format, ignore
            return VersionUtils.getDisplayVersion();
        }
        return getLatestInstalledVersion(artifactId, isBar);
    }

    /**
     * Returns null for a blank id; the public overload only calls this with an id already known to
     * start with "R".
     */
    protected String getLatestInstalledVersion(String artifactId, boolean isBar) {
        if (StringUtils.isBlank(artifactId)) {
            return null;
        }
        if (isBar) {
            return VersionUtils.getDisplayPatchVersion(artifactId);
        } else {
            // Keeps the id up to the first "v", or all of it if there is none, so "Rabcv2" yields
            // the Talend version plus ".Rabc".
            return VersionUtils.getTalendVersion() + "." + StringUtils.substringBefore(artifactId, "v");
        }
    }

    @Override
    public MavenArtifact getLastIntalledP2Patch() {
        return manager.getLastIntalledP2Patch();
    }

    @Override
    public void updatePatchInstalled(String installedName, String installedVersion, String comment) throws IOException {
        manager.updatePatchInstalled(installedName, installedVersion, comment);
    }

}
