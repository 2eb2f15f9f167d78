package com.prisanex.xeffect.api.store.enity

/**
 * The error part of a store response; the app only checks the module data beside it.
 */
class ErrorResult
