package core.app.main.common.host

/** Marks an activity that hosts the app's own screens (the image selector). */
interface ActivityHost
