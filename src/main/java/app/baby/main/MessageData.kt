package app.baby.main

/**
 *message - 要提示的消息
 */
class MessageData(val message: String, val persistent: Boolean = false)
