/*
 * Shows each provider as a grid row with its name and pattern image, where each item in the
 * adapter is an Integer provider id. The constructor registers one view type whose callback first
 * collects the two views into the holder, then for each item looks up the provider and fills them.
 */
package com.soltevo.android.providers.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.androidutils.GenericStateAdapter;
import com.soltevo.android.R;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;

public class ProviderOverviewAdapter extends GenericStateAdapter {

	public ProviderOverviewAdapter(Context pContext) {
		super(pContext);
		registerViewType(R.layout.row_provider_overview, new IViewCallback() {
			@Override
			public void onFillViewHolder(GenericViewHolder pViewHolder) {
				pViewHolder.add(R.id.tvProviderName);
				pViewHolder.add(R.id.ivPattern);
			}

			@Override
			public void onFillViewData(Object pItem, int position, GenericViewHolder pViewHolder) {
				// Items must be Integer ids; any other type throws ClassCastException.
				Integer pProviderId = (Integer) pItem;
				Provider provider = ProviderManager.getInstance().getProviderById(pProviderId);
				TextView tvProviderName = (TextView) pViewHolder.get(R.id.tvProviderName);
				ImageView ivPattern = (ImageView) pViewHolder.get(R.id.ivPattern);
				tvProviderName.setText(provider.getName());
				ivPattern.setImageResource(provider.getPattern());
			}
		});
	}

	@Override
	public int getLayoutId(Object pItem) {
		return R.layout.row_provider_overview;
	}

}
