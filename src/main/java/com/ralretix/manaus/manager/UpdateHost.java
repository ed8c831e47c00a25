/*
 * Turns a known count of finished steps into a percentage for a DatabaseListener and reports
 * completion.
 */
package com.ralretix.manaus.manager;

import com.ralretix.manaus.database.Database;

public class UpdateHost {

    private Database.DatabaseListener listener;
    private float currentProgress;
    private int done;
    private int total;

    public UpdateHost(int total, Database.DatabaseListener listener) {
        this.total = total;
        this.listener = listener;
    }

    public void increment() {
        // With total 4 the calls report 25, 50, 75 and 100, and the fourth also calls onDone. Any
        // call past total reports more than 100 and calls onDone again.
        currentProgress = 100f * ++done / total;
        listener.onProgressLoadingData(currentProgress);
        if(currentProgress >= 100){
            listener.onDone(Database.DatabaseOperation.UPDATING);
        }
    }

}
