// Stand-in for DBFlow's FlowManager: keeps the app's tables in one Android SQLite database and finds each model's generated <Model>_Table adapter.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {

    private static final String FILE_NAME = "dbflow.db";

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final DatabaseDefinition database = new DatabaseDefinition();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    // Called once from the Application, as with the library.
    public static synchronized void init(Context context) {
        FlowManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        helper = null;
        adapters.clear();
    }

    // Every @Database class shares one file: the app's models name no database of their own.
    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return database;
    }

    // A model's adapter is the generated class named <Model>_Table beside it; its table is created on first use.
    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(modelClass);
        if (adapter == null) {
            try {
                Class<?> table = Class.forName(modelClass.getName() + "_Table", true, modelClass.getClassLoader());
                adapter = (ModelAdapter<T>) table.getConstructor(DatabaseDefinition.class).newInstance(database);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No table adapter for " + modelClass.getName(), e);
            }
            getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(modelClass, adapter);
        }
        return adapter;
    }

    static synchronized SQLiteDatabase getWritableDatabase() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(context) was not called");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, FILE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
