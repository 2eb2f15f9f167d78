package com.nordelor.libcoolmoney.ui.redpacket.task

import quaverix.redpacket.task.ScratchUtils

/** The red-packet page (the fragment its bind pieces serve). */
typealias RedPacketTaskFragment = quaverix.redpacket.task.RedPacketTaskFragment

/** The reward task's claim after its video, inside the reward task's listener ([parent]). */
class BindRewardTaskLetLambda(val parent: RedPacketTaskFragmentBindRewardTask2)

/** The text kept for a red-packet task [key] (its last award), as the reward dialog shows it. */
fun getStoredString(key: String): String = ScratchUtils.getString(key)
