package com.prisanex.xeffect;

/** The application under the name the com.prisanex files use; its members are com.syrovio.xeffect.App's. */
public class App extends com.syrovio.xeffect.App {
}
