/*
 * Extends LocalFolderPicker to read fragment arguments and to move some of its methods onto other
 * threads. onCreate copies the "tag" and "folderPath" arguments into the parent's fields before
 * super.onCreate runs, so the parent already sees them there. showEmpty, hideEmpty,
 * fillAdapterInMainThread and toast post the parent's method to a Handler, and
 * addFolderInBackground runs it on BackgroundExecutor. In all five, a RuntimeException is logged
 * and does not reach the caller. Instances are built through builder(), whose FragmentBuilder_
 * gathers the arguments into a Bundle and attaches it in build.
 */
package com.soltevo.android.ui.folderpicker.local;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class LocalFolderPicker_ extends LocalFolderPicker {
	private View contentView_;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructs the
	 * fragment; the posting overrides below run their work there.
	 */
	private Handler handler_ = new Handler();

	private void init_(Bundle savedInstanceState) {
		injectFragmentArguments_();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are injected before super.onCreate so that the parent's onCreate already sees
		// tag and folderPath.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void afterSetContentView_() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the parent's root view for findViewById below; it stays null until this has run.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	public View findViewById(int id) {
		// Returns null before onCreateView has run or when the parent created no view.
		return ((contentView_ == null)?null:contentView_.findViewById(id));
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		if (args_!= null) {
			// The containsKey checks keep an absent argument from overwriting the field's default
			// value.
			if (args_.containsKey("tag")) {
				try {
					tag = args_.getString("tag");
				} catch (ClassCastException e) {
					Log.e("LocalFolderPicker_", "Could not cast argument to the expected type, the field is left to its default value", e);
				}
			}
			if (args_.containsKey("folderPath")) {
				try {
					folderPath = args_.getString("folderPath");
				} catch (ClassCastException e) {
					Log.e("LocalFolderPicker_", "Could not cast argument to the expected type, the field is left to its default value", e);
				}
			}
		}
	}

	@Override
	public void showEmpty() {
		// Posting returns at once, even when called from a background thread; the parent's method
		// runs later on the handler's thread.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					// The qualified super call reaches the parent's code; calling showEmpty() here
					// would post again and never end.
					LocalFolderPicker_.super.showEmpty();
				} catch (RuntimeException e) {
					Log.e("LocalFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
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
					LocalFolderPicker_.super.hideEmpty();
				} catch (RuntimeException e) {
					Log.e("LocalFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}

		}
		);
	}

	@Override
	public void fillAdapterInMainThread() {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					LocalFolderPicker_.super.fillAdapterInMainThread();
				} catch (RuntimeException e) {
					Log.e("LocalFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}

		}
		);
	}

	@Override
	public void toast(final String msg) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				try {
					LocalFolderPicker_.super.toast(msg);
				} catch (RuntimeException e) {
					Log.e("LocalFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}

		}
		);
	}

	@Override
	public void addFolderInBackground(final AddDirectoryEvent event) {
		// Runs the parent's method off the calling thread, so the caller returns before the folder
		// is added.
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					LocalFolderPicker_.super.addFolderInBackground(event);
				} catch (RuntimeException e) {
					Log.e("LocalFolderPicker_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}

		}
		);
	}

	public static class FragmentBuilder_ {
		private Bundle args_ = new Bundle();

		private FragmentBuilder_() {
		}

		public LocalFolderPicker build() {
			LocalFolderPicker_ fragment_ = new LocalFolderPicker_();
			// The arguments must be set before the fragment is attached, so that
			// injectFragmentArguments_ finds them in onCreate.
			fragment_.setArguments(args_);
			return fragment_;
		}

		public FragmentBuilder_ tag(String tag) {
			args_.putString("tag", tag);
			return this;
		}

		public FragmentBuilder_ folderPath(String folderPath) {
			args_.putString("folderPath", folderPath);
			return this;
		}
	}

}
