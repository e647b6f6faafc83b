/*
 * Persists pending offline operations in a SQLite table, keyed by a type, the item id and a
 * program flag, with each operation object stored as a serialized blob. saveOperationOfType opens
 * a writable database and starts a transaction, then calls upsertOperation, which either replaces
 * the blob of a matching row or appends a new row. deleteOperationOfType removes matching rows in
 * the same way. getAllOperations reads every row back in ascending _id order, so operations come
 * out in the order their rows were first inserted. Each public method opens and closes its own
 * database through DatabaseManager.
 */
package com.weibo.fm.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.fm.data.offline.BaseOfflineOperation;
import com.weibo.fm.util.SerializationUtils;

import java.util.ArrayList;

public class OfflineOperationCache extends BaseTable {
	private static final String OFFLINE_OPERATION_TABLE = "offline_operation";
	private static final String PK = "_id";
	private static final String TYPE = "type";
	private static final String ITEM_ID = "item_id";
	private static final String IS_PROGRAM = "is_program";
	private static final String OPERATION = "operation";

	/**
	 * Singleton holder; the static read and write methods below work without it.
	 */
	private static OfflineOperationCache instance;
	private Context context;

	private OfflineOperationCache(Context context) {
		// Keeps the application context rather than the caller's, since the singleton lives as
		// long as the process.
		this.context = context.getApplicationContext();
	}

	public synchronized static OfflineOperationCache getInstance(Context context) {
		if (instance == null) {
			instance = new OfflineOperationCache(context);
		}
		return instance;
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
		StringBuilder createStatement = new StringBuilder();
		createStatement.append("CREATE TABLE IF NOT EXISTS ");
		createStatement.append(OFFLINE_OPERATION_TABLE);
		createStatement.append(" ( ");
		// The autoincrement key sets the replay order used by getAllOperations; updates keep a
		// row's _id, so saving an operation again does not move it in that order.
		createStatement.append(PK).append(" integer primary key autoincrement, ");
		createStatement.append(TYPE).append(" integer,");
		createStatement.append(ITEM_ID).append(" long, ");
		createStatement.append(IS_PROGRAM).append(" integer,");
		createStatement.append(OPERATION).append(" blob ");
		createStatement.append(" ) ");
		try {
			db.execSQL(createStatement.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public static ArrayList<BaseOfflineOperation> getAllOperations() {
		ArrayList<BaseOfflineOperation> pendingActions = new ArrayList<BaseOfflineOperation>();
		SQLiteDatabase db = DatabaseManager.openReadDatabase();
		Cursor c = null;
		try {
			if (db == null) {
				return pendingActions;
			}
			String sortOrder = PK + " ASC ";
			c = db.query(OFFLINE_OPERATION_TABLE, null, null, null, null, null,
					sortOrder);
			if (c != null && c.moveToFirst()) {
				do {
					int indexSerialized = c.getColumnIndex(OPERATION);
					byte[] serialized = c.getBlob(indexSerialized);
					BaseOfflineOperation bo = (BaseOfflineOperation) SerializationUtils
							.deserialize(serialized);
					// A row whose blob deserializes to null is dropped, not added as a null entry.
					if (bo != null) {
						pendingActions.add(bo);
					}
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseManager.closeDatabase(db);
		}
		return pendingActions;
	}

	public static void upsertOperation(SQLiteDatabase db,
			BaseOfflineOperation operation, int type) {

		if (db != null && operation != null) {

			// The flag is stored as 0 or 1 so it can be matched in SQL; e.g. itemId 42 of a
			// program under type 0 is looked up with type=0 AND item_id=42 AND is_program=1.
			int isProgram = 0;
			if (operation != null && operation.isProgram()) {
				isProgram = 1;
			}
			Cursor cursor = null;
			try {
				String qSql = "SELECT * FROM " + OFFLINE_OPERATION_TABLE
						+ " WHERE " + TYPE + "=" + type + " AND " + ITEM_ID
						+ "=" + operation.getItemId() + " AND " + IS_PROGRAM
						+ "=" + isProgram;
				cursor = db.rawQuery(qSql, null);
				ContentValues values = toContentValues(operation, type);
				// An existing match only has its blob replaced, keeping its _id and its place in
				// the queue; the full values built above are used only for a new row.
				if (cursor != null && cursor.getCount() != 0) {
					ContentValues newValues = new ContentValues();
					newValues.put(OPERATION,
							SerializationUtils.serialize(operation));
					db.update(OFFLINE_OPERATION_TABLE, newValues,
							TYPE + "=? AND " + ITEM_ID + "=? AND "
									+ IS_PROGRAM + "=?",
							new String[] { type + "",
									operation.getItemId() + "", isProgram + "" });
				} else {
					db.insert(OFFLINE_OPERATION_TABLE, null, values);
				}
			} catch (Exception e) {
				// Errors are printed and swallowed here, so the caller's transaction still
				// commits.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	public static void saveOperation(BaseOfflineOperation operation) {
		// Type 0 is the default for callers that don't give one.
		saveOperationOfType(operation, 0);
	}

	public static void saveOperationOfType(BaseOfflineOperation operation,
			int type) {

		SQLiteDatabase db = DatabaseManager.openWritableDatabase();
		try {
			if (db == null) {
				return;
			}
			try {
				db.beginTransaction();
				// A null operation still commits an empty transaction.
				if (operation != null) {
					OfflineOperationCache.upsertOperation(db, operation, type);
				}
				// Skipped only if something outside upsertOperation throws, in which case
				// endTransaction rolls back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
		} finally {
			DatabaseManager.closeDatabase(db);
		}
	}

	public static void deleteOperation(BaseOfflineOperation operation) {
		deleteOperationOfType(operation, 0);
	}

	public static void deleteOperationOfType(BaseOfflineOperation operation,
			int type) {

		SQLiteDatabase db = DatabaseManager.openWritableDatabase();
		Cursor cursor = null;
		try {
			if (db == null) {
				return;
			}
			try {
				db.beginTransaction();
				if (operation != null) {
					int isProgram = 0;
					if (operation != null && operation.isProgram()) {
						isProgram = 1;
					}
					String qSql = "SELECT * FROM " + OFFLINE_OPERATION_TABLE
							+ " WHERE " + TYPE + " = " + type + " AND "
							+ ITEM_ID + "=" + operation.getItemId() + " AND "
							+ IS_PROGRAM + " = " + isProgram;
					cursor = db.rawQuery(qSql, null);
					// Every row matching the key is deleted, duplicates included; with no match
					// nothing is written.
					if (cursor != null && cursor.getCount() > 0) {
						db.delete(OFFLINE_OPERATION_TABLE, TYPE + "=? AND "
								+ ITEM_ID + "=? AND " + IS_PROGRAM + "=?",
								new String[] { type + "",
										operation.getItemId() + "",
										isProgram + "" });
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// Runs after the cursor is closed and commits only if setTransactionSuccessful was
				// reached.
				db.endTransaction();
			}
		} finally {
			DatabaseManager.closeDatabase(db);
		}

	}

	/**
	 * Builds a full new row; the flag is mapped to the same 0/1 as the lookup queries, so later
	 * upserts and deletes find it.
	 */
	private static ContentValues toContentValues(
			BaseOfflineOperation operation, int type) {
		ContentValues values = new ContentValues();
		values.put(TYPE, type);
		values.put(ITEM_ID, operation.getItemId());
		if (operation.isProgram()) {
			values.put(IS_PROGRAM, 1);
		} else {
			values.put(IS_PROGRAM, 0);
		}
		values.put(OPERATION, SerializationUtils.serialize(operation));

		return values;
	}
}
