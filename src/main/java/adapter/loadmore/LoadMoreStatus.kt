package adapter.loadmore

/** The state of a list's load-more row. */
enum class LoadMoreStatus { COMPLETE, LOADING, FAIL, END }
