package app.effect

/** Base of the effect result pages' list loaders; [T] is what a loader hands its callback. */
abstract class BaseLoader<T>
