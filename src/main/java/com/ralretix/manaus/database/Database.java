/*
 * SQLite helper that builds its tables on first creation by running the statements in a bundled
 * SQL asset, reporting progress to registered listeners. Lookup methods then answer bus-line,
 * neighbourhood, landmark and avenue searches with bound queries, and applyChanges writes
 * server-sent model lists back row by row. The stored "firstTimeData" flag is set to false when
 * the import starts and to true only after it finishes. Listeners must be added before the first
 * getReadableDatabase or getWritableDatabase call, because that call runs onCreate and the import
 * inside it.
 */
package com.ralretix.manaus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralretix.manaus.manager.UpdateHost;
import com.ralretix.manaus.model.Bairro;
import com.ralretix.manaus.model.Data;
import com.ralretix.manaus.model.DataOnibus;
import com.ralretix.manaus.model.ScheduleData;
import com.ralretix.manaus.service.Storage;
import com.ralretix.manaus.util.ArrayUtils;
import com.ralretix.manaus.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database responsible for searching and insert information with {@link com.ralretix.manaus.model}
 */
public class Database extends SQLiteOpenHelper {

	/**
	 * City code used to filter the mapa and roteiro queries, and written into onibus rows that
	 * arrive without a cd_cidade.
	 */
	public static final String idCidade = "243";
	public static final String DATABASE_NAME = "onibusmanaus.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing, so no tables are
	 * rebuilt.
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * Fans out the import's progress and done events to every listener added through addListener.
	 */
	DatabaseListenerCollection listenerCollection = new DatabaseListenerCollection();
	private Storage storage;
	private ArrayList<String> updateQuery;
	Context context;

	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		storage = Storage.getInstance(context);
		this.context = context;
	}

	/**
	 * True only once createAndFillTables has read the whole asset; the import resets it to false
	 * at its start, so an import cut short by an IOException leaves it false.
	 */
	public boolean isFirstTimeDataLoaded() {
		return storage.getBooleanFromStorage("firstTimeData");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file does not yet exist, so the asset
		// import runs once per install.
		createAndFillTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Lines are appended with no separator until a line containing ';' ends the statement, so a
	 * statement must not depend on its line breaks. A ';' anywhere in a line, even inside a string
	 * literal, ends it.
	 */
	private void createAndFillTables(SQLiteDatabase db) {
		try {
			storage.addToStorage("firstTimeData", false);

			InputStream inputStream = context.getAssets().open("transitomanaus2.sql");
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

			// The stream's available() count is taken as the total size for the progress
			// percentage.
			int totalBytesNumber = inputStream.available();
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String lineFromFile, fullQuery = "";
			int currentBytesReaded = 0;
			while ((lineFromFile = reader.readLine()) != null) {
				if (lineFromFile.contains(";")) {
					fullQuery += lineFromFile;

					String parameter = "";
					boolean needsEscape = false;
					// HTML content is bound as a parameter instead of being executed inline
					if (fullQuery.matches(".*\\<[^>]+>.*") && isTableWithHTMLContent(fullQuery)) {
						String firstTag = "'<";
						String lastTag = ">'";
						int startIndexOf = fullQuery.indexOf(firstTag);
						int endingIndexOf = fullQuery.lastIndexOf(lastTag);

						// If either marker is missing, needsEscape stays false and the statement
						// runs inline unchanged.
						if (startIndexOf != -1 && endingIndexOf != -1) {
							String firstPart = fullQuery.substring(0, startIndexOf);

							parameter = fullQuery.substring(startIndexOf, endingIndexOf + lastTag.length());
							String secondPart = fullQuery.substring(endingIndexOf + lastTag.length(),
									fullQuery.length());
							fullQuery = StringUtils.join(new String[]{firstPart, "?", secondPart},
									"");

							needsEscape = true;
						}
					}

					// Each statement runs in its own transaction. A failing statement is printed
					// and skipped, and the rest of the file still loads.
					try {
						db.beginTransaction();
						if (needsEscape) db.execSQL(fullQuery, new String[]{parameter});
						else db.execSQL(fullQuery);
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}

					// Clears the buffer so the next statement starts empty.
					fullQuery = "";
				} else {
					fullQuery += lineFromFile;
				}

				// Counts characters without line terminators. For example, 250 characters read out
				// of 1000 reports 25.0, and the total reached at the end stays below 100.
				currentBytesReaded += lineFromFile.length();
				float percentageDone = ((float) currentBytesReaded) / totalBytesNumber * 100f;
				listenerCollection.onProgressLoadingData(percentageDone);
			}
			reader.close();

			// Forces a final 100 because the per-line count never reaches it. onDone is sent
			// before the flag becomes true, so a listener checking isFirstTimeDataLoaded inside
			// onDone still sees false.
			listenerCollection.onProgressLoadingData(100);
			listenerCollection.onDone(DatabaseOperation.INSERTING);
			storage.addToStorage("firstTimeData", true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plain substring checks, so any statement whose text mentions one of these names qualifies.
	 */
	private boolean isTableWithHTMLContent(String query) {
		return query.contains("mapa_ida") ||
				query.contains("mapa_volta") ||
				query.contains("roteiro_ida") ||
				query.contains("roteiro_volta");
	}

	public void addListener(DatabaseListener listener) {
		listenerCollection.registerListener(listener);
	}

	public boolean removeListener(DatabaseListener listener) {
		return listenerCollection.unregisterListener(listener);
	}

	/**
	 * Abstract all details and combines all data from an Itinerario to an DataOnibus object.
	 *
	 * @param itinerarioToSearch The queryText itself
	 * @return A new complete DataOnibus object
	 */
	public DataOnibus searchItinerario(String itinerarioToSearch) {
		// On first use this call runs onCreate, so it can block for the whole asset import.
		SQLiteDatabase db = getReadableDatabase();

		DataOnibus data = new DataOnibus();
		// An unknown line gives id "-1". The schedule lookup then matches no row and returns an
		// empty list, while the mapa and roteiro parts come back null.
		data.setId(getOnibusId(db, itinerarioToSearch));
		data.setNameOnibus(itinerarioToSearch);
		data.setMapaIda(getMapa(db, itinerarioToSearch, "mapa_ida"));
		data.setMapaVolta(getMapa(db, itinerarioToSearch, "mapa_volta"));
		data.setRoteiroIda(getRoteiro(db, itinerarioToSearch, "roteiro_ida"));
		data.setRoteiroVolta(getRoteiro(db, itinerarioToSearch, "roteiro_volta"));
		data.setScheduleData(getRouteScheduleData(db, data.getId()));
		return data;
	}

	/**
	 * Search for the id of an onibus by its num_onibus.
	 *
	 * @param db           The SQLite instance
	 * @param num_onibus The bus name
	 * @return The id for this onibus, or "-1" if doesn't exist.
	 */
	private String getOnibusId(SQLiteDatabase db, String num_onibus) {
		// Matches any num_onibus containing the text, so searching "1" can hit "010" or "100".
		// With no ORDER BY, the matching row returned is whichever SQLite yields first. Unlike
		// getMapa and getRoteiro, this query does not filter by cd_cidade.
		String query = "SELECT id_onibus " +
				"FROM onibus " +
				"WHERE num_onibus LIKE ? " +
				"LIMIT 1 COLLATE NOCASE";
		Cursor cursor = db.rawQuery(query, new String[]{"%" + num_onibus + "%"});

		// The integer id is returned as a string, with "-1" as the not-found value that
		// checkIfLinhaExists tests for.
		String id = cursor.moveToNext() ? String.valueOf(cursor.getInt(0)) : String.valueOf(-1);
		cursor.close();
		return id;
	}

	/**
	 * Make the query and get the google_maps value
	 *
	 * @param db               The SQLite instance
	 * @param itinerarioToSearch The queryText itself
	 * @param idaVolta         Specific table name (ex.: mapa_ida or mapa_volta)
	 * @return The mapa content itself
	 */
	private String getMapa(SQLiteDatabase db, String itinerarioToSearch, String idaVolta) {
		// The table name is concatenated because identifiers cannot be bound; callers pass only
		// the fixed mapa_ida and mapa_volta names.
		String query = "SELECT google_maps " +
				"FROM onibus, " + idaVolta + " " +
				"WHERE onibus_id_onibus = id_onibus " +
				"AND cd_cidade = ? " +
				"AND num_onibus LIKE ? " +
				"LIMIT 1 COLLATE NOCASE";
		Cursor c = db.rawQuery(query, new String[]{idCidade, "%" + itinerarioToSearch + "%"});
		String content = c.moveToNext() ? c.getString(0) : null;
		c.close();
		return content;
	}

	/**
	 * Make the query and get the desc_roteiro value
	 *
	 * @param db               The SQLite instance
	 * @param itinerarioToSearch The queryText itself
	 * @param idaVolta         Specific table name (ex.: roteiro_ida or roteiro_volta)
	 * @return The roteiro content itself
	 */
	private String getRoteiro(SQLiteDatabase db, String itinerarioToSearch, String idaVolta) {
		// Same shape as getMapa, reading desc_roteiro from roteiro_ida or roteiro_volta; null when
		// no row matches.
		String query =
				"SELECT desc_roteiro " +
						"FROM onibus, " + idaVolta + " " +
						"WHERE onibus_id_onibus = id_onibus " +
						"AND cd_cidade = ? " +
						"AND num_onibus LIKE ? " +
						"LIMIT 1 COLLATE NOCASE";

		Cursor c = db.rawQuery(query, new String[]{idCidade, "%" + itinerarioToSearch + "%"});
		String content = c.moveToNext() ? c.getString(0) : null;
		c.close();
		return content;
	}

	/**
	 * The schedule is one HTML text per line, which ScheduleData.createArray parses. A missing row
	 * gives an empty list rather than null.
	 */
	private ArrayList<ScheduleData> getRouteScheduleData(SQLiteDatabase db, String id) {
		String query = "SELECT desc_horario FROM horario_partida WHERE " +
				"onibus_id_onibus = ? LIMIT 1";
		Cursor c = db.rawQuery(query, new String[]{id});

		String html = c.moveToNext() ? c.getString(0) : null;
		c.close();
		if (html != null)
			return ScheduleData.createArray(html);
		return new ArrayList<>();
	}


	// Search Bairros

	/**
	 * Search por onibus para o bairro de / para
	 *
	 * @param bairroDe    O bairro de origem
	 * @param bairroPara  O bairro de destino
	 * @return Uma lista com todos os onibus
	 */
	public ArrayList<String> searchBairro(String bairroDe, String bairroPara) {
		SQLiteDatabase db = getReadableDatabase();

		// A name that is not found yields -1, which matches no bairro_de_para row.
		int idBairroDe = getBairroId(db, bairroDe);
		int idBairroPara = getBairroId(db, bairroPara);
		return getBairroDePara(db, idBairroDe, idBairroPara);
	}

	private int getBairroId(SQLiteDatabase db, String bairro) {
		// Exact equality on the name, unlike the LIKE matching used for lines and avenues.
		String queryBairroDe = "SELECT id_bairro FROM bairro WHERE nm_bairro = ?";
		Cursor cursorBairroDe = db.rawQuery(queryBairroDe, new String[]{bairro});
		int id = cursorBairroDe.moveToNext() ? cursorBairroDe.getInt(0) : -1;
		cursorBairroDe.close();
		return id;
	}

	/**
	 * @param idBairroDe   O bairro de origem
	 * @param idBairroPara O bairro de destino
	 * @return Uma lista com todos os onibus
	 */
	private ArrayList<String> getBairroDePara(SQLiteDatabase db, int idBairroDe, int idBairroPara) {
		// Each origin/destination pair stores all its bus names in one delimited text column. Only
		// the first row is read, and ArrayUtils.splitBusesNameList splits it.
		String query = "SELECT onibus FROM bairro_de_para " +
				"WHERE id_bairro_de = ? " +
				"AND id_bairro_para = ?";
		Cursor c = db.rawQuery(query,
				new String[]{String.valueOf(idBairroDe), String.valueOf(idBairroPara)});

		String fullListOnibus = "";
		if (c.moveToNext()) fullListOnibus = c.getString(0);
		c.close();
		return ArrayUtils.splitBusesNameList(fullListOnibus);
	}

	public ArrayList<String> searchOnibusBairroById(String idBairroDe, String idBairroPara) {
		SQLiteDatabase db = getReadableDatabase();
		// Integer.valueOf throws NumberFormatException for non-numeric ids.
		return getBairroDePara(db, Integer.valueOf(idBairroDe), Integer.valueOf(idBairroPara));
	}

	public ArrayList<String> getAllPontosReferencia() {
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT ponto_referencia FROM ponto_referencia";
		// Returns every landmark in table order, keeping duplicates.
		Cursor c = db.rawQuery(query, null);

		ArrayList<String> pontosReferencia = new ArrayList<>();
		while (c.moveToNext()) {
			pontosReferencia.add(c.getString(0));
		}
		c.close();
		return pontosReferencia;
	}

	/**
	 * @param lugar Um lugar, Ponto de Referência
	 * @return Uma lista com todos os onibus
	 */
	public ArrayList<String> searchLugar(String lugar) {
		SQLiteDatabase db = getReadableDatabase();
		// An empty lugar drops the WHERE clause, so the first row of the whole table supplies the
		// result.
		String query = "SELECT onibus_id_onibus FROM ponto_referencia" +
				(lugar.equals("") ? "" : "  WHERE ponto_referencia = ?");
		Cursor c = db.rawQuery(query, lugar.equals("") ? null : new String[]{lugar});

		String fullListOnibus = "";
		if (c.moveToNext()) fullListOnibus = c.getString(0);
		c.close();
		return ArrayUtils.splitBusesNameList(fullListOnibus);
	}

	/**
	 * @param avenida Uma avenida
	 * @return Uma lista com todos os onibus
	 */
	public ArrayList<String> searchAvenida(String avenida) {
		SQLiteDatabase db = getReadableDatabase();
		// Substring match; if several avenues match, only the first row's bus list is returned.
		String query = "SELECT onibus_id_onibus FROM avenidas WHERE avenidas LIKE ? " +
				"COLLATE NOCASE";
		Cursor c = db.rawQuery(query, new String[]{"%" + avenida + "%"});

		String fullListOnibus = "";
		if (c.moveToNext()) fullListOnibus = c.getString(0);
		c.close();
		return ArrayUtils.splitBusesNameList(fullListOnibus);
	}

	/**
	 * Builds a map from "timestamp_<table>" to the newest dt_atualizacao in each listed table.
	 * Empty tables get no entry.
	 */
	public Map<String, Object> getLastUpdate() {
		Map<String, Object> lastUpdate = new HashMap<String, Object>();
		SQLiteDatabase db = getReadableDatabase();
		final String[] tablesName = new String[]{"avenidas", "bairro", "bairro_onibus", "mapa_ida",
				"mapa_volta", "onibus", "ponto_referencia", "roteiro_ida", "roteiro_volta",
				"horario_partida"};

		for (String tableName : tablesName) {
			String query = "SELECT dt_atualizacao FROM " + tableName + " " +
					"ORDER BY dt_atualizacao DESC " +
					"LIMIT 1";
			Cursor c = db.rawQuery(query, null);

			if (c.moveToNext()) {
				// Drops the trailing "s", so the key becomes "timestamp_avenida".
				if (tableName == "avenidas")
					tableName = tableName.substring(0, tableName.length() - 1);
				tableName = "timestamp_" + tableName;

				String dtAtualizacao = c.getString(0);
				lastUpdate.put(tableName, dtAtualizacao);
			}
			c.close();
		}
		return lastUpdate;
	}

	public boolean checkIfLinhaExists(String itinerario) {
		// Uses the same substring lookup, so a partial line name also counts as existing.
		return !getOnibusId(getReadableDatabase(), itinerario).equals("-1");
	}

	public ArrayList<String> getAllLinhas() {
		ArrayList<String> array = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT num_onibus FROM onibus";
		Cursor cursor = db.rawQuery(query, null);

		while (cursor.moveToNext()) {
			String result = cursor.getString(0);
			array.add(result);
		}
		cursor.close();
		return array;
	}

	public String getIdFromBairroDePara(String idBairroDe, String idBairroPara) {
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT id FROM bairro_de_para WHERE id_bairro_de = ? AND id_bairro_para = ?";

		Cursor c = db.rawQuery(query, new String[]{String.valueOf(idBairroDe),
				String.valueOf(idBairroPara)});

		// Stays "" when the pair has no row.
		String idBairroDePara = "";
		if (c.moveToNext()) {
			idBairroDePara = c.getString(0);
		}
		c.close();
		return idBairroDePara;
	}

	public ArrayList<Bairro> getAllBairros() {
		ArrayList<Bairro> array = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		String queryBairroDe =
				"SELECT id_bairro, nm_bairro, dt_atualizacao, zona_id_zona " + "FROM bairro";
		Cursor cursor = db.rawQuery(queryBairroDe, null);

		while (cursor.moveToNext()) {
			Bairro bairro = new Bairro();
			bairro.setIdBairro(cursor.getString(cursor.getColumnIndex("id_bairro")));
			bairro.setNmBairro(cursor.getString(cursor.getColumnIndex("nm_bairro")));
			bairro.setDtAtualizacao(cursor.getString(cursor.getColumnIndex("dt_atualizacao")));
			bairro.setZonaIdZona(cursor.getString(cursor.getColumnIndex("zona_id_zona")));
			array.add(bairro);
		}
		cursor.close();

		// String.compareTo orders by UTF-16 code units and is case-sensitive, so "Zumbi" sorts
		// before "Ágape" and uppercase letters sort before lowercase.
		Collections.sort(array, new Comparator<Bairro>() {
			@Override
			public int compare(Bairro lhs, Bairro rhs) {
				return lhs.getNmBairro().compareTo(rhs.getNmBairro());
			}
		});
		return array;
	}

	public void applyChanges(Context context, Data data, DatabaseListener listener) {
		// UpdateHost gets data.getSize() as its total and is advanced once per element. Progress
		// and onDone go to the given listener only, not to the registered collection.
		UpdateHost updateHost = new UpdateHost(data.getSize(), listener);

		// Tables are written in this fixed order, one replace per element.
		insertArrayIntoDatabase("avenidas", data.getAvenidas(), updateHost);
		insertArrayIntoDatabase("bairro", data.getBairro(), updateHost);
		insertArrayIntoDatabase("onibus", data.getOnibus(), updateHost);
		insertArrayIntoDatabase("bairro_onibus", data.getBairroOnibus(), updateHost);
		insertArrayIntoDatabase("ponto_referencia", data.getPontoReferencia(), updateHost);
		insertArrayIntoDatabase("roteiro_ida", data.getRoteiroIda(), updateHost);
		insertArrayIntoDatabase("roteiro_volta", data.getRoteiroVolta(), updateHost);
		insertArrayIntoDatabase("mapa_ida", data.getMapaIda(), updateHost);
		insertArrayIntoDatabase("mapa_volta", data.getMapaVolta(), updateHost);
		insertArrayIntoDatabase("horario_partida", data.getHorarioPartida(), updateHost);

		listener.onDone(DatabaseOperation.UPDATING);
	}

	/**
	 * Each element is turned into JSON and back into a map, so its serialized field names become
	 * column names. Every value is stored through String.valueOf; Gson reads JSON numbers into
	 * such a map as Double, so a numeric field 12 is stored as "12.0".
	 */
	private <T> void insertArrayIntoDatabase(String tableName, List<?> list, UpdateHost updateHost) {
		if (list == null || !(list.size() > 0)) return; // Nothing to do
		for (int i = 0; i < list.size(); i++) {
			String json = new Gson().toJson(list.get(i));

			SQLiteDatabase db = getWritableDatabase();
			Map<String, Object> args = (Map<String, Object>) new Gson().fromJson(json,
					new TypeToken<HashMap<String, Object>>() {
					}.getType());

			ContentValues contentValues = new ContentValues();

			for (String key : args.keySet()) {
				contentValues.put(key, String.valueOf(args.get(key)));
			}

			// Supplies the city code so that these rows pass the cd_cidade filter in getMapa and
			// getRoteiro.
			if (tableName.equals("onibus") && !contentValues.containsKey("cd_cidade"))
				contentValues.put("cd_cidade", idCidade);

			try {
				// replaceOrThrow deletes any row that conflicts on a unique key and then inserts.
				// SQL errors are printed and the element is skipped, but the finally block still
				// advances the progress count.
				if (db.replaceOrThrow(tableName, null, contentValues) <= 0) {
					Log.d("ÔnibusManaus", "Don't know what to do!");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				updateHost.increment();
			}
		}
	}

	/**
	 * INSERTING marks the end of the asset import; UPDATING marks the end of applyChanges.
	 */
	public enum DatabaseOperation {
		UPDATING, INSERTING
	}

	public interface DatabaseListener {
		void onProgressLoadingData(float percentageDone);
		void onDone(DatabaseOperation op);
	}

	/**
	 * Delivers events in registration order. A listener added twice receives each event twice, and
	 * unregister removes one occurrence. Callbacks must not add or remove listeners, because the
	 * list is iterated directly while events are sent.
	 */
	public class DatabaseListenerCollection implements DatabaseListener {
		private List<DatabaseListener> registeredListeners = new ArrayList<>();

		public void registerListener(DatabaseListener listener) {
			registeredListeners.add(listener);
		}

		public boolean unregisterListener(DatabaseListener listener) {
			return registeredListeners.remove(listener);
		}

		@Override
		public void onProgressLoadingData(float percentageDone) {
			for (DatabaseListener listener : registeredListeners) {
				listener.onProgressLoadingData(percentageDone);
			}
		}

		@Override
		public void onDone(DatabaseOperation op) {
			for (DatabaseListener listener : registeredListeners) {
				listener.onDone(op);
			}
		}
	}
}
