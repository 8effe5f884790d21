/*
 * Lists every saved clock and handles the options for each one. showOptionsDialog builds a menu
 * whose entries carry the codes 111, 222 or 333 together with the clock. Those lead to the delete
 * and widget methods, which change storage through ClockUtils, reload the list and inform the
 * widgets and tick services. reloadClocks is the only path that refills the adapter; it runs after
 * every change and whenever request 555 returns.
 */
package com.android.picture2clock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.picture2clock.adapter.PreviewClockAdapter;
import com.android.picture2clock.adapter.SpinnerItemAdapter;
import com.android.picture2clock.dialog.DialogHelper;
import com.android.picture2clock.model.ClockRecord;
import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import hu.ngbs.picture2clock.R;

import java.util.ArrayList;

/**
 * List of saved clocks. Create and edit both return as request 555, which reloads the list.
 */
public class DashBoardActivity extends Activity {

	private ImageView navClock, navBack, navDelete, navSetting;
	private TextView navTitle;
	private ListView clockList;

	/**
	 * Simple class name, used as the log tag.
	 */
	String tag = this.getClass().getSimpleName();
	DialogHelper messageHelper = new DialogHelper();
	/**
	 * Replaced as a whole on each reload instead of being edited in place.
	 */
	ArrayList clocks = new ArrayList();
	PreviewClockAdapter clockAdapter;
	/**
	 * Kept so that a dialog still showing can be closed before a new one is built.
	 */
	Dialog optionsDialog;
	/**
	 * Reused across calls: it is cleared and refilled each time the options dialog opens, then
	 * handed to that dialog's adapter.
	 */
	ArrayList<ClockRecord> optionItems = new ArrayList<ClockRecord>();
	/**
	 * Holds the last confirmation built; the delete and remove-widget dialogs share it.
	 */
	MaterialDialog confirmDialog;

	View.OnClickListener addClickListener = new DashBoardAddClickListener(this);
	View.OnClickListener settingsClickListener = new DashBoardSettingsClickListener(this);
	View.OnClickListener backClickListener = new DashBoardBackClickListener(this);
	View.OnClickListener dismissClickListener = new DashBoardDismissClickListener(this);
	View.OnClickListener emptyClickListener = new DashBoardEmptyClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new DashBoardItemClickListener(this);
	AdapterView.OnItemLongClickListener itemLongClickListener = new DashBoardItemLongClickListener(this);
	AdapterView.OnItemClickListener menuItemClickListener = new DashBoardMenuItemClickListener(this);

	/**
	 * Returns this, for the ClockUtils calls and dialogs that need the activity as a Context.
	 */
	final Activity getActivity() {
		return this;
	}

	/**
	 * Reads every saved clock again and hands the list to the adapter.
	 */
	void reloadClocks() {
		// The whole list is read again from storage, so after any change the screen shows what was
		// stored, not edits held in memory.
		clocks = ClockUtils.getAllClocks(getActivity());
		Logger.logInfo(tag, "clocks:" + clocks.size());
		clockAdapter.setItems(clocks);
	}

	/**
	 * Delete is always offered; the widget clock (setAsWidget 1) gets remove, any other clock set.
	 */
	@SuppressWarnings("unchecked")
	void showOptionsDialog(ClockSettings clock) {
		// Example: a clock with setAsWidget 1 gets 111 Delete and 333 Remove from widget; a clock
		// with 0 or 2 gets 111 Delete and 222 Set as widget.
		optionItems.clear();
		optionItems.add(createOption("111", getString(R.string.Delete), clock));
		if (clock.setAsWidget == 1) {
			optionItems.add(createOption("333", getString(R.string.Remove_from_widget), clock));
		} else {
			optionItems.add(createOption("222", getString(R.string.Set_as_widget), clock));
		}
		try {
			// An earlier options dialog that is still showing is closed, so only one is on screen.
			if (optionsDialog != null && optionsDialog.isShowing())
				optionsDialog.dismiss();

			optionsDialog = new Dialog(getActivity());
			optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			optionsDialog.setContentView(R.layout.dialog_options);

			LinearLayout rootLayout = (LinearLayout) optionsDialog.findViewById(R.id.lay_options_root);
			rootLayout.setOnClickListener(emptyClickListener);

			SpinnerItemAdapter optionsAdapter = new SpinnerItemAdapter(getActivity(), true);
			optionsAdapter.setItems(optionItems);
			ListView optionsList = (ListView) optionsDialog.findViewById(R.id.list_options);
			optionsList.setAdapter(optionsAdapter);
			optionsList.setOnItemClickListener(menuItemClickListener);

			TextView cancelText = (TextView) optionsDialog.findViewById(R.id.txt_options_cancel);
			cancelText.setOnClickListener(dismissClickListener);

			// Any failure while building, such as a view id not found in the layout, is printed
			// and no dialog appears.
			optionsDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ClockRecord createOption(String id, String name, ClockSettings clock) {
		// The menu entry reuses ClockRecord: id holds the action code, name the label shown, and
		// settings the clock to act on.
		ClockRecord record = new ClockRecord();
		record.id = id;
		record.name = name;
		record.settings = clock;
		return record;
	}

	/**
	 * Asks first; the positive button calls deleteClock.
	 */
	void showDeleteDialog(Activity activity, ClockSettings clock) {
		try {
			// The callback keeps the clock, so Yes acts on the clock the dialog was opened for,
			// even if the list reloads in the meantime.
			confirmDialog = new MaterialDialog.Builder(activity)
					.content(getString(R.string.delete_clock_msg))
					.positiveText(R.string.Yes)
					.negativeText(R.string.No)
					.callback(new DashBoardDeleteDialogCallback(this, clock))
					.build();
			confirmDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deleting the widget clock also makes the widgets redraw.
	 */
	void deleteClock(ClockSettings clock) {
		// Storage is changed first and the list reloaded after, so the deleted clock no longer
		// appears.
		ClockUtils.deleteClock(getActivity(), clock);
		reloadClocks();
		// setAsWidget is read from the object passed in, so the check still uses the deleted
		// clock's own value.
		if (clock.setAsWidget == 1) {
			ClockUtils.stopClockServicesAndNotifyWidgets(getActivity());
		}
	}

	/**
	 * Makes this clock the only widget clock and restarts the matching tick service.
	 */
	void setWidgetClock(Activity activity, ClockSettings clock) {
		try {
			// resetWidgetStatus runs before this clock is set to 1, so an earlier widget clock
			// loses its status and only one remains.
			ClockUtils.resetWidgetStatus(activity);
			ClockUtils.updateWidgetStatus(activity, "" + clock.clockId, "1");
			reloadClocks();
			// Services are stopped, then started, only after the new status is written and the
			// list reloaded.
			ClockUtils.stopClockServicesAndNotifyWidgets(activity);
			ClockUtils.startClockServices(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks first; the positive button calls removeFromWidget.
	 */
	void showRemoveWidgetDialog(Activity activity, ClockSettings clock) {
		try {
			confirmDialog = new MaterialDialog.Builder(activity)
					.content(getString(R.string.remove_widget_msg))
					.positiveText(R.string.Yes)
					.negativeText(R.string.No)
					.callback(new DashBoardRemoveWidgetDialogCallback(this, clock))
					.build();
			confirmDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * "2" is the not-widget status, as resetWidgetStatus writes it.
	 */
	void removeFromWidget(ClockSettings clock) {
		// The id is passed as text, because updateWidgetStatus takes strings.
		ClockUtils.updateWidgetStatus(getActivity(), "" + clock.clockId, "2");
		reloadClocks();
		// Services are only stopped here, not started again, because the clock that held the
		// widget no longer does.
		ClockUtils.stopClockServicesAndNotifyWidgets(getActivity());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Create and edit are started with request code 555. resultCode is not checked, so
		// returning without saving also reloads the list.
		if (requestCode == 555) {
			reloadClocks();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dash_board);

		navTitle = (TextView) findViewById(R.id.txt_nav_title);
		navTitle.setText(getString(R.string.My_Clocks));

		navClock = (ImageView) findViewById(R.id.img_nav_clock);
		navBack = (ImageView) findViewById(R.id.img_nav_back);
		navDelete = (ImageView) findViewById(R.id.img_nav_delete);
		navSetting = (ImageView) findViewById(R.id.img_nav_setting);

		// Here the clock icon is shown and acts as the add button; back and settings show too, and
		// delete stays hidden.
		navClock.setVisibility(View.VISIBLE);
		navDelete.setVisibility(View.GONE);
		navBack.setVisibility(View.VISIBLE);
		navSetting.setVisibility(View.VISIBLE);

		navClock.setOnClickListener(addClickListener);
		navBack.setOnClickListener(backClickListener);
		navSetting.setOnClickListener(settingsClickListener);

		// The adapter is attached before reloadClocks fills it, so the first load goes straight
		// into the list.
		clockAdapter = new PreviewClockAdapter(getActivity(), ImageLoader.getInstance());
		clockList = (ListView) findViewById(R.id.list_clocks);
		clockList.setAdapter(clockAdapter);
		clockList.setOnItemClickListener(itemClickListener);
		clockList.setOnItemLongClickListener(itemLongClickListener);

		reloadClocks();
	}
}
