/*
 * Checks whether a stored update date is missing or due and, if so, fetches recent data through
 * RecentDataRequest. On success it moves the stored date seven days ahead from the current time,
 * and when the response holds any records it offers the user a restart. scheduleUpdate is the
 * entry point. It leads to requestUpdate, addSevenDaysToNextUpdate and requestRestart, and ends in
 * restart if the user agrees. The field nextUpdateDate carries the date between these steps. The
 * alertDialog field keeps a second dialog from opening while one is up.
 */
package com.ralretix.manaus.manager;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralretix.manaus.Container;
import com.ralretix.manaus.model.Data;
import com.ralretix.manaus.service.RecentDataRequest;
import com.ralretix.manaus.service.Storage;

import java.util.Calendar;
import java.util.Date;

public class UpdateManager {

	/**
	 * Single shared instance. Only the context passed on the first getInstance call is kept, and
	 * later calls ignore their argument.
	 */
	private static UpdateManager updateManager;
	private final Context context;
	private AlertDialog alertDialog;

	/**
	 * Epoch milliseconds of the next due update, read back from Storage as a string, where "0"
	 * means no date is stored yet.
	 */
	long nextUpdateDate;
	public UpdateManager(Context context) {
		this.context = context;
	}

	public static UpdateManager getInstance(Context context) {
		if (updateManager == null) {
			updateManager = new UpdateManager(context);
		}
		return updateManager;
	}

	public void scheduleUpdate() {
		// The key defaults to "0", so a first run counts as due. A stored value that is not a
		// number makes parseLong throw NumberFormatException.
		nextUpdateDate = Long.parseLong(Storage.getInstance(context).getStringFromStorage("nextUpdateDate", "0"));
		Date updateDate = new Date(nextUpdateDate);
		Date now = new Date();

		// A stored date equal to or earlier than now triggers a fetch. A future date does nothing,
		// and this class sets no timer to check again later.
		if (nextUpdateDate == 0 || updateDate.before(now) || updateDate.equals(now)) {
			requestUpdate();

		}
	}

	private void requestUpdate() {
		new RecentDataRequest(context) {
			@Override public void onSuccess(Data data) {
				// The new date is now plus seven days, not the old date plus seven, so a fetch
				// that runs late shifts every later one.
				addSevenDaysToNextUpdate();
				Storage.getInstance(UpdateManager.this.context).addToStorage("updateScheduleDateTime", nextUpdateDate);
				// An empty response has already moved the schedule forward but shows no dialog and
				// saves nothing under "dataUpdated".
				if (data.getSize() > 0) {
					requestRestart(data);
				}
			}
		}.execute();
	}

	private void addSevenDaysToNextUpdate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 7);
		nextUpdateDate = calendar.getTime().getTime();
		Storage.getInstance(context).addToStorage("nextUpdateDate", String.valueOf(nextUpdateDate));
	}

	private void requestRestart(final Data data) {
		// The dialog is built on Container.self. If that is null, no dialog appears and this batch
		// of data is not saved.
		if (alertDialog == null && Container.self != null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Container.self);
			alertDialogBuilder.setTitle("Atualização de dados");
			alertDialogBuilder.setMessage("É necessário reiniciar o aplicativo para que a atualização " +
				"seja efetivada. Deseja reiniciar agora?");
			alertDialogBuilder.setPositiveButton("SIM, REINICIAR", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					// The data is saved as JSON before restart, because restart ends the process
					// straight away.
					Storage.getInstance(context).addToStorage("dataUpdated", new Gson().toJson(data));
					restart();
				}
			});

			alertDialogBuilder.setNegativeButton("NÃO REINICIAR AGORA", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Runs the cancel listener below, which keeps the data.
					dialog.cancel();
				}
			});
			// The negative button, back or a tap outside: the data is kept for the next start.
			alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Clearing the field lets a later fetch show the dialog again.
					Storage.getInstance(context).addToStorage("dataUpdated", new Gson().toJson(data));
					alertDialog = null;
				}
			});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	Runnable applyDatabaseChange ;

	private void restart() {
		Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent is wrapped so that AlarmManager can fire it once this process is gone.
		PendingIntent pi = PendingIntent.getActivity(context, 0, restartIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm is set one millisecond ahead and must be registered before System.exit. After
		// that it relaunches the app in a fresh process.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 1, pi);
		System.exit(2);

	}
}
