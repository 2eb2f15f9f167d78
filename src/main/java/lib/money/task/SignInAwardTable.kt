/*
 * Two lookup maps and one type rule; a -1 in a map means that table gives no index.
 */
package lib.money.task

/**
 * Maps a sign-in task type to the index of its award in the 7-day award list. Types 31-37 are
 * days 1-7 of the cycle; 38 is a sign-in past day 7, which has no own index and takes the last
 * day's award from the fallback table.
 */
object SignInAwardTable {
    /**
     * Maps 31 to 0 through 37 to 6: three days signed gives type 34 and index 3.
     */
    val awardIndexMap: Map<Int, Int> = (0..6).associate { 31 + it to it } + (38 to -1)
    /**
     * The reverse holds here: only 38 has an index, 6, which is the seventh day's.
     */
    val fallbackAwardIndexMap: Map<Int, Int> = (31..37).associate { it to -1 } + (38 to 6)

    /** The task type of the next sign-in after signedDays days in a row. */
    fun typeForDay(signedDays: Int): Int = if (signedDays >= 7) 38 else 31 + signedDays
}
