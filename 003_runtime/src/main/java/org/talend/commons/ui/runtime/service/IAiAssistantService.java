package org.talend.commons.ui.runtime.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISourceProvider;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.ui.runtime.ai.ChatbotAssistantQuestion;

public interface IAiAssistantService {

    enum SuggestionGroup {
        JOB,
        TMAP,
        EXPRESSION
    }

    interface IContextObject {

    }

    interface IFocusedItem extends IContextObject {

        /**
         * @return the focus type (id, nodeId, noteId, subjobId, connectionId, columnId ...)
         */
        Object getObjectType();

        /**
         * @return the focus object id (Conditional / optional)
         */
        Map<Object, Object> getFocusedObject();

        /**
         * @return the node or the view image path (Mandatory)
         */
        String getImagePath();

        /**
         * @return label connection/subjob/node and so on
         */
        String getLabel();

        /**
         * @return the context prompt for a given object (JSON) : the context prompt give some context about the focused
         * object to the LLM so it can provide a smart answer
         */
        String getContextPrompt();

        /**
         * @return is show in the UI
         */
        boolean isShow();

        public enum Types {
            JobItemId,
            JobVisibleArea,
            JobNodeId,
            JobNoteId,
            JobSubjobId,
            JobConnectionId,
            tMapColumnExpression,
            JobLog,
            RoutineItemId,
            BeanItemId,
            ERepositoryObjectType,
            LocalFile,
            LocalFolder;
        }

        public enum Keys {
            id,
            component,
            name,
            list,
            ERepositoryObjectType,
            value,
            valueA,
            valueB,
            valueC,
            valueD;

        }
    }

    public class FocusedItem implements IFocusedItem {

        /**
         * Map a property to a value
         */
        private Map<Object, Object> focusedObject = new HashMap<Object, Object>();

        private Object objectType;

        private String imagePath;

        private String label;

        private String contextPrompt;

        private boolean isShow;

        public FocusedItem(Map<Object, Object> focusedObject, Object objectType, String imagePath, String label,
                String contextPrompt) {
            this(focusedObject, objectType, imagePath, label, contextPrompt, true);
        }

        public FocusedItem(Map<Object, Object> focusedObject, Object objectType, String imagePath, String label,
                String contextPrompt, boolean isShow) {
            super();
            // The given map is copied into this item's own map, and a null map leaves it empty.
            if (focusedObject != null) {
                this.focusedObject.putAll(focusedObject);
            }
            this.objectType = objectType;
            this.imagePath = imagePath;
            this.label = label;
            this.contextPrompt = contextPrompt;
            this.isShow = isShow;
        }

        @Override
        public Object getObjectType() {
            return objectType;
        }

        @Override
        public Map<Object, Object> getFocusedObject() {
            return focusedObject;
        }

        @Override
        public String getImagePath() {
            return imagePath;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String getContextPrompt() {
            return contextPrompt;
        }

        @Override
        public boolean isShow() {
            return this.isShow;
        }

        public void setShow(boolean isShow) {
            this.isShow = isShow;
        }

        @Override
        public int hashCode() {
            // focusedObject and objectType are left out of equality, so items that differ only in
            // them are equal. isShow is included and mutable: calling setShow on an item stored in
            // a hash-based collection changes its hash.
            return Objects.hash(contextPrompt, imagePath, isShow, label);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            FocusedItem other = (FocusedItem) obj;
            return Objects.equals(contextPrompt, other.contextPrompt) && Objects.equals(imagePath, other.imagePath)
                    && isShow == other.isShow && Objects.equals(label, other.label);
        }

    }

    public interface IContextVariable extends IContextObject {

        String getVariableName();

        String getVariableValue();

        String getIconPath();
    }

    public class ContextVariable implements IContextVariable {

        private String variableName;

        private String variableValue;

        private String iconPath;

        public ContextVariable(String iconPath, String variableName, String variableValue) {
            this.iconPath = iconPath;
            this.variableName = variableName;
            this.variableValue = variableValue;
        }

        @Override
        public String getIconPath() {
            return this.iconPath;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        @Override
        public String getVariableName() {
            return this.variableName;
        }

        public void setVariableName(String variableName) {
            this.variableName = variableName;
        }

        @Override
        public String getVariableValue() {
            return this.variableValue;
        }

        public void setVariableValue(String variableValue) {
            this.variableValue = variableValue;
        }

    }

    public interface IContextRefresher {

        public boolean isAborted();

        public void updateResult(List<IContextObject> items);
    }

    public interface IContextActionProvider {

        /**
         * @return the label for the Menu (should indicate what will be done when calling the action, like "Get selected
         * items", "Get job logs")
         */
        String getMenuLabel();

        /**
         * Called when the action is attempted
         * 
         * @return list of IFocusedItem to update the current context, or an empty list (not null) if nothing is
         * supposed to change
         */
        List<IFocusedItem> invoke();
    }

    public interface IContextItemProvider {

        /**
         * @return the label for the Menu (should indicate what sort of item could be selected, like "Local Routines" or
         * "Workspace Jobs"
         */
        String getMenuLabel();

        /**
         * Called when the provider is selected for the first time
         */
        void onOpeningView();

        /**
         * Called when the AI assistant is closed, so the provider can cancel background tasks or release other
         * resources linked to the close event
         */
        void onClosingView();

        /**
         * <p>Search the context items (not variables) corresponding to the local filter, and update the LLM context via context refresher.
         * 
         * <p>There is no limit set on the amount of items that this method can return, and it is the responsibility of the implementation to respect that.
         * 
         * <p>When implementing, it is good practice to:
         * <p>1. implement classic paging rules (filtered items, sorted labels)
         * <p>2. immediately stop this method when {@link IContextRefresher#isAborted()} returns true
         * <p>3. pass all the selected items to the {@link IContextRefresher#updateResult(List)}
         * 
         * @param refresher
         *            Helper for pushing results that is bound to the UI state, it can abort when the user changes
         *            anything (including tab selection, so calling {@link IContextRefresher#updateResult(List)} can
         *            have no effect)
         * @param filter
         *            What the user typed to filter, can be empty or null
         * @param offset
         *            Which result amongst the filtered result (after local filter and before paging limit) must be
         *            kept
         * @param limit
         *            For pagination, the maximum number of items we want (can be <= 0 to indicate there is no limit)
         */
        void searchContextItems(IContextRefresher refresher, String filter, int offset, int limit);
    }

    public interface IContextProvider {

        List<IContextItemProvider> getItemProviders();

        List<IContextItemProvider> getVariableProviders();

        List<IContextActionProvider> getActionProviders();

        void onDispose();

        // --- Helper functions: allows to query if the provider support a context base on non-null object lists ---

        default boolean isSupportContextItems() {
            List<IContextItemProvider> itemsProviders = getItemProviders();
            // A null or empty provider list both mean the context kind is not supported.
            return !(itemsProviders == null || itemsProviders.isEmpty());
        }

        default boolean isSupportContextVariables() {
            List<IContextItemProvider> itemsProviders = getVariableProviders();
            return !(itemsProviders == null || itemsProviders.isEmpty());
        }

        default boolean isSupportContextActions() {
            List<IContextActionProvider> itemsProviders = getActionProviders();
            return !(itemsProviders == null || itemsProviders.isEmpty());
        }
    }

    /**
     * Function container for IContextProvider: helper for building a default IContextProvider
     */
    final class ContextProvider implements IContextProvider {

        private final List<IContextItemProvider> itemProviders;

        private final List<IContextItemProvider> variableProviders;

        private final List<IContextActionProvider> actionProviders;

        private final Runnable onDispose;

        private ContextProvider(Builder builder) {
            // The builder lists are copied and wrapped, so adding providers after build() leaves
            // this instance unchanged and callers cannot change its lists.
            this.itemProviders = Collections.unmodifiableList(new ArrayList<>(builder.itemProviders));
            this.variableProviders = Collections.unmodifiableList(new ArrayList<>(builder.variableProviders));
            this.actionProviders = Collections.unmodifiableList(new ArrayList<>(builder.actionProviders));
            this.onDispose = builder.onDispose;
        }

        public static Builder builder() {
            return new Builder();
        }

        @Override
        public List<IContextItemProvider> getItemProviders() {
            return itemProviders;
        }

        @Override
        public List<IContextItemProvider> getVariableProviders() {
            return variableProviders;
        }

        @Override
        public List<IContextActionProvider> getActionProviders() {
            return actionProviders;
        }

        @Override
        public void onDispose() {
            // onDispose is optional, and disposing without it does nothing.
            if (onDispose != null) {
                onDispose.run();
            }
        }

        public static final class Builder {

            private List<IContextItemProvider> itemProviders = new ArrayList<>();

            private List<IContextItemProvider> variableProviders = new ArrayList<>();

            private List<IContextActionProvider> actionProviders = new ArrayList<>();

            private Runnable onDispose;

            private Builder() {
            }

            public Builder items(IContextItemProvider itemProvider) {
                return addItemProvider(itemProvider);
            }

            public Builder addItemProvider(IContextItemProvider itemProvider) {
                if (itemProvider != null) {
                    itemProviders.add(itemProvider);
                }
                return this;
            }

            public Builder variables(IContextItemProvider variableProvider) {
                return addVariableProvider(variableProvider);
            }

            public Builder addVariableProvider(IContextItemProvider variableProvider) {
                if (variableProvider != null) {
                    variableProviders.add(variableProvider);
                }
                return this;
            }

            public Builder actions(IContextActionProvider actionProvider) {
                return addActionProvider(actionProvider);
            }

            public Builder addActionProvider(IContextActionProvider actionProvider) {
                if (actionProvider != null) {
                    actionProviders.add(actionProvider);
                }
                return this;
            }

            public Builder onDispose(Runnable onDispose) {
                this.onDispose = onDispose;
                return this;
            }

            public ContextProvider build() {
                // At least one provider of any kind is required. Null providers were already
                // dropped by the add methods, so they do not count.
                if (itemProviders.isEmpty() && variableProviders.isEmpty() && actionProviders.isEmpty()) {
                    throw new IllegalStateException(
                            "A ContextProvider must supply at least an item, a variable or an action provider");
                }
                return new ContextProvider(this);
            }
        }
    }

    /**
     * AiAssistant context provider more advanced base class for context object providers
     */
    abstract class AbsContextItemProvider implements IContextItemProvider {

        private String menuLabel;

        private Map<Object, List<Object>> itemsMap = new ConcurrentHashMap<>();

        public AbsContextItemProvider(String menuLabel) {
            this.menuLabel = menuLabel;
        }

        @Override
        public String getMenuLabel() {
            return menuLabel;
        }

        @Override
        public final void onOpeningView() {
            handleOpeningView();
        }

        protected abstract void handleOpeningView();

        @Override
        public final void onClosingView() {
            // Subclass cleanup runs before the cache is cleared. Both methods are final so an
            // override cannot skip the clearing.
            handleClosingView();
            itemsMap.clear();
        }

        protected abstract void handleClosingView();

        @Override
        public void searchContextItems(IContextRefresher refresher, String localFilter, int offset, int limit) {
            try {
                List<ScoredItem<Object>> filteredAndScoredItems = new ArrayList<>();
                int match = 0;
                boolean blankFilter = StringUtils.isBlank(localFilter);
                List<Object> keys = getKeys();
                loop: for (Object key : keys) {
                    // An aborted search returns without calling updateResult, so an outdated page
                    // never reaches the UI.
                    if (refresher.isAborted()) {
                        return;
                    }
                    List<Object> items = getItems(key);
                    for (Object item : items) {
                        if (refresher.isAborted()) {
                            return;
                        }
                        String label = getItemLabel(item);
                        // A null or blank filter scores every item 0, null labels included, so
                        // nothing is dropped and the sort keeps the original order.
                        int score = FuzzyMatch.score(localFilter, label);
                        if (score == FuzzyMatch.NO_MATCH) {
                            continue;
                        }
                        match++;
                        // The index is the insertion position and is the tie-breaker that keeps
                        // equal scores in scan order.
                        filteredAndScoredItems.add(new ScoredItem<>(item, score, filteredAndScoredItems.size()));
                        // With a blank filter all scores are 0, so the order is the insertion
                        // order and the first offset + limit items already form the page. The loop
                        // stops after collecting offset + limit + 1. With a non-blank filter every
                        // item must be scored, because a later item can sort into the page.
                        if (blankFilter && limit > 0 && match > (offset + limit)) {
                            // blank filter: result is not reordered, so the items beyond the page are not needed
                            break loop;
                        }
                    }
                }
                List<Object> orderedItems = ScoredItem.sortByScore(filteredAndScoredItems);
                List<IContextObject> extractedObjects = new LinkedList<>();
                for (Object item : orderedItems) {
                    if (refresher.isAborted()) {
                        return;
                    }
                    extractedObjects.add(createContextObject(item));
                }
                List<IContextObject> sliced = PagingUtil.slice(extractedObjects, offset, limit);
                refresher.updateResult(sliced);
            } catch (Throwable t) {
                ExceptionHandler.process(t);
            }
        }

        /**
         * @return The elements given to getItems to retrieve items, in a filtered order
         */
        protected abstract List<Object> getKeys();

        /**
         * Retrieve values by calling {@link #retrieveItems(Object)} and cache them (cache exists only for existence of
         * the UI)
         */
        protected List<Object> getItems(Object key) {
            // The result is cached per key until onClosingView clears the map, so retrieveItems
            // runs at most once per key while the view is open. searchContextItems iterates the
            // returned list directly, so it must not be null.
            return itemsMap.computeIfAbsent(key, this::retrieveItems);
        }

        /**
         * @return The items bound to this key
         */
        protected abstract List<Object> retrieveItems(Object key);

        /**
         * @param item
         *            of type Object, probably null
         * @return the label associated to this item
         */
        protected abstract String getItemLabel(Object item);

        /**
         * Can create the IContextObject and maps it to the item with the LLM
         * 
         * @param item
         *            of type Object, probably null
         * @return the IContextObject
         */
        protected abstract IContextObject createContextObject(Object item);
    }

    /**
     * Generic functions for slicing big request by giving pages of reasonable size
     */
    final class PagingUtil {

        private PagingUtil() {
        }

        /**
         * @param all
         *            all elements that must be paged
         * @param offset
         *            offset for this page (value before {@code offset} are excluded from the result)
         * @param limit
         *            maximum count of elements for the given page (values from {@code offset} to
         *            {@code (offset-1) + limit} (included) are included in the result
         * @return the elements of the requested page
         */
        public static <T> List<T> slice(List<T> all, int offset, int limit) {
            if (all == null || all.isEmpty()) {
                return Collections.emptyList();
            }
            // A negative offset is clamped to 0. Worked example: size 10, offset 8, limit 5 gives
            // subList(8, 10), two elements. A limit of 0 or less returns everything from the
            // offset.
            int from = Math.max(0, offset);
            if (from >= all.size()) {
                return Collections.emptyList();
            }
            final int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
            // The sublist is copied, so the page does not depend on later changes to the source
            // list.
            return new ArrayList<>(all.subList(from, to));
        }

    }

    /**
     * Generic and lightweight utility class for basic fuzzy string matching and scoring. Supports subsequence matching
     * and applies heuristic scoring based on character position and word boundaries. Internally relies on Apache
     * Commons Lang3 for String handling.
     */
    final class FuzzyMatch {

        public static final int NO_MATCH = Integer.MIN_VALUE;

        private FuzzyMatch() {
        }

        /**
         * @param query
         *            the user-entered search string
         * @param text
         *            the target string to search within
         * @return true if the query is a subsequence of text, ignoring case and whitespace
         */
        public static boolean matches(String query, String text) {
            return score(query, text) != NO_MATCH;
        }

        /**
         * Computes a fuzzy score for a match between query and text.
         * 
         * @param query
         *            the user-entered search string
         * @param text
         *            the target string to search within
         * @return a score if query is a subsequence of text, 0 if the query is empty, or {@link #NO_MATCH} if no
         *         match. Higher values indicate better match quality.
         */
        public static int score(String query, String text) {
            // A null or whitespace-only query is checked before the text, so it scores 0 even
            // against a null or empty text.
            if (query == null) {
                return 0;
            }
            // Whitespace is removed from the query only, and both sides are lower-cased, so "a b"
            // matches "ab". The text keeps its spaces, which can count as word boundaries.
            String q = StringUtils.deleteWhitespace(query).toLowerCase();
            if (q.isEmpty()) {
                return 0;
            }
            if (text == null || text.isEmpty()) {
                return NO_MATCH;
            }

            String t = text.toLowerCase();

            int score = 0;
            int qi = 0;
            // Starting at -2 rather than -1 keeps a match at position 0 from earning the
            // contiguous bonus, because -2 + 1 is -1.
            int prevMatch = -2;

            // Greedy scan: each query character takes its earliest match after the previous one,
            // so a later, better-scoring placement is never tried. Worked example: query "ab" in
            // text "ab" gives 'a' 10+20 (first char) = 30, 'b' 10+15 (contiguous) = 25, total 55,
            // minus length 2 = 53.
            for (int ti = 0; ti < t.length() && qi < q.length(); ti++) {
                if (t.charAt(ti) == q.charAt(qi)) {
                    int charScore = 10;

                    // Bonus: contiguous match
                    if (ti == prevMatch + 1) {
                        charScore += 15;
                    }

                    // Bonus: first char match
                    if (ti == 0) {
                        charScore += 20;
                    }
                    // Bonus: match at word boundary
                    else if (isBoundary(t.charAt(ti - 1))) {
                        charScore += 10;
                    }

                    score += charScore;
                    prevMatch = ti;
                    qi++;
                }
            }

            // Reaching the end of the text with query characters left means the query is not a
            // subsequence.
            if (qi < q.length()) {
                return NO_MATCH; // not all characters matched
            }

            // slight penalty for long texts
            score -= text.length(); // shorter strings => higher score when matches are equal

            return score;
        }

        private static boolean isBoundary(char c) {
            return c == '_' || c == '-' || c == ' ' || c == '.' || c == '/';
        }

    }

    /**
     * An internal class for scored item: reorder items without rebuilding them
     */
    final class ScoredItem<T> {

        private final T value;

        private final int score;

        private final int index;

        public ScoredItem(T value, int score, int index) {
            this.value = value;
            this.score = score;
            this.index = index;
        }

        /**
         * Mutate given list of scored elements to sort them by score (high to low). Elements with same score keep
         * their relative order
         * 
         * @return a list containing the ordered elements extracted from the scored items
         */
        public static <T> List<T> sortByScore(List<ScoredItem<T>> scoredItems) {
            // Only the score comparison is reversed. Calling reversed() after thenComparingInt
            // would also reverse the index order and break the stable tie order. The given list is
            // sorted in place.
            scoredItems.sort(
                    Comparator.<ScoredItem<T>> comparingInt(s -> s.score).reversed().thenComparingInt(s -> s.index));
            List<T> all = new ArrayList<>(scoredItems.size());
            for (ScoredItem<T> s : scoredItems) {
                all.add(s.value);
            }
            return all;
        }

    }

    public interface IPreference {

        /**
         * Called when the export is about to start to check if export of chatbot data (who are sensitive like "prompt")
         * is allowed Example usage: export the GAV / used Agents / current Knowledges (what is required for diagnoses)
         * but not the conversation or the question itself.
         * 
         * @param chatbot
         *            if true, the caller is from the chatbot
         * @return true if every data can be extracted in the archive
         */
        boolean isExportChatData(boolean chatbot);
    }

    final static String ASSISTANT_FOLDER = "ai_assistant"; //$NON-NLS-1$

    final static String ASSISTANT_FOLDER_CHAT = ASSISTANT_FOLDER + "/chat"; //$NON-NLS-1$

    static final String SHOW_ANSWSER_TOOLBAR = "showAnswerToolbar"; //$NON-NLS-1$

    static final String EXTENSION_POINT_ID = "org.talend.common.ui.runtime.aiAssistantService"; //$NON-NLS-1$

    static final String ATTR_CLASS = "class"; //$NON-NLS-1$

    static final Object[] inst = new Object[1];

    boolean checkQCSLLMGatewayToken(boolean showDialog);

    boolean isAIAssistantPreviewEnabled();

    boolean isAIAssistantGAEnabled();

    boolean isAIAssistantAvailable();

    public interface IAssistantShellHandler {

        /**
         * will close and dispose the answer widget
         */
        void deattach();
    }

    /**
     * @return the list of items focused in the current job
     */
    List<IFocusedItem> getFocusedItemsFromCurrentJob();

    /**
     * This will refresh the current conversation context/focus by giving the relative focused items list, then a click
     * on the appropriate action could send directly the data without any interaction with the engine.
     * 
     */
    void updateContext(List<IFocusedItem> focusedItems);

    /**
     * Show a simple info message in the shell
     */
    void showMessage(String title, String message, String details);

    /**
     * Will call the ASAP and retrieve its answer to the given `prompt`
     */
    Composite createQlikAnswerWidget(Composite parent, boolean withAnswer,
            final SuggestionGroup suggestionGroup, String prompt, Map<String, Object> inputs, IContextProvider contextProvider);

    /***
     * Use popup chat service
     *
     * @throws Throwable
     */
    void showChatbot(ChatbotAssistantQuestion question, boolean withAnswer) throws Throwable;

    void processQuestions(List<IAssistantQuestion> questions);

    IContextActionProvider createFileBrowserContextProvider();

    IContextActionProvider createFolderBrowserContextProvider();

    IPreference getPreference();

    static Optional<IAiAssistantService> get() {
        // The toolbar state is checked on every call, before any extension lookup, so the service
        // is hidden whenever the state is not TRUE, even after it was built.
        if (checkAllowed()) {
            return getOrBuild();
        }
        return Optional.empty();
    }

    private static Optional<IAiAssistantService> getOrBuild() {
        // The first element to yield an IAiAssistantService is cached as an Optional in inst[0].
        // When none is found nothing is cached, so the registry is searched again on the next
        // call.
        if (inst[0] == null) {
            try {
                IExtensionRegistry exReg = Platform.getExtensionRegistry();
                if (exReg != null) {
                    for (IConfigurationElement el : exReg.getConfigurationElementsFor(EXTENSION_POINT_ID)) {
                        if (el.isValid()) {
                            Object obj = el.createExecutableExtension(ATTR_CLASS);
                            if (obj instanceof IAiAssistantService) {
                                inst[0] = Optional.of((IAiAssistantService) obj);
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                ExceptionHandler.process(t);
            }
            if (inst[0] == null) {
                return Optional.empty();
            }

        }
        // inst[0] only ever holds an Optional set above, which makes this unchecked cast hold.
        return (Optional<IAiAssistantService>) inst[0];
    }

    private static boolean checkAllowed() {
        try {
            ISourceProviderService sourceProviderService = PlatformUI.getWorkbench()
                    .getService(ISourceProviderService.class);
            if (sourceProviderService == null) {
                return false;
            }
            ISourceProvider sp = sourceProviderService.getSourceProvider(SHOW_ANSWSER_TOOLBAR);
            if (sp == null) {
                return false;
            }
            Map<?, ?> m = sp.getCurrentState();
            // Only the Boolean value TRUE enables the assistant. A missing key, a string "true" or
            // any failure returns false.
            return Boolean.TRUE.equals(m.get(SHOW_ANSWSER_TOOLBAR));
        } catch (Throwable e) {
            ExceptionHandler.process(e);
        }
        return false;
    }

    public interface IAssistantQuestion {

        String getAssistantId();

        String getLabel();

        // Used only when showProgress is true, the progress monitor will use it
        String getQuestion();

        // Used only when showProgress is false
        Map<String, Object> getParameters();

        // Data to provide for a LLM call
        default Map<String, Object> getAdditionalInjectableDatas() {
            // The default map is immutable, so callers must copy it before adding entries.
            return Map.of(); // Empty map
        }

        // Success return if no progress
        Supplier<Object> getBuiltinAnswer();

        // request is long enough to show progress ?
        default boolean showProgress() {
            // When this returns true the progress monitor uses getQuestion; otherwise
            // getParameters and getBuiltinAnswer apply.
            return true;
        }

        void onAnswer(Object answer);

        void onError(Throwable error);
    }

    public interface IAssistantQuestionWithInputs extends IAssistantQuestion {

        LinkedHashMap<String, String> getInputPrompts();

        void setInputValue(String label, String value);

        boolean isAllInputsEmpty();
    }

    public static class KnownAgents {

        public static final String STUDIO_GLOBAL_SUPERVISOR = "supervisor_globalSupervisor";
    }

    public static class KnownRestorer {

        public static final String BUILTIN_RESTORER = "restorer.builtin";
    }

    public static class KnownKnowledges {

        public static final String HIGHLIGHT_FEATURES = "k_highlight";

        public static final String STUDIO_UI_DOC = "k_studioUiDoc";

        public static final String KNOWLEDGE_JDH_ROOT = "k_jobDesignHandbook";
    }

}
