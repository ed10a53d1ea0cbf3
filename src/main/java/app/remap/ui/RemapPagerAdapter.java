/*
 * Supplies one ButtonListFragment page per ActionTable category, passing the page index as the
 * "tabNum" argument. No page has a title.
 */
package app.remap.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import actions.ActionTable;

import com.velterix.buttonremapper.ButtonListFragment;

public class RemapPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public RemapPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or beyond the category count gets no fragment. getCount uses the same
        // count, so the pager does not ask for such positions.
        if(position < ActionTable.getCategoryCount()) {
            Fragment pageFragment = new ButtonListFragment();
            Bundle args = new Bundle();
            args.putInt("tabNum", position);
            pageFragment.setArguments(args);
            return pageFragment;
        }

        return null;
    }

    @Override
    public int getCount() {
        return ActionTable.getCategoryCount();
    }
}
