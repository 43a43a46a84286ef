/*
 * Maps annotated model classes onto tables in one SQLite database, held in a static handle. init
 * opens the database on a background thread, records the existing schema names in the tables map,
 * creates any table that is missing from each class's Table annotation, and then signals the
 * listener. Rows are written and read through reflection: each name in the annotation's fields
 * list must be a public field of the class, and values are converted by field type. Updates and
 * deletes find rows through the annotation's id column.
 */
package com.velnotia.dayrecord.common_utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.imageupload.bean.PicInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLO
{
	private static final String VELNOTIA_DB_NAME = "velnotia.db";

	private static final String TAG = SQLO.class.getSimpleName();
	/**
	 * Shared by every method and null until init succeeds, and again after close. Apart from
	 * insert and close, the methods use it without a null check, so call them only after the init
	 * listener has fired.
	 */
	static SQLiteDatabase database = null;

	/**
	 * onComplete runs on the worker thread, not the caller's. It also runs when opening or table
	 * creation threw, and when the database was already open, so it signals completion, not
	 * success.
	 */
	public static void init(final Context context, final List<Class> ts,final IComplete listener)
	{
		new Thread()
		{
			public void run()
			{
				// The database opens once per process; later init calls go straight to the
				// listener.
				if (database == null)
				{
					try
					{
						database = context.openOrCreateDatabase(VELNOTIA_DB_NAME, Context.MODE_MULTI_PROCESS, null);
						initTables(ts);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				listener.onComplete();
			}
		}.start();
	}

	public static void close()
	{
		try
		{
			if (database != null && database.isOpen())
			{
				database.close();
			}
			database = null;
		} catch (Exception e)
		{
		}
	}

	/**
	 * Keyed and valued by schema object name. It is filled from sqlite_master in initTables and
	 * trimmed by dropTable, and it decides whether a table needs creating; createTable never adds
	 * to it.
	 */
	static Map<String, String> tables = new HashMap<String, String>();

	private static void initTables(List<Class> ts)
	{
		if (ts == null)
			return;
		Cursor cursor = null;
		try
		{
			// sqlite_master also lists indexes, views and triggers, so every schema name, not only
			// table names, lands in tables.
			cursor = database.query("sqlite_master", new String[]
			{ "name" }, null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				String tn = cursor.getString(0);
				tables.put(tn, tn);
				cursor.moveToNext();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		// Runs after the map is filled, so each class is checked against the existing schema.
		for (Class classz : ts)
		{
			existOrCreateTable(classz);
		}
	}

	public static void existOrCreateTable(Class classz)
	{
		Table tt = (Table) classz.getAnnotation(Table.class);
		// On the app's first run, each call drops the PicInfo table whatever class is passed.
		// dropTable removes its name from tables, so the check below recreates it when PicInfo's
		// own class comes through.
		boolean isFirstInApp=NKApplication.getInstance().isFirstInApp();
		NLog.i(TAG+":existOrCreateTable"+"  table:"+tables.get(tt.name())+";isFirstInApp:"+isFirstInApp);
		if(isFirstInApp){
			dropTable(PicInfo.class);
		}
		NLog.i(TAG+":existOrCreateTable"+" after delete hasTable:"+tables.get(tt.name()));
		// The table is created only when its name is absent, so an existing table is kept even if
		// csql has changed.
		if (tables.get(tt.name()) == null)
		{
			createTable(tt.csql());
		}
	}

	/**
	 * SQL errors are printed and swallowed, so a bad csql leaves the table absent without failing
	 * init.
	 */
	public static void createTable(String sql)
	{
		try
		{
			database.execSQL(sql);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@SuppressWarnings( { "rawtypes" })
	public static void insert(List datas) throws Exception
	{
		// Elements are inserted in order; an exception stops the loop and leaves the earlier rows
		// written.
		if (datas == null || datas.size() == 0)
			return;
		for (Object obj : datas)
			insert(obj);
	}

	public static void insert(Object value) throws Exception
	{
		// Does nothing at all if init has not opened the database.
		if (database == null)
			return;

		ContentValues values = new ContentValues();
		Table table = (Table) value.getClass().getAnnotation(Table.class);
		String tname = table.name();
		String[] fields = table.fields();
		for (int i = 0; i < fields.length; i++)
		{
			// getField finds only public fields, inherited ones included, so a listed name with no
			// public field throws NoSuchFieldException to the caller.
			Field field = value.getClass().getField(fields[i]);

			Object obj = field.get(value);
			Class ftype = field.getType();
			// Null values are skipped so the column takes its default. Fields of any type other
			// than String, Integer, int, Long, long, Double or double are skipped too.
			if (obj != null)
			{
				if (ftype == String.class)
					values.put(fields[i], obj.toString());
				else if (ftype == Integer.class)
					values.put(fields[i], (Integer) obj);
				else if (ftype == int.class)
					values.put(fields[i], new Integer(obj.toString()));
				else if (ftype == Long.class || ftype == long.class)
					values.put(fields[i], (Long) obj);
				else if (ftype == Double.class || ftype == double.class)
					values.put(fields[i], (Double) obj);
			}
		}

		// insertOrThrow raises an SQLException on failure instead of returning -1.
		database.insertOrThrow(tname, "id", values);
	}

	 /**
	  * Drops only tables present in the tables map, so a table created after initTables through
	  * createTable is not dropped here.
	  */
	 public static <T> void dropTable(Class<T> class1)
	{
		Table tt = (Table) class1.getAnnotation(Table.class);
		if (tables.get(tt.name()) != null)
		{
			database.execSQL("DROP TABLE IF EXISTS "+tt.name());
			tables.remove(tt.name());
		}
	}

	/**
	 * conds is a WHERE clause without the keyword, and its ? placeholders are filled from args in
	 * order. A class without Table, or any query error, yields 0.
	 */
	public static int getCount(Class classz, String conds, String[] args)
	{
		Table table = (Table) classz.getAnnotation(Table.class);
		if (table == null)
			return 0;
		Cursor cursor = null;
		try
		{
			cursor = database.query(table.name(), new String[]
			{ "count(*)" }, conds, args, null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast())
				return cursor.getInt(0);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return 0;
	}

	/**
	 * 返回数据库中该表的所有数据记录数
	 */
	public static int getCount(Class classz)
	{
		Table table = (Table) classz.getAnnotation(Table.class);
		if (table == null)
			return 0;
		Cursor cursor = null;
		try
		{
			cursor = database.query(table.name(), new String[]
			{ "count(*)" }, null, null, null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast())
				return cursor.getInt(0);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return 0;
	}

	public static <T> ArrayList select(Class<T> classz) throws Exception
	{
		Table table = (Table) classz.getAnnotation(Table.class);
		// Loads every row of the class's table.
		return select(classz, "select * from " + table.name());
	}

	@SuppressWarnings("unchecked")
	public static <T> ArrayList select(Class<T> classz, String sql) throws Exception
	{
		Table table = (Table) classz.getAnnotation(Table.class);
		ArrayList<T> result = new ArrayList();
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				T val = classz.newInstance();
				for (int i = 0; i < table.fields().length; i++)
				{
					String fname = table.fields()[i];
					int findex = cursor.getColumnIndex(fname);

					if (findex > -1)
					{
						Field field = classz.getField(fname);
						Class ftype = field.getType();
						if (ftype == String.class)
							field.set(val, cursor.getString(findex));
						else if (ftype == Integer.class || ftype == int.class)
							field.set(val, cursor.getInt(findex));
						else if (ftype == Long.class || ftype == long.class)
							field.set(val, cursor.getLong(findex));
						else if (ftype == Double.class || ftype == double.class)
							field.set(val, cursor.getDouble(findex));
					}
				}
				result.add(val);
				cursor.moveToNext();
			}
		} finally
		{
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	/**
	 * Any query works, but only the first row of its result is mapped; with no rows the method
	 * returns null.
	 */
	public static <T> T selectById(Class<T> classz, String sql) throws Exception
	{
		Table table = (Table) classz.getAnnotation(Table.class);

		T val = null;
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast())
			{
				val = classz.newInstance();
				for (int i = 0; i < table.fields().length; i++)
				{
					String fname = table.fields()[i];
					int findex = cursor.getColumnIndex(fname);
					if (findex > -1)
					{
						Field field = classz.getField(fname);
						Class ftype = field.getType();
						if (ftype == String.class)
							field.set(val, cursor.getString(findex));
						else if (ftype == Integer.class || ftype == int.class)
							field.set(val, cursor.getInt(findex));
						else if (ftype == Long.class || ftype == long.class)
							field.set(val, cursor.getLong(findex));
						else if (ftype == Double.class || ftype == double.class)
							field.set(val, cursor.getDouble(findex));
					}

				}
			}
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return val;
	}

	public static void update(Object obj) throws Exception
	{
		// Deletes the row whose id column equals the object's id field, then inserts the object,
		// so columns the object leaves null fall back to defaults instead of keeping the old
		// values. The annotation's id must name a public field; with the default empty id,
		// getField throws.
		Table table = (Table) obj.getClass().getAnnotation(Table.class);
		Field field = obj.getClass().getField(table.id());
		Object value = field.get(obj);
		// the id value is bound as an argument instead of being pasted into the SQL
		String where = " where " + table.id() + " =?";

		String sql = "delete from " + table.name() + where;
		database.execSQL(sql, new Object[] { value });
		insert(obj);
	}

	public static void execute(String sql)
	{

		// Runs sql as is; exceptions reach the caller.
		database.execSQL(sql);

	}

	static long lastseq = 0;

	public static String getSequence()
	{
		// Uses the clock in milliseconds, or the previous value plus one when the clock has not
		// passed it, so successive calls return rising values. Example: with lastseq 1000 and a
		// clock of 1000 it returns 1001; a clock of 1005 then gives 1005.
		long id = System.currentTimeMillis();
		if (lastseq >= id)
			lastseq++;
		else
			lastseq = id;
		return String.valueOf(lastseq);
	}

	public static void delete(Object obj)
	{
		// Deletes by id in the same way as update, but errors are printed and swallowed.
		try
		{
			Table table = (Table) obj.getClass().getAnnotation(Table.class);
			Field field = obj.getClass().getField(table.id());
			Object value = field.get(obj);
			// the id value is bound as an argument instead of being pasted into the SQL
			String where = " where " + table.id() + " =?";

			String sql = "delete from " + table.name() + where;
			database.execSQL(sql, new Object[] { value });
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static boolean isClosed()
	{
		// Checks only for a null handle; close resets the handle to null, so this reports true
		// after close.
		return (database == null) ? true : false;
	}

	/**
	 * Callback for init, invoked on init's worker thread.
	 */
	public static interface IComplete
	{

		public void onComplete();
	}

}
