/*
 * Declares an empty class used as the parsed result type of getCurrentTime.
 */
package app.cache.realtime.time

class RealTimeResponse
