package lib.cool.money.net.result

/** What an effect job made: [title] is the address of the finished picture. */
class LoadResult(val title: String?)
