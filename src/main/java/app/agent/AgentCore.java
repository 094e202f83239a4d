/*
 * Builds the agent's whole object graph in one constructor, and shutdown tears part of it down.
 * Storage comes first: a SessionMonitor holding the application, a dependency-container-backed
 * EntryStore and the built database. The preference stores and DataClearer that read that storage
 * come next, then the OkHttp-based CommunicationManager, the event dispatchers, and the session,
 * interaction, exit-info and activity trackers. Most components share one coroutine scope, one
 * Clock and one ViewCaptureUtils sessionInfo, so each is created once and passed down. shutdown
 * undoes the setup in a fixed order and cancels the shared scope last.
 */
package app.agent;

import app.actionmode.ActionModeHelper;
import app.actionmode.ActionModeSource;
import app.actionmode.EmojiCompatProvider;
import app.actionmode.EntryStore;
import app.actionmode.SessionMonitor;
import app.actionmode.WorkHelper;

import app.events.AgentConfig;
import app.events.EventContext;
import app.events.EventDispatcher;

import app.exitinfo.ExitInfoCrashTracker;

import app.gesture.GestureCounter;

import app.interaction.GestureTracker;
import app.interaction.TouchReporter;
import app.interaction.TouchSessionState;
import app.interaction.UserInteractionConfig;
import app.interaction.UserInteractionReporter;

import app.lifecycle.NewUserReporter;
import app.lifecycle.SessionState;
import app.lifecycle.TrackerSink;

import app.lifecycle.LifecycleTracker;

import app.network.request.DataClearer;
import app.network.request.EndpointInfo;
import app.network.request.RequestBuilder;

import app.session.SessionConfigHolder;

import app.useraction.MonitorCallback;
import app.useraction.UserActionManager;
import app.useraction.UserActionTracker;

import communication.CommunicationManager;
import communication.CommunicationStates;
import communication.CommunicationTask;
import communication.RequestDispatcher;

import dtx.storage.ConfigMapper;
import dtx.storage.DtxPreferenceStore;
import dtx.storage.SessionController;

import rum.Lifecycle;

import actions.ActionBuffer;
import actions.EmptyActionList;

import routing.ActionRouter;

import container.Binding;
import container.DependencyContainer;

import configuration.AppNameProvider;
import configuration.ConfigurationPublisher;

import time.Clock;

import logging.Logger;

import timeouts.TimeoutValues;

import durations.DurationUtils;

import concurrency.CoroutineDispatchers;
import concurrency.CoroutineLauncher;

import holders.BooleanHolder;

import payload.PayloadSize;

import lazyvalues.LazyHolder;

import database.DatabaseBuilder;
import database.DatabaseHandle;

import scopes.ScopeDefaults;

import dispatch.ContextDefaults;

import http.ActivityTracker;
import okhttp3.OkHttpClient;
import http.HttpClientBuilder;

import registry.AdapterRegistry;

import timing.Durations;

import requests.TimedRequestHandler;

import factories.RumEventFactory;

import resources.ResourceResolver;

import unnamed.ViewCaptureUtils;

import androidx.activity.x_2;
import androidx.core.view.e_2;
import androidx.customview.widget.a_2;

import android.app.Application;
import android.os.Build;

import com.dynatrace.agent.storage.db.OneAgentDatabase;

import e3.d_2;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.Lock;

public final class AgentCore {
    /**
     * Public static slot for a core instance; neither the constructor nor shutdown assigns or
     * clears it.
     */
    public static AgentCore instance;
    /**
     * Scope shared by storage, networking, dispatchers and trackers; shutdown cancels it as its
     * final step.
     */
    public final d_2 coroutineScope;
    public final SessionMonitor storage;
    public final DataClearer dataStore;
    public final SessionController serverConfig;
    public final DtxPreferenceStore beaconConfig;
    public final DtxPreferenceStore agentConfig;
    public final EndpointInfo appInfo;
    public final ViewCaptureUtils sessionInfo;
    public final CommunicationManager eventDispatcher;
    public final SessionConfigHolder beaconSender;
    public final WorkHelper agentRegistry;
    public final EntryStore interceptorHolder;
    public final EventDispatcher beaconHandler;
    public final EntryStore rumStateHolder;
    public final NewUserReporter lifecycleMonitor;
    public final WorkHelper viewTracker;

    /**
     * The parameter agentConfig shadows the field of the same name. Inside this constructor, a
     * bare agentConfig means the passed configuration (application id, beacon URL, request
     * interval, crash flags, flavor), while this.agentConfig is the DtxPreferenceStore built over
     * storage. Order matters throughout because later steps read fields assigned by earlier ones.
     */
    public AgentCore(final AgentConfig agentConfig, Clock clock, ViewCaptureUtils sessionInfoProvider, Application application, EntryStore activityCounter,
            ConfigurationPublisher configurationPublisher) {
        var defaultDispatcher = CoroutineDispatchers.DEFAULT;
        this.coroutineScope = CoroutineLauncher.createScope(ContextDefaults.DEFAULT);

        this.storage = new SessionMonitor();
        this.storage.source = application;
        var dbBuilder = new ConfigMapper(11);
        var corruptionHandler = new EntryStore(dbBuilder);
        var storageCallback = new MonitorCallback(6, this.storage);
        var emptyActions = EmptyActionList.INSTANCE;
        var actionRouter = new ActionRouter(2, storageCallback);
        List initializers = RumEventFactory.of(new Binding(emptyActions, null));
        var dependencyContainer = new DependencyContainer(actionRouter, initializers, corruptionHandler, this.coroutineScope);
        // storage.target must be assigned here, before serverConfig, beaconConfig, agentConfig,
        // coreData and globalConfigurationMonitor cast and wrap it below.
        this.storage.target = new EntryStore(dependencyContainer);
        // The database must be built before dataStore, which wraps an object obtained from it on
        // the next lines.
        this.storage.holder = (OneAgentDatabase) DatabaseBuilder.create(application, OneAgentDatabase.class, "dynatrace-database").build();

        var networkMonitor = new ActionModeSource(application, this.coroutineScope);
        this.dataStore = new DataClearer(((OneAgentDatabase) this.storage.holder).q());
        this.serverConfig = new SessionController((EntryStore) this.storage.target);
        // The four DtxPreferenceStore instances in this constructor all wrap the same
        // storage.target and differ only in their integer argument: 1 for beaconConfig, 3 for
        // agentConfig, 2 for coreData and 0 for globalConfigurationMonitor.
        this.beaconConfig = new DtxPreferenceStore((EntryStore) this.storage.target, 1);
        this.agentConfig = new DtxPreferenceStore((EntryStore) this.storage.target, 3);
        this.appInfo = new EndpointInfo(agentConfig.applicationId, agentConfig.beaconUrl);
        // A BooleanHolder starting at false, shared by emojiCompatProvider (as its target) and
        // dtxDispatchingEvents, so both refer to the same flag object.
        EntryStore entryStore = new EntryStore();
        entryStore.value = new BooleanHolder(false);
        this.sessionInfo = new ViewCaptureUtils();
        var emojiCompatProvider = new EmojiCompatProvider();
        emojiCompatProvider.source = this.serverConfig;
        emojiCompatProvider.target = entryStore;
        emojiCompatProvider.holder = configurationPublisher;
        emojiCompatProvider.config = agentConfig;
        var httpClientBuilder = new HttpClientBuilder();
        // The connect timeout is 10 while the write and read timeouts are 15, in whatever unit
        // Durations.of uses; every request sent through httpClient shares these limits.
        httpClientBuilder.connectTimeout = Durations.of(10L);
        httpClientBuilder.writeTimeout = Durations.of(15L);
        httpClientBuilder.readTimeout = Durations.of(15L);
        var httpClient = new OkHttpClient(httpClientBuilder);

        var executeRequest = new a_2(12);
        var targetProvider = new e_2(10, new x_2(0, clock, Clock.class, "millisSinceEpoch", "millisSinceEpoch()J", 0, 2));
        var payloadProvider = new e_2(new AppNameProvider(agentConfig.applicationId), new a_2(14));
        // client carries the OkHttp client, the request pieces and networkMonitor;
        // CommunicationManager receives it together with payloadFactory, requestDispatcher and
        // emojiCompatProvider.
        var client = new RequestBuilder(0);
        client.url = httpClient;
        client.method = executeRequest;
        client.headers = targetProvider;
        client.body = payloadProvider;
        client.tags = networkMonitor;
        var requestDispatcher = new RequestDispatcher(this.dataStore, clock);
        // Bytes taken by the JSON wrapper around the events array
        int payloadSize = "{\"data_version\":1,\"data\":{\"events\":[".getBytes(X2.a_2.a).length + "]}}".getBytes(X2.a_2.a).length;
        // payloadSize goes to PayloadSize so the factory can account for the fixed wrapper. With a
        // one-byte-per-character charset such as UTF-8, the prefix is 36 bytes and the suffix 3,
        // giving 39.
        var payloadFactory = new EmojiCompatProvider();
        payloadFactory.source = this.appInfo;
        payloadFactory.target = this.dataStore;
        payloadFactory.holder = clock;
        payloadFactory.config = new PayloadSize(payloadSize);
        this.eventDispatcher = new CommunicationManager(client, payloadFactory, requestDispatcher, emojiCompatProvider, this.coroutineScope, networkMonitor);

        var launchTaskExecutor = new WorkHelper(this.coroutineScope, 7);
        var workerProvider = new e_2(15, activityCounter);
        // Runs on agentConfig.requestInterval, using the clock, the shared scope and the activity
        // counter wrapped in workerProvider.
        var timedRequestHandler = new TimedRequestHandler(clock, agentConfig.requestInterval, this.coroutineScope, workerProvider, 12);
        var coreData = new DtxPreferenceStore((EntryStore) this.storage.target, 2);
        var dataCollector = new AgentManager(networkMonitor, application);
        var sessionCapture = new ViewCaptureUtils();
        var resolverCapture = new ViewCaptureUtils();
        // activityCounter.value must hold an Application; otherwise this cast throws
        // ClassCastException.
        var trackedApplication = (Application) activityCounter.value;
        var resourceResolver = new ResourceResolver(trackedApplication, resolverCapture);
        this.beaconSender = new SessionConfigHolder(coreData, sessionCapture,
                dataCollector, new ActionModeHelper(resourceResolver,
                EntryStore.of(trackedApplication)), this.coroutineScope);

        var viewEntryStore = new EntryStore(7);
        // viewEntryStore and dtxIdProvider both go to dtxDispatchingEvents, and dtxIdProvider also
        // goes to viewContextManager, so these components share one view state.
        var dtxIdProvider = new ViewState(viewEntryStore);

        var dtxDispatchingEvents = new EventDispatcher(agentConfig, clock, this.dataStore, this.beaconSender, this.coroutineScope, dtxIdProvider, viewEntryStore, this.serverConfig, entryStore, timedRequestHandler, launchTaskExecutor, this.sessionInfo);
        var interactionMonitor = new UserActionManager(dtxDispatchingEvents, clock, this.serverConfig, this.sessionInfo, this.coroutineScope);
        // Sets interactionMonitor as the dispatcher's interceptor only if none is set yet; an
        // existing one is kept and the attempt is only logged.
        if ((UserActionManager) dtxDispatchingEvents.oneAgentConfigurationDiskDataSource != null) {
            Logger.info("dtxDispatchingEvents", "rumEventInterceptor already set, ignoring");
        } else {
            dtxDispatchingEvents.oneAgentConfigurationDiskDataSource = interactionMonitor;
        }
        // Registers interactionMonitor in serverConfig's listener list so it receives that
        // controller's listener callbacks.
        this.serverConfig.listeners.add(interactionMonitor);

        var actionModeHelper = new ActionModeHelper(clock);
        var viewContextManager = new AgentManager(launchTaskExecutor, clock, dtxIdProvider, dtxDispatchingEvents, actionModeHelper, interactionMonitor);
        var sessionState = new SessionState(clock, dtxDispatchingEvents, this.sessionInfo, launchTaskExecutor, actionModeHelper, viewContextManager, interactionMonitor);
        // agentRegistry pairs the event dispatcher with the user-action manager attached to it
        // above.
        this.agentRegistry = new WorkHelper();
        this.agentRegistry.first = dtxDispatchingEvents;
        this.agentRegistry.second = interactionMonitor;

        var versionProvider = new LifecycleTracker(this.sessionInfo, viewContextManager, agentConfig);

        var eventContext = new EventContext(agentConfig, this.coroutineScope, dtxDispatchingEvents, new GestureCounter(1));

        var globalConfigurationMonitor = new DtxPreferenceStore((EntryStore) this.storage.target, 0);
        // This timeout and the two agentConfig flags (native crashes, ANRs) are passed to
        // ExitInfoCrashTracker together with the preference store built just above.
        long timeout = DurationUtils.convert(TimeoutValues.value);
        var exitInfoExtractor = new a_2(19);
        boolean isNativeCrashReportingEnabled = agentConfig.trackNativeCrashes;
        boolean isAnrDetectionEnabled = agentConfig.trackAnrs;
        var appExitInfoMonitor = new ExitInfoCrashTracker(exitInfoExtractor, globalConfigurationMonitor, clock, timeout, application, dtxDispatchingEvents, this.sessionInfo, this.beaconSender, isNativeCrashReportingEnabled, isAnrDetectionEnabled);

        this.interceptorHolder = new EntryStore(this.eventDispatcher);
        // beaconHandler is a second EventDispatcher that combines the communication manager, the
        // exit-info tracker, both preference stores, and both the passed agentConfig and the
        // stored this.agentConfig.
        this.beaconHandler = new EventDispatcher(this.eventDispatcher, appExitInfoMonitor, this.dataStore, this.serverConfig, this.beaconConfig, this.appInfo, this.coroutineScope, configurationPublisher, this.beaconSender, this.sessionInfo, agentConfig, this.agentConfig);

        var instrumentationFlavor = agentConfig.instrumentationFlavor;
        var uiInteractionConfig = new UserInteractionConfig(instrumentationFlavor);
        // Bundles the clock, a plain Object and an empty ActionBuffer for the touch reporter built
        // below.
        var touchEventInterceptor = new SessionMonitor();
        touchEventInterceptor.source = clock;
        touchEventInterceptor.target = new Object();
        touchEventInterceptor.holder = new ActionBuffer();
        var uiActionInterceptor = new SessionMonitor();
        uiActionInterceptor.source = this.sessionInfo;
        uiActionInterceptor.target = clock;
        uiActionInterceptor.holder = interactionMonitor;

        var interactionCapture = new ViewCaptureUtils();
        var trackerCapture = new ViewCaptureUtils();
        var userActionTracker = new UserActionTracker(trackerCapture, uiActionInterceptor,
                new EntryStore(new ViewCaptureUtils(), new ViewCaptureUtils()),
                this.serverConfig, uiInteractionConfig);
        var interactionDispatcher = CoroutineDispatchers.DEFAULT;
        // Touch reporting gets its own scope, derived from the shared one. It receives the three
        // values resolved from userActionTracker's LazyHolder fields, plus the clock and
        // touchEventInterceptor.
        var touchInteractionTracker = new UserInteractionReporter(CoroutineLauncher.createScope(this.coroutineScope.b.s(ScopeDefaults.DEFAULT)),
                (TouchReporter) ((LazyHolder) userActionTracker.eventSink).getValue(), (GestureTracker) ((LazyHolder) userActionTracker.pendingUa).getValue(),
                new EntryStore(clock), touchEventInterceptor, interactionCapture);
        var rotationHandler = (TouchSessionState) ((LazyHolder) userActionTracker.activeUa).getValue();
        var rumAgentStateInterceptor = new SessionMonitor();
        rumAgentStateInterceptor.source = touchInteractionTracker;
        rumAgentStateInterceptor.target = rotationHandler;
        rumAgentStateInterceptor.holder = this.sessionInfo;
        // Adds to a static list on every construction, so building a second AgentCore registers a
        // second adapter.
        AdapterRegistry.adapters.add(new a_2(16));
        var rumActivityLifecycleMonitor = new Lifecycle(this.beaconSender, rumAgentStateInterceptor);
        // rumStateHolder exposes rumAgentStateInterceptor, which ties the touch reporter, the
        // rotation handler and sessionInfo together.
        this.rumStateHolder = new EntryStore(rumAgentStateInterceptor);

        this.lifecycleMonitor = new NewUserReporter(new e_2(application), dtxDispatchingEvents, this.sessionInfo, configurationPublisher, clock);
        var dtxAutoRule = new e_2(clock, application, eventContext, this.sessionInfo, actionModeHelper, versionProvider, sessionState, rumActivityLifecycleMonitor, interactionMonitor);
        var sinkFactory = new a_2(21);

        a_2 breadcrumbInterceptor;
        TrackerSink trackerSink;
        // Both branches create the same interceptor. Only the integer passed to SupplierTask and
        // TrackerSink differs: 0 on Android 10 (API 29) and newer, 1 on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            breadcrumbInterceptor = new a_2(26);
            trackerSink = new TrackerSink(clock, breadcrumbInterceptor, eventContext, this.sessionInfo, actionModeHelper, new SupplierTask(dtxAutoRule, 0), sinkFactory, interactionMonitor, 0);
        } else {
            breadcrumbInterceptor = new a_2(26);
            trackerSink = new TrackerSink(clock, breadcrumbInterceptor, eventContext, this.sessionInfo, actionModeHelper, new SupplierTask(dtxAutoRule, 1), sinkFactory, interactionMonitor, 1);
        }
        var activityTracker = new ActivityTracker(trackerSink, sessionState, rumActivityLifecycleMonitor, versionProvider, application);
        // viewTracker pairs the ActivityTracker, which receives the application, with the view
        // context manager.
        this.viewTracker = new WorkHelper();
        this.viewTracker.first = activityTracker;
        this.viewTracker.second = viewContextManager;
    }

    /**
     * The listener is removed under configurationPublisher.lock so removal cannot interleave with
     * other code holding that lock. Then communication is terminated, the beacon observer dropped
     * and the database closed, and the shared scope is cancelled last.
     */
    public static final void shutdown(AgentCore core) throws IOException {
        var lifecycleMonitor = core.lifecycleMonitor;
        var configurationPublisher = lifecycleMonitor.configurationPublisher;
        synchronized (configurationPublisher.lock) {
            configurationPublisher.listeners.remove(lifecycleMonitor);
        }

        var eventDispatcher = core.eventDispatcher;
        var terminateTask = new CommunicationTask(eventDispatcher, null);
        // The terminate task is launched asynchronously while state is set to TERMINATED at once,
        // so the state can change before the task has run.
        CoroutineLauncher.launch(eventDispatcher.scope, null, terminateTask, 3);
        eventDispatcher.state = CommunicationStates.TERMINATED;
        Logger.info("dtxCommunication", "terminated agent communication");

        var beaconSender = core.beaconSender;
        // The observer is called with null before the field is cleared; when the observer is
        // already null, only the clearing happens.
        if (beaconSender.observer != null) {
            beaconSender.observer.c(null);
        }
        beaconSender.observer = null;

        var storage = core.storage;
        Logger.info("dtxStorage", "close DB connection");
        DatabaseHandle database = (OneAgentDatabase) storage.holder;
        var connection = database.connection;
        // connection is null-checked first, so a database without a connection passes null instead
        // of calling isOpen on null; close runs only when this check passes.
        if (Q2.h_2.a((connection != null) ?
                Boolean.valueOf(connection.database.isOpen()) : null, Boolean.TRUE)) {
            // Holding the write lock makes close wait for other holders of database.lock and keeps
            // them out during close; the finally block releases it even if close throws.
            Lock writeLock = database.lock.writeLock();
            writeLock.lock();
            try {
                database.getOpenHelper().close();
            } finally {
                writeLock.unlock();
            }
        }

        // Cancelled last so that the earlier steps, including launching the terminate task, happen
        // while the scope is still active.
        CoroutineLauncher.cancel(core.coroutineScope);
    }
}
