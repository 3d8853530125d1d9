/*
 * Shows the providers from ApplicationConstants.PROVIDERS in a grid and, on a tap, opens the
 * account form for that provider. The adapter is created after the views are bound and is read
 * again by the click handler, so clicks depend on afterViews having run.
 */
package com.soltevo.android.providers.ui;

import android.widget.GridView;

import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.providers.ui.addaccount.AddAccountFragment;
import com.soltevo.android.providers.ui.addaccount.AddAccountFragment_;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_provider_overview)
public class ProviderOverviewFragment extends BaseFragment {
	@ViewById
	GridView grid;
	private ProviderOverviewAdapter adapter;

	@AfterViews
	protected void afterViews() {
		adapter = new ProviderOverviewAdapter(getActivity());
		adapter.addAll(ApplicationConstants.PROVIDERS);
		grid.setAdapter(adapter);
	}

	@ItemClick(R.id.grid)
	protected void onGridItemClicked(int pPosition) {
		// Items are the Integer ids added in afterViews, so this cast matches them.
		Integer providerId = (Integer) adapter.getItemAt(pPosition);
		boolean isPRO = InAppBillingHelper.isPRO();
		if (!isPRO && providerId.intValue() != 3 && providerId.intValue() != 1 && providerId.intValue() != 2) {
			// non-PRO users are currently not restricted here
		}
		AddAccountFragment fragment = AddAccountFragment_.builder().providerId(providerId).build();
		// Adding to the back stack lets Back return to this grid instead of leaving the container.
		getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit();
	}
}
