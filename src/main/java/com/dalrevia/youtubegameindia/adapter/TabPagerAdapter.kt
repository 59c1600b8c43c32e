/*
 * Feeds a nine-page pager. Positions 0 to 7 each get a new fragment of their own class, position 8
 * gets the bookmarks page, and getPageTitle gives each page its label. FragmentPagerAdapter calls
 * getItem only for a position it holds no fragment for yet, and asks getCount how many pages
 * exist.
 */
package com.dalrevia.youtubegameindia.adapter

import android.annotation.SuppressLint
import android.support.annotation.IntegerRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.dalrevia.youtubegameindia.fragment.Fragment1
import com.dalrevia.youtubegameindia.fragment.Fragment2
import com.dalrevia.youtubegameindia.fragment.Fragment3
import com.dalrevia.youtubegameindia.fragment.Fragment4
import com.dalrevia.youtubegameindia.fragment.Fragment5
import com.dalrevia.youtubegameindia.fragment.Fragment6
import com.dalrevia.youtubegameindia.fragment.Fragment7
import com.dalrevia.youtubegameindia.fragment.Fragment8
import com.dalrevia.youtubegameindia.fragment.LikeFragment

class TabPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private var tabCount: Int = 0

    @SuppressLint("SupportAnnotationUsage")
    @IntegerRes
    fun TabPagerAdapter() {
    }

    /**
     * Any position outside 0 to 8 leaves fragment null, so a new Fragment1 is returned instead of
     * failing.
     */
    override fun getItem(position: Int): Fragment {
        var fragment :Fragment? = null
        when (position) {
            0 ->
                fragment = Fragment1()
            1 ->
                fragment = Fragment2()
            2 ->
                fragment = Fragment3()
            3 ->
                fragment = Fragment4()
            4 ->
                fragment = Fragment5()
            5 ->
                fragment = Fragment6()
            6 ->
                fragment = Fragment7()
            7 ->
                fragment = Fragment8()
            8 ->
                fragment = LikeFragment()
        }
        return if (fragment == null )
            Fragment1()
        else
            fragment
    }

    /**
     * Must match the branches in getItem and getPageTitle; a higher count without new branches
     * yields Fragment1 pages with null titles.
     */
    override fun getCount(): Int {
        return 9
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> return "MiawAug"
            1 -> return "Jess No Limit"
            2 -> return "Dyland PROS"
            3 -> return "rost Diamond"
            4 -> return "Erpan1140"
            5 -> return "kemas pake z"
            6 -> return "Afif Yulistian"
            7 -> return "Rendy Rangers"
            8 -> return "Bookmarks"
        }
        // Positions outside 0 to 8 get no title.
        return null
    }
}
