/*
 * Maps each subscriber class (fragments and the main activity) to the methods that receive
 * EventBus events and the event type each method takes. EventBus can then find handlers by looking
 * them up here rather than scanning each class by reflection. All entries go into one static map
 * when the class is initialized, through putIndex. EventBus reads them later through
 * getSubscriberInfo when an object of one of these classes is registered.
 */
package clem.app.mymvvm;

import clem.app.mymvvm.event.AddArticleEvent;
import clem.app.mymvvm.event.ArticleUpdateEvent;
import clem.app.mymvvm.event.AudioClickEvent;
import clem.app.mymvvm.event.AudioEvent;
import clem.app.mymvvm.event.AudioPlayEvent;
import clem.app.mymvvm.event.FavBibleEvent;
import clem.app.mymvvm.event.FavFragmentEvent;
import clem.app.mymvvm.event.GoDetailEvent;
import clem.app.mymvvm.event.GoFireStoreEvent;
import clem.app.mymvvm.event.GoMePrayQAEvent;
import clem.app.mymvvm.event.GoProfileEvent;
import clem.app.mymvvm.event.HeaderGoDetailEvent;
import clem.app.mymvvm.event.InitAudioEvent;
import clem.app.mymvvm.event.InitLoadEvent;
import clem.app.mymvvm.event.KotlinEvent;
import clem.app.mymvvm.event.LoginEvent;
import clem.app.mymvvm.event.LoginResultEvent;
import clem.app.mymvvm.event.NightModeEvent;
import clem.app.mymvvm.event.PlanDetailEvent;
import clem.app.mymvvm.event.PlanEvent;
import clem.app.mymvvm.event.ProfileUpdateEvent;
import clem.app.mymvvm.event.QuerySkuInappEvent;
import clem.app.mymvvm.event.QuerySkuSubEvent;
import clem.app.mymvvm.event.SagashiEvent;
import clem.app.mymvvm.event.ScrollTopEvent;
import clem.app.mymvvm.event.SeishoDetailEvent;
import clem.app.mymvvm.event.SeishoEvent;
import clem.app.mymvvm.event.SettingAudioEvent;
import clem.app.mymvvm.event.ShareBibleEvent;
import clem.app.mymvvm.event.ShowResultEvent;
import clem.app.mymvvm.event.SwitchBibleEvent;
import clem.app.mymvvm.ui.PurchaseEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * An instance is handed to EventBus so it can look up subscriber classes. No instance state
 * exists; every instance answers from the same static map.
 */
public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact runtime class, so a subclass or proxy of a listed class finds no entry of
     * its own. The map is filled only in the static block and is not changed afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Entries use the short SubscriberMethodInfo form unless noted. That form means
        // ThreadMode.POSTING, priority 0 and not sticky, so the handler runs on whichever thread
        // posted the event.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument lets EventBus also walk up to the superclass for more handlers. Each
        // method name must match a declared method taking exactly the listed event type, or
        // EventBus throws when that class registers.
        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.SeishoArticleDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAudioClickEvent", AudioClickEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.PlanFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPlanListEvent", PlanDetailEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.TimelineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPlanListEvent", PlanDetailEvent.class),
        }));

        // The longer form for ProfileUpdateEvent sets main-thread delivery, priority 0 and sticky.
        // The last sticky ProfileUpdateEvent already posted is therefore delivered as soon as the
        // fragment registers, and later ones arrive on the UI thread.
        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.QAFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onArticleUpdateEvent", ArticleUpdateEvent.class),
            new SubscriberMethodInfo("onProfileUpdateEvent", ProfileUpdateEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNightModeEvent", NightModeEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.BibleDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSwitchBibleEvent", SwitchBibleEvent.class),
            new SubscriberMethodInfo("onAudioClickEvent", AudioClickEvent.class),
            new SubscriberMethodInfo("onFavBibleEvent", FavBibleEvent.class),
            new SubscriberMethodInfo("onAudioPlayEvent", AudioPlayEvent.class),
        }));

        // Both handlers are sticky on the main thread, so a login result or profile update posted
        // before this fragment registers still reaches it once.
        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.MeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onProfileUpdateEvent", ProfileUpdateEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onLoginResultEvent", LoginResultEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.ArticleDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAudioClickEvent", AudioClickEvent.class),
        }));

        // The activity receives most navigation and state events. PlanDetailEvent is also listed
        // for PlanFragment and TimelineFragment, so one post reaches every registered one of the
        // three. GoProfileEvent is handled by onProfileEvent, so the name string here must follow
        // that method, not the event name.
        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSeishoDetailEvent", SeishoDetailEvent.class),
            new SubscriberMethodInfo("onSeishoEvent", SeishoEvent.class),
            new SubscriberMethodInfo("onPlanDetailEvent", PlanDetailEvent.class),
            new SubscriberMethodInfo("onInitLoadEvent", InitLoadEvent.class),
            new SubscriberMethodInfo("onInitAudioEvent", InitAudioEvent.class),
            new SubscriberMethodInfo("onAudioEvent", AudioEvent.class),
            new SubscriberMethodInfo("onGoFireStoreEvent", GoFireStoreEvent.class),
            new SubscriberMethodInfo("onProfileUpdateEvent", ProfileUpdateEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onGoMePrayQAEvent", GoMePrayQAEvent.class),
            new SubscriberMethodInfo("onAddArticleEvent", AddArticleEvent.class),
            new SubscriberMethodInfo("onGoDetailEvent", GoDetailEvent.class),
            new SubscriberMethodInfo("onPlanEvent", PlanEvent.class),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class),
            new SubscriberMethodInfo("onSagashiEvent", SagashiEvent.class),
            new SubscriberMethodInfo("onHeaderGoDetailEvent", HeaderGoDetailEvent.class),
            new SubscriberMethodInfo("onNightModeEvent", NightModeEvent.class),
            new SubscriberMethodInfo("onSettingAudioEvent", SettingAudioEvent.class),
            new SubscriberMethodInfo("onShareBibleEvent", ShareBibleEvent.class),
            new SubscriberMethodInfo("onFavFragmentEvent", FavFragmentEvent.class),
            new SubscriberMethodInfo("onProfileEvent", GoProfileEvent.class),
            new SubscriberMethodInfo("onPurchaseEvent", PurchaseEvent.class),
            new SubscriberMethodInfo("onKotlinEvent", KotlinEvent.class),
            new SubscriberMethodInfo("onShowResultEvent", ShowResultEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.PlanDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAudioClickEvent", AudioClickEvent.class),
            new SubscriberMethodInfo("onFavBibleEvent", FavBibleEvent.class),
        }));

        // Two overloads share the name onEvent and are told apart only by event type, since the
        // method lookup uses both name and parameter type. Both are sticky, so SKU query results
        // posted earlier are delivered on registration.
        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.DonationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", QuerySkuInappEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", QuerySkuSubEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.ContentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onScrollTopEvent", ScrollTopEvent.class),
            new SubscriberMethodInfo("onNightModeEvent", NightModeEvent.class),
            new SubscriberMethodInfo("onShowResultEvent", ShowResultEvent.class),
            new SubscriberMethodInfo("onKotlinEvent", KotlinEvent.class),
            new SubscriberMethodInfo("onProfileUpdateEvent", ProfileUpdateEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // This fragment shares the sticky QuerySkuSubEvent with DonationFragment, so both get the
        // same last-posted result.
        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.PurchaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", QuerySkuSubEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(clem.app.mymvvm.ui.PrayFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onArticleUpdateEvent", ArticleUpdateEvent.class),
            new SubscriberMethodInfo("onProfileUpdateEvent", ProfileUpdateEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNightModeEvent", NightModeEvent.class),
        }));

    }

    /**
     * Keys on the info's own subscriber class. A second call for the same class replaces the
     * earlier entry instead of merging method lists, so all handlers of one class must sit in one
     * call.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus while it collects the handlers of a class being registered.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A missing class yields null. EventBus then finds that class's handlers by reflection
        // instead, so a subscriber left out here still works, only without the index.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
