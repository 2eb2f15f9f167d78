package app.common.state

class IntHolder(val value: Int)
