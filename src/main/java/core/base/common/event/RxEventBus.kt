package core.base.common.event

/** The app's RxJava event bus, under the name the com.prisanex files use. */
typealias RxEventBus = com.nordelor.base.bus.EventBus
