/*
 * Shows a tab bar over a swipeable pager of news feeds, one feed page per entry in tabTitles.
 * setupViews finds both views, adds the tabs, links the bar to the pager, and builds a channel id
 * list by mapping each title in order. The pager adapter then creates one InfoFlowFragment per
 * position, passing that position's channel id. Titles come from tabTitles and ids from channelIds
 * by the same index, so the two lists must stay the same length and order.
 */
package app.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import app.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab

class NewsTabsFragment : BaseInfoFlowFragment() {

    /**
     * Array order sets tab order, and channelIds is built from this array in the same order.
     */
    private val tabTitles = arrayOf("推荐", "视频", "热讯", "娱乐", "社会", "军事", "历史", "健康", "体育", "财经")

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_news_template, container, false)
    }

    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        // This cast throws ClassCastException if the inflated root is not a ConstraintLayout.
        view as ConstraintLayout
        // viewId is reassigned before each lookup, so the exception at the end names whichever
        // view was missing: mTabBar if the bar is absent, otherwise mViewPager.
        var viewId = R.id.mTabBar
        val tabBar = view.findViewById<TabLayout?>(viewId)
        if (tabBar != null) {
            viewId = R.id.mViewPager
            val viewPager = view.findViewById<ViewPager?>(viewId)
            if (viewPager != null) {
                tabBar.addOnTabSelectedListener(TabChangeListener())
                tabTitles.forEach { title ->
                    tabBar.addTab(tabBar.newTab().also { it.text = title })
                }

                tabBar.setupWithViewPager(viewPager)

                //绑定 viewpager change listener
                viewPager.addOnPageChangeListener(PageChangeListener())
                // adapter
                val pageAdapter = TabPagerAdapter(this)
                // map each tab title to its channel id, 1022 by default
                pageAdapter.channelIds.addAll(tabTitles.map { title ->
                    when (title) {
                        "推荐" -> 1022
                        "音乐-视频" -> 1058
                        "生活-视频" -> 1066
                        "搞笑-视频" -> 1059
                        "萌萌哒-视频" -> 1065
                        "小品-视频 " -> 1062
                        "社会-视频" -> 1063
                        "健康" -> 1043
                        "体育" -> 1002
                        "军事" -> 1012
                        "动漫" -> 1055
                        "图集" -> 1068
                        "女人" -> 1034
                        "娱乐" -> 1001
                        "房产" -> 1008
                        "手机" -> 1005
                        "搞笑" -> 1025
                        "文化" -> 1036
                        "时尚" -> 1009
                        "本地" -> 1080
                        "母婴" -> 1042
                        "汽车" -> 1007
                        "游戏" -> 1040
                        "热榜" -> 1090
                        "热点" -> 1021
                        "热讯" -> 1081
                        "生活" -> 1035
                        "看点" -> 1047
                        "科技" -> 1013
                        "视频" -> 1057
                        "财经" -> 1006
                        "娱乐-视频" -> 1061
                        "观天下-视频" -> 1064
                        "游戏-视频" -> 1067
                        "影视-视频" -> 1060
                        else -> 1022
                    }
                })
                // Keeps two pages on each side of the current one alive, so nearby tabs are not
                // rebuilt on every swipe.
                viewPager.offscreenPageLimit = 2
                // The adapter is attached only after channelIds is filled, so getCount reports all
                // pages from the start.
                viewPager.adapter = pageAdapter
                return
            }
        }
        val resourceName = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }


    inner class TabPagerAdapter(fragment: Fragment) :
        FragmentStatePagerAdapter(
            fragment.childFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {

        /**
         * Filled once in setupViews; its size is the page count.
         */
        val channelIds = mutableListOf<Int>()

        override fun getCount(): Int {
            return channelIds.size
        }

        override fun getItem(position: Int): Fragment {
            // The channel id goes into the arguments, so a page the state adapter destroys and
            // recreates gets the same channel again.
            return InfoFlowFragment().apply {
                arguments = Bundle().apply {
                    putInt("key_channel_id", channelIds[position])
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Indexes tabTitles with the pager position, which only works while it has at least as
            // many entries as channelIds.
            return tabTitles[position]
        }
    }

    class TabChangeListener : OnTabSelectedListener {
        override fun onTabSelected(tab: Tab?) {

        }

        override fun onTabUnselected(tab: Tab?) {

        }

        override fun onTabReselected(tab: Tab?) {

        }

    }

    class PageChangeListener : OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {

        }

    }
}
