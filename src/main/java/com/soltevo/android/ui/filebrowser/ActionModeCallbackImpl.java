package com.soltevo.android.ui.filebrowser;

import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.soltevo.android.R;
import com.soltevo.android.providers.Provider;

public class ActionModeCallbackImpl implements ActionMode.Callback {

	private static final String LOG_TAG = ActionModeCallbackImpl.class.getSimpleName();

	/**
	 * currentLayoutId starts at 0, which differs from this, so the first prepare always inflates
	 * the one-file menu.
	 */
	private int nextLayoutId = R.menu.actionmode_fragment_filebrowser_1_file;

	private int currentLayoutId = 0;
	
	private Provider provider;

	private final IOnActionItemClickHandler handler;

	/**
	 * Interface, which <b>has</b> to be implemented by objects that want to handle actionbar events.
	 * 
	 */
	public interface IOnActionItemClickHandler {

		/**
		 * Called, when an actionbar menu item was clicked.
		 * 
		 * @param pItemId
		 */
		void onActionItemClick(final int pItemId);

		/**
		 * The actionbar was destroyed.
		 */
		void onDestroyClicked();

	}
	
	public ActionModeCallbackImpl(Provider provider, final IOnActionItemClickHandler pActionItemClickHandler) {
		this.provider = provider;
		handler = pActionItemClickHandler;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode pMode, final MenuItem pItem) {
		if (handler != null)
			handler.onActionItemClick(pItem.getItemId());
		// Returning false reports the click as unhandled to the framework, even though the handler
		// was told.
		return false;
	}

	@Override
	public boolean onCreateActionMode(final ActionMode pMode, final Menu pMenu) {
		
		// Resets to 0 so the next prepare inflates nextLayoutId into the new mode's empty menu.
		currentLayoutId = 0;
		
		return true;
	}

	@Override
	public void onDestroyActionMode(final ActionMode pMode) {
		if (handler != null)
			handler.onDestroyClicked();
	}

	@Override
	public boolean onPrepareActionMode(final ActionMode pMode, final Menu pMenu) {
		boolean layoutChanged = false;

		// is layout going to be changed?
		if (currentLayoutId != nextLayoutId) {
			Log.i(LOG_TAG, "Layout requires to be changed.");

			MenuInflater inflater = pMode.getMenuInflater();
			
			if (pMenu != null) {
				pMenu.clear();
			}

			inflater.inflate(nextLayoutId, pMenu);
			currentLayoutId = nextLayoutId;
			
			layoutChanged = true;
		} else {
			Log.i(LOG_TAG, "Layout does not requires to be changed.");
		}

		// Provider-specific hiding runs on every prepare pass, a freshly inflated menu included.
		if (provider != null) {
			// hide actions the provider does not support
			switch(provider.getProviderId()) {
			case 6:
				pMenu.findItem(R.id.menuShare).setVisible(false);
				break;
			case 7:
				pMenu.findItem(R.id.menuShare).setVisible(false);
				break;
			case 8:
				pMenu.findItem(R.id.menuShare).setVisible(false);
				break;
			case 9:
				pMenu.findItem(R.id.menuCopy).setVisible(false);
				break;
			case 12:
				pMenu.findItem(R.id.menuShare).setVisible(false);
				pMenu.findItem(R.id.menuCopy).setVisible(false);
				pMenu.findItem(R.id.menuMove).setVisible(false);
				break;
			case 13:
				pMenu.findItem(R.id.menuShare).setVisible(false);
				pMenu.findItem(R.id.menuDownload).setVisible(false);
				break;
			}
		}

		// True only when the menu was re-inflated, telling the framework the menu changed.
		return layoutChanged;
	}

	/**
	 * Exchanges the layout displayed in the actionbar.
	 * 
	 * @param pMode
	 *            The actionbar to manipulate.
	 * @param pLayoutId
	 *            The layout to set.
	 */
	public void changeLayout(final ActionMode pMode, final int pLayoutId) {
		nextLayoutId = pLayoutId;
		Log.i(LOG_TAG, "Change ActionMode's layout.");
		// invalidate leads to onPrepareActionMode, which compares nextLayoutId against
		// currentLayoutId.
		pMode.invalidate();
	}

}
