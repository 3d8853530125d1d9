/*
 * Supplies the wizard's three step fragments to its ViewPager in fixed order. The constructor
 * builds one of each. instantiateItem then overwrites each stored reference with whatever the
 * pager returns, so after a restore setAccountId and getAccountId act on the fragment actually on
 * screen.
 */
package com.soltevo.android.links.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * Fixed three-page adapter. Each step fragment is created once here, or taken over from the pager
 * when it restores one, and handed out again on every getItem call.
 */
public class CreateLinkWizardAdapter
        extends FragmentStatePagerAdapter
{

    private CreateLinkWizardStep1 fragment1;
    private CreateLinkWizardStep2 fragment2;
    private CreateLinkWizardStep3 fragment3;

    public CreateLinkWizardAdapter(FragmentManager fm)
    {
        super(fm);
        fragment1 = CreateLinkWizardStep1_.builder().build();
        fragment2 = CreateLinkWizardStep2_.builder().build();
        fragment3 = CreateLinkWizardStep3_.builder().build();
    }

    @Override
    public Fragment getItem(int position)
    {
        // Positions outside 0–2 return null; getCount keeps the pager inside that range.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = fragment1;
                break;
            case 1:
                fragment = fragment2;
                break;
            case 2:
                fragment = fragment3;
                break;
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // super may hand back a fragment the FragmentManager restored instead of calling getItem,
        // so the result is cast back into the matching field.
        Object item = super.instantiateItem(container, position);

        switch (position) {
            case 0:
                fragment1 = (CreateLinkWizardStep1) item;
                break;
            case 1:
                fragment2 = (CreateLinkWizardStep2) item;
                break;
            case 2:
                fragment3 = (CreateLinkWizardStep3) item;
                break;
        }

        return item;
    }

    public void setAccountId(long accountId)
    {
        // Forwards the id to page two; CreateLinkWizard.updateUI calls this on every state change.
        fragment2.setAccountId(accountId);
    }

    @Override
    public int getCount()
    {
        return 3;
    }

    public long getAccountId()
    {
        // Reads the selection from page one's spinner, so it needs that page's views to exist.
        return fragment1.getAccountId();
    }
}
