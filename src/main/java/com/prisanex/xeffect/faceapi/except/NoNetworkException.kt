package com.prisanex.xeffect.faceapi.except

/** No network to reach a server: the app's network exception. */
typealias NoNetworkException = app.http.error.NetworkException
