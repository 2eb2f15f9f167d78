/*
 * Example: the second red packet taken uses index 1, so watchVideo gives task 118 and scratch
 * gives task 130.
 */
package coolsdk.lib.money.task

/**
 * The red-packet page's task ids, one a level: the task of the n-th red packet taken (the last
 * level holds on after the table ends).
 */
object TaskLevels {
    val watchVideo = arrayOf(117, 118, 119)
    val watchReward = arrayOf(123, 124, 125)
    val scratch = arrayOf(129, 130, 131)
    val card = arrayOf(135, 136, 137)
}
