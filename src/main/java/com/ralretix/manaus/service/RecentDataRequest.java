/*
 * Fetches data newer than the local database's last update: execute posts the values from
 * Database.getLastUpdate to the service URL, parses the JSON reply into Data with Gson and hands
 * it to the subclass's onSuccess.
 */
package com.ralretix.manaus.service;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.ralretix.manaus.database.Database;
import com.ralretix.manaus.model.Data;

import java.util.Map;

import library.mobile.br.httpwebrequestlibrary.BasicResponseListener;
import library.mobile.br.httpwebrequestlibrary.HttpWebRequest;

public abstract class RecentDataRequest {

    public static final String urlOnibusManaus = "http://api.transit.example/service_new.php";

    HttpWebRequest webRequest;

    private Context context;

    public RecentDataRequest(Context context) {
        this.context = context;
    }

    public void execute() {

        Database database = new Database(context);
        database.getReadableDatabase();
        Map<String, Object> args = database.getLastUpdate();

        webRequest = new HttpWebRequest(urlOnibusManaus, args, HttpWebRequest.HttpRequestMethod.POST, new BasicResponseListener() {

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                Data data = gson.fromJson(response, Data.class);
                data.toString();
                RecentDataRequest.this.onSuccess(data);
            }

            @Override
            public void onFail() {

            }
        });

        // The context given to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        webRequest.execute((Activity) context);
    }

    /**
     * Receives the parsed reply; a failed request does not call it.
     */
    public abstract void onSuccess(Data data);

}
