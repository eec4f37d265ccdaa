/*
 * Mutable holder for a Maven artifact id, set and read through its accessors.
 */
package org.talend.core.runtime.maven;

public class MavenArtifact {

    private String artifactId;

    public String getArtifactId() {
        return artifactId;
    }

    public void setArtifactId(String artifactId) {
        this.artifactId = artifactId;
    }
}
