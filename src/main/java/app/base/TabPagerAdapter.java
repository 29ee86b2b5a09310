/*
 * Pager adapter that serves a fixed array of fragments, with optional tab titles from a parallel
 * array. The pager asks getItem for each page and getPageTitle for its label, and restoreState
 * reports any failure to StatManager instead of letting it propagate.
 */
package app.base;

import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.manager.StatManager;

public class TabPagerAdapter extends FragmentStatePagerAdapter
{
    public LifecycleFragment[] fragments;
    public String[] titles;

    public TabPagerAdapter(FragmentManager fm, LifecycleFragment... fragments)
    {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount()
    {
        // A null array gives zero pages instead of a crash.
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public Fragment getItem(int position)
    {
        LifecycleFragment fragment = fragments[position];
        // A null slot throws a NullPointerException here through throw null.
        if (fragment == null)
            throw null;
        CharSequence title = getPageTitle(position);
        if (!TextUtils.isEmpty(title))
        {
            if (title.toString() == null)
                throw null;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Titles may be shorter than fragments. With 3 fragments and 2 titles, position 2 falls
        // back to the superclass title.
        if (titles != null && position < titles.length)
            return titles[position];

        return super.getPageTitle(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
        try
        {
            // Exceptions while restoring saved pager state are reported and swallowed, so this
            // method never throws them.
            super.restoreState(state, loader);
        } catch (Exception e)
        {
            StatManager.getInstance().reportError(e);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);
    }
}
