/*
 * Handles taps in the side menu. It empties the fragment back stack, picks a screen by the tapped
 * item's id, swaps it into the activity's fragment container and closes the drawer. Account and
 * link entries read the SideMenuAdapter item at the tapped position to know what to open, and a
 * null DrawerLayout marks the fixed-menu layout.
 */
package com.soltevo.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.billing.PromoCodeFragment_;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.links.ui.CreateLinkWizard_;
import com.soltevo.android.links.ui.EditLinkFragment_;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.providers.ui.ProviderOverviewFragment_;
import com.soltevo.android.settings.ui.SettingFragment_;
import com.soltevo.android.transfers.ui.TransferFragment_;
import com.soltevo.android.ui.filebrowser.FileBrowserFragment_;

final class NavigationDrawerOnItemClickListener implements
		AdapterView.OnItemClickListener {

	private final MainActivity mainActivity;

	private DrawerLayout drawerLayout;
	private ListView drawerList;

	NavigationDrawerOnItemClickListener(final DrawerLayout drawerLayout,
			final ListView drawerList, final MainActivity mainActivity) {
		this.drawerLayout = drawerLayout;
		this.drawerList = drawerList;
		this.mainActivity = mainActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Popping with a null name and the inclusive flag empties the back stack, so the chosen
		// screen becomes the new root and Back does not return to the previous menu choice.
		mainActivity.getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Fragment fragment = null;
		// the item id identifies the side menu entry
		switch ((int) id) {
		case 1000:
			fragment = TransferFragment_.builder().download(true).build();
			break;
		case 1001:
			fragment = TransferFragment_.builder().download(false).build();
			break;
		case 1002:
			fragment = FileBrowserFragment_.builder().favorite(true).build();
			break;
		case 1004:
			fragment = ProviderOverviewFragment_.builder().build();
			break;
		case 1005:
			// Only when showPROScreen returns false is the link wizard opened.
			if (!InAppBillingHelper.showPROScreen(mainActivity.getSupportFragmentManager()))
				fragment = CreateLinkWizard_.builder().build();
			break;
		case 1006:
			{
				// For this id, the adapter item at the tapped position is an AccountRecord; the
				// Account that ProviderManager.getLatest returns for its service id is opened in
				// the file browser.
				final int serviceId = ((SideMenuAdapter.AccountRecord) mainActivity.menuAdapter
						.getItemAt(position)).service;
				final Account account = ProviderManager.getLatest(serviceId);
				fragment = FileBrowserFragment_.builder()
						.accountId(account.getId()).build();
			}
			break;
		case 1007:
			{
	        	final Long linkId = ((Link) mainActivity.menuAdapter.getItemAt(position)).getId();
	        	fragment = EditLinkFragment_.builder().linkId(linkId).build();
			}
			break;
		case 1008:
			fragment = SettingFragment_.builder().build();
			break;
		case 1009:
			{
				// Only shows the PRO screen; fragment stays null, so the container is left as it
				// is and only the drawer closes.
				InAppBillingHelper.showPROScreen(mainActivity.getSupportFragmentManager());
			}
			break;
		case 1010:
			fragment = FileBrowserFragment_.builder().local(true).build();
			break;
		case 1011:
			fragment = PromoCodeFragment_.builder().build();
			break;
		default:
			break;
		}
		// Unknown ids and the PRO-only paths leave fragment null, so nothing is replaced.
		// Otherwise any views still in the container are removed before the new fragment goes in.
		if (fragment != null) {
			((FrameLayout) mainActivity.findViewById(R.id.fragmentContainer))
					.removeAllViews();
			mainActivity
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragmentContainer, fragment, null)
					.commit();
		}

		// Null in the fixed-menu layout, where there is no drawer to close.
		if (drawerLayout != null) {

			drawerLayout.closeDrawer(drawerList);
		}
	}

}
