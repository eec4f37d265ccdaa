package org.talend.core.model.repository;

/**
 * A type of object stored in the repository.
 */
public class ERepositoryObjectType {

}
