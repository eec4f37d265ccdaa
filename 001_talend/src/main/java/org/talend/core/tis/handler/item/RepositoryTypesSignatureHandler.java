package org.talend.core.tis.handler.item;

import org.talend.core.model.repository.ERepositoryObjectType;

/**
 * Base of the signature handlers that cover a set of repository types.
 */
public abstract class RepositoryTypesSignatureHandler {

    protected abstract ERepositoryObjectType[] getRepositoryTypes();
}
