package com.nordelor.libcoolmoney.ui.redpacket.task

/** The red-packet page (the fragment its bind pieces serve). */
typealias RedPacketTaskFragment = quaverix.redpacket.task.RedPacketTaskFragment

/** The reward task's claim after its video, inside the reward task's listener ([parent]). */
class BindRewardTaskLetLambda(val parent: RedPacketTaskFragmentBindRewardTask2)
