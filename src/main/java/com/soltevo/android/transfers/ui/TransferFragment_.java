/*
 * Subclass that carries out the wiring described by TransferFragment's annotations. In onCreate it
 * reads the download argument, turns on the options menu, obtains the three beans and calls
 * afterInject. Once the view exists, it looks up the views by id, notifies each bean, and then
 * calls afterViews. It also inflates the menu, routes menu clicks to the clean and select-all
 * methods, and runs showEmpty and hideEmpty through a Handler. FragmentBuilder_ creates instances
 * with the download flag stored in their Bundle.
 */
package com.soltevo.android.transfers.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevo.android.R;
import com.soltevo.android.transfers.ui.beans.CleanBean_;
import com.soltevo.android.transfers.ui.beans.ListClickBean_;
import com.soltevo.android.transfers.ui.beans.SelectAllBean_;

public final class TransferFragment_ 
	extends TransferFragment {

	private View contentView_;

	/**
	 * Created with the instance, so it is bound to the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments, beans, queue and adapter are set up before the base onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void init_(Bundle savedInstanceState) {
		injectFragmentArguments_();
		setHasOptionsMenu(true);
		listBean = ListClickBean_.getInstance_(getActivity());
		selectAllBean = SelectAllBean_.getInstance_(getActivity());
		cleanBean = CleanBean_.getInstance_(getActivity());
		afterInject();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Falls back to inflating fragment_list when the superclass supplies no view. The result
		// is kept for findViewById.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	/**
	 * The view fields must be assigned before afterViews, which dereferences list, emptyMessage
	 * and btnRefresh.
	 */
	private void afterSetContentView_() {
		list = (ListView) findViewById(R.id.list);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		emptyContainer = findViewById(R.id.emptyContainer);
		emptyMessage = (TextView) findViewById(R.id.emptyMessage);
		{
			((ListClickBean_) listBean).afterSetContentView_();
		}
		{
			((SelectAllBean_) selectAllBean).afterSetContentView_();
		}
		{
			((CleanBean_) cleanBean).afterSetContentView_();
		}
		afterViews();
	}

	/**
	 * Searches only this fragment's content view, and returns null before onCreateView has stored
	 * it.
	 */
	public View findViewById(int id) {
		if (contentView_ == null) {
			return null;
		}
		return contentView_.findViewById(id);
	}

	public static TransferFragment_.FragmentBuilder_ builder() {
		return new TransferFragment_.FragmentBuilder_();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		if (args_ != null) {
			// When there is no Bundle or no key, download keeps its field default of false.
			if (args_.containsKey("download")) {
				try {
					download = args_.getBoolean("download");
				} catch (ClassCastException e) {
					Log.e("TransferFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_transfer, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass gets the first chance, and only items it leaves unhandled reach the
		// switch.
		boolean handled_ = super.onOptionsItemSelected(item);
		if (!handled_) {
			switch (item.getItemId()) {
				case R.id.menuSelectAll:
					onMenuSelectALlClicked();
					handled_ = true;
					break;
				case R.id.menuClean:
					onMenuCleanClicked();
					handled_ = true;
					break;
				default:
			}
		}
		return handled_;
	}

	public static class FragmentBuilder_ {

		private Bundle args_;

		private FragmentBuilder_() {
			args_ = new Bundle();
		}

		public TransferFragment build() {
			// The subclass is returned as the base type, so callers get the wiring without naming
			// it.
			TransferFragment_ fragment_ = new TransferFragment_();
			fragment_.setArguments(args_);
			return fragment_;
		}

		public TransferFragment_.FragmentBuilder_ download(boolean download) {
			args_.putBoolean("download", download);
			return this;
		}

	}

	@Override
	public void showEmpty() {
		// The runnable runs after the current message; a RuntimeException inside it is logged, not
		// rethrown.
		handler_.post(new Runnable() {


			@Override
			public void run() {
				try {
					TransferFragment_.super.showEmpty();
					return;
				} catch (RuntimeException e) {
					Log.e("TransferFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}

		}
		);
	}

	@Override
	public void hideEmpty() {
		handler_.post(new Runnable() {


			@Override
			public void run() {
				try {
					TransferFragment_.super.hideEmpty();
					return;
				} catch (RuntimeException e) {
					Log.e("TransferFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}

		}
		);
	}

}
