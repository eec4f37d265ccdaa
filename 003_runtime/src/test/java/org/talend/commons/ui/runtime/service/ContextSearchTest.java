/*
 * Tests paged, filtered search over a context item provider whose items come from two keys. It
 * checks match order, paging, abort handling and the ContextProvider builder's check. Results
 * reach the test through the refresher's updateResult, which turns each context object back into
 * its variable name.
 */
package org.talend.commons.ui.runtime.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.talend.commons.ui.runtime.service.IAiAssistantService.AbsContextItemProvider;
import org.talend.commons.ui.runtime.service.IAiAssistantService.ContextProvider;
import org.talend.commons.ui.runtime.service.IAiAssistantService.ContextVariable;
import org.talend.commons.ui.runtime.service.IAiAssistantService.IContextObject;
import org.talend.commons.ui.runtime.service.IAiAssistantService.IContextRefresher;

class ContextSearchTest {

    /**
     * Holds five items: xaxb and ab under k1, then zz, a_b and AB under k2. Each label is the
     * string itself.
     */
    private final AbsContextItemProvider provider = new AbsContextItemProvider("Items") {

        private final Map<Object, List<Object>> items = Map.of("k1", List.of("xaxb", "ab"), "k2",
                List.of("zz", "a_b", "AB"));

        @Override
        protected void handleOpeningView() {
        }

        @Override
        protected void handleClosingView() {
        }

        @Override
        protected List<Object> getKeys() {
            return List.of("k1", "k2");
        }

        @Override
        protected List<Object> retrieveItems(Object key) {
            return items.get(key);
        }

        @Override
        protected String getItemLabel(Object item) {
            return (String) item;
        }

        @Override
        protected IContextObject createContextObject(Object item) {
            return new ContextVariable(null, (String) item, null);
        }
    };

    /**
     * Keeps the names from the last updateResult call, and reports aborted as fixed at
     * construction.
     */
    private static class Refresher implements IContextRefresher {

        private final boolean aborted;

        private List<String> result;

        Refresher(boolean aborted) {
            this.aborted = aborted;
        }

        @Override
        public boolean isAborted() {
            return aborted;
        }

        @Override
        public void updateResult(List<IContextObject> items) {
            result = new ArrayList<>();
            for (IContextObject item : items) {
                result.add(((ContextVariable) item).getVariableName());
            }
        }
    }

    private List<String> search(String filter, int offset, int limit) {
        Refresher refresher = new Refresher(false);
        provider.searchContextItems(refresher, filter, offset, limit);
        return refresher.result;
    }

    @Test
    void filtersOrdersAndPages() {
        // Matching ignores case and allows characters in between, so zz is the only item dropped.
        // A limit of 0 returns every match.
        assertEquals(List.of("ab", "AB", "a_b", "xaxb"), search("a b", 0, 0));
        assertEquals(List.of("AB", "a_b"), search("ab", 1, 2));
        // A blank filter keeps all five in key and list order (xaxb, ab, zz, a_b, AB), so offset 1
        // with limit 2 gives ab and zz.
        assertEquals(List.of("ab", "zz"), search(" ", 1, 2));
        // An offset past the last match gives an empty list, not null.
        assertEquals(List.of(), search("ab", 9, 2));
    }

    @Test
    void abortedSearchGivesNoResult() {
        Refresher refresher = new Refresher(true);
        provider.searchContextItems(refresher, "ab", 0, 0);
        // An aborted search never calls updateResult, so result stays null.
        assertNull(refresher.result);
    }

    @Test
    void builderRefusesEmptyProvider() {
        // Building with only a null items provider throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ContextProvider.builder().items(null).build());
        assertEquals(List.of(provider), ContextProvider.builder().variables(provider).build().getVariableProviders());
    }
}
