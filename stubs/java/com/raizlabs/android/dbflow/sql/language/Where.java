// Stand-in for DBFlow's Where: builds the query with bound parameters and runs it on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<String> orders = new ArrayList<>();
    private int limit = -1;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orders.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<String> args = new ArrayList<>();
        String sql = toSql(adapter, args);
        List<T> list = new ArrayList<>();
        DatabaseWrapper db = adapter.getDatabaseDefinition().getWritableDatabase();
        try (FlowCursor cursor = db.rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    public boolean hasData(DatabaseWrapper db) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<String> args = new ArrayList<>();
        String sql = toSql(adapter, args);
        String[] bound = args.toArray(new String[0]);
        if (from.select.count) {
            return DatabaseUtils.longForQuery(db.getDatabase(), sql, bound) > 0;
        }
        try (Cursor cursor = db.rawQuery(sql, bound)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Only DISTINCT, COUNT(*), WHERE, ORDER BY and LIMIT are written, and values reach SQLite as
     * bound arguments; the library's Where also has GROUP BY, HAVING and OFFSET, and writes
     * escaped values straight into the SQL text.
     */
    private String toSql(ModelAdapter<T> adapter, List<String> args) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (from.select.distinct) {
            sql.append("DISTINCT ");
        }
        sql.append(from.select.count ? "COUNT(*)" : "*").append(" FROM ").append(adapter.getTableName());
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        if (!orders.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(",", orders));
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }
}
