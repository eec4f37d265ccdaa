/*
 * Hands the inherited signature logic an empty array of repository types, held in one static
 * constant.
 */
package org.talend.core.tis.handler.item;

import org.talend.core.model.repository.ERepositoryObjectType;

public class BizSignatureHandler extends RepositoryTypesSignatureHandler {

    private static final ERepositoryObjectType[] bizType = new ERepositoryObjectType[] {};

    @Override
    protected ERepositoryObjectType[] getRepositoryTypes() {
        return bizType;
    }
}
